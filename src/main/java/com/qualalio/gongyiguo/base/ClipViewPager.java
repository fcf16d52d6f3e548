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
				int top = getTop();
				int right = left + v.getWidth();
				int bottom = getBottom();
				float x = ev.getX();
				float y = ev.getY();
				if (x > left && x < right && y > top && y < bottom)// x,y为触摸点坐标
					break;
				if (i == childCount - 1)
					v = null;
			}
			if (v != null)
				setCurrentItem(indexOfChild(v));
		}
		return super.dispatchTouchEvent(ev);
	}

}
