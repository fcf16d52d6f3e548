/*
 * Builds its header and footer in code during construction. onTouchEvent turns a downward drag
 * with the top row showing into header top padding of half the finger travel. It flips between
 * idle and release state at getRefreshDistance(). On lift or cancel it starts a HeaderScrollThread
 * while the header is still open. Footer clicks go to a FooterClickListener.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * ListView with pull-to-refresh. Pulling the header down past getRefreshDistance() and letting go
 * loads new data from the DataProvider on a thread; the footer shows "more". States: 0 idle
 * (pull to refresh), 2 release to refresh, 3 loading.
 */
public class RefreshListView extends ListView {

	TextView footerText;
	View footerProgress;
	View headerView;
	TextView headerTipText;
	View headerProgress;
	View pullIndicator;
	View releaseIndicator;
	TextView lastUpdateText;
	Handler refreshHandler;
	/**
	 * Only 0 and 2 are set here; 3 blocks dragging and the thread start.
	 */
	int state = 0;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	DataProvider dataProvider;
	Object refreshResult;

	/**
	 * The y where the current pull is measured from; -1 after a gesture ends.
	 */
	private float lastDownY = -1;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		refreshHandler = new RefreshHandler(this);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		TextView pull = new TextView(context);
		pull.setText("\u2193");
		pullIndicator = pull;
		TextView release = new TextView(context);
		release.setText("\u2191");
		release.setVisibility(View.GONE);
		releaseIndicator = release;
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// INVISIBLE keeps its space, so the header does not shift when the bar appears.
		headerProgress.setVisibility(View.INVISIBLE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTipText = new TextView(context);
		headerTipText.setText("下拉刷新");
		lastUpdateText = new TextView(context);
		texts.addView(headerTipText);
		texts.addView(lastUpdateText);
		header.addView(pullIndicator);
		header.addView(releaseIndicator);
		header.addView(headerProgress);
		header.addView(texts);
		headerView = header;
		// The header is added as not selectable, so it is never picked as a list item.
		addHeaderView(headerView, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footerText = new TextView(context);
		footerText.setText(R.string.app_list_footer_more);
		footer.addView(footerProgress);
		footer.addView(footerText);
		footer.setOnClickListener(new FooterClickListener(this, context));
		addFooterView(footer);
	}

	public void setDataProvider(DataProvider provider) {
		dataProvider = provider;
	}

	/**
	 * Pull distance (header top padding) past which a release starts loading.
	 */
	int getRefreshDistance() {
		// 60 dp in pixels: at density 2 this is 120, so the finger must travel over 240 px since
		// pull is halved.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == 3 || getFirstVisiblePosition() != 0 || lastDownY < 0) {
				// Only a pull that starts with the header in view counts.
				lastDownY = ev.getY();
				break;
			}
			// Upward drags give 0, and a 300 px downward drag gives pull 150.
			int pull = Math.max(0, (int) ((ev.getY() - lastDownY) / 2));
			// Padding is also set when pull drops back to 0, so the header closes if the finger
			// returns above its start.
			if (pull > 0 || headerView.getPaddingTop() > 0) {
				headerView.setPadding(headerView.getPaddingLeft(), pull, headerView.getPaddingRight(), headerView.getPaddingBottom());
				if (pull > getRefreshDistance()) {
					// The check keeps the texts from being reset on every move.
					if (state != 2) {
						state = 2;
						headerTipText.setText("松开刷新");
						pullIndicator.setVisibility(View.GONE);
						releaseIndicator.setVisibility(View.VISIBLE);
					}
				} else if (state == 2) {
					state = 0;
					headerTipText.setText("下拉刷新");
					pullIndicator.setVisibility(View.VISIBLE);
					releaseIndicator.setVisibility(View.GONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastDownY = -1;
			// A header open by 1 px or less does not start a thread.
			if (state != 3 && headerView.getPaddingTop() > 1) {
				new HeaderScrollThread(this).start();
			}
			break;
		default:
			break;
		}
		// The list always gets the event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
