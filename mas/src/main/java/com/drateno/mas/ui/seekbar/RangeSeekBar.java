/*
 * Custom view with one thumb: setProgress, whether called from code or from touch, clamps the
 * value, redraws the view and reports the value to the listener. onTouchEvent turns each down or
 * move x position into a value along the track. onMeasure and onDraw share the same layout: a
 * track inset by the thumb radius, with five labels below it.
 */
package com.drateno.mas.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Single-thumb slider from 0 to max (android:max in XML, 100 when absent). Draws a track, the
 * thumb and tick-mark values under the track; only the left value is used, so both values passed
 * to the listener are the same.
 */
public class RangeSeekBar extends View {

    /**
     * Namespace used to read android:max from the raw attributes, without a styleable.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Labels sit at 0, 1/4, 1/2, 3/4 and all of max; with max 100 they read 0, 25, 50, 75, 100.
     */
    private static final int TICK_MARK_COUNT = 5;

    private final float max;
    private final float density;
    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarkTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float progress;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        density = context.getResources().getDisplayMetrics().density;
        // A 10dp radius; the track is inset by this on both sides so the whole thumb stays inside
        // the view at 0 and at max.
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF2196F3);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        tickMarkTextPaint.setColor(Color.GRAY);
        tickMarkTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        tickMarkTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setTickMarkTextColor(int color) {
        tickMarkTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setProgress(float value) {
        setProgress(value, false);
    }

    private void setProgress(float value, boolean isFromUser) {
        // Clamps the value to 0..max, so with max 100 a value of 130 becomes 100 and -5 becomes 0;
        // the listener fires even when the value has not changed.
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, progress, progress, isFromUser);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // Kept at least 1 px, so the touch mapping never divides by zero on a view that is very
        // narrow or not yet laid out.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = tickMarkTextPaint.getFontMetrics();
        // Padding, plus the thumb's diameter, plus a 4dp gap, plus one line of label text;
        // resolveSize respects an exact or at-most height from the parent.
        int height = (int) (getPaddingTop() + 2 * thumbRadius + 4 * density + fm.descent - fm.ascent + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float width = trackWidth();
        float cy = getPaddingTop() + thumbRadius;
        // Example: left 20, width 200, progress 25 and max 100 put the thumb at 20 + 200 * 25 /
        // 100 = 70.
        float thumbX = left + width * progress / max;
        canvas.drawLine(left, cy, left + width, cy, trackPaint);
        canvas.drawLine(left, cy, thumbX, cy, progressPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius, progressPaint);

        // The ascent is negative, so subtracting it lowers the baseline until the top of the label
        // text sits 4dp under the thumb.
        float textY = cy + thumbRadius + 4 * density - tickMarkTextPaint.getFontMetrics().ascent;
        for (int i = 0; i < TICK_MARK_COUNT; i++) {
            float value = max * i / (TICK_MARK_COUNT - 1);
            // Labels are rounded, so with max 10 the 1/4 mark at 2.5 reads "3".
            canvas.drawText(String.valueOf(Math.round(value)), left + width * i / (TICK_MARK_COUNT - 1), textY, tickMarkTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag; released again on up or
                // cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // Maps the touch x to a value: with trackLeft 20, trackWidth 200 and max 100, x
                // 120 gives 50; touches beyond the ends are clamped by setProgress.
                setProgress((event.getX() - trackLeft()) / trackWidth() * max, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress((event.getX() - trackLeft()) / trackWidth() * max, true);
                // Returning true keeps the move and up events of this gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
