/*
 * Binds Subject objects to a list of section headers and subject rows, using the same rule as the
 * study list. An empty id marks a header row, which is disabled and drawn with the header layout;
 * any other id gets a full subject row. Each type is recycled through its own holder class stored
 * in the view tag. A subject row shows the title, author, counts and level name, a status mark, a
 * type name and an optional image from a shared cache.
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
import com.qualalio.gongyiguo.model.Subject;

import java.util.ArrayList;

public final class SubjectAdapter extends BaseListAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList subjects;
	SubjectHolder holder;
	SubjectHeaderHolder headerHolder;
	Subject subject;
	private String logTag = "SubjectList";
	private ListView listView;
	
	/**
	 * Static, so every SubjectAdapter shares this one cache reference.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	public SubjectAdapter(Context context, ArrayList subjects) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.subjects = subjects;		
	}
	
	/**
	 * False makes the list ask isEnabled for each position, so header rows cannot be selected.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	
	@Override
	public final boolean isEnabled(int position) {
		return !((Subject) subjects.get(position)).getId().equals("");
	}

	@Override
	public final int getCount() {
		return subjects.size();
	}

	@Override
	public final Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Type 0 is a header and type 1 a subject row, matching the count of 2 from
		// getViewTypeCount.
		return ((Subject) subjects.get(position)).getId().equals("") ? 0 : 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		if ( type == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_header_class,null);
				headerHolder = new SubjectHeaderHolder(this);
				headerHolder.title = (TextView) convertView.findViewById(R.id.title);
				listView = (ListView) parent;
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (SubjectHeaderHolder) convertView.getTag();
			}
			subject = (Subject) subjects.get(position);
			headerHolder.title.setText("" + subject.getTitle());
			
		} else {
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tpl_list_subject,null);

				holder = new SubjectHolder(this);
				holder.image = (ImageView)convertView.findViewById(R.id.study_image);
				holder.title = (TextView)convertView.findViewById(R.id.study_title);
				holder.author = (TextView)convertView.findViewById(R.id.study_author);
				holder.comment = (TextView)convertView.findViewById(R.id.study_comment);
				holder.mark = (TextView)convertView.findViewById(R.id.study_mark);
				holder.type = (TextView)convertView.findViewById(R.id.study_type);

				listView = (ListView) parent;

				convertView.setTag(holder);
			} else {
				holder = (SubjectHolder) convertView.getTag();
			}
			
			subject = (Subject) subjects.get(position);

			holder.title.setText(Html.fromHtml(subject.getTitle()));
			// Clears any compound drawables on the title, so a reused row shows plain text.
			holder.title.setCompoundDrawables(null, null, null, null);
			holder.author.setText(subject.getName());
			// For example, 12 lessons and 30 members show "课时12  会员30  " followed by the level
			// name.
			holder.comment.setText("课时"+subject.getComment()+"  会员"+subject.getMemberCount()+"  "+subject.getLevelName(context));
			
			// getMember, getLevel and getChecked must parse as integers, or Integer.valueOf throws
			// NumberFormatException.
			int member = Integer.valueOf(subject.getMember());
			
			int level = Integer.valueOf(subject.getLevel());
			// Level 0 takes precedence and shows "密". Otherwise a checked value of 0 shows "审",
			// and any other case hides the mark but keeps its space.
			if (level == 0) {
				holder.mark.setText("密");
				holder.mark.setVisibility(View.VISIBLE);
			} else if (Integer.valueOf(subject.getChecked()) == 0){
				holder.mark.setText("审");
				holder.mark.setVisibility(View.VISIBLE);
			} else {
				holder.mark.setVisibility(View.INVISIBLE);
			}

				holder.type.setText(subject.getTypeName(this.context));			

			String image = subject.getImage();
			
			// A null image, or one of 8 characters or fewer, is tagged "NA" and made INVISIBLE
			// rather than GONE, so the row keeps the image's space.
			if (image != null &&  image.length() > 8) {
				holder.image.setTag(image);
				holder.image.setVisibility(View.VISIBLE);
				// When the cache returns false, the drawable is cleared so a recycled row drops
				// the picture it held before.
				if (!imageLoader.get(image, holder.image)) {
					holder.image.setImageDrawable(null);
				}
				holder.image.setTag(image);
			} else {
				holder.image.setTag("NA");
				holder.image.setVisibility(View.INVISIBLE);
			}		

		}
		
		return convertView;
	}	

}
