/*
 * Binds a list of Article objects into rows of the tpl_list_article2 layout, reusing recycled rows
 * through an ArticleViewHolder stored as each row's tag. Each bind attaches a new
 * AuthorClickListener carrying that row's customer id, which opens the author's profile through
 * the activity this adapter keeps.
 */
package com.qualalio.gongyiguo.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.Article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ArticleListAdapter extends BaseListAdapter
{	
	private static String TAG = "AritcleList";
	
	private LayoutInflater inflater;
	private ArrayList articles;
	/**
	 * Package-visible so AuthorClickListener can start activities from it.
	 */
	BaseUi activity;
	
	public ArticleListAdapter(BaseUi activity, ArrayList articles)
	{
		this.activity = activity;		
	    inflater = LayoutInflater.from(activity);
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the article's customer id parsed as an int, so articles by the same author
		// share an id, and a non-numeric id throws NumberFormatException.
		return Integer.parseInt(((Article)articles.get(position)).getCustomerId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
	  ArticleViewHolder holder;
	  String author = ((Article)articles.get(position)).getCustomerId();
	  if (convertView == null)
	  {
		 convertView = inflater.inflate(R.layout.tpl_list_article2, null);
		 holder = new ArticleViewHolder(this);
		 holder.face = (ImageView)convertView.findViewById(R.id.app_article_face);		
		 holder.author = (TextView)convertView.findViewById(R.id.app_article_author);
		 holder.title = (TextView)convertView.findViewById(R.id.app_article_title);
		 holder.content = (TextView)convertView.findViewById(R.id.app_article_content);
		 holder.comment = (TextView)convertView.findViewById(R.id.app_article_comment);	
		 convertView.setTag(holder);
	  }
	 else
	  {
		  holder = (ArticleViewHolder) convertView.getTag();
	  }
	  // The listener is replaced on every bind, because a recycled row may now show a different
	  // author.
	  holder.author.setOnClickListener(new AuthorClickListener(this, author));
	  // Titles of eight characters or fewer hide the title view; longer ones are rendered as HTML.
	  if(((Article)articles.get(position)).getTitle().length() > 8) {
		  holder.title.setText(Html.fromHtml(((Article)articles.get(position)).getTitle()));
		  holder.title.setVisibility(View.VISIBLE);
	  } else {
		  holder.title.setVisibility(View.GONE);
	  }
	  holder.author.setText(((Article)articles.get(position)).getLongName());
	  String facePath = ((Article)articles.get(position)).getImage();
	  // The same eight-character rule applies to the face image, which is loaded through the
	  // shared BaseUi image cache; without one the face view is removed from the layout.
	  if(facePath != null && facePath.length() > 8) {
		  BaseUi.imageCache.get(facePath, holder.face);
		  holder.face.setVisibility(View.VISIBLE);
	  } else {
		  holder.face.setVisibility(View.GONE);
	  }
	  holder.content.setText(Html.fromHtml(((Article)articles.get(position)).getContent()));
	  // The upload time is parsed from year-month-day hours:minutes:seconds form and shown as
	  // month月day日hours:minutes; on a ParseException the trace is printed and the comment view's
	  // text is not updated.
	  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
	  Date date;
	  try {
		  date = formatter.parse(((Article)articles.get(position)).getUptime());
		  String uTime = format.format(date);
		  holder.comment.setText(uTime);
	  } catch (ParseException e) {
		  e.printStackTrace();
	  }
	  return convertView;
	}		
}
