/*
 * Shows recorded voice messages in a ListView and lets the user agree with, reply to, share or
 * upload each one. getView fills a cached RecordViewHolder per row with name, level, membership
 * badge, pin and reply markers, and time and duration. It picks which buttons appear from the
 * record's playing flag and status. Most clicks are not acted on here: they become Messages
 * carrying the row position in arg1 and go to the Handler given to the constructor. An upload runs
 * through the shared UploadUtil with this adapter as listener, and uploadingPosition blocks every
 * click until a success or failure callback clears it.
 */
package com.qualalio.gongyiguo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RecordAdapter:
 *   录音列表的Adapter, 负责显示、点赞、分享和上传录音
 */
public final class RecordAdapter extends BaseListAdapter implements View.OnClickListener,
    UploadListener {

  private LayoutInflater inflater             = null;    //
  /**
   * Scratch holder overwritten by each getView and onClick. It only refers to the row being bound
   * or clicked.
   */
  private RecordViewHolder holder             = null;    //
  private Activity activity                   = null;    //
  private ArrayList records                   = null;    //
  private Handler handler                     = null;    //
  private cn.trinea.android.common.d.a.d audioPlayer = null;    //
  /**
   * Set from outside through setProgressBar. The upload callbacks show, advance and hide it, and
   * they skip it while it is null.
   */
  private ProgressBar progressBar             = null;    //
  /**
   * Position of the record being uploaded, or -1 when no upload is running. onClick refuses every
   * action while this is 0 or more.
   */
  private int uploadingPosition               = -1;      //
  private int progress                        = 0;

 /**
  * Static, so every RecordAdapter shares one image cache from CacheManager.
  */
 public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
  /**
   * Loaded once per adapter. It is applied to the agree, reply, share and time views, whose text
   * mixes icon glyph strings with numbers.
   */
  Typeface iconFont;
  
  /**
   *
   * @param  activity
   * @param  list
   * @param  handler
   */
  public RecordAdapter(final Activity activity, final ArrayList list, final Handler handler) {
    // The list is kept by reference. The inflater is not created here but on the first getView
    // call.
    this.activity = activity;    // 保存引用参数
    this.handler = handler;
    this.records = list;         // 保存引用参数

    // 获取图标资源
    iconFont = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  /**
   * 通知到adapter更新progressBar
   * @param progressBar
   */
  public void setProgressBar(ProgressBar progressBar) {
    this.progressBar = progressBar;
  }

  @Override
  public void onUploadFailed(int code, String message) {

    // 显示出错信息
    Toast.makeText(activity, "上传出错了: " + message, Toast.LENGTH_SHORT).show();

    // uploadingPosition is copied into the message before being reset to -1. The handler therefore
    // still learns which row failed (what=17), and the reset lets clicks through again.
    Message msg = Message.obtain();
    msg.what = 17;
    msg.arg1 = uploadingPosition;
    uploadingPosition = -1;
    notifyDataSetChanged();
    handler.sendMessage(msg);

    if(progressBar != null)
      progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onUploadSucceeded(int code, String message) {

    Message msg = Message.obtain();
    // Same order as the failure path but with what=11. notifyDataSetChanged redraws the rows
    // before the handler hears of the finished position.
    msg.what = 11;
    msg.arg1 = uploadingPosition;
    uploadingPosition = -1;
    notifyDataSetChanged();
    handler.sendMessage(msg);

    if(progressBar != null)
      progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onUploadStarted(int total) {

    // Sizes the bar to total and shows it, then sends what=13 with the uploading position.
    // uploadingPosition stays set here, so clicks remain blocked.
    if(progressBar != null) {
      progressBar.setProgress(0);
      progressBar.setMax(total);
      progressBar.setVisibility(View.VISIBLE);
    }

    Message msg = Message.obtain();
    msg.what = 13;
    msg.arg1 = uploadingPosition;

    handler.sendMessage(msg);

  }

  @Override
  public void onUploadProgress(int current) {
    if(progressBar != null) {

      // current is on the same scale as total from onUploadStarted.
      progressBar.setProgress(current);
    }
  }

  public int getCount() {
    return this.records.size();
  }

  public Object getItem(int position) {
    return this.records.get(position);
  }

  public long getItemId(int position) {
    Record record = (Record) this.records.get(position);
    // The record id is parsed as an int. A non-numeric id throws NumberFormatException.
    return Integer.parseInt(record.getId());
  }

  /**
   * 在item上保存position
   */
  public View getView(final int position, View convertView, final ViewGroup parent) {
    //
    if(this.inflater == null) {
      // Created lazily from the list's own context, which also replaces activity. That context
      // must be an Activity for the cast to succeed.
      this.activity = (Activity) parent.getContext();
      this.inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    if(convertView == null) {
      convertView = this.inflater.inflate(R.layout.tpl_list_record, null);
      holder = new RecordViewHolder(this);
      //
      holder.face = (ImageView) convertView.findViewById(R.id.record_user_face);
      holder.name = (TextView) convertView.findViewById(R.id.record_user_name);
      holder.toUser = (TextView) convertView.findViewById(R.id.record_to_user);
      holder.level = (TextView) convertView.findViewById(R.id.record_user_level);

      holder.agree = (TextView) convertView.findViewById(R.id.record_agree);
      holder.agree.setTypeface(iconFont);

      holder.uploadButton = (Button) convertView.findViewById(R.id.record_upload);
      holder.replyButton = (Button) convertView.findViewById(R.id.record_reply);
      holder.shareButton = (Button) convertView.findViewById(R.id.record_share);

      holder.manager = (TextView) convertView.findViewById(R.id.record_user_manager);
      holder.top = (TextView) convertView.findViewById(R.id.record_user_top);

      holder.replyButton.setTypeface(iconFont);
      holder.shareButton.setTypeface(iconFont);

      holder.leftTime = (TextView) convertView.findViewById(R.id.record_left_time);
      holder.leftTime.setTypeface(iconFont);

      holder.chatBackground = convertView.findViewById(R.id.record_chat_background);
      //设置listener
      holder.face.setOnClickListener(this);
      holder.uploadButton.setOnClickListener(this);
      holder.replyButton.setOnClickListener(this);
      holder.shareButton.setOnClickListener(this);
      holder.agree.setOnClickListener(this);

      //保存位置
      holder.position = position;    // 拖动了，随时都会变化
      // The holder is also stored on the agree view's grandparent. onClick climbs two parents from
      // the clicked child and must find a tagged view there.
      convertView.setTag(holder);
      ((View) holder.agree.getParent().getParent()).setTag(holder);
    } else {
      holder = (RecordViewHolder) convertView.getTag();
      holder.position = position;  //保存最新的位置
    }

    // 用户信息
    holder.name.setText(((Record) records.get(position)).getName());
    holder.level.setText(Customer.getLevelName(((Record) records.get(position)).getLevel()));
    holder.agree.setText(activity.getString(R.string.fa_thumbs_up) + " " + ((Record) records.get(position)).getAgree());
    String strlevel = ((Record) records.get(position)).getLevel();
    holder.level.setBackgroundColor(activity.getResources().getColor(Customer.getLevelColor(strlevel)));

    // The badge text comes from the highest threshold reached. For example, 25 is at least 20 but
    // below 30, so it shows 导师. Values below 2 hide the badge but keep its space. A non-numeric
    // member throws NumberFormatException.
    int member = Integer.valueOf((((Record) records.get(position)).getMember()));
    if (   member >= 30) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("管理");
    } else if ( member>= 20) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("导师");
    } else if ( member >= 10) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("助理");
    } else if ( member >= 5) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("荣誉");
    } else if ( member >= 4) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("钻石");
    } else if ( member >= 3) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("白金");
    } else if ( member >= 2) {
      holder.manager.setVisibility(View.VISIBLE);
      holder.manager.setText("会员");
    } else {
      holder.manager.setVisibility(View.INVISIBLE);
      holder.manager.setText("");
    }

    int yesno = Integer.valueOf((((Record) records.get(position)).getTop()));
    // A top value above 0 shows the pin marker. Otherwise the marker is INVISIBLE, keeping its
    // space in the layout.
    if (yesno > 0 ) {
      holder.top.setVisibility(View.VISIBLE);
    } else {
      holder.top.setVisibility(View.INVISIBLE);
    }
    //根据是否为reply处理
    yesno = Integer.valueOf((((Record) records.get(position)).getReply()));
    // A reply above 0 shows the target as "@" plus the reply name. Otherwise the view is GONE and
    // emptied so a recycled row shows nothing.
    if (yesno > 0) {
      Log.d("RecordList", "has reply at "+position);
      holder.toUser.setText("@"+((Record) records.get(position)).getReplyName());
      holder.toUser.setVisibility(View.VISIBLE);
    } else {
      holder.toUser.setVisibility(View.GONE);
      holder.toUser.setText("");
    }

    String time = TimeUtils.toRelativeTime(((Record) records.get(position)).getUptime());
    // A playing record shows getTimeCount through formatDuration on chatfrom_bg_normal, with share
    // visible. Otherwise it shows getTime through formatSeconds on chatto_bg_normal, with share
    // hidden. The status checks below may hide share again.
    if (((Record) records.get(position)).getPlaying() == true) {
      String sMinutes = TimeUtils.formatDuration(((Record) records.get(position)).getTimeCount());
      holder.chatBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatfrom_bg_normal));
      holder.leftTime.setText(time + "    " +activity.getString(R.string.fa_volume_up)+ " " + sMinutes);
      holder.shareButton.setVisibility(View.VISIBLE);

    } else {
      String sMinutes = TimeUtils.formatSeconds(((Record) records.get(position)).getTime());
      holder.leftTime.setText(time + "    " +activity.getString(R.string.fa_volume_up) + " " + sMinutes);
      holder.chatBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.chatto_bg_normal));
      holder.shareButton.setVisibility(View.INVISIBLE);
    }

    // 根据上传情况处理
    int status = ((Record) records.get(position)).getStatus();
    // Statuses 0 to 2 hide agree and share and show the upload button, which is clickable only at
    // 2. Status 3 shows agree and hides upload, but leaves share as the playing check set it. Any
    // other status leaves these views as the recycled row last had them.
    if ( status  == 0) {    // 录音中
      holder.agree.setVisibility(View.GONE);     // 不能赞
      holder.shareButton.setVisibility(View.GONE);     // 不能分享
      holder.uploadButton.setVisibility(View.VISIBLE);  // 显示 "正在录音"
      holder.uploadButton.setEnabled(false);        // 不可以点击
      holder.uploadButton.setText(R.string.recording);       // 显示录音中
    } else if ( status == 1){
      holder.agree.setVisibility(View.GONE);      // 不显示
      holder.shareButton.setVisibility(View.GONE);      // 不能分享
      holder.uploadButton.setVisibility(View.VISIBLE);  // 显示按钮
      holder.uploadButton.setEnabled(false);           // 不可以点击
      holder.uploadButton.setText(R.string.auto);
    } else if ( status == 2){    // 等待上传
      holder.agree.setVisibility(View.GONE);      // 不显示
      holder.shareButton.setVisibility(View.GONE);      // 不显示分享
      holder.uploadButton.setVisibility(View.VISIBLE);  // 显示 上传
      holder.uploadButton.setEnabled(true);           // 可以点击
      holder.uploadButton.setText(R.string.upload);        // 文字是上传

    } else if ( status == 3){   // 已上传
      holder.agree.setVisibility(View.VISIBLE);  // 显示
      holder.uploadButton.setVisibility(View.GONE);     // 不显示 上传
    }
    String face = ((Record) records.get(position)).getFace();
    // Same rule as the notice list: a face URL of 8 characters or fewer hides the face and tags it
    // "NA".
    if (face != null && face.length() > 8) {
      holder.face.setTag(face);
      // A false result clears the picture so a recycled row does not show another record's face.
      if (!imageLoader.get(face, holder.face)) {
        holder.face.setImageDrawable(null);
      }
      holder.face.setVisibility(View.VISIBLE);
    } else {
      holder.face.setTag("NA");
      holder.face.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * 根据子按钮响应后的index找到全局的position响应
   *
   */
  public void onClick(View v){

    // The clicked button sits two levels below a view tagged with the holder in getView.
    View itemView = (View)v.getParent().getParent();


    holder = (RecordViewHolder)itemView.getTag();

    // position was refreshed on the latest bind, so it indexes the current list.
    int pos = holder.position;
    Bundle bundle = new Bundle();
    Record record = (Record) records.get(pos);

    Log.d("RecordList", "onClick pos = " + pos);
    // While an upload is in flight every click is refused, not only upload clicks.
    if (uploadingPosition >= 0) {
      Toast.makeText(activity, "上传完成后再操作", Toast.LENGTH_SHORT).show();
      return;
    }

    switch (v.getId()) {
    // Face and reply taps both send what=14 with the record's author and name.
    case R.id.record_user_face:
    case R.id.record_reply:
      Message msg = Message.obtain();// 消息对象
      msg.what = 14;
      msg.arg1 = pos;// 消息标识

      bundle.putString("author", record.getAuthor());
      bundle.putString("name", record.getName());
      msg.setData(bundle);// 数据打包至消息对象
      handler.sendMessage(msg); // 消息发送
      break;

    case R.id.record_agree:

      // Agreeing works once per record. The flag and the count change in the model and on this
      // row's view at once, and what=15 carries the id. For example, a count of "4" becomes "5". A
      // second tap does nothing.
      if (record.getAgreed() == false) {
        record.setAgreed(true);

        int agree = Integer.valueOf(record.getAgree()) + 1;
        record.setAgree(String.valueOf(agree));

        holder.agree.setText(activity.getString(R.string.fa_thumbs_up)+" "+ String.valueOf(agree));

        Message agreeMsg = Message.obtain();// 消息对象
        agreeMsg.what = 15;
        agreeMsg.arg1 = pos;// 消息标识

        bundle.putString("id", record.getId());
        agreeMsg.setData(bundle);// 数据打包至消息对象
        handler.sendMessage(agreeMsg); // 消息发送
      }
      break;

    case R.id.record_share:

      // Sends what=16 with the id, the title prefixed by [语音], a description built from the
      // author's name, and the face URL as image.
      Message shareMsg = Message.obtain();// 消息对象
      shareMsg.what = 16;
      shareMsg.arg1 = pos;// 消息标识

      bundle.putString("id", record.getId());
      bundle.putString("title", "[语音]"+record.getTitle());
      bundle.putString("desc", record.getName() + "在千言发布了一段语音，速来围观。");
      bundle.putString("image", record.getFace());
      shareMsg.setData(bundle);// 数据打包至消息对象
      handler.sendMessage(shareMsg); // 消息发送
      break;


    case R.id.record_upload:
      // Upload needs the current Customer's level and then member value both above 0. Each check
      // has its own toast and returns early.
      Customer user = Customer.getInstance();
      int auth = Integer.valueOf(user.getLevel());
      if (auth <= 0) {
        Toast.makeText(activity, "请先登陆或者注册吧！", Toast.LENGTH_SHORT).show();
        return;
      }

      auth = Integer.valueOf(user.getMember());
      if (auth <= 0) {
        Toast.makeText(activity, "非常抱歉你不是付费用户！", Toast.LENGTH_SHORT).show();
        return;
      }

      // The button is disabled and uploadingPosition set before the upload starts. This lets the
      // callbacks report the row and blocks further clicks.
      holder.uploadButton.setEnabled(false);
      uploadingPosition = pos;

      // 检测文件存在
      String fileName = ImageCache.getFilePath(record.getFileName());
      if (fileName == null) {
        Toast.makeText(activity, "录音文件不存在", Toast.LENGTH_SHORT).show();
      }

      // Form fields sent with the file. reply and replyname carry the reply target.
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("studyid", record.getStudyId());
      params.put("author", record.getAuthor());
      params.put("filename", record.getFileName());
      params.put("time", record.getTime());
      params.put("reply", record.getReply());    // 回复
      params.put("replyname",record.getReplyName());

      UploadUtil uploadUtil = UploadUtil.getInstance();

      // UploadUtil is shared through getInstance, so the listener is set on each upload to point
      // its callbacks at this adapter.
      uploadUtil.setListener(this);

      // Sends the file and params to /record/create, resolved through MessageParser.getFullUrl.
      String requestURL = MessageParser.getFullUrl("/record/create");
      uploadUtil.uploadFile( fileName, "audio", requestURL, params);
      break;
    default:
      break;
    }
  }
}
