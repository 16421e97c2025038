package com.talverio.frontiersurgery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	public MyGridView(Context paramContext, AttributeSet paramAttributeSet,
					  int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	// Swallows move events so the grid itself never scrolls
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent) {
		if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(motionevent);
	}

	// Measures with the largest possible height so all rows are shown
	@Override
	public void onMeasure(int paramInt1, int paramInt2) {
		int i = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(paramInt1, i);
	}
}
