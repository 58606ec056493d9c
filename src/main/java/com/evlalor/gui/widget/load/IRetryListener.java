package com.evlalor.gui.widget.load;

import android.view.View;

/**
 * Called when the user taps the failed state of a load view.
 */
public interface IRetryListener {

	public void onRetry(View v);

}
