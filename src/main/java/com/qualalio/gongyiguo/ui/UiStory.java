/*
 * Shows one story and its donation progress on a three-page pager (description, articles,
 * donations) and fills it through a chain of requests. onCreate, onNewIntent and a successful
 * donation each send 1091 to /story/storyView. Its reply in onData fills the info page and sends
 * 1111 for articles, and that reply sends 1122 for donations. The current amount is shared with
 * other story screens through BaseApp.getLang and setLang: onResume always displays that value,
 * and onPause puts back the value saved at creation when the screen is finishing.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.ArticleListAdapter;
import com.qualalio.gongyiguo.adapter.DonateListAdapter;
import com.qualalio.gongyiguo.adapter.RowListBuilder;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Story;
import com.qualalio.gongyiguo.net.MessageParser;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class UiStory extends BaseUiAuth {

	private View backView;

	LayoutInflater inflater;

	ViewPager viewPager;
	PagerAdapter pagerAdapter;

	/**
	 * True when the intent carried the whole story (more than one extra), so it could be shown
	 * before the server answers; onKeyDown also reads it.
	 */
	boolean fullData;
	static String TAG = "UiStory";
	String storyId = null;
	private String pageId = null;
	String title = null;
	private String longName = null;
	String customerId = null;
	private String titleImage = null;
	private String currentValue = null;
	private String targetValue = null;
	private String viewCount = null;
	private String remainDay = null;
	String status = null;
	private Button voteButton = null;
	private Button donateButton = null;
	private ImageView storyImage = null;
	private String pendingTitle = null;
	// The amount BaseApp held when this screen opened: a story screen below shows it on return.
	private int previousValue;
	
	TextView descText = null;
	
	
	TextView titleText;
	private ProgressBar progressBar;
	
	TextView authorText;
	TextView fundText;
	TextView targetText;
	TextView participantText;
	TextView remainDaysText;
	
	Button shareButton;
	
	View infoView,articleView,memberView;
	TextView extraText = null;

	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);
		switch (requestCode) {
		// Code "10000" counts as a successful donation and reloads the story so the amounts
		// refresh; any other code ends here with no message.
		case 1026:
			String code = response.getCode();
			if (code.equals("10000")) {
				this.showToast("your donation is ok");
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("storyId", storyId);
				param.put("pageId", pageId);
				param.put("customerId", customer.getId());
				request(1091, "/story/storyView", param);
			}
			return;
		case 1091:
			try {
				// Any exception in this block, such as NumberFormatException from a non-numeric
				// amount, skips the rest of it, including the 1111 request, so the article and
				// donation pages stay empty.
				Story story = (Story) response.getObject("Story");
				// The description is prefixed with two full-width spaces.
				descText.setText(Html.fromHtml("　　"+story.getDesc()));
				storyId = story.getId();
				title = story.getTitle();
				titleImage = story.getTitleImage();
				currentValue = story.getCurrentValue();
				targetValue = story.getTargetValue();
				longName = story.getLongName();
				customerId = story.getCustomerId();
				viewCount = story.getViewCount();
				remainDay = story.getRemainDay();
				status = story.getStatus();
				titleText.setText(Html.fromHtml(title));
				authorText.setText("发起人:" + longName);
				participantText.setText(viewCount+"人次");
				remainDaysText.setText("剩余"+remainDay+"天");
				fundText.setText(currentValue + "果粒");
				targetText.setText("目标" + targetValue + "果粒");
				// The target sets the bar's maximum and the current amount its progress; for
				// example 300 of 1000 fills 30%.
				progressBar.setMax(Integer.parseInt(targetValue));
				progressBar.setProgress(Integer.parseInt(currentValue));
				// Stores the amount in BaseApp, which onResume reads back.
				BaseApp.setLang(Integer.parseInt(currentValue));
				imageCache.get(titleImage, storyImage);
				// A status above 0 disables the vote button.
				if (Integer.valueOf(status) > 0) {
					voteButton.setEnabled(false);
				}
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("storyId", storyId);
				param.put("pageId", "0");
				request(1111, "/article/listByStory", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case 1111:
			try {
				ArrayList<HashMap<String, String>> items = response
						.getList("Article");
				// A null list returns before the 1122 request, so donations are not loaded; an
				// exception instead still reaches that request, because it follows the catch.
				if (items == null) {
					return;
				}
				ArticleListAdapter articleAdapter=new ArticleListAdapter(
						this,items);
				ListView articleListView =(ListView)articleView.findViewById(R.id.app_story_list_view2);
				articleListView.setAdapter(articleAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String, String> donateParams = new HashMap<String, String>();
			donateParams.put("storyId", storyId);
			donateParams.put("pageId", "0");
			request(1122, "/donate/listByStory", donateParams);
			return;
		case 1122:
			try {
				ArrayList<HashMap<String, String>> items = response.getList("Donate");
				if (items == null) {
					return;
				}
				ListView memberListView;
				memberListView=(ListView)memberView.findViewById(R.id.app_story_list_member);
				DonateListAdapter donateAdapter=new DonateListAdapter(
						this,items);
				memberListView.setAdapter(donateAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		case 1009:
			try {
				ArrayList<HashMap<String, String>> items = response
						.getList("Comment");
				String[] from = { "content", "uptime" };
				int[] to = { R.id.tpl_list_comment_content,
						R.id.tpl_list_comment_uptime };
				RowListBuilder builder = new RowListBuilder(this,
						MessageParser.toMapList(items, from),
						R.layout.tpl_list_comment, from, to);
				// Old comment rows are removed before populating, so repeated replies do not
				// stack.
				LinearLayout layout = (LinearLayout) findViewById(R.id.app_blog_list_comment);
				layout.removeAllViews();
				builder.populate(layout);
			} catch (Exception e) {
				e.printStackTrace();
				this.showToast(e.getMessage());
			}
			return;
		default:
			return;
		}

	}

	@Override
	public final void onError2(int code) {
		super.onError2(code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured before this screen changes BaseApp's amount, so onPause can restore it.
		previousValue = BaseApp.getLang();
		setContentView(R.layout.ui_story3);
		ImageButton dollarButton = (ImageButton) this
				.findViewById(R.id.button_dollar);
		dollarButton.setVisibility(View.GONE);
		dollarButton.setOnClickListener(new StoryButtonClickListener(this));
		backView = this.findViewById(R.id.main_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new StoryBackClickListener(this));
		this.setHandler(new StoryHandler(this,this));
		titleText=(TextView) this.findViewById(R.id.main_top_title);
		shareButton=(Button)this.findViewById(R.id.main_button_send);
		shareButton.setText("分享");
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new StoryShareClickListener(this));
		storyId =(this.getIntent().getExtras()).getString("storyId");
		inflater = LayoutInflater.from(this);

		infoView = inflater.inflate(R.layout.viewpage_actinfo2, null);
		articleView = inflater.inflate(R.layout.viewpage_actlist, null);
		memberView= inflater.inflate(R.layout.viewpage_storymember, null);
		
		descText = (TextView) infoView
				.findViewById(R.id.app_story_text_desc);

		voteButton = (Button) infoView.findViewById(R.id.app_story_btn_vote);
		voteButton
				.setOnClickListener(new StoryRewardClickListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(infoView);
		pages.add(articleView);
		pages.add(memberView);
		ArrayList<String> titleStrings=new ArrayList<String>();
		titleStrings.add("活动介绍");
		titleStrings.add("进度讨论");
		titleStrings.add("捐款记录");
		// The pages and tab titles are listed in matching order.
		pagerAdapter = new StoryPagerAdapter(this,
				pages,titleStrings);
		viewPager.setAdapter(pagerAdapter);
		TabPageIndicator titleIndicator = (TabPageIndicator) findViewById(R.id.titles);
		titleIndicator.setViewPager(viewPager);
		titleIndicator.setOnPageChangeListener(new StoryPageListener(this));
		progressBar = (ProgressBar) infoView
				.findViewById(R.id.progressbar2);
		descText = (TextView) infoView
				.findViewById(R.id.app_story_text_desc);
		authorText = (TextView) infoView.findViewById(R.id.app_story_author);
		fundText = (TextView) infoView.findViewById(R.id.app_story_mujuankuan);
		targetText = (TextView) infoView.findViewById(R.id.app_story_targetvalue);
		participantText=(TextView) infoView.findViewById(R.id.app_story_canyu);
		remainDaysText =(TextView) infoView.findViewById(R.id.app_story_remaindate);
		storyImage = (ImageView) infoView.findViewById(R.id.app_story_image);

		Bundle bundle = this.getIntent().getExtras();
		fullData = false;
		// More than one extra counts as full story data shown at once. With only storyId the
		// fields stay null until the 1091 reply fills them.
		if (bundle.size() > 1) {
			fullData = true;
			storyId = bundle.getString("storyId");
			title = bundle.getString("title");
			titleImage = bundle.getString("titleImage");
			currentValue = bundle.getString("value");
			targetValue = bundle.getString("targetValue");
			longName = bundle.getString("longName");
			customerId = bundle.getString("customerId");
			viewCount = bundle.getString("viewCount");
			titleText.setText(Html.fromHtml(title));
			authorText.setText("发起人:" + longName);
			participantText.setText(viewCount+"人次");
			fundText.setText(currentValue + "果粒");
			targetText.setText("目标" + targetValue + "果粒");
			progressBar.setMax(Integer.parseInt(targetValue));
			progressBar.setProgress(Integer.parseInt(currentValue));
			BaseApp.setLang(Integer.parseInt(currentValue));
			imageCache.get(titleImage, storyImage);
		} else {
			storyId =bundle.getString("storyId");
		}
		authorText.setOnClickListener(new StoryCustomerClickListener(
				this));

		// The view request runs even with full data, so the shown values are refreshed from the
		// server.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("storyId", storyId);
		param.put("customerId", customer.getId());
		request(1091, "/story/storyView", param);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				// A screen opened with full data calls exit; one opened with just the story id
				// opens MainActivity through openPageClearTop instead.
				if (fullData) {
					this.exit();
				} else {
					this.openPageClearTop(MainActivity.class);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the story the new intent names from the server.
	 */
	public void onNewIntent(Intent intent) {
		// fullData keeps its earlier value, and the other fields keep theirs until the 1091 reply
		// overwrites them.
		storyId = (intent.getExtras()).getString("storyId");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("storyId", storyId);
		param.put("customerId", customer.getId());
		request(1091, "/story/storyView", param);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a finishing screen restores the amount; a screen merely covered by another keeps
		// its value.
		if (isFinishing()) {
			BaseApp.setLang(previousValue);
		}
		app.appendLog("#US0:" + this.elapsedTime());
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs after onCreate too. The shown amount comes from BaseApp.getLang, overriding
		// the value from the bundle or the reply; a story screen opened above this one gives the
		// value back when it closes.
		currentValue = String.valueOf(BaseApp.getLang());
		fundText.setText(currentValue + "果粒");
		// The string comes from an int, so parseInt reads it back without error.
		progressBar.setProgress(Integer.parseInt(currentValue));
		// The resume log line also records which story is open.
		app.appendLog("#US1:" + storyId + ":" + this.elapsedTime());
	}
	
	public void onStart() {
		super.onStart();
	}
}
