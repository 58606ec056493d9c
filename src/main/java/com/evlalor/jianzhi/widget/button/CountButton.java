/*
 * A TextView that, after beginCount, draws a countdown straight onto the canvas while it is
 * unclickable on a grey background. onDraw drives the ticks itself: it draws the number and
 * schedules the next redraw. Once the number falls below to, it calls reset, which restores the
 * saved background, clickability and normal text. stopCount ends the countdown early the same way.
 */
package com.evlalor.jianzhi.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.utils.Utils;

public class CountButton extends TextView {

    // 是否正在倒计时
    private boolean beginCount = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Seconds per tick; multiplied by 1000 to compare with currentTimeMillis.
     */
    private int timeDuration = 1; // 倒计时间隔时间
    private int from = 30; // 起始数字
    private int to = 0; // 结束数字
    private int currentNumber = from; // 当前数字

    private String countFormat = "%d后可重试";// 文字格式%d占位数字
    private int countTextColor = Color.WHITE;// 文字颜色
    private float countTextSize = 16; // 文字大小

    /**
     * Millisecond time of the last tick; 0 makes the next draw tick at once.
     */
    private long currentTime = 0;

    private Drawable enableBackGround; // 可以点击时的背景
    private Drawable disableBackGround; // 无法点击时的背景

    public CountButton(Context context) {
        super(context);
        init();
    }

    public CountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(attrs);
    }

    public CountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initAttrs(attrs);
    }

    private void init() {
        // The background present at construction is what reset restores.
        this.enableBackGround = getBackground();
        disableBackGround = new ColorDrawable(Color.rgb(191, 191, 191));
        paint.setTextSize(Utils.dipToPixel(countTextSize));
        paint.setColor(countTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The Context-only constructor skips this, so paint keeps the size, color and alignment
     * that init set from the defaults.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.CountButton);
        // Styleable indices 2, 3, 1 and 0 feed from, to, color and size; currentNumber is resynced
        // with the new from.
        from = typedArray.getInt(2, from);
        to = typedArray.getInt(3, to);
        currentNumber = from;
        countTextColor = typedArray.getColor(
                1, countTextColor);
        countTextSize = typedArray.getFloat(
                0, countTextSize);
        typedArray.recycle();
        paint.setTextSize(Utils.dipToPixel(countTextSize));
        paint.setColor(countTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (beginCount) { // 倒计时正在进行时
            // With from 30, to 0 and a 1-second interval, ticks draw 30 down to 0; the next tick
            // finds -1, which is below to, and resets.
            if ((System.currentTimeMillis() - currentTime) >= timeDuration * 1000) {
                currentTime = System.currentTimeMillis();
                if (currentNumber < to) {
                    reset();
                    postInvalidate();
                } else {
                    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                    // Example: height 100, top -30 and bottom 8 give (100 - 8 + 30) / 2 = 61.
                    int baseline = (getMeasuredHeight() - fontMetrics.bottom - fontMetrics.top) / 2; // 文字垂直居中的基线
                    canvas.drawText(String.format(countFormat, currentNumber),
                            getMeasuredWidth() / 2, baseline, paint);
                    currentNumber--;
                    postInvalidateDelayed(timeDuration * 1000);
                }
            } else {
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                int baseline = (getMeasuredHeight() - fontMetrics.bottom - fontMetrics.top) / 2; // 文字垂直居中的基线
                // Between ticks currentNumber has already been decremented, so + 1 repaints the
                // number last shown.
                canvas.drawText(String.format(countFormat, currentNumber + 1),
                        getMeasuredWidth() / 2, baseline, paint);
            }
        } else {
            super.onDraw(canvas);
        }

    }

    public void beginCount() {
        // The posted redraw starts ticking, since currentTime is still 0 from construction or
        // reset.
        setBackgroundDrawable(disableBackGround);
        beginCount = true;
        setClickable(false);
        postInvalidate();
    }

    public void stopCount() {
        reset();
        postInvalidate();
    }

    private void reset() {
        setBackgroundDrawable(enableBackGround);
        currentNumber = from;
        currentTime = 0;
        // Clearing beginCount makes the next draw use the TextView's own text.
        beginCount = false;
        setClickable(true);
        postInvalidate();
    }
}
