/*
 * Binds user Record objects into tpl_list_user_record rows and turns taps on a row's buttons into
 * Handler messages whose arg1 is the row position. Agree taps update the record and the row at
 * once; upload taps start a file upload through the UploadUtil singleton with this adapter as
 * listener. uploadPosition holds the row being uploaded, or -1; while it is set, onClick rejects
 * every tap, and the success and failure callbacks clear it and refresh the list. Message codes
 * are 11 upload done, 12 remove, 13 upload started, 15 agree, 16 share and 17 upload failed.
 */
package com.qualalio.gongyiguo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.ui.UiUser;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecordListAdapter extends BaseListAdapter  implements OnClickListener, UploadListener
{
	/**
	 * Static, so all instances of this adapter share the one cache taken from CacheManager.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
			
	/**
	 * Holder of the row most recently bound or clicked; onClick acts on whichever row this points
	 * to at that moment. The upload callbacks rebind the rows instead.
	 */
	private RecordHolder2 holder = null;
	private LayoutInflater inflater;
	private Activity activity;
	private Handler handler;
	private ArrayList records;
	private cn.trinea.android.common.d.a.d imageDisplayer = null;
	/**
	 * The upload callbacks only touch the progress bar when this is non-null.
	 */
	private ProgressBar uploadProgress = null;
	/**
	 * Row position of the upload in progress, or -1 when none; getView reads it to keep that row's
	 * upload button disabled and onClick to block taps.
	 */
	private int uploadPosition = -1;
	/**
	 * Icon font loaded from the fontawesome-webfont.ttf asset, so the agree text and share button
	 * can show icon glyphs.
	 */
	Typeface iconTypeface;
	
	public RecordListAdapter(Activity activity, ArrayList records, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
		this.records = records;
		iconTypeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The record id must be numeric, since it is parsed to serve as the row id.
		return Integer.parseInt(((Record)records.get(position)).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The inflater is fetched lazily from the parent's context on the first bind, and the
		// activity field is replaced with that context, which must be an Activity.
		if (inflater == null) {
			activity = (Activity) parent.getContext();
			inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		if (convertView == null)
		  {
			 convertView = inflater.inflate(R.layout.tpl_list_user_record, null);
			 holder = new RecordHolder2(this);
			 holder.title = (TextView)convertView.findViewById(R.id.record_user_title);	 
			 holder.toUser = (TextView)convertView.findViewById(R.id.record_to_user);
			 holder.agree = (TextView)convertView.findViewById(R.id.record_agree);
			 holder.agree.setTypeface(iconTypeface);
			 holder.uploadButton = (Button)convertView.findViewById(R.id.record_upload);
			 holder.shareButton = (Button)convertView.findViewById(R.id.record_share);
			 holder.shareButton.setTypeface(iconTypeface);
			 holder.leftTime = (TextView)convertView.findViewById(R.id.record_left_time);
			 holder.deleteButton = (Button)convertView.findViewById(R.id.record_delete);
			 holder.deleteButton.setOnClickListener(this);
			 holder.uploadButton.setOnClickListener(this);
			 holder.shareButton.setOnClickListener(this);
			 holder.agree.setOnClickListener(this);
			 // position is rewritten on every bind, recycled rows included, so a tap maps to the
			 // record the row now shows.
			 holder.position = position;
			 convertView.setTag(holder);
			 // the click handler looks the holder up through the button's parent
			 ((View)holder.deleteButton.getParent()).setTag(holder);
			 ((View)holder.agree.getParent()).setTag(holder);
		  }
		 else
		  {				  
			  holder = (RecordHolder2) convertView.getTag();
			  holder.position = position;
		  }
		holder.title.setText(((Record)records.get(position)).getTitle());
		// The agree view shows the thumbs-up glyph, a space and the count, so a count of "4" reads
		// as the glyph followed by " 4".
		holder.agree.setText(activity.getString(R.string.fa_thumbs_up) + " " + ((Record)records.get(position)).getAgree());
		// A reply value above zero marks a record answering another user, whose name is shown with
		// an @ prefix and a trailing newline; the reply string must be numeric.
		if (Integer.valueOf(((Record)records.get(position)).getReply()) > 0) {
			Log.d("UserRecordList", "has share at "+position);
			holder.toUser.setText("@"+((Record)records.get(position)).getReplyName()+"\n");
			holder.toUser.setVisibility(View.VISIBLE);
		} else {
			holder.toUser.setVisibility(View.GONE);
			holder.toUser.setText("");
		}
		// Shows the upload date and the formatted duration, separated by four spaces.
		String uDate = TimeUtils.toDateOnly(((Record)records.get(position)).getUptime());
		String uTime = TimeUtils.formatSeconds(((Record)records.get(position)).getTime());
		holder.leftTime.setText(uDate + "    " + uTime);		

		// Synced records offer only sharing; unsynced ones offer upload and delete instead.
		if (((Record)records.get(position)).isSync()) {			
			holder.uploadButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.shareButton.setVisibility(View.VISIBLE);
	    } else {
	    	holder.uploadButton.setVisibility(View.VISIBLE);
	    	// Only the row of the record being uploaded keeps its button disabled.
	    	holder.uploadButton.setEnabled(position != uploadPosition);
			holder.deleteButton.setVisibility(View.VISIBLE);
	    	holder.shareButton.setVisibility(View.GONE);
	    }
		return convertView;
	}
	
	@Override
	public void onUploadStarted(int fileSize) {
		Log.d("UserRecordList", "onUploadInit fileSize = "+fileSize);
		if (uploadProgress != null) {
			// The bar's maximum is the file size, so the sizes later passed to onUploadProgress
			// fill it in proportion.
			uploadProgress.setProgress(0);
			uploadProgress.setMax(fileSize);
			uploadProgress.setVisibility(View.VISIBLE);
		}
		Message msg = Message.obtain();
		msg.what = 13; // upload started
		// The uploading row travels as arg1 so the handler knows which record started.
		msg.arg1 = uploadPosition;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProgress(int size) {
		Log.d("UserRecordList", "onUploadProcess download size = "+size);
		if (uploadProgress != null) {
			uploadProgress.setProgress(size);
		}
	}

	@Override
	public void onUploadSucceeded(int length, String filepath) {
		Log.d("UserRecordList", "onUploadDone length = " + length + " filepath = " + filepath);
		Message msg = Message.obtain();
		// arg1 is read before uploadPosition is reset to -1; in the other order the handler would
		// receive -1 instead of the row. notifyDataSetChanged then rebinds the rows so the upload
		// button is enabled again.
		msg.what = 11; // upload done
		msg.arg1 = uploadPosition;
		uploadPosition = -1;
		notifyDataSetChanged();
		handler.sendMessage(msg);
		if (uploadProgress != null) {
			uploadProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUploadFailed(int error, String filepath) {
		Log.d("UserRecordList", "onUploadError error code = " + error);
		Message msg;
		// Shows an error toast naming the file path, then clears the upload state the same way as
		// on success but sends code 17.
		Toast.makeText(this.activity, "上传出错了: " + filepath, Toast.LENGTH_SHORT).show();
		msg = Message.obtain();
		msg.what = 17; // upload failed
		msg.arg1 = uploadPosition;
		uploadPosition = -1;
		notifyDataSetChanged();
		handler.sendMessage(msg);
		if (uploadProgress != null) {
			uploadProgress.setVisibility(View.GONE);
		}
	}
  
	@Override
	public void onClick(View v) {
		// The holder comes from the tag on the clicked view's parent, so every button wired here
		// needs a tagged parent; this lookup also overwrites the shared holder field.
		holder = (RecordHolder2)((View)v.getParent()).getTag();
		int pos = holder.position;
		Message msg;
		Log.d("UserRecordList", "onClick pos = " + pos);
		// While an upload is in progress every tap, delete and share included, only shows a toast
		// asking to wait for the upload to finish.
		if (uploadPosition >= 0) {
			Log.d("UserRecordList", "now is sync pos= "+uploadPosition);
			Toast.makeText(activity, "上传完成后再操作", Toast.LENGTH_SHORT).show();
			return;
		}
		switch(v.getId())
		{   
	      case R.id.record_user_face:
	    	  Bundle bundle = new Bundle();
	    	  bundle.putInt("customer", Integer.valueOf(((Record)records.get(pos)).getAuthor()));
	    	  Intent intent = new Intent(activity, UiUser.class);
	    	  intent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
	    	  intent.putExtras(bundle);
	    	  activity.startActivity(intent);
	    	break;
	      case R.id.record_agree:
	    	  // A record can be agreed only once per loaded list, and later taps do nothing. The
	    	  // count is incremented locally, so "4" becomes "5", and the row text is updated
	    	  // directly before the handler is told with code 15.
	    	  if (((Record)records.get(pos)).getAgreed() == true) break;
	    	  ((Record)records.get(pos)).setAgreed(true);
	    	  int count = Integer.valueOf(((Record)records.get(pos)).getAgree()) + 1;
	    	  ((Record)records.get(pos)).setAgree(String.valueOf(count));
	    	  holder.agree.setText(activity.getString(R.string.fa_thumbs_up) + " " + String.valueOf(count));
	    	  msg = Message.obtain();
			  msg.what = 15; // add agree
			  msg.arg1 = pos;
			  handler.sendMessage(msg);
	    	break;
	    	case R.id.record_upload:
	    		Customer customer = Customer.getInstance();
	    		Log.d("UserRecordList", "level= "+customer.getLevel()+" Member="+customer.getMember());
	    		// Level and member are numeric strings; a level of zero or less asks the user to
	    		// log in or register, and a member value of zero or less says the user is not a
	    		// paying member.
	    		if (Integer.valueOf(customer.getLevel()) <= 0) {
	    			Toast.makeText(activity, "请先登陆或者注册吧！", Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		if (Integer.valueOf(customer.getMember()) <= 0) {
	    			Toast.makeText(activity, "非常抱歉你不是付费用户！", Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		// The button is disabled and uploadPosition set before the upload is started, so
	    		// from here on further taps are blocked.
	    		holder.uploadButton.setEnabled(false);
	    		uploadPosition = pos;
	    		Log.d("UserRecordList", "sendRecord pos = "+pos);
	    		Record record = (Record)records.get(pos);
	    		// The local path is looked up from the record's file name, and when none is found
	    		// a toast says the recording file does not exist.
	    		String recName = ImageCache.getFilePath(record.getFileName());
	    		if(recName == null) {
	    			Log.d("UserRecordList", "upload record name "+recName);
	    			Toast.makeText(activity, "录音文件不存在", Toast.LENGTH_SHORT).show();
	    		}
	    		// The record's metadata is sent as form fields together with the audio file to the
	    		// /record/create endpoint.
	    		HashMap<String, String> uploadParams = new HashMap<String, String>();
	    		uploadParams.put("studyid", record.getStudyId());
	    		uploadParams.put("author", record.getAuthor());
	    		uploadParams.put("filename", record.getFileName());
	    		uploadParams.put("time", record.getTime());
	    		uploadParams.put("reply", record.getReply());
	    		uploadParams.put("replyname", record.getReplyName());
	    		UploadUtil uploader = UploadUtil.getInstance();
	    		// Registering this adapter as the listener routes the upload's start, progress and
	    		// result callbacks back to the methods above.
	    		uploader.setListener(this);
	    		uploader.uploadFile(recName, "audio", MessageParser.getFullUrl("/record/create"), uploadParams);
	    	break;    	
	    	case R.id.record_share:
	    		// Share and delete do no work here; they only pass the position to the handler,
	    		// with codes 16 and 12.
	    		msg = Message.obtain();
	    		msg.what = 16; // share record
	    		msg.arg1 = pos;
	    		handler.sendMessage(msg);
	    	break;
			case R.id.record_delete:
				msg = Message.obtain();
				msg.what = 12; // remove record
				msg.arg1 = pos;
				handler.sendMessage(msg);
				break;
		 default:
			break;
		}
	}
}
