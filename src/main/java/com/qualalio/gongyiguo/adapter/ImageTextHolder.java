/*
 * Holds the image and text views of one member list row, with the MemberListAdapter that created
 * the holder.
 */
package com.qualalio.gongyiguo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片加文字列表项的Holder
 */
public final class ImageTextHolder {
  public ImageView image;    // image
  TextView text;     // text
  final MemberListAdapter owner; // 所属的用户列表Adapter
  
  public ImageTextHolder(MemberListAdapter owner) {
    this.owner = owner;
  }
}
