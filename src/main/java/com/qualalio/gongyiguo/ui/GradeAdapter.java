/*
 * Feeds a list of grade choices from two parallel lists held by UiSelectGrade. imageIds holds
 * drawable resource ids and labelIds holds string resource ids. Each row is the tpl_list_lang
 * layout, showing the image and label found at the same index.
 */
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

public final class GradeAdapter extends BaseAdapter {
	final UiSelectGrade grade;
	private Context context;

	public GradeAdapter(final UiSelectGrade grade, final Context context) {
		this.grade = grade;
		this.context = context;
	}

	public final int getCount() {
		Log.d("UiSelectGrade", "getCount count=" + this.grade.imageIds.size());
		// The count comes only from imageIds, so labelIds must have at least as many entries, or
		// getView will throw.
		return this.grade.imageIds.size();
	}

	public final Object getItem(final int position) {
		// Only the position is returned, so callers that need data must read UiSelectGrade's lists
		// themselves.
		return position;
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		Log.d("UiSelectGrade", "getView pos=" + position);
		// A recycled row is reused as it is. Only a missing row is inflated, and it is inflated
		// with no parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tpl_list_lang, null);
		}
		final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		final TextView textView = (TextView) convertView.findViewById(R.id.text);
		Log.d("UiSelectGrade", "getView imageUrl=" + this.grade.imageIds.get(position));
		Log.d("UiSelectGrade", "getView text=" + this.grade.labelIds.get(position));
		// intValue picks the setText(int) overload, so the label is loaded as a string resource
		// rather than printed as a number.
		textView.setText(((Integer) this.grade.labelIds.get(position)).intValue());
		imageView.setImageResource((Integer) this.grade.imageIds.get(position));
		return convertView;
	}
}
