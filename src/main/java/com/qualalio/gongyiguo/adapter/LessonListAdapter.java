/*
 * Adapts a list of Study objects to a ListView with two row layouts. Items whose id is empty
 * become unclickable group headers showing only a title. All other items become lesson rows with a
 * title, a live badge, a lesson number and an optional image. getItemViewType, isEnabled and
 * getView all apply the same empty-id test, so they agree on which rows are headers. getView
 * reuses rows through holders kept in each row's tag, and it loads lesson images through a shared
 * image cache.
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

import java.util.ArrayList;

/**
 * 课程列表适配器
 * 
 * 在指定的Context中填充Study对象，用作ListView
 */
public final class LessonListAdapter extends BaseListAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Held by reference, not copied, and each element is cast to Study when it is read, so it must
	 * contain only Study objects.
	 */
	private ArrayList items;

	private String subjectId;
    private String tag = "LessonList";

	private ListView listView;
	
	/**
	 * Scratch state that every getView call overwrites; it means something only within a single
	 * call, as do the two holder fields below.
	 */
	Study currentStudy;

    /**
     * One image cache shared by every instance of the adapter; getView treats a false return from
     * get as "no image yet" and clears the drawable.
     */
    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	HeaderViewHolder headerHolder;
	LessonViewHolder lessonHolder;

    /**
     * Returning false tells ListView that some rows may be unclickable, so it asks isEnabled for
     * each row.
     */
    @Override
	public final boolean areAllItemsEnabled() {
		return false;
	}
	
	public LessonListAdapter(final Context context, final String subjectId,
	        final ArrayList items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.subjectId = subjectId;
	}
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/**
	 * Headers get type 0 and lessons type 1; the values must stay below getViewTypeCount, so
	 * adding a type means changing both methods.
	 */
	@Override
	public final int getItemViewType(final int position) {
		// id 为空的条目是分组标题
	    return ((Study) this.items.get(position)).getId().equals("") ? 0 : 1;
	}
	
	@Override
	public final View getView(final int item , View view, final ViewGroup parent) {
		// ListView recycles views per view type, so a non-null view here was built by this same
		// branch and its tag holds the matching holder class.
		if (getItemViewType(item) == 0) {
			if (view == null) {
				
				view = this.inflater.inflate(
						R.layout.listview_header_class, null);
				headerHolder = new HeaderViewHolder(this);
				headerHolder.titleView = (TextView) view.findViewById(R.id.title);
				listView = (ListView) parent;

				view.setTag(headerHolder);

			} else {
				headerHolder = (HeaderViewHolder) view.getTag();
			}
			currentStudy = (Study) this.items.get(item);

			// Appending "" makes a null title display as the text "null" instead of passing null
			// to setText.
			headerHolder.titleView.setText(currentStudy.getTitle() + "");
		} else {
			if (view == null) {
				view = this.inflater.inflate(R.layout.tpl_list_lesson, null);
				lessonHolder = new LessonViewHolder(this);
				lessonHolder.imageView = (ImageView) view.findViewById(R.id.study_image);
				lessonHolder.titleView = (TextView) view.findViewById(R.id.study_title);
				lessonHolder.currentView = (TextView) view.findViewById(R.id.study_current);
				lessonHolder.typeView = (TextView) view.findViewById(R.id.study_type);

				listView = (ListView) parent;
				view.setTag(lessonHolder);

			} else {
				lessonHolder = (LessonViewHolder) view.getTag();
			}

			currentStudy = (Study) this.items.get(item);

			lessonHolder.titleView.setText(Html.fromHtml(currentStudy
					.getTitle()));
			// status must be an integer string or Integer.valueOf throws; only 1 shows the badge,
			// and other values hide it with INVISIBLE, which keeps its layout space.
			if (Integer.valueOf(currentStudy.getStatus()).intValue() == 1){
				lessonHolder.currentView.setText("直播中");
				lessonHolder.currentView.setVisibility(View.VISIBLE);
			}
			else {
			lessonHolder.currentView.setVisibility(View.INVISIBLE);
			}
			// For lesson "3" the label reads 第3课.
			lessonHolder.typeView.setText("第" + currentStudy.getLesson() + "课");

			final String imageUrl = currentStudy.getImage();

            
			    lessonHolder.imageView.setTag(imageUrl);
			    if (imageUrl != null&& imageUrl.length() > 8 ){
	                lessonHolder.imageView.setVisibility(View.VISIBLE);
	                // On a cache miss the recycled row's old drawable is cleared, so it does not
	                // show another lesson's picture.
	                if (!LessonListAdapter.imageLoader.get(imageUrl,lessonHolder.imageView)) {
	                    lessonHolder.imageView.setImageDrawable(null);
	                    
	                }
	                lessonHolder.imageView.setTag(imageUrl);
	            }else {
	                lessonHolder.imageView.setTag("NA");
	                lessonHolder.imageView.setVisibility(View.GONE);
	            }

			}
		

		return view;
	}

	/**
	 * Mirrors getItemViewType, so taps on header rows are ignored.
	 */
	@Override
	public final boolean isEnabled(final int item) {
		return ((Study) this.items.get(item)).getId().equals("") ? false : true;
	}
	
	/**
	 * Must equal the number of distinct values that getItemViewType returns.
	 */
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
