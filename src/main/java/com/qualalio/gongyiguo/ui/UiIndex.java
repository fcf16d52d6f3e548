/*
 * The cached blogs from BlogDao become blogList, and the very same list object is handed to the
 * adapter and to IndexBlogClickListener. The 1007 reply refills that list in place, saves each
 * blog to the cache and triggers the face callbacks that IndexHandler turns into redraws. The back
 * key finishes the screen.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.BlogListAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.db.BlogDao;
import com.qualalio.gongyiguo.model.Blog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Blog index showing ui_index: the cached blogs at once, then the list from /blog/blogList (1007).
 * A tap opens UiBlog.
 */
public class UiIndex extends BaseUiAuth {
	BlogListAdapter adapter;
	/**
	 * Shared by reference with the adapter and the click listener, so it must be changed with
	 * clear/addAll and never reassigned, or they would keep showing and indexing the old rows.
	 */
	private ArrayList blogList;
	private BlogDao blogStore;
	
	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);
		switch (requestCode) {
		case 1007:
			ArrayList blogs = response.getList("Blog");
			// A reply without a Blog list keeps the cached rows on screen.
			if (blogs == null) {
				break;
			}
			blogList.clear();
			blogList.addAll(blogs);
			adapter.notifyDataSetChanged();
			for (Object o : blogs) {
				Blog blog = (Blog) o;
				// Saving each blog refreshes the cache that UiBlog reads when the row is opened.
				blogStore.save(blog);
				// Each cached face sends what 5 to IndexHandler, which redraws the list
				if (blog.getFace() != null && blog.getFace().length() > 0) {
					runMessageCallback(blog.getFace());
				}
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_index);
        setTitle(R.string.screens_index_title);
        setHandler(new IndexHandler(this, this));

        blogStore = new BlogDao(this);
        blogList = blogStore.findAll();
        adapter = new BlogListAdapter(this, blogList);
        ListView listView = (ListView) findViewById(R.id.app_index_list_blog);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new IndexBlogClickListener(this, blogList));

        HashMap params = new HashMap();
        // Only page "0" is ever requested; the list shows just that page.
        params.put("pageId", "0");
        request(1007, "/blog/blogList", params);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First back press finishes the screen, and the event is still passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
