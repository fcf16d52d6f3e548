/*
 * Binds Record items to rows that have a picture and two icon text views drawn in a typeface
 * loaded once from assets. The parent list's tag picks the layout: a parent tagged "top" gets the
 * top-record layout and may show the record's own image, and any other parent gets the plain
 * layout and the record's face. Rows are recycled through a RecordHolder stored in each view's
 * tag.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.Record;

import java.util.List;

public final class RecordAdapter2 extends BaseAdapter {

	List records;
	private LayoutInflater inflater;
	private RecordHolder holder = null;
	Typeface iconTypeface;
	Context context;

	public RecordAdapter2(Context context, List records) {
		this.records = records;
		this.context = context;
		// Created once here and applied to the centre and bottom views of every newly inflated
		// row, so the fa_ strings set later render in this font.
		iconTypeface = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
	}

	@Override
	public final int getCount() {
		return records.size();
	}

	@Override
	public final Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	  public final View getView(int position, View convertView, ViewGroup parent) {
		Record record = (Record) records.get(position);
		View itemView = convertView;

	    if (inflater == null) {
	      inflater = LayoutInflater.from(context);
	    }
	    
		if (convertView == null) {
			// The layout is chosen only when inflating; a reused row keeps whichever layout it was
			// built with.
			if ("top".equals(parent.getTag())) {
				itemView = inflater.inflate(R.layout.tpl_list_toprecordplayer,null);
			} else {
				itemView = inflater.inflate(R.layout.tpl_list_recordplayer,null);
			}
			holder  = new RecordHolder(this);
			holder.image = (ImageView) itemView.findViewById(R.id.image);
			holder.centerView = (TextView) itemView.findViewById(R.id.center_view);
			holder.centerView.setTypeface(iconTypeface);
			holder.bottomView = (TextView) itemView.findViewById(R.id.bottom_view);
			holder.bottomView.setTypeface(iconTypeface);
			itemView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
			holder.position = position;
		}

		// Both branches set the text, so a reused row never keeps the play icon of an earlier
		// record.
		if (record.getPlaying()) {
			holder.bottomView.setText(context.getString(R.string.fa_play_circle));
		} else {
			holder.bottomView.setText("");
		}
		
		// Status 3 hides the centre icon; any other status sets the double-up arrow and makes it
		// visible again, undoing a hide left on a reused row.
		if (record.getStatus() == 3) {
			holder.centerView.setVisibility(View.GONE);
		} else {
			holder.centerView.setText(context.getString(R.string.fa_angle_double_up));
			holder.centerView.setVisibility(View.VISIBLE);
		}		

		// The record's own image is used only in a "top" list and only when it is longer than 8
		// characters; e.g. an empty image string in a top list falls back to the face.
		if (record.getImage().length() > 8 && "top".equals(parent.getTag())) {
			Glide.with(context).load(record.getImage()).into(holder.image);
		} else {
			Glide.with(context).load(record.getFace()).into(holder.image);			
		}

		return itemView;
	}

}
