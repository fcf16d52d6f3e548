package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;

/**
 * Bar chart of daily practice minutes. times[0] is today and times[i] is i days back; the bars run
 * from the oldest day on the left to today on the right, each labelled with its minutes above and
 * its day of month below.
 */
public class TimeLineView extends View {

	private int[] times = new int[0];
	private final float density;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeLineView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		barPaint.setColor(0xFF4CAF50);
		textPaint.setColor(0xFF333333);
		textPaint.setTextSize(10 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Shows the given daily minutes and returns the view to add to a layout.
	 */
	public View createView(int[] times) {
		this.times = times;
		invalidate();
		return this;
	}

	/**
	 * Height of day index's bar when the tallest bar is fullHeight high.
	 */
	float barHeight(int index, float fullHeight) {
		int max = 0;
		for (int t : times) {
			max = Math.max(max, t);
		}
		return max == 0 ? 0 : fullHeight * times[index] / max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (15 * 24 * density), widthMeasureSpec),
				resolveSize((int) (200 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = times.length;
		if (count == 0) {
			return;
		}
		float labelHeight = textPaint.getTextSize() * 1.5f;
		float bottom = getHeight() - labelHeight;
		float fullHeight = bottom - labelHeight;
		float slot = (float) getWidth() / count;
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -(count - 1));
		for (int i = 0; i < count; i++) {
			int index = count - 1 - i;
			float center = slot * i + slot / 2;
			float height = barHeight(index, fullHeight);
			canvas.drawRect(center - slot * 0.3f, bottom - height, center + slot * 0.3f, bottom, barPaint);
			canvas.drawText(String.valueOf(times[index]), center, bottom - height - textPaint.descent(), textPaint);
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), center, getHeight() - textPaint.descent(), textPaint);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
