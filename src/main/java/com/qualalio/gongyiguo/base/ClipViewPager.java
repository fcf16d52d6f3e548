package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClipViewPager extends ViewPager 
{
  

	public ClipViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP)
		{
			final int childCount = getChildCount();
			final int[] location = new int[2];
			View v = null;
			for (int i = 0; i < childCount; i++)
			{
				v = getChildAt(i);
				v.getLocationOnScreen(location);
				int left = location[0];
				int top = location[1];
				int right = left + v.getWidth();
				int bottom = top + v.getHeight();
				float x = ev.getRawX();
				float y = ev.getRawY();
				if (x > left && x < right && y > top && y < bottom)// x,y为触摸点坐标
					break;
				if (i == childCount - 1)
					v = null;
			}
			// Pages lie side by side, the shown one at the scroll position; the order of the
			// children is the order they were made in, not that of the pages.
			if (v != null)
				setCurrentItem(getCurrentItem() + Math.round((float) (v.getLeft() - getScrollX()) / getWidth()));
		}
		return super.dispatchTouchEvent(ev);
	}

}
