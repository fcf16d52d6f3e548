/*
 * Feeds notice records into a ListView. getView builds or reuses a row and caches its views in a
 * NoticeItemHolder (or a NoticeHeaderHolder for type 0) stored as the row's tag. It then fills the
 * relative time, title, HTML message, level badge, name and two cached images. The adapter is also
 * the click listener for each row's face and name. onClick climbs two parents to the tagged row,
 * reads the stored position and, for a face tap, opens UiUser for that notice's author. The list
 * is kept by reference, so the caller changes it and every call reads the current contents.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Notice;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.ui.UiUser;

import java.util.ArrayList;

/**
 * NoticeAdapter:
 *   通知列表的Adapter
 */
public final class NoticeAdapter extends BaseListAdapter implements View.OnClickListener {
  private String logTag  = "NoticeList";
  
  private Context context;
  private LayoutInflater inflater;
  private ArrayList notices;
  private String customerId;

  // 用于listView的全局变量
  NoticeItemHolder itemHolder;
  /**
   * itemHolder, headerHolder and notice are scratch fields that each getView or onClick call
   * overwrites. They only describe the row currently being bound or clicked.
   */
  NoticeHeaderHolder headerHolder;
  Notice notice;
  private ListView listView;
  
  /**
   * Static, so every NoticeAdapter shares the one image cache obtained from CacheManager.
   */
  public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
  /**
   * Stores the caller's list itself rather than a copy, so changes to it appear after
   * notifyDataSetChanged.
   */
  public NoticeAdapter(final Context context,final String customerId,  final ArrayList notices) {
    this.context  = context;
    inflater = LayoutInflater.from(context);
    this.notices  = notices;
    this.customerId = customerId;
  }
        
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public int getCount() {
    return this.notices.size();
  }

  @Override
  public Object getItem(int position) {
    return this.notices.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Every position reports type 1, so getView takes the full notice-row branch. Any type returned
   * here has to stay below getViewTypeCount's 2.
   */
  @Override
  public int getItemViewType(int position) {
    return 1;
  }

  @Override
  public final View getView(final int position, View convertView, ViewGroup parent) {    
    // Type 0 uses the header layout and shows only relative time plus title. Every other type uses
    // the full notice layout.
    if ( getItemViewType(position) == 0) {
      
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.listview_header_class, null);
        headerHolder = new NoticeHeaderHolder(this);
        headerHolder.title      = (TextView)  convertView.findViewById(R.id.title);
        listView                = (ListView)  parent;   
        convertView.setTag(headerHolder);
      } else {
        headerHolder = (NoticeHeaderHolder)  convertView.getTag();
      }
  
      //Notice  
      notice = (Notice) this.notices.get(position);
      
      String update = TimeUtils.toRelativeTime(notice.getUptime());
      headerHolder.title.setText(update + "    " +notice.getTitle());

      return convertView;
    } else{
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.tpl_list_notice2, null);
        itemHolder = new NoticeItemHolder(this);
        
        itemHolder.face = (ImageView) convertView.findViewById(R.id.user_face);
        itemHolder.image = (ImageView) convertView.findViewById(R.id.user_image);
        itemHolder.name = (TextView) convertView.findViewById(R.id.user_name);
        itemHolder.time = (TextView) convertView.findViewById(R.id.user_title);
        itemHolder.level = (TextView) convertView.findViewById(R.id.user_level);
        itemHolder.message = (TextView) convertView.findViewById(R.id.user_message);
        listView = (ListView) parent;
        convertView.setTag(itemHolder);
      } else {
        itemHolder = (NoticeItemHolder) convertView.getTag();
      }

      // Refreshed on every bind because a recycled row may now show a different notice. onClick
      // reads this value back.
      itemHolder.position = position;
      
      // Listeners are set on each bind, for new and recycled rows alike.
      itemHolder.face.setOnClickListener(this);
      itemHolder.name.setOnClickListener(this);
      
      //Notice  
      notice = (Notice) this.notices.get(position);
      
      String update = TimeUtils.toRelativeTime(notice.getUptime());
      itemHolder.time.setText(update + "    " +notice.getTitle());
      // The message is parsed as HTML, so any markup in it is rendered rather than shown as text.
      itemHolder.message.setText(Html.fromHtml(notice.getMessage()));
      
      itemHolder.level.setText(Customer.getLevelName(notice.getLevel()));
      String strlevel = notice.getLevel();
      // getLevelColor yields a color resource id, which is resolved to an actual color through the
      // context's resources.
      itemHolder.level.setBackgroundColor( context.getResources().getColor(Customer.getLevelColor(strlevel)));
      itemHolder.name.setText(notice.getName());
      
      String imageFace =  notice.getFace();
      // A face URL of 8 characters or fewer, such as an empty string, counts as missing. The tag
      // becomes "NA" and the view goes GONE, so it takes no space.
      if(imageFace != null && imageFace.length() > 8  ) {
        itemHolder.face.setTag(imageFace);
        itemHolder.face.setVisibility(View.VISIBLE);
        // When the cache call returns false the picture is cleared, so a recycled row does not
        // keep the previous notice's face.
        if (!imageLoader.get(imageFace, itemHolder.face)) {
          itemHolder.face.setImageDrawable(null);
        }
        itemHolder.face.setTag(imageFace);
      } else {
        itemHolder.face.setTag("NA");
        itemHolder.face.setVisibility(View.GONE);
      }
      
      String imageUrl =  notice.getImage();
      // The attached image follows the same rule: more than 8 characters shows it, otherwise it is
      // hidden.
      if(imageUrl != null && imageUrl.length() > 8  ) {
        itemHolder.image.setTag(imageUrl);
        itemHolder.image.setVisibility(View.VISIBLE);
        if (!imageLoader.get(imageUrl, itemHolder.image)) {
          itemHolder.image.setImageDrawable(null);
        }
        itemHolder.image.setTag(imageUrl);
      } else {
        itemHolder.image.setTag("NA");
        itemHolder.image.setVisibility(View.GONE);
      }
      return convertView;
    }
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }

  @Override
  public void onClick(View v) {
    // The clicked face or name view must sit exactly two levels below the row view that carries
    // the holder tag. Changing how the row layout is nested breaks this lookup.
    View itemView = (View)v.getParent().getParent();
    itemHolder = (NoticeItemHolder)itemView.getTag();
    int pos = itemHolder.position;
    
    Log.d(logTag, "onClick pos = "+pos);

    Bundle bundle = new Bundle();
    Notice clickedNotice = (Notice) this.notices.get(pos);
    
    switch (v.getId())
    {
    case R.id.user_face:
      bundle = new Bundle();
      // The author string is parsed as an int and sent as an int extra. A non-numeric author
      // throws NumberFormatException.
      bundle.putInt("customer",Integer.valueOf( clickedNotice.getAuthor()));
      Intent intent = new Intent(context, UiUser.class);
      intent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
      intent.putExtras(bundle);
      context.startActivity(intent);
      break;
    // Name taps reach this branch and do nothing.
    default:
      break;
    }
  }
}
