/*
 * Binds Study objects to a list that mixes section headers with study rows. An item whose id is
 * the empty string is a header: it is drawn with the header layout and cannot be clicked. Every
 * other item gets the full study row. getItemViewType drives both the enabled check and the choice
 * of layout and holder, and the two view types keep recycled views of one kind from being handed
 * to the other. The type string given to the constructor decides whether a row's type label shows
 * a lesson number or a type name.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.net.TimeUtils;

import java.util.ArrayList;

public final class StudyAdapter extends BaseListAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList studies;
	private String type;
	StudyHolder holder;
	StudyHeaderHolder headerHolder;
	Study study;
	private String logTag = "StudyList";
	private ListView listView;
	
	/**
	 * Static, so one cache reference serves every StudyAdapter.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	public StudyAdapter(Context context, String type, ArrayList studies) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.studies = studies;		
		this.type = type;
	}
	
	/**
	 * Returning false makes the list ask isEnabled for each position, which is what turns header
	 * rows off.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		return !((Study) studies.get(position)).getId().equals("");
	}

	@Override
	public final int getCount() {
		return studies.size();
	}

	@Override
	public final Object getItem(int position) {
		return studies.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Type 0 is a header and type 1 a study; getItemViewType must stay within 0..1 to match
		// this count.
		return 2;
	}
	
	@Override
	public final int getItemViewType(int position) {
		return ((Study) studies.get(position)).getId().equals("") ? 0 : 1;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		if ( type == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_header_class,null);
				headerHolder = new StudyHeaderHolder(this);
				headerHolder.title = (TextView) convertView.findViewById(R.id.title);
				listView = (ListView) parent;
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (StudyHeaderHolder) convertView.getTag();
			}
			study = (Study) studies.get(position);
			// Concatenating with an empty string shows a null title as the text "null" rather than
			// failing.
			headerHolder.title.setText("" + study.getTitle());
			
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tpl_list_study,null);

				holder = new StudyHolder(this);
				holder.image = (ImageView)convertView.findViewById(R.id.study_image);
				holder.title = (TextView)convertView.findViewById(R.id.study_title);
				holder.uptime = (TextView)convertView.findViewById(R.id.study_uptime);
				holder.comment = (TextView)convertView.findViewById(R.id.study_comment);
				holder.mark = (TextView)convertView.findViewById(R.id.study_mark);
				holder.type = (TextView)convertView.findViewById(R.id.study_type);

				listView = (ListView) parent;

				convertView.setTag(holder);
			} else {
				holder = (StudyHolder) convertView.getTag();
			}

			study = (Study) studies.get(position);

			holder.title.setText(Html.fromHtml(study.getTitle()));
		holder.uptime.setText(TimeUtils.toMonthDay(study.getUptime()));
		// For example, a comment count of 3 and a view count of 40 show "录3  读40".
		holder.comment.setText("录"+study.getComment()+"  读"+study.getViewCount());
		// getMember, getLevel and getTarget must hold decimal integers; Integer.valueOf throws
		// NumberFormatException for anything else.
		int member = Integer.valueOf(study.getMember());

		int level = Integer.valueOf(study.getLevel());
		// Level 0 marks the study "密", which becomes "密聊" when the target is above 0. Otherwise a
		// member value from 20 to 30 inclusive shows "导": 25 shows it and 31 does not. Every other
		// case makes the mark invisible while it still takes up space.
		if (level == 0) {
			holder.mark.setText("密");
			if (Integer.valueOf(study.getTarget()) > 0) {
				holder.mark.setText("密聊");
			}
			holder.mark.setVisibility(View.VISIBLE);
		} else if (member >= 20 && member <= 30) {
			holder.mark.setText("导");
			holder.mark.setVisibility(View.VISIBLE);
		} else {
			holder.mark.setVisibility(View.INVISIBLE);
		}

		// With type "subject" the label shows the lesson number, e.g. lesson 4 gives "第4课"; any
		// other type uses the study's own type name.
		if (this.type.equals("subject")) {
			holder.type.setText("第"+study.getLesson()+"课");
		} else {
			holder.type.setText(study.getTypeName(this.context));			
		}

		String image = study.getImage();
		
		// A null image, or one of 8 characters or fewer, counts as absent: the view is tagged "NA"
		// and set to GONE, so it leaves the row layout.
		if (image != null && image.length() > 8) {
			holder.image.setTag(image);
			holder.image.setVisibility(View.VISIBLE);
			// A false result from the cache clears the drawable so a recycled row does not keep
			// the earlier study's picture.
			if (!imageLoader.get(image, holder.image)) {
				holder.image.setImageDrawable(null);
			}
			holder.image.setTag(image);
		} else {
			holder.image.setTag("NA");
			holder.image.setVisibility(View.GONE);
		}		

		}
		
		return convertView;
	}
	
	

}
