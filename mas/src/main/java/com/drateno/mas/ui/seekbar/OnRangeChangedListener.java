/*
 * Callbacks RangeSeekBar sends while its value changes and while a touch drag runs.
 */
package com.drateno.mas.ui.seekbar;

/**
 * Slider callbacks. isFromUser is true only for changes made by touch.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /**
     * isLeft names the thumb being dragged; RangeSeekBar always passes true.
     */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
