package com.evlalor.gui.widget.load;

/**
 * Contract for a load view: container top margin, state updates, and failure and retry listeners.
 */
public interface ILoadHandler {

	public void setMarginTop(int top, boolean isDip);

	public void updateLoadState(LoadState state);

	public void setOnFailedListener(DefaultLoadView.OnFailedListener onLoadFailedListener);

	public void setRetryListener(IRetryListener retryListener);

}
