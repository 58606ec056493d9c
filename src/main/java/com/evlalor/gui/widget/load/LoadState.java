package com.evlalor.gui.widget.load;

/**
 * A load view state as DefaultLoadView reads it: 1000 loading, 1001 and 1003 loaded, 1002 failed,
 * 1004 no data, 1005 network failed. A background colour of 0 keeps the current one.
 */
public class LoadState {

	private int state;
	private String message;
	private int backGroundColor;

	public LoadState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getBackGroundColor() {
		return backGroundColor;
	}

}
