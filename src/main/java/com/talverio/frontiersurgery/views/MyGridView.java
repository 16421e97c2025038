package com.talverio.frontiersurgery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs,
					  int defStyle) {
		super(context, attrs, defStyle);
	}

	// Swallows move events so the grid itself never scrolls
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only move events are swallowed; down and up still reach the grid, so item clicks keep
		// working.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	// Measures with the largest possible height so all rows are shown
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its size in the low 30 bits. Integer.MAX_VALUE >> 2 is 536870911,
		// which fits that field with room to spare, and AT_MOST lets the grid take as much height
		// as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
