/*
 * Dialog in the dialog style showing a title and a drawable picture. Both come from the Bundle
 * passed to the constructor, under the keys title and imageid.
 */
package com.qualalio.gongyiguo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;

/**
 * 显示标题和图片的对话框
 */
public final class ImageShowDialog extends Dialog {
  private final String tag = "ImageShowDialog"; 
  Context context;
  
  private TextView titleView;
  private ImageView imageView;

  private String title;
  private int imageId;
  /**
   * Values are read here but applied in onCreate, since the views exist only after setContentView.
   * A Bundle without imageid yields 0 from getInt.
   */
  public ImageShowDialog(final Context context, final Bundle para) {
    super(context, R.style.dialog);
    this.context = context;
    this.title = para.getString("title");
    this.imageId = para.getInt("imageid");
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_imageshow);

    titleView = (TextView) findViewById(R.id.dialog_title);
    titleView.setText(title);
    imageView = (ImageView) findViewById(R.id.dialog_image);
    imageView.setImageResource(imageId);
  };
}
