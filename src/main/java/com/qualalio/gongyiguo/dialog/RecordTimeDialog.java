/*
 * Dialog that draws a recording's time line. The constructor takes the int array times from the
 * Bundle and logs it. onCreate then passes the array to a TimeLineView and adds the view it
 * creates to the linearLayout_line container.
 */
package com.qualalio.gongyiguo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.TimeLineView;

/**
 * 显示录音时间线的对话框
 */
public final class RecordTimeDialog extends Dialog {
  private final String tag = "RecordTimeDialog";

  Context context;
  
  private LinearLayout container;
  private TimeLineView timeView;
  private int[] times = null;

  public RecordTimeDialog(final Context context, final Bundle para) {
    super(context, R.style.dialog);
    this.context = context;
    // A Bundle without times gives null, and the loop below then throws NullPointerException. The
    // log line reads like times:3,7,12, with a trailing comma.
    times =  para.getIntArray("times");
    StringBuffer buffer = new StringBuffer(); 
    buffer.append("times:");
    for(int i = 0; i < times.length; i++) {
    	buffer.append(times[i]);
    	buffer.append(",");
    }
    Log.d(tag, buffer.toString());
  }

  @Override
  protected final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_recordtime);

    container = (LinearLayout) findViewById(R.id.linearLayout_line);
    // The time line view is built with the application context rather than the dialog's context.
    timeView = new TimeLineView(context.getApplicationContext());
    container.addView(timeView.createView(times));
    
  };
}
