package com.evlalor.gui.widget.refreshlayout;

/**
 * Pull-to-refresh operations used by screens. RefreshLayout implements it.
 */
public interface IRefreshLayout {

	public void setOnRefreshListener(RefreshLayout.OnRefreshListener listener);

	public void setRefreshing(boolean refreshing);

	public boolean isRefreshing();

	public void setEnabled(boolean enabled);

	public void setRefreshLifeCircleListener(IRefreshLifecycleListener listener);

}
