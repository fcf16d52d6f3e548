/*
 * Adapts a list of Member objects to a ListView of rows that each show an avatar and a name,
 * inflated from one template. getView reuses rows through an ImageTextHolder kept in the view's
 * tag and shows the member's long name. It takes the avatar only from ImageLoader's cache, and it
 * gives the avatar a click listener built with the member's customer id.
 */
package com.qualalio.gongyiguo.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.Member;
import com.qualalio.gongyiguo.net.ImageLoader;

import java.util.ArrayList;

/**
 * 会员列表适配器
 * 
 * 在指定的BaseUi中填充Member对象，用作ListView
 */
public final class MemberListAdapter extends BaseListAdapter {

	BaseUi activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference; getView casts each element to Member, so the list must hold only Member
	 * objects.
	 */
	private ArrayList members;
	
	public MemberListAdapter(BaseUi baseActivity, ArrayList members) {
		super();
		activity = baseActivity;
		this.inflater = LayoutInflater.from(activity);
		this.members = members;
	}
	
	@Override
	public final int getCount() {
		return this.members.size();
	}

	@Override
	public final Object getItem(final int position) {
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}
	
	@Override
	public final View getView(final int item , View view, final ViewGroup parent) {
		ImageTextHolder holder;
		// A new row gets its holder once and stores it in the tag; a recycled row takes the holder
		// back from that tag.
		if (view == null) {
            view = this.inflater.inflate(R.layout.tpl_list_member, null);
            holder = new ImageTextHolder(this);
            holder.image = (ImageView) view.findViewById(R.id.app_donate_face);
            holder.text = (TextView) view.findViewById(R.id.app_donate_author);

            view.setTag(holder);

        } else {
            holder = (ImageTextHolder) view.getTag();
        }

        holder.text.setText(((Member) this.members.get(item)).getLongName());

        // Only an avatar that is already cached is shown; otherwise the image view is cleared, so a
        // reused cell shows no earlier member's avatar.
        final Bitmap avatar = ImageLoader.getCachedImageRaw(((Member) this.members.get(item)).getFace());
        if (avatar != null) {
            holder.image.setImageBitmap(avatar);
        } else {
            holder.image.setImageDrawable(null);
        }
        // The customer id is read fresh on each bind so that the listener matches the member now
        // shown in the row.
        final String userId = ((Member) this.members.get(item)).getCustomerId();

        // A new listener replaces the old one on every bind, so tapping the avatar in a recycled
        // row opens the current member, not the member the row showed before.
        holder.image.setOnClickListener(new UserPreviewListener(this, userId));

		return view;
	}

}
