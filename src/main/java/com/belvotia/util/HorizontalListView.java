/*
 * A horizontal adapter-backed strip that the user drags sideways. Every layout pass discards all
 * children and rebuilds one per adapter item, laid out edge to edge starting at minus the scroll
 * offset. Touch handling steals a horizontal drag from the children, clamps the offset to the
 * content width measured in the last layout, and requests another layout, so scrolling is a full
 * rebuild with no view recycling.
 */
package com.belvotia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the left, kept between 0 and content width minus view width.
	 */
	private int mOffset;
	/**
	 * Total width of all children from the last layout; read by onTouchEvent to clamp scrolling.
	 */
	private int mContentWidth;
	private float mLastX;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are rebuilt from scratch each pass, so the old ones must be dropped first or
		// they would pile up.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int x = -mOffset;
		int height = bottom - top;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so the adapter creates a new view for every item on every
			// layout.
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT), true);
			// Width is unconstrained so each child takes its natural width; height is forced to
			// the strip's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			// Listeners are reattached on every rebuild; position is captured per child so the
			// click reports the right item.
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			x += child.getMeasuredWidth();
		}
		// Adds the offset back to get the full width: with children 100 and 120 wide and offset
		// 30, x runs from -30 to 190, giving 220.
		mContentWidth = x + mOffset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
		}
		// Only a move more than 10 px from the down point is taken from the children, so taps
		// still reach their click listeners.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// With content 220 and width 150 the offset may reach 70; content narrower than the
			// view gives 0, so it cannot scroll.
			int max = Math.max(0, mContentWidth - getWidth());
			// Dragging the finger left raises the offset; the result is clamped into 0..max.
			mOffset = Math.max(0, Math.min(max, mOffset + (int) (mLastX - ev.getX())));
			mLastX = ev.getX();
			requestLayout();
		}
		// Consumes every event so the drag keeps arriving after interception.
		return true;
	}
}
