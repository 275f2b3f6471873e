/*
 * An EditText that shows a clear icon at its right end while it is focused, enabled and holds
 * text, and empties itself when that icon is tapped. A text watcher and an internal focus listener
 * both show or hide the icon. The focus listener is set once on the superclass and passes each
 * focus change on to the listeners collected by the overridden setter. Every text edit also
 * notifies one verify observer, which can call verify() to test for non-empty text.
 */
package com.dorravik.common.ui.annotation.widgets.input;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velnemex.dandan.lfapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class CPEdit extends EditText implements Verifiable {
	/**
	 * Extra pixels of slack around the icon's hit area, so taps just outside it still count.
	 */
	private static final int PRESS_MARGIN = 5;
	private Drawable mRight = null;
	private Rect mRightBounds = null;
	private Observer mVerifyObserver = null;
	/**
	 * Lets the text watcher change the drawables only when the icon's state actually flips.
	 */
	private boolean mRightVisiable = false;
	private onDetachedFromView mDetacheListener = null;
	/**
	 * A plain list, so a listener added twice runs twice per focus change.
	 */
	private List<OnFocusChangeListener> mOnFocusChangeListeners = new ArrayList<OnFocusChangeListener>();

	public CPEdit(Context context) {
		super(context);
		initView();
	}

	public CPEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CPEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		mRight = getResources().getDrawable(R.drawable.common_ic_del_normal);
		mRightBounds = mRight.getBounds();
		// The super call installs the internal listener on the view itself, while the overridden
		// setter only collects outside listeners.
		super.setOnFocusChangeListener(mOnFocusChangeListener); 
		
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The observer hears of every edit with null arguments, including clears, and must
				// call verify() itself to learn the state.
				if (mVerifyObserver != null) {
					mVerifyObserver.update(null, null);
				}

				// Typing the first character while focused shows the icon, and deleting the last
				// character hides it.
				if (s.length() > 0 && isFocused()) {
					if (!mRightVisiable) {
						CPEdit.this.setCompoundDrawablesWithIntrinsicBounds(
								null, null, mRight, null);
						mRightVisiable = true;
					}
				} else if (mRightVisiable) {
					CPEdit.this.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
					mRightVisiable = false;
				}
			}
		});
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// External listeners are appended and run after the icon is updated on each focus change.
		// null removes them, as it does on any view.
		if (l == null) {
			mOnFocusChangeListeners.clear();
		} else {
			mOnFocusChangeListeners.add(l);
		}
	}

	private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus or being disabled always removes the icon, whatever the text.
			if (hasFocus && CPEdit.this.isEnabled()) {
				if (!TextUtils.isEmpty(CPEdit.this.getText())
						&& mRight != null) {
					CPEdit.this.setCompoundDrawablesWithIntrinsicBounds(null,
							null, mRight, null);
				}
			} else {
				CPEdit.this.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}
			
			if (mOnFocusChangeListeners != null) {
				// Outside listeners run after the icon update, in the order they were added.
				for (OnFocusChangeListener l : mOnFocusChangeListeners) {
					l.onFocusChange(v, hasFocus);
				}
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isFocused() && isEnabled()) {
			if (mRight != null) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					int p = this.getPaddingRight();
					// With a view 400 px wide, a 40 px icon and 10 px right padding, a release at
					// x of 345 or more falls in the icon's area.
					if (x >= (getRight() - getLeft() - mRightBounds.width() - p - PRESS_MARGIN)
							&& x <= (getRight() - getLeft())
							&& y >= (getPaddingBottom() - PRESS_MARGIN)
							&& y <= (this.getHeight() - getPaddingTop() + PRESS_MARGIN)) {
						clear();
						// Turning the release into a cancel before the superclass sees it keeps
						// the tap from acting as a normal click.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				}
			}
		}
		// Every event still reaches the superclass, so ordinary editing touches keep working.
		return super.onTouchEvent(event);
	}

	public void clear() {
		// Emptying the text fires the watcher, which notifies the observer.
		setText("");
		requestFocus();
		setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Unlike the focus listener, this does not check focus, so enabling a non-empty field
			// shows the icon even when it is unfocused.
			if (!TextUtils.isEmpty(getText()) && mRight != null) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, mRight,
						null);
			}
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void addObserver(Observer observer) {
		this.mVerifyObserver = observer;
	}

	@Override
	public boolean verify() {
		// Only empty text fails, so text of spaces alone passes.
		return !TextUtils.isEmpty(getText());
	}

	public interface onDetachedFromView {
		public void onDetache();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mDetacheListener != null) {
			mDetacheListener.onDetache();
		}
	}

	public void setDetacheListener(onDetachedFromView listener) {
		// Only one listener is held, so each call replaces the previous one.
		mDetacheListener = listener;
	}

}
