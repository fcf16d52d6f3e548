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
 * Rows come from the parallel lists imageIds and labelIds. The count uses imageIds, so labelIds
 * must be at least as long.
 */
public final class GradeAdapter extends BaseAdapter {
	final UiSelectGrade grade;
	private Context context;

	public GradeAdapter(final UiSelectGrade grade, final Context context) {
		this.grade = grade;
		this.context = context;
	}

	public final int getCount() {
		Log.d("UiSelectGrade", "getCount count=" + this.grade.imageIds.size());
		return this.grade.imageIds.size();
	}

	public final Object getItem(final int n) {
		// Returns the position, not the image or label.
		return n;
	}

	public final long getItemId(final int n) {
		return n;
	}

	public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
		final LayoutInflater from = LayoutInflater.from(context);
		Log.d("UiSelectGrade", "getView pos=" + n);
		// A recycled row is reused, and a new one is inflated only when none is given.
		if (inflate == null) {
			inflate = from.inflate(R.layout.tpl_list_lang, (ViewGroup) null);
		}
		final ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
		final TextView textView = (TextView) inflate.findViewById(R.id.text);
		Log.d("UiSelectGrade", "getView imageUrl=" + this.grade.imageIds.get(n));
		Log.d("UiSelectGrade", "getView text=" + this.grade.labelIds.get(n));
		// The label is a string resource id, so intValue selects setText(int).
		textView.setText(((Integer) this.grade.labelIds.get(n)).intValue());
		imageView.setImageResource((Integer) this.grade.imageIds.get(n));
		return inflate;
	}
}
