package com.evlalor.gui.widget.refreshlayout;

/**
 * Told when a pull starts and when the refresh it started ends.
 */
public interface IRefreshLifecycleListener {

	public void beginPull();

	public void endRefresh(boolean refreshed);

}
