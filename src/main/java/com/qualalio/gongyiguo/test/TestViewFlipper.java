/*
 * Activity that switches the pages of a ViewFlipper by horizontal flings. Every touch event on the
 * activity goes to a GestureDetector that calls back into this class, and onFling compares the
 * start and end x positions to choose the direction and the animations; the other gesture
 * callbacks do nothing.
 */
package com.qualalio.gongyiguo.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.bunnyrunny.qianyanabc.R;

/**
 * 功能描述：ViewFlipper使用Demo,实现的效果是：左右切换
 */
public class TestViewFlipper extends Activity implements GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector;
	private ViewFlipper flipper;
	float lastTouchX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_viewflipper);
		
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// The single-argument constructor uses this activity as the gesture listener.
		gestureDetector = new GestureDetector(this);
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns the detector's result, so touches it does not consume are not passed on to the
		// base Activity.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 左右滑动的控制
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// With the 40 pixel threshold, a fling from x=300 to x=200 (difference 100) shows the next
		// view, while a move of 30 either way does nothing and returns false; velocity is not
		// checked.
		if (e1.getX() - e2.getX() > 40) {// 当水平向左移动大于40，则切换至下一个view
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			flipper.showNext();
			return true;

		} else if (e1.getX() - e2.getX() < -40) {// 当水平向右移动大于40，则切换至上一个view
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			flipper.showPrevious();
			return true;
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
