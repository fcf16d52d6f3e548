/*
 * ViewPager that measures its first child with its own specs so its height can follow that child
 * instead of the parent's size, while the width keeps the normal measure result.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager{

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View firstChild = getChildAt(0);

		if (firstChild != null ) {
			firstChild.measure(widthMeasureSpec, heightMeasureSpec);
		}

		int width = getMeasuredWidth();
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Unless the height is fixed, wrap it to the first child's height
		if (hMode != MeasureSpec.EXACTLY) {
			int childHeight = (firstChild != null ? firstChild.getMeasuredHeight()
					: 0);
			// AT_MOST caps the child's height at the spec size, e.g. a 300 px child under an
			// AT_MOST 200 spec gives 200. UNSPECIFIED uses the 300 as is, and no child gives 0.
			if (hMode == MeasureSpec.AT_MOST) {
				height = Math.min(childHeight, height);
			} else {
				height = childHeight;
			}
		}

		setMeasuredDimension(width, height);
	}
}
