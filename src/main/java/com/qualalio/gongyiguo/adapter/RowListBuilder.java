/*
 * Builds a fixed list by inflating one view per row map straight into a parent ViewGroup, with no
 * recycling. The keys and viewIds arrays pair by index: the value under keys[i] goes into the
 * TextView with id viewIds[i]. populate reads the callback and divider color while building rows,
 * so setCallback and setDividerColor have to come before it.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RowListBuilder {
	private LayoutInflater inflater = null;
	/**
	 * A color resource id, applied with setBackgroundResource to each divider.
	 */
	private Integer dividerColor = R.color.divider1;
	private Context context = null;
	private int layoutId = -1;
	private List rows = null;
	private String[] keys = new String[] {};
	private int[] viewIds = new int[] {};
	/**
	 * Package-visible so RowClickListener can read it at click time.
	 */
	RowCallback callback = null;

	public RowListBuilder(Context context, List rows, int layoutId,
			String[] keys, int[] viewIds) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.rows = rows;
		this.keys = keys;
		this.viewIds = viewIds;
	}

	public final void populate(ViewGroup parent) {
		View itemView = null;
		int pos = 0, len = rows.size();
		// pos advances with the iterator, so it equals the index of the current row.
		for (Iterator iter = rows.iterator(); iter.hasNext(); pos++) {
			Map row = (Map) iter.next();
			itemView = inflater.inflate(layoutId, null);
			// viewIds must be at least as long as keys, or indexing it throws.
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				TextView textView = (TextView) itemView.findViewById(viewIds[i]);
				// A row lacking a key yields null here, and toString then throws.
				String content = row.get(key).toString();
				// Only these three content ids are parsed as HTML; every other field is set as
				// plain text.
				if (textView.getId() == R.id.tpl_list_blog_text_content || textView.getId() == R.id.tpl_list_blog_text_comment || textView.getId() == R.id.tpl_list_comment_content) {
					textView.setText(Html.fromHtml(content));
				} else {
					textView.setText(content);
				}
			}

			// Without a callback, rows get no click listener.
			if (callback != null)
				itemView.setOnClickListener(new RowClickListener(this, pos));

			parent.addView(itemView);

			// Dividers go only between rows: 3 rows give 2 dividers, and a single row gets none.
			if (pos < len - 1) {
				View divider = new TextView(context, null);
				divider.setBackgroundResource(dividerColor);
				// Each divider spans the full width and is 1 pixel high.
				divider.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 1));
				parent.addView(divider);
			}
		}
	}

	public final void setCallback(RowCallback callback) {
		this.callback = callback;
	}

	public final void setDividerColor(Integer color) {
		this.dividerColor = color;
	}
}
