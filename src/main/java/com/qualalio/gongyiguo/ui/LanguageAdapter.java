package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;

/**
 * Rows come from the parallel lists imageIds and labelIds. The count follows imageIds, so labelIds
 * must hold at least as many entries.
 */
public final class LanguageAdapter extends BaseAdapter {
	final UiSelectLanguage language;
	private Context context;

	public LanguageAdapter(final UiSelectLanguage uiSelectLanguage, final Context context) {
		this.language = uiSelectLanguage;
		this.context = context;
	}

	public final int getCount() {
		Log.d("UiSelectLanguage", "getCount count=" + this.language.imageIds.size());
		return this.language.imageIds.size();
	}

	/**
	 * Returns the position rather than the entry.
	 */
	public final Object getItem(final int position) {
		return position;
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		Log.d("UiSelectLanguage", "getView pos=" + position);
		// A recycled row is reused, and a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tpl_list_lang, null);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		final TextView textView = (TextView) convertView.findViewById(R.id.text);
		Log.d("UiSelectLanguage", "getView imageUrl=" + this.language.imageIds.get(position));
		Log.d("UiSelectLanguage", "getView text=" + this.language.labelIds.get(position));
		// The label is a string resource id, and intValue makes setText treat it as one.
		textView.setText(((Integer) this.language.labelIds.get(position)).intValue());
		imageView.setImageResource((Integer) this.language.imageIds.get(position));
		return convertView;
	}
}
