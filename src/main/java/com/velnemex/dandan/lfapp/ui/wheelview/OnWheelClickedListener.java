package com.velnemex.dandan.lfapp.ui.wheelview;

/**
 * Observer for taps on wheel items, separate from selection-change notifications.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex  the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
