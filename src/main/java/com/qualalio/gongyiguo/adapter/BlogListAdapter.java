/*
 * Binds a list of Blog objects into tpl_list_blog rows, reusing recycled rows through a
 * BlogViewHolder kept as each row's tag. Each bind sets the upload time as plain text, the content
 * and comment as rendered HTML, and the face from whatever bitmap ImageLoader already has cached
 * for the blog's face path.
 */
package com.qualalio.gongyiguo.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.Blog;
import com.qualalio.gongyiguo.net.ImageLoader;

import java.util.ArrayList;

public final class BlogListAdapter extends BaseListAdapter
{	
	private LayoutInflater inflater;
	private ArrayList blogs;
	private BaseUi activity;
	
	public BlogListAdapter(BaseUi activity, ArrayList blogs)
	{
	  this.activity = activity;
	  this.inflater = LayoutInflater.from(activity);
	  this.blogs = blogs;
	}

	@Override
	public int getCount() {
		return blogs.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself rather than the Blog, the same value getItemId
		// gives.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
	  BlogViewHolder holder;
	  if (convertView == null)
	  {
		 convertView = inflater.inflate(R.layout.tpl_list_blog, null);
		 holder = new BlogViewHolder(this);
		 holder.face = (ImageView)convertView.findViewById(R.id.tpl_list_blog_image_face);		
		 holder.content = (TextView)convertView.findViewById(R.id.tpl_list_blog_text_content);
		 holder.uptime = (TextView)convertView.findViewById(R.id.tpl_list_blog_text_uptime);
		 holder.comment = (TextView)convertView.findViewById(R.id.tpl_list_blog_text_comment);
		 convertView.setTag(holder);
	  }
	 else
	  {
		  holder = (BlogViewHolder) convertView.getTag();
	  }	  
	  // The upload time is shown exactly as stored, without reformatting.
	  holder.uptime.setText(((Blog)blogs.get(position)).getUptime());
	  // Content and comment pass through Html.fromHtml, so markup in them is rendered rather than
	  // shown as text.
	  holder.content.setText(Html.fromHtml(((Blog)blogs.get(position)).getContent()));
	  holder.comment.setText(Html.fromHtml(((Blog)blogs.get(position)).getComment()));
	  // Only an already cached bitmap is used; with none cached, the face view is cleared.
	  Bitmap faceBitmap = ImageLoader.getCachedImage(((Blog)blogs.get(position)).getFace());
	  if(faceBitmap != null) {
		  holder.face.setImageBitmap(faceBitmap);
	  } else {
		  holder.face.setImageDrawable(null);
	  }
	  return convertView;
	}
}
