/*
 * A vertical picker that draws a window of adapter items around currentItem and lets the user drag
 * it. Touch moves accumulate in scrollingOffset; doScroll turns whole item heights into changes of
 * currentItem and keeps the remainder, and justify snaps to the nearest item on release. onDraw
 * rebuilds an off-screen LinearLayout of item views each frame and draws it shifted so that
 * currentItem sits between two lines at the centre. Item height is measured once from the adapter
 * and cached until the data or the settings change.
 */
package com.velnemex.dandan.lfapp.ui.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velnemex.dandan.lfapp.ui.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;

	private int itemHeight = 0;
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	private float lastTouchedY;
	private float downY;

	/**
	 * Never attached to a window; it only hosts the item views so they can be measured, laid out
	 * and drawn by hand.
	 */
	private final LinearLayout itemsLayout;
	private final Paint linePaint;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFF33B5E5);
		linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Pulls currentItem into range for a smaller adapter without notifying listeners; an empty
		// adapter leaves it as it is.
		if (getItemsCount() > 0 && currentItem >= getItemsCount()) {
			currentItem = getItemsCount() - 1;
		}
		invalidateWheel();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Cyclic wheels wrap with a modulo that stays non-negative: with 10 items, -1
				// gives 9 and 12 gives 2. Other wheels clamp to the ends.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		// A pending drag offset is dropped so the item sits exactly centred; listeners fire only
		// when the index actually changes.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener that adds a listener while being notified does not
		// cause a ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, item);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void invalidateWheel() {
		itemHeight = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (getItemsCount() > 0) {
			// Measures only currentItem's view, with no size limit; a null view or a zero height
			// falls back to 40 dp. The value stays cached until invalidateWheel resets it.
			View item = viewAdapter.getItem(currentItem, null, itemsLayout);
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = 0;
			int count = getItemsCount();
			// Without an exact width, every item is built and measured to find the widest, so the
			// cost grows with the item count.
			for (int i = 0; i < count; i++) {
				View item = viewAdapter.getItem(i, null, itemsLayout);
				if (item != null) {
					item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					width = Math.max(width, item.getMeasuredWidth());
				}
			}
			width += getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Fits visibleItems rows unless the parent fixes the height: 48 px rows, 5 items and
			// no padding give 240 px.
			height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * 重新填充可见项（当前项上下各多填一项用于滚动时的衔接）
	 */
	private void buildItems() {
		// One row beyond half the window on each side lets partly scrolled rows show at the edges:
		// with 5 visible items half is 3, so 7 slots are built, from currentItem-3 to
		// currentItem+3.
		int half = visibleItems / 2 + 1;
		int count = getItemsCount();
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			cached.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int position = 0;
		for (int index = currentItem - half; index <= currentItem + half; index++) {
			View cachedView = position < cached.size() ? cached.get(position) : null;
			View item;
			// Slots beyond the ends of a non-cyclic list get the adapter's empty item, so
			// currentItem always stays in the middle slot.
			if (isCyclic || (index >= 0 && index < count)) {
				int real = ((index % count) + count) % count;
				item = viewAdapter.getItem(real, cachedView, itemsLayout);
			} else {
				item = viewAdapter.getEmptyItem(cachedView, itemsLayout);
			}
			if (item == null) {
				item = new View(getContext());
			}
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getItemHeight()));
			position++;
		}
		// Has no parent to measure and lay it out, so this is done here at the wheel's content
		// width.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		buildItems();

		int half = visibleItems / 2 + 1;
		float center = getHeight() / 2f;
		// Places the middle slot so it straddles the centre, shifted by the drag offset. Example:
		// height 240, h 48, half 3 and offset 0 give top 120-144-24 = -48, so slot 3 spans 96 to
		// 144, exactly between the two lines.
		float top = center + scrollingOffset - half * h - h / 2f;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchedY = event.getY();
				downY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float delta = event.getY() - lastTouchedY;
				// Movement under an eighth of a row still counts as a tap; only past it does
				// dragging start. lastTouchedY is not updated until then, so the first scroll step
				// includes the movement made below the threshold.
				if (!isScrollingPerformed && Math.abs(event.getY() - downY) > getItemHeight() / 8f) {
					isScrollingPerformed = true;
					notifyScrollingListenersAboutStart();
				}
				if (isScrollingPerformed) {
					doScroll((int) delta);
					lastTouchedY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isScrollingPerformed) {
					justify();
					isScrollingPerformed = false;
					notifyScrollingListenersAboutEnd();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Turns the tap's distance from the centre into rows, rounded to the nearest:
					// with h 48, a tap 60 px below the centre gives (60+24)/48 = 1, the next item.
					// On a non-cyclic wheel, taps on empty slots fall outside 0 to count-1 and are
					// ignored.
					int distance = (int) (event.getY() - getHeight() / 2f);
					int h = getItemHeight();
					int items = (distance + (distance > 0 ? h / 2 : -h / 2)) / h;
					int item = currentItem + items;
					int count = getItemsCount();
					if (isCyclic) {
						item = ((item % count) + count) % count;
					}
					if (item >= 0 && item < count) {
						notifyClickListenersAboutClick(item);
					}
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
		}
		return true;
	}

	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so steps counts whole rows in either direction
		// and the remainder keeps its sign. Example with h 48: offset 100 gives 2 steps and 4 left
		// over, and currentItem drops by two, since dragging down reveals earlier items.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			pos = 0;
		} else if (pos >= count) {
			pos = count - 1;
		}
		int offset = scrollingOffset - steps * h;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		scrollingOffset = offset;
		// At the first or last item of a non-cyclic list, any drag beyond the end is cancelled so
		// the wheel does not pull away from the edge.
		if (!isCyclic) {
			if (currentItem == 0 && scrollingOffset > 0) {
				scrollingOffset = 0;
			} else if (currentItem == count - 1 && scrollingOffset < 0) {
				scrollingOffset = 0;
			}
		}
		invalidate();
	}

	/**
	 * 停止滚动时对齐到最近的一项
	 */
	private void justify() {
		int h = getItemHeight();
		// Beyond half a row, the remainder is topped up to a full row in its own direction, which
		// moves one more item; otherwise it is dropped. With h 48, an offset of 30 scrolls 18 more
		// to reach 48, which is one step.
		if (Math.abs(scrollingOffset) > h / 2) {
			doScroll(scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}
}
