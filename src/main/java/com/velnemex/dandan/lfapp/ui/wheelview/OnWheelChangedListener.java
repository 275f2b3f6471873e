package com.velnemex.dandan.lfapp.ui.wheelview;

/**
 * Observer for current-item changes, kept separate from the click and scroll listeners in this
 * package.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
