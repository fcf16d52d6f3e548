/*
 * Binds a list of User objects to rows that each show one face picture, recycling rows through a
 * FaceHolder kept in each row view's tag. getView inflates a row and builds its holder only when
 * no recycled view is passed in, then asks the shared image cache for the user's face URL.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.model.User;

import java.util.List;

public final class FaceListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List users;
	Context context;
	private FaceHolder holder = null;
	
	/**
	 * Held statically, so every FaceListAdapter uses this one cache reference.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();

	public FaceListAdapter(Context context, List users) {
		this.users = users;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return users.size();
	}

	@Override
	public final Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	} 

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		User user = (User) users.get(position);
		View itemView = convertView;

	    // The constructor does not set the inflater, so it is created on the first getView call.
	    if (inflater == null) {
	      inflater = LayoutInflater.from(context);
	    }
		
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.tpl_list_facelist, null);
			holder  = new FaceHolder(this);
			holder.image = (ImageView) itemView.findViewById(R.id.image);
			itemView.setTag(holder);
		} else {
			holder = (FaceHolder) convertView.getTag();
			holder.position = position;
		}

		// When the cache reports no image for the URL, the drawable is cleared so a reused row
		// does not keep the face it showed before.
		if (!imageLoader.get(user.getFaceUrl(), holder.image)) {
			holder.image.setImageDrawable(null);
		}
				
		return itemView;
	}

}
