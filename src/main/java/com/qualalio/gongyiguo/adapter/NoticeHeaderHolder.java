/*
 * Caches the title view of a notice list header row, plus the NoticeAdapter that built it.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.TextView;

/**
 * 通知列表头部的Holder
 */
public final class NoticeHeaderHolder {
  final NoticeAdapter owner;
  public TextView title;     // time
 
  public NoticeHeaderHolder(NoticeAdapter owner){
    this.owner = owner;
  }
}
