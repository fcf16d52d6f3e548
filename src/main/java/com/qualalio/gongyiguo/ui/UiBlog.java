/*
 * onCreate scans every cached blog for the one whose id matches the blogId extra, and takes the
 * author id, face address, content and time from it. The face goes through runMessageCallback, and
 * the author id drives the 1011 stats request. onResume requests the comments (1009), which onData
 * rebuilds into a LinearLayout with RowListBuilder. A successful 1013 reply shows a toast and
 * requests the stats again.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.RowListBuilder;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.db.BlogDao;
import com.qualalio.gongyiguo.model.Blog;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.net.CustomerStatsFormatter;
import com.qualalio.gongyiguo.net.MessageParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One blog post (read from the BlogDao cache UiIndex fills), its author's stats (1011) and its
 * comments (1009, fetched again on every resume so a comment written in UiEditText shows).
 */
public class UiBlog extends BaseUiAuth {
	String blogId;
	/**
	 * Set only when a cached row matches blogId; otherwise null and no stats are requested.
	 */
	String customerId;
	String imageUrl;
	ImageView blogImage;

	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);
		switch (requestCode) {
		case 1009:
			try {
				ArrayList comments = response.getList("Comment");
				// Each key here pairs by position with the view id in the array below, so content
				// fills tpl_list_comment_content and uptime fills tpl_list_comment_uptime.
				String[] keys = new String[] { "content", "uptime" };
				RowListBuilder builder = new RowListBuilder(this, MessageParser.toMapList(comments, keys), R.layout.tpl_list_comment, keys, new int[] {
					R.id.tpl_list_comment_content, R.id.tpl_list_comment_uptime
				});
				LinearLayout layout = (LinearLayout) findViewById(R.id.app_blog_list_comment);
				// 1009 runs on every resume, so the old rows are removed first or each return
				// would append a second copy of the comments.
				layout.removeAllViews();
				builder.populate(layout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1011:
			try {
				Customer profile = (Customer) response.getObject("Customer");
				TextView infoText = (TextView) findViewById(R.id.app_blog_text_customer_info);
				infoText.setText(CustomerStatsFormatter.formatStats(this, profile));
			} catch (Exception e) {
				e.printStackTrace();
				// A failed stats reply (for instance no Customer object) is logged and its message
				// toasted; the text keeps its previous value.
				showToast(e.getMessage());
			}
			break;
		case 1013:
			// "10000" is the success code; any other code only gives the failure toast.
			if (response.getCode().equals("10000")) {
				showToast("Add fans ok");
				HashMap customerParams = new HashMap();
				customerParams.put("customerId", customerId);
				// Fetching the author's stats again makes the change from the follow visible.
				request(1011, "/customer/customerView", customerParams);
			} else {
				showToast("Add fans fail");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onError2(int requestCode) {
		super.onError2(requestCode);
		showToast("你的网络不通！");
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ui_blog);
		setTitle(R.string.screens_blog_title);
		setHandler(new BlogImageHandler(this, this));
		blogImage = (ImageView) findViewById(R.id.app_blog_image_face);
		findViewById(R.id.app_blog_btn_fans).setOnClickListener(new BlogFansAddClickListener(this));
		findViewById(R.id.app_blog_btn_comment).setOnClickListener(new BlogEditClickListener(this));

		blogId = getIntent().getExtras().getString("blogId");
		// A linear scan over the whole cache; if several rows carry the same id, the last one's
		// fields stay on screen.
		for (Object o : new BlogDao(this).findAll()) {
			Blog blog = (Blog) o;
			if (blog.getId() != null && blog.getId().equals(blogId)) {
				customerId = blog.getAuthor();
				imageUrl = blog.getFace();
				((TextView) findViewById(R.id.app_blog_text_content)).setText(Html.fromHtml("" + blog.getContent()));
				((TextView) findViewById(R.id.app_blog_text_uptime)).setText(blog.getUptime());
			}
		}
		if (imageUrl != null && imageUrl.length() > 0) {
			// The cached face reaches BlogImageHandler as what 5
			runMessageCallback(imageUrl);
		}
		// Without a matching cached row, the screen shows no author stats at all.
		if (customerId != null) {
			HashMap customerParams = new HashMap();
			customerParams.put("customerId", customerId);
			request(1011, "/customer/customerView", customerParams);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		HashMap commentParams = new HashMap();
		// A null blogId (no extra) is still sent as the parameter value.
		commentParams.put("blogId", blogId);
		commentParams.put("pageId", "0");
		request(1009, "/comment/listByBlog", commentParams);
	}
}
