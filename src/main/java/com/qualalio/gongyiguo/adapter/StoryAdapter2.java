/*
 * Binds Story objects to rows showing a title image, an HTML title, an author and three counts,
 * recycling rows through a StoryHolder in each view's tag. The first time getView inflates a row
 * it stores the parent ListView. refreshTitleImage uses that stored list to find an on-screen row
 * and swap in a cached bitmap, so it can run only after getView has inflated at least one row. The
 * BaseUi passed in serves both as the Context for inflation and as the owner of the image cache
 * that getView uses.
 */
package com.qualalio.gongyiguo.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.Story;
import com.qualalio.gongyiguo.net.ImageLoader;

import java.util.ArrayList;

public final class StoryAdapter2 extends BaseListAdapter {
	
	private LayoutInflater inflater;
	private ArrayList stories;
	StoryHolder holder;
	Story story;
	private String logTag = "StoryList";
	private BaseUi ui;
	private ListView listView;
	
	public StoryAdapter2(BaseUi baseUi, ArrayList stories) {
		this.ui = baseUi;
		this.inflater = LayoutInflater.from(this.ui);
		this.stories = stories;		
	}
	
	/**
	 * The child index is the list position minus the first visible position. For example, position 12
	 * with first visible 10 gives child 2, so the position must be on screen. Nothing changes when no cached
	 * bitmap exists.
	 */
	public final void refreshTitleImage(int position) {
		int firstVisible = listView.getFirstVisiblePosition();
		View view = listView.getChildAt(position - firstVisible);
		
		String image = ((Story) stories.get(position)).getTitleImage();
		Bitmap bitmap = ImageLoader.getCachedImageRaw(image);
		if (bitmap != null) {
			ImageView iv = ((ImageView)view.findViewById(R.id.app_story_image));
			iv.setImageBitmap(bitmap);
		}

	}

	@Override
	public final int getCount() {
		return stories.size();
	}

	@Override
	public final Object getItem(int position) {
		return stories.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tpl_list_story3,null);

			holder = new StoryHolder(this);
			holder.image = (ImageView)convertView.findViewById(R.id.app_story_image);
			holder.title = (TextView)convertView.findViewById(R.id.app_story_title);
			holder.author = (TextView)convertView.findViewById(R.id.app_story_author);
			holder.targetValue = (TextView)convertView.findViewById(R.id.app_story_targetvalue);
			holder.currentValue = (TextView)convertView.findViewById(R.id.app_story_current_value);
			holder.joinCount = (TextView)convertView.findViewById(R.id.app_story_canyu);
			
			// Kept for refreshTitleImage, which needs the list to map list positions to visible
			// child views.
			listView = (ListView) parent;
			convertView.setTag(holder);
			
		} else {
			holder = (StoryHolder) convertView.getTag();
		}

		story = (Story) stories.get(position);

		// Titles may carry HTML markup, which Html.fromHtml turns into styled text.
		holder.title.setText(Html.fromHtml(story.getTitle()));
		holder.author.setText(story.getLongName());
		// Counts get fixed unit suffixes; e.g. a current value of 50 and a target of 200 show as
		// "50果粒" and "目标200果粒".
		holder.currentValue.setText(story.getCurrentValue()+"果粒");
		holder.targetValue.setText("目标"+story.getTargetValue()+"果粒");
		holder.joinCount.setText(story.getViewCount()+"人次");

		String image = story.getTitleImage();
		
		// Every bind asks the UI's image cache for the title image on this row's image view,
		// whether the row is new or reused.
		ui.imageCache.get(image, holder.image);
		
		return convertView;
	}
	
	

}
