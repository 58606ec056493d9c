/*
 * Shows a small draggable overlay window, a red disc labelled "Debug" drawn above other apps,
 * which opens the framework's debug activity when tapped. initDebugPanel builds one panel into the
 * static field, sets its window layout and adds it through the WindowManager. The static touch and
 * click listeners read and change that same instance, not the View they are passed. PanelOnTouch
 * moves the window once a drag passes the touch slop and sets isMoving, and PanelOnClick checks
 * that flag so a drag is not also taken as a tap. removeDebugPanel, also reached when the panel is
 * detached, removes the window and clears the static field.
 */
package com.evlalor.framework.debug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.gui.utils.UiUtils;

public class DebugPanel extends TextView {

	/**
	 * Set true by a drag past the slop and reset only on the next ACTION_DOWN, so it still holds
	 * when the click fires after ACTION_UP.
	 */
	private boolean isMoving;
	private int mTouchSlop;

	private WindowManager.LayoutParams layoutParams;
	private static DebugPanel debugPanel;
	private WindowManager wmManager;
	private Paint bgPaint;
	/**
	 * Value that onTouch returns. It is true while a move is being handled, so the View does not
	 * also process those events, and it is cleared on down and up so taps still reach the click
	 * handling.
	 */
	private boolean abort = false;
	
	public DebugPanel(Context context) {
		super(context);
		init();
	}

	public DebugPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DebugPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setGravity(android.view.Gravity.CENTER);
		setTextColor(Color.YELLOW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bgPaint != null) {
			canvas.save();
			// Uses the measured width for the centre and the radius, so the disc fills the square
			// 50dp window, and the text is drawn over it afterwards.
			canvas.drawCircle(getMeasuredWidth() / 2,
					getMeasuredWidth() / 2,
					getMeasuredWidth() / 2,
					bgPaint);
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	public static void initDebugPanel() {

		debugPanel = new DebugPanel(FrameWorkEnv.application.getApplicationContext());

		debugPanel.wmManager = (WindowManager) FrameWorkEnv.application
				.getSystemService(Context.WINDOW_SERVICE);

		debugPanel.setOnClickListener(new PanelOnClick());
		debugPanel.setOnTouchListener(new PanelOnTouch());

		debugPanel.setBackgroundColor(Color.TRANSPARENT);

		debugPanel.bgPaint = new Paint();
		debugPanel.bgPaint.setColor(Color.RED);
		debugPanel.bgPaint.setAntiAlias(true);

		debugPanel.setText("Debug");


		debugPanel.layoutParams = new WindowManager.LayoutParams();
		// TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE leaves key input
		// with the window below.
		debugPanel.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		debugPanel.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		debugPanel.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner.
		debugPanel.layoutParams.x = 50;
		debugPanel.layoutParams.y = 50;
		debugPanel.layoutParams.width = UiUtils.dipToPixel(50.0F, FrameWorkEnv.application);
		debugPanel.layoutParams.height = UiUtils.dipToPixel(50.0F, FrameWorkEnv.application);
		debugPanel.layoutParams.format = PixelFormat.RGBA_8888;

		if (debugPanel.wmManager != null) {
			debugPanel.wmManager.addView(debugPanel, debugPanel.layoutParams);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the current static instance clears the static field; an older detached panel leaves
		// it alone.
		if (debugPanel == this) {
			removeDebugPanel();
		}
		super.onDetachedFromWindow();
	}

	public static void removeDebugPanel() {
		if (debugPanel != null && debugPanel.wmManager != null) {
			debugPanel.wmManager.removeView(debugPanel);
			debugPanel = null;
		}
	}

	public static class PanelOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Skips the tap that ends a drag. The up event still reaches the View's click handling
			// because onTouch returns false for ACTION_UP, so this flag is what keeps a drag from
			// opening the activity.
			if (!debugPanel.isMoving) {

				Intent intent = new Intent(FrameWorkEnv.application, FrameWorkEnv.getDebugActivity());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FrameWorkEnv.application.startActivity(intent);
			}
		}
	}
	
	public static class PanelOnTouch implements OnTouchListener {
		int startX = 0;
		int startY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (debugPanel != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					debugPanel.isMoving = false;
					debugPanel.abort = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int mX = (int) event.getRawX();
					int mY = (int) event.getRawY();
					if (Math.abs(mX - startX) > debugPanel.mTouchSlop
							|| Math.abs(mY - startY) > debugPanel.mTouchSlop) {
						// Offsets by the window size, so the finger sits at the panel's
						// bottom-right corner: for a 150px panel and the finger at (400,600),
						// x=250 and y=450.
						debugPanel.layoutParams.x = mX - debugPanel.layoutParams.width;
						debugPanel.layoutParams.y = mY - debugPanel.layoutParams.height;
						debugPanel.isMoving = true;
						debugPanel.abort = true;  //如果认定这是move事件，则拦截此事件
						if (debugPanel.wmManager != null) {
							debugPanel.wmManager.updateViewLayout(debugPanel,
									debugPanel.layoutParams);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					debugPanel.abort = false;
					startX = startY = 0;
					break;
				}
				return debugPanel.abort;
			}
			return false;
		}

	}
}
