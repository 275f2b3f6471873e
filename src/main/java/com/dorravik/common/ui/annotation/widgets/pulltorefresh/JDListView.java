/*
 * Adds a drag-to-refresh header and a load-more footer to ListView, both driven by internal flags.
 * onTouchEvent grows the header while the list sits at its top. Releasing past the threshold
 * refreshes; a shorter pull collapses the header. Load more starts when scrolling stops with the
 * last row visible, or when the footer is tapped. Refresh and load more stay locked until commit
 * resets them. An internal scroll listener forwards events to the caller's listener and derives up
 * and down callbacks.
 */
package com.dorravik.common.ui.annotation.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;

/**
 * 下拉刷新、上拉加载更多的列表。列表自带一个下拉刷新头部（位置 0），调用方添加的头部排在它之后；
 * 加载更多的底部在数据之后。刷新或加载结束后调用 commit()。
 */
public class JDListView extends ListView {
	/** 下拉距离与头部增高的比例 */
	private static final float OFFSET_RATIO = 1.8f;
	/** 头部超过此高度（dp）松开即刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;
	/** 判定上下滑动方向的最小距离（dp） */
	private static final int SCROLL_SLOP_DP = 8;

	private JDListViewListener mListener;
	private OnUpOrDownScrollListener mUpOrDownScrollListener;
	private OnScrollListener mUserScrollListener;

	private View mHeaderView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mRefreshHeight;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	/**
	 * -1 means no pointer position is recorded; up and cancel reset it.
	 */
	private float mLastY = -1;

	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private int mLastFirstItem = -1;
	private int mLastFirstTop;
	private int mScrollSlop;
	/**
	 * Accumulated movement in the current direction, positive when content moves up. It resets
	 * when the sign flips or scrolling goes idle.
	 */
	private int mScrollDistance;
	/** 1 为上滑，-1 为下滑，0 为未知 */
	private int mScrollDirection = 0;

	public JDListView(Context context) {
		super(context);
		init(context);
	}

	public JDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JDListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: at density 2.0 the refresh threshold is 120 px and
		// the slop is 16 px.
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * density + 0.5f);
		mScrollSlop = (int) (SCROLL_SLOP_DP * density + 0.5f);

		mHeaderView = View.inflate(context, R.layout.dc_jdlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.dc_header_content);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.dc_header_progress);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.dc_header_hint);
		setHeaderHeight(0);
		// Not selectable, so taps on the header row do nothing.
		addHeaderView(mHeaderView, null, false);

		mFooterView = View.inflate(context, R.layout.dc_jdlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.dc_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.dc_footer_progress);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.dc_footer_hint);
		// The footer row is always present and only its content is hidden, so getCount always
		// includes it.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		// Registered on super, so the public setOnScrollListener override cannot replace it.
		super.setOnScrollListener(mScrollListener);
	}

	public void setCPListViewListener(JDListViewListener listener) {
		mListener = listener;
	}

	public void setOnUpOrDownScrollListener(OnUpOrDownScrollListener listener) {
		mUpOrDownScrollListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mUserScrollListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			if (!mLoading) {
				showFooterNormal();
			}
		} else if (!mLoading) {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 结束刷新和加载更多 */
	public void commit() {
		mRefreshing = false;
		mLoading = false;
		setHeaderHeight(0);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText("下拉刷新");
		if (mPullLoadEnable) {
			mFooterContent.setVisibility(View.VISIBLE);
			showFooterNormal();
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down starts from the current position, so its first delta is
			// zero.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The header grows at 1/1.8 of finger travel, so a 90 px drag adds 50 px. Negative
				// heights clamp to 0 in setHeaderHeight.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Consuming the event while the header is open stops the rows from scrolling at
				// the same time.
				if (getHeaderHeight() > 0) {
					setSelection(0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				// Releasing exactly at the threshold does not refresh; the height must be strictly
				// greater.
				if (getHeaderHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		setHeaderHeight(mRefreshHeight);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load more never starts during a refresh, and a second request waits for commit.
		if (!mPullLoadEnable || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void showFooterNormal() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("加载更多");
	}

	private int getHeaderHeight() {
		// Reads the requested layout height, not the measured one, so it is valid before layout.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// The cast relies on the header content sitting inside a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void checkScrollDirection(AbsListView view, int firstVisibleItem) {
		if (view.getChildCount() == 0) {
			return;
		}
		int top = view.getChildAt(0).getTop();
		// While idle or before the first sample, only a baseline is stored, so direction is
		// measured from where a scroll gesture begins.
		if (mLastFirstItem == -1 || mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			mLastFirstItem = firstVisibleItem;
			mLastFirstTop = top;
			mScrollDistance = 0;
			return;
		}
		int delta;
		// When the first row stays the same, the change in its top gives exact pixels. When the
		// first row changes, only the sign is known, so one slop's worth is counted.
		if (firstVisibleItem == mLastFirstItem) {
			delta = mLastFirstTop - top;
		} else if (firstVisibleItem > mLastFirstItem) {
			delta = mScrollSlop;
		} else {
			delta = -mScrollSlop;
		}
		mLastFirstItem = firstVisibleItem;
		mLastFirstTop = top;
		// Reversing discards progress the other way: after 10 px up and then 3 px down, the total
		// is -3, not 7.
		if ((delta > 0 && mScrollDistance < 0) || (delta < 0 && mScrollDistance > 0)) {
			mScrollDistance = 0;
		}
		mScrollDistance += delta;
		// Each callback fires once per direction change. With a slop of 16, moves of 10 px and
		// then 8 px up trigger upScroll at 18.
		if (mScrollDistance >= mScrollSlop && mScrollDirection != 1) {
			mScrollDirection = 1;
			if (mUpOrDownScrollListener != null) {
				mUpOrDownScrollListener.upScroll();
			}
		} else if (mScrollDistance <= -mScrollSlop && mScrollDirection != -1) {
			mScrollDirection = -1;
			if (mUpOrDownScrollListener != null) {
				mUpOrDownScrollListener.downScroll();
			}
		}
	}

	private final OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			// The last visible position counts the footer, so this fires when scrolling stops with
			// the footer row in view.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
				startLoadMore();
			}
			if (mUserScrollListener != null) {
				mUserScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			checkScrollDirection(view, firstVisibleItem);
			if (mUserScrollListener != null) {
				mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	/** 下拉刷新、加载更多回调 */
	public interface JDListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 列表上滑（内容向上移动）和下滑的回调，方向改变时各回调一次 */
	public interface OnUpOrDownScrollListener {
		void upScroll();

		void downScroll();
	}
}
