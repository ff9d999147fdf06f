/*
 * Vertical picker that shows visibleItems rows built from a WheelViewAdapter. The rows are rebuilt
 * whenever the adapter, the row count or the current item changes. The current item sits in the
 * middle row at full alpha, the other rows are dimmed, and positions beyond either end get the
 * adapter's empty item. All touches inside the view are intercepted; vertical drag builds up in
 * scrollingOffset, and each full row height moves the current item one step through
 * setCurrentItem, which notifies change listeners. Scroll listeners get a start on the first
 * movement and a finish on up or cancel.
 */
package com.valrabex.carmonitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrabex.carmonitor.app.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单滚轮控件：竖直排列visibleItems行，当前项居中并高亮；
 * 上下拖动每拖过一行高度，当前项移动一项(无动画、无惯性)
 */
public class WheelView extends LinearLayout {

	/** 默认显示行数 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** 行高未知时使用的默认行高(dp) */
	private static final int DEF_ROW_HEIGHT_DP = 40;
	/** 非当前项的透明度 */
	private static final float DIM_ALPHA = 0.4f;

	/**
	 * This value is always at least 1 after setVisibleItems.
	 */
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	// 拖动状态
	private boolean isScrollingPerformed = false;
	/**
	 * Each move measures its delta from the previous event's y, not from the down position.
	 */
	private float lastTouchY;
	/**
	 * This holds drag distance not yet turned into steps; it is positive when the finger moves up.
	 */
	private float scrollingOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	/**
	 * 设置显示的行数(至少1行)
	 */
	public void setVisibleItems(int count) {
		// For example, 0 or -3 becomes 1.
		visibleItems = count < 1 ? 1 : count;
		rebuild();
	}

	/**
	 * 设置适配器
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	/**
	 * 添加当前项改变监听
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	/**
	 * 添加滚动监听
	 */
	public void addScrollingListener(OnWheelScrollListener listener) {
		if (listener != null) {
			scrollingListeners.add(listener);
		}
	}

	/**
	 * 设置当前项(超出范围时取最近的有效项)，改变时通知监听
	 */
	public void setCurrentItem(int index) {
		// With 10 items, 12 becomes 9 and -1 becomes 0. With no items, only negatives are clamped,
		// so setCurrentItem(3) keeps 3 and a later setViewAdapter builds around item 3.
		int count = getItemsCount();
		if (count > 0) {
			if (index < 0) {
				index = 0;
			} else if (index >= count) {
				index = count - 1;
			}
		} else if (index < 0) {
			index = 0;
		}
		// The rows are rebuilt even when the index is unchanged, but listeners hear only of a real
		// change, with its old and new values.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			notifyChangingListeners(old, currentItem);
		} else {
			rebuild();
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterating a copy lets a listener add listeners during the callback without a
		// ConcurrentModificationException.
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

	/**
	 * 重新生成可见的各行：当前项在第visibleItems/2行，范围外的行用空项填充
	 */
	private void rebuild() {
		// Every rebuild discards all rows and asks the adapter for new ones with a null
		// convertView.
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// With 5 rows and current item 0, first is -2. Rows -2 and -1 are empty, and item 0
		// appears in the middle row.
		int first = currentItem - visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			int index = first + i;
			View row = null;
			if (index >= 0 && index < count) {
				row = viewAdapter.getItem(index, null, this);
			} else {
				row = viewAdapter.getEmptyItem(null, this);
			}
			// If the adapter returns null, a blank row of 40 dp keeps the row count steady.
			if (row == null) {
				row = new View(getContext());
				row.setMinimumHeight(dpToPx(DEF_ROW_HEIGHT_DP));
			}
			// The check against count keeps the highlight off when currentItem lies beyond the
			// items.
			boolean current = index == currentItem && index < count;
			row.setSelected(current);
			row.setAlpha(current ? 1f : DIM_ALPHA);
			ViewGroup.LayoutParams lp = row.getLayoutParams();
			LayoutParams params;
			// Any other params are copied into LinearLayout params so addView gets a type this
			// layout accepts.
			if (lp == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else if (lp instanceof LayoutParams) {
				params = (LayoutParams) lp;
			} else {
				params = new LayoutParams(lp);
			}
			addView(row, params);
		}
	}

	/**
	 * 一行的高度，用于换算拖动距离
	 */
	private int getRowHeight() {
		// The first row's laid-out height is used; before layout it is 0, so the code falls back
		// to an even share of the view height, then to 40 dp.
		if (getChildCount() > 0) {
			int h = getChildAt(0).getHeight();
			if (h > 0) {
				return h;
			}
		}
		if (getHeight() > 0 && visibleItems > 0) {
			return getHeight() / visibleItems;
		}
		return dpToPx(DEF_ROW_HEIGHT_DP);
	}

	private int dpToPx(int dp) {
		// The result is rounded to the nearest pixel; for example, 40 dp at density 1.5 gives 60
		// px.
		int px = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
		// This function never returns 0 for the caller.
		return px > 0 ? px : 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 所有触摸都由滚轮自己处理
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, or when disabled, the default View handling applies.
		if (!isEnabled() || viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollingOffset = 0;
			if (getParent() != null) {
				// This stops a scrolling parent from taking over the drag once it starts.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// 手指上移(y变小)显示后面的项
			float delta = lastTouchY - y;
			lastTouchY = y;
			if (delta != 0) {
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					notifyScrollingListenersAboutStart();
				}
				scrollingOffset += delta;
				int rowHeight = getRowHeight();
				int count = getItemsCount();
				// 每拖过一行高度移动一项，每移动一项通知一次
				while (scrollingOffset >= rowHeight || scrollingOffset <= -rowHeight) {
					int step = scrollingOffset > 0 ? 1 : -1;
					int target = currentItem + step;
					if (target < 0 || target >= count) {
						// 已到两端，丢弃多余的拖动距离
						scrollingOffset = 0;
						break;
					}
					scrollingOffset -= step * rowHeight;
					// Each step rebuilds the rows and notifies change listeners once.
					setCurrentItem(target);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Leftover drag shorter than a row is dropped; there is no snapping or fling.
			scrollingOffset = 0;
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				notifyScrollingListenersAboutEnd();
			}
			break;
		default:
			break;
		}
		// The event is always consumed while an adapter is set and the view is enabled.
		return true;
	}
}
