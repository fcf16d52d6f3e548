/*
 * Lets a logged-in customer create a "show" entry with a title, a level, a target and an image,
 * then send it to the server. onCreate reads the entry's type, title, image and target from the
 * launching intent and fills the form. A picture is chosen through a dialog, cropped to 400x300,
 * saved under a name built from the customer id and a timestamp, and recorded in
 * uploadFileName/uploadFilePath. On confirm, a newly cropped image is sent as a multipart upload
 * that reports back through the UploadListener callbacks. Without one, the existing image's file
 * name goes in a plain request of type 1221 answered in onData. The confirm menu item is disabled
 * while a submit is pending and enabled again by the failure and response callbacks.
 */
package com.qualalio.gongyiguo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UiEditShow extends BaseUiAuth implements View.OnClickListener,
		UploadListener {

	/**
	 * Location the camera capture is expected to be written to; request code 1 in onActivityResult
	 * reads the photo back from here before cropping.
	 */
	final static String facePhotoPath = StoragePaths.FACES_DIR
			+ "/faceImage.jpg";

	/**
	 * Items of the picker dialog; the position of the tapped item is what ImageSourceClickListener
	 * receives.
	 */
	private static final String[] sourceOptions = new String[] { "本地图片",
			"拍新照片" };

	private ProgressBar progressBar;

	private ImageView uploadImageView;

	private TextView subjectTitleView;

	private TextView titleEdit;

	private MenuItem confirmMenuItem;

	/**
	 * Set only after a crop returns a bitmap; when non-null, confirm takes the multipart upload
	 * path instead of the plain request.
	 */
	private String uploadFileName;

	private String uploadFilePath;

	private String showType;

	private String showTypeLabel;

	private String showImage;

	private String showTitle;

	private String showTarget;

	private Spinner levelSpinner;

	/**
	 * Sent as the "position" parameter on confirm; onCreate starts it at 0 to match the spinner's
	 * initial selection.
	 */
	int levelPosition;

	private String pendingText = null;

	/**
	 * The 400:300 aspect matches the 400x300 output, so the crop box keeps a 4:3 shape. With
	 * return-data true the cropped bitmap comes back in the "data" extra, which request code 2
	 * reads.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.d("UiEditShow", "PhotoCrop uri = " + uri);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 400);
		intent.putExtra("aspectY", 300);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	public static boolean hasSdcard() {
		boolean status;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			status = true;

		} else {
			status = false;
		}
		return status;
	}

	/**
	 * Runs for every server response; the confirm item is re-enabled after any type, including
	 * types not handled here, so the user can submit again.
	 */
	@Override
	public final void onData(int type, ActionResponse actionresponse) {
		super.onData(type, actionresponse);
		switch (type) {
		case 1102:
			try {
				Customer customer = (Customer) actionresponse
						.getObject("Customer");
				// A missing customer or name counts as a failed login and nothing is stored.
				if (customer != null && customer.getName() != null) {
					// login ok
					Log.d("UiEditShow", "login from server sucess!");

					/** save current user */
					CustomerHelper.saveCustomer(customer);
					// Stored in three places in turn: saved preferences and login flag, the push
					// alias keyed by customer id, then the local database.
					CustomerHelper.saveLoginState(true);
					/** XiaoMi Push Service */
					MiPushClient.setAlias(getApplication(), customer.getId(), null);
					/** save current user to local database */
					CustomerDao customerDao = new CustomerDao(this);
					Log.w("UiEditShow", "Save current customer to local datebase");
					customerDao.save(customer);
				}
			} catch (Exception e) {
				// Any failure while storing is only printed; control still reaches the re-enable
				// step below.
				e.printStackTrace();
			}
			break;
		case 1221: {
			// 10000 closes the screen with RESULT_OK; 10001 and any other code keep it open with a
			// message, so the form can be resent.
			String code = actionresponse.getCode();
			if (code.equals("10000")) {
				Log.d("UiEditShow", "Upload success!");
				showToast("发布成功");
				setResult(RESULT_OK);
				finish();
			} else if (code.equals("10001")) {
				Log.d("UiEditShow", "you must login first!");
				showToast("需要你先登陆才能发布信息");
			} else {
				Log.d("UiEditShow", "unkowne error!");
				showToast("未知错误");
			}
			break;
		}
		}
		if (confirmMenuItem != null) {
			confirmMenuItem.setEnabled(true);
		}
	}

	@Override
	public final void onUploadFailed(int errorCode, String msg) {
		Log.d("UiEditShow", "onDownError error code = " + errorCode);
		showToast("下载出错：" + msg);
		progressBar.setVisibility(View.GONE);
		if (confirmMenuItem != null) {
			confirmMenuItem.setEnabled(true);
		}
	}

	@Override
	public final void onUploadSucceeded(int length, String path) {
		Log.d("UiEditShow", "enUploadDone length = " + length + " filepath = "
				+ path);
		progressBar.setVisibility(View.GONE);
		setResult(RESULT_OK);
		showToast("发布成功");
		finish();
	}

	@Override
	public final void onError2(int errorType) {
		Log.d("UiEditShow", "Upload error!");
		if (confirmMenuItem != null) {
			confirmMenuItem.setEnabled(true);
		}
		super.onError2(errorType);
	}

	@Override
	public final void onUploadStarted(int max) {
		Log.d("UiEditShow", "onUploadInit fileSize = " + max);
		progressBar.setProgress(0);
		progressBar.setMax(max);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onUploadProgress(int process) {
		Log.d("UiEditShow", "onDownProcess download size = " + process);
		progressBar.setProgress(process);
	}

	@Override
	public final void exit() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, UiUser.class);
		intent.putExtra("customer", Integer.parseInt(customer.getId()));
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode != RESULT_CANCELED) {
				// Gallery result: the chosen image's uri is passed straight to cropping.
				Uri uri = data.getData();
				Log.d("UiEditShow", "Get image from gellery : " + uri);
				cropImage(uri);
			}
			break;
		case 1:
			Log.d("UiEditShow", "Get image from capture: result = "
					+ resultCode);
			if (resultCode != RESULT_CANCELED) {
				if (hasSdcard()) {
					Uri uri = Uri.fromFile(new File(UiEditShow.facePhotoPath));
					cropImage(uri);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		case 2:
			Log.v("UiEditShow", " get crop data= " + data);
			// A cancelled crop leaves any earlier chosen image and upload file in place.
			if ((resultCode == RESULT_CANCELED) || (data == null))
				break;
			Log.d("UiEditShow", "getImageToView intent = " + data.getExtras());
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				if (uploadImageView != null) {
					uploadImageView.setImageDrawable(drawable);
				}
				
				/*** 存储图像为文件，和后台同步 */
				Date date = new Date(); 
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd_HHmmss"); 
				// Name is customer id, "_", the yyyyMMdd_HHmmss stamp after
				// MessageParser.toFileName, then ".jpg"; for id 42 it starts "42_". The path
				// returned by ImageCache.saveBitmap is what the upload later reads.
				String baseName = customer.getId() + "_" + MessageParser.toFileName(sdf.format(date));
				uploadFileName = baseName + ".jpg";
				uploadFilePath = ImageCache.saveBitmap(bitmap, uploadFileName);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Both ids open the same picker dialog.
		switch (v.getId()) {
		case R.id.button_select_image:
		case R.id.upload_imageview:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择图片")
					.setItems(sourceOptions, new ImageSourceClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this))
					.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_edit_show);
		// Extras must be present and include showType, since it is compared without a null check.
		Bundle bundle = getIntent().getExtras();

		this.showType = bundle.getString("showType");
		this.showTitle = bundle.getString("showTitle");
		this.showImage = bundle.getString("showImage");
		this.showTarget = bundle.getString("showTarget");

		// Only these three types get a label for the header.
		if (this.showType.equals("study")) {
			this.showTypeLabel = "文章";
		} else if (this.showType.equals("subject")) {
			this.showTypeLabel = "课程";
		} else if (this.showType.equals("member")) {
			this.showTypeLabel = "会员";
		}
		// 等级显示
		this.levelPosition = 0;

		ArrayAdapter<CharSequence> adapter;
		// Member level picks the list: 15 falls in 10–19 and gets show_level, while 5 or 20 get
		// show_mylevel. A non-numeric level throws here.
		int myLevel = Integer.valueOf(customer.getMember()).intValue();
		if (myLevel >= 10 && myLevel < 20) {// 如果是10，显示前几级
			adapter = ArrayAdapter.createFromResource(this, R.array.show_level,
					android.R.layout.simple_spinner_item);
		} else {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.show_mylevel, android.R.layout.simple_spinner_item);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.levelSpinner = (Spinner) findViewById(R.id.spin_level);
		this.levelSpinner.setAdapter(adapter);
		this.levelSpinner.setSelection(this.levelPosition, true);
		this.levelSpinner.setOnItemSelectedListener(new LevelSelectedListener2(
				this));

		// Cleared so confirm uses the existing image until a new crop succeeds.
		this.uploadFileName = null;
		this.uploadFilePath = null;
		if (this.actionBar != null) {
			this.actionBar.setTitle("创建展示内容");
			this.actionBar.setDisplayHomeAsUpEnabled(true);
			this.actionBar.show();
		}
		this.titleEdit = (EditText) findViewById(R.id.edit_title);
		this.subjectTitleView = (TextView) findViewById(R.id.subject_title);
		this.uploadImageView = (ImageView) findViewById(R.id.upload_imageview);
		this.titleEdit.setText(this.showTitle);
		this.subjectTitleView.setText("[展示 " + this.showTypeLabel + "]"
				+ this.showTitle);
		this.progressBar = (ProgressBar) findViewById(R.id.progress);
		uploadImageView.setOnClickListener(this);
		
		Log.d("UiEditShow", "showImage = " + this.showImage);
		if (this.showImage != null) {
			// The existing image is shown through the image cache; its file name is reused as
			// "oldimage" if no new picture is chosen.
			this.imageCache.get(this.showImage, uploadImageView);
		}
		/** auto login with saved user */
		autoLoginWithPrefs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_study, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a hold cancels and closes; super still runs afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem selected) {
		// Whatever item was tapped is kept as confirmMenuItem, so the callbacks enable that same
		// item.
		confirmMenuItem = selected;
		int itemId = selected.getItemId();
		Bundle bundle = new Bundle();
		switch (itemId) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.action_confirm: {
			// An empty title stops the submit before anything is disabled or sent.
			if (this.titleEdit.getText().toString().length() == 0) {
				showToast("没有主题啊");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("position", String.valueOf(this.levelPosition));
				params.put("type", this.showType);
				params.put("target", this.showTarget);
				params.put("lang", String.valueOf(language));
				params.put("title", this.titleEdit.getText().toString());
				if (confirmMenuItem != null) {
					// Disabled to block a second submit while one is in flight. onData, onError2
					// and onUploadFailed enable it again, so the user can retry after a failure.
					confirmMenuItem.setEnabled(false);// 禁用按钮
				}
				if (uploadFileName != null) {
					// with uploaded file
					params.put("image", uploadFileName);
					UploadUtil uploadManager = UploadUtil.getInstance();
					uploadManager.setListener(this);
					String fullUrl = MessageParser.getFullUrl("/show/create");
					uploadManager.uploadFile(uploadFilePath, "image", fullUrl,
							params);
				} else {
					// without uploaded file
					String defaultImage = this.showImage == null ? ""
							: this.showImage.substring(this.showImage
									.lastIndexOf('/') + 1);
					Log.d("UiEditShow", "oldImage=" + defaultImage);
					if (defaultImage.length() > 4) {
						params.put("oldimage", defaultImage);
						request(1221, "/show/create", params);
					} else {
						showToast("需要选择图片");
						// 启动按钮，再次发布
						if (confirmMenuItem != null) {
							// No request was sent, so nothing else would enable the item; it is
							// enabled here directly.
							confirmMenuItem.setEnabled(true);
						}
					}
				}
			}
			break;
		}
		case R.id.action_help:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setClass(this, UiStudy.class); // pageId = 1004
			// Help opens UiStudy with studyId 1004.
			bundle.putString("studyId", "1004");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		// The base class still handles every item, including the ones handled above.
		return super.onOptionsItemSelected(selected);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
