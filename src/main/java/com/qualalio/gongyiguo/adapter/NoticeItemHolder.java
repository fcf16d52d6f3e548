/*
 * Caches the views of one notice row so getView can refill a recycled row without new lookups.
 * position is rewritten on each bind so the click handler can tell which notice was tapped.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通知列表项的Holder
 */
public final class NoticeItemHolder {
  final NoticeAdapter owner;
  public ImageView face;    // face
  public ImageView image;    // image
 
  public TextView name;      // name
  public TextView time;     // time
  public TextView level;     // level
  public TextView message;   // text
  public int position;       // 保存自己的pos，枚举用
  
  public NoticeItemHolder(NoticeAdapter owner){
    this.owner = owner;
  }
}
