package com.velnemex.dandan.lfapp.ui.wheelview;

/**
 * Interface for observing events about scrolls
 *
 */
public interface OnWheelScrollListener
{
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);

    /**
     * Unlike the callbacks above, this gets no wheel argument, so an implementation cannot tell
     * which wheel sent it.
     */
    void onFinished();
}
