/*
 * Binds Story records to rows of the tpl_list_act layout. getView reuses an ItemViewHolder kept as
 * the row tag. It fills in the begin date as month and day, the HTML-rendered title, long name,
 * address and member count. The title image comes from BaseUi's shared image cache. The stories
 * list is kept by reference from the constructor.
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
import com.qualalio.gongyiguo.model.Story;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class StoryAdapter extends BaseListAdapter {
  private BaseUi ui;
  private LayoutInflater inflater = null;
  private ArrayList stories = null; // 用来导入数据
  /**
   * holder and story are scratch fields overwritten on each getView call.
   */
  ItemViewHolder holder;
  Story story;

  public StoryAdapter(BaseUi ui, final ArrayList stories) {
    this.ui = ui;                        // 保存 activity
    inflater = LayoutInflater.from(ui);  // activity 中获得 inflater
    this.stories = stories;              // 导入数据
  }

  public int getCount() {
    return stories.size();
  }

  public Object getItem(int position) {
    // Returns the position as an Integer, not the Story at that position.
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.tpl_list_act, null);
      holder = new ItemViewHolder(this);

      holder.image = (ImageView) convertView.findViewById(R.id.app_story_image);
      holder.titleView = (TextView) convertView.findViewById(R.id.app_story_title);
      holder.authorView = (TextView) convertView.findViewById(R.id.app_story_author);
      holder.dateView = (TextView) convertView.findViewById(R.id.app_story_time);
      holder.addressView = (TextView) convertView.findViewById(R.id.app_story_address);
      holder.memberCountView = (TextView) convertView.findViewById(R.id.app_story_mujuankuan);

      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolder) convertView.getTag();
    }

    // The list is raw, so each element is cast. An element of another type throws
    // ClassCastException.
    story = (Story) stories.get(position);

    // 处理日期格式
    String beginTime = story.getBeginTime();
    // Begin time must match "yyyy-MM-dd hh:mm:ss"; only month and day are shown. If parsing fails,
    // dateView is not updated for this position.
    SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    // Output keeps only month and day.
    SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd");

    Date date;
    try {
      date = inFormat.parse(beginTime);
      holder.dateView.setText(outFormat.format(date));
    } catch (ParseException e) {
      e.printStackTrace();
    }

    holder.titleView.setText(Html.fromHtml(story.getTitle()));
    holder.authorView.setText(story.getLongName());
    holder.addressView.setText(story.getAddress());
    // For example, a member count of 12 shows as 会员12人.
    holder.memberCountView.setText("会员" + story.getMemberCount()+"人");

    String cachePath = story.getTitleImage();
    // The title image path and holder.image go to the static image cache on BaseUi.
    BaseUi.imageCache.get(cachePath, holder.image);

    return convertView;
  }

}
