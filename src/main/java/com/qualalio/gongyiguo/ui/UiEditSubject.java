/*
 * Runs a form for creating or editing a subject. onCreate fills the level spinner, the action-bar
 * type list, the title, the description and an optional image from the intent extras. Gallery and
 * camera picks go through startCrop, and the cropped file name is kept in imageFileName. The
 * confirm menu item sends the form with the image through UploadUtil, whose results arrive in the
 * UploadListener callbacks, or without an image through request(), whose results arrive in onData
 * under 1172 (create) or 1176 (edit). The confirm item stays disabled until one of those callbacks
 * re-enables it.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;
import com.soundcloud.android.crop.Crop;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UiEditSubject extends BaseUiAuth implements View.OnClickListener,
		NumberPicker.Formatter, NumberPicker.OnValueChangeListener, TaskListener, UploadListener {
	/**
	 * Fixed location in the faces directory; after a camera result, onActivityResult crops the
	 * file found here.
	 */
	static final String faceImagePath = StoragePaths.FACES_DIR
			+ "/faceImage.jpg";
	/**
	 * Labels for the image-source dialog that onClick opens.
	 */
	private final static String[] imageSourceOptions = { "本地图片", "拍新照片" };

	/**
	 * From the extras; a value that parses to a positive integer makes confirm send an edit, and
	 * anything else sends a create.
	 */
	private String subjectId;
	private int pickedLesson;
	private Spinner levelSpinner;
	private NumberPicker lessonPicker;

	private TextView infoView;
	private TextView subjectTitleView;

	private TextView titleEdit;
	private TextView contentEdit;
	private ImageView imageView;
	/**
	 * Local file handed to UploadUtil. It is set after cropping or saving a bitmap and cleared
	 * when a crop is cancelled.
	 */
	private String imagePath;
	/**
	 * Generated by startCrop or the case-2 result; when non-null, confirm takes the upload path
	 * and sends this name as "image".
	 */
	private String imageFileName;
	private String title;
	private String desc;
	private String image;
	private ProgressBar progressBar;
	private int action;
	/**
	 * Sent as the "level" parameter; onCreate also uses it to choose the spinner's starting row.
	 */
	int level;
	private String unusedText = null;
	/**
	 * Last menu item passed to onOptionsItemSelected, kept so the response callbacks can re-enable
	 * it.
	 */
	private MenuItem confirmMenuItem;
	/**
	 * Index into the action-bar navigation list, also sent as "typeId".
	 */
	int typeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_write_subject);
		this.registerListener(this);

		Bundle extras = this.getIntent().getExtras();
		action = extras.getInt("action");
		level = Integer.valueOf(extras.getString("level"));
		// A missing "typeId" gives 0. For example "2" stays 2, while "5" becomes 5 and the next
		// check resets it to 0.
		typeId = extras.getString("typeId") != null ? Integer.valueOf(extras
				.getString("typeId")) : 0;
		// Any value of 3 or more falls back to 0 before it selects the navigation item and goes
		// into the request.
		if (typeId >= 3) {
			typeId = 0;
		}
		subjectId = extras.getString("subjectId");
		title = extras.getString("title");
		desc = extras.getString("desc");
		image = extras.getString("image");

		this.pickedLesson = 0;
		lessonPicker = (NumberPicker) this.findViewById(R.id.lessonpicker);
		lessonPicker.setVisibility(View.GONE);

		// set up level spinner
		levelSpinner = (Spinner) findViewById(R.id.spin_level);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				Subject.getLevelList(this));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter(adapter);
		// Subject.getLevelIndex maps the numeric level to a spinner row, so the list and the index
		// must come from the same Subject data.
		levelSpinner.setSelection(Subject.getLevelIndex(level), true);
		levelSpinner.setOnItemSelectedListener(new LevelSelectedListener(this));

		ArrayAdapter<CharSequence> funcList = ArrayAdapter
				.createFromResource(this, R.array.subject_function,
						android.R.layout.simple_spinner_dropdown_item);
		// The action bar comes from the base class and can be null; typeId is then still sent, but
		// no type list is shown.
		if (actionBar != null) {
			actionBar.setTitle("课程介绍");
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			actionBar.setListNavigationCallbacks(funcList, new FunctionSelectedListener(this));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.show();
			actionBar.setSelectedNavigationItem(typeId);
		}

		// Starts with no image attached, so confirm uses the plain request until a crop supplies a
		// file.
		imageFileName = null;
		imagePath = null;
		contentEdit = (EditText) findViewById(R.id.edit_content);
		titleEdit = (EditText) findViewById(R.id.edit_title);
		infoView = (TextView) findViewById(R.id.edit_info);
		imageView = (ImageView) this.findViewById(R.id.upload_imageview);
		subjectTitleView = (TextView) findViewById(R.id.subject_title);
		subjectTitleView.setVisibility(View.GONE);

		titleEdit.setText(title);
		contentEdit.setText(desc);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		imageView.setOnClickListener(this);
		// Only an image string longer than 8 characters is loaded into imageView through the
		// shared imageCache; null or shorter values leave the view unchanged.
		if (image != null && image.length() > 8) {
			this.imageCache.get(image, imageView);
		}

		this.autoLoginWithPrefs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_study, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);

		if (confirmMenuItem != null) {
			confirmMenuItem.setEnabled(true);
		}
		switch (requestCode) {
		case 1102:
			// login response
			try {
				// A customer with a name is stored in CustomerHelper, marked as logged in,
				// registered as the push alias by id and saved to the local database. Any
				// exception is only printed.
				Customer customer = (Customer) response.getObject("Customer");
				if (customer != null && customer.getName() != null) {
					Log.d("UiEditSubject", "login from server sucess!");
					CustomerHelper.saveCustomer(customer);
					CustomerHelper.saveLoginState(true);
					MiPushClient.setAlias(getApplication(), customer.getId(), null);
					Log.w("UiEditSubject", "Save current customer to local datebase");
					new CustomerDao(this).save(customer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1172:
			// Reply to a create sent without an image; "10001" and every other code keep the
			// activity open with a toast.
			String code = response.getCode();
			if (code.equals("10000")) {
				Log.d("UiEditSubject", "Upload success!");
				this.showToast("发布成功");
				// Subscribes to a push topic made from "title_" plus subjectId.
				MiPushClient.subscribe(getApplication(), "title_"
						+ subjectId, null);
				// A successful create leaves through exit(), while a successful edit below finishes
				// directly.
				setResult(Activity.RESULT_OK);
				exit();
			} else if (code.equals("10001")) {
				Log.d("UiEditSubject", "you must login first!");
				this.showToast("需要你先登陆才能发布信息");
			} else {
				Log.d("UiEditSubject", "unkowne error!");
				this.showToast("未知错误");
			}
			break;

		// Reply to an edit sent without an image; the codes are handled as in the create case.
		case 1176:
			if (response.getCode().equals("10000")) {
				Log.d("UiEditSubject", "Edit success!");
				this.showToast("编辑成功，请等待管理审核！");
				setResult(Activity.RESULT_OK);
				finish();
			} else if (response.getCode().equals("10001")) {
				Log.d("UiEditSubject", "you must login first!");
				this.showToast("需要你先登陆才能发布信息");
			} else {
				Log.d("UiEditSubject", "unkowne error!");
				this.showToast("未知错误");
			}
			break;
		default:
			break;
		}
	}

	// Returns whether external storage is mounted
	public static boolean hasSdcard() {
		String sdStatus = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including read-only storage, counts as no card.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_imageview:
		case R.id.button_select_image:
			new AlertDialog.Builder(this)
					.setTitle("选择图片")
					.setItems(imageSourceOptions,
							new ImageSourceItemListener(this))
					.setNegativeButton("取消", new CancelClickListener2(this))
					.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// image picked from the gallery
			if (resultCode != Activity.RESULT_CANCELED) {
				Log.d("UiEditSubject", "Get image from gellery : " + data.getData());
				this.startCrop(data.getData());
			}
			break;
		case 1:
			// photo taken with the camera
			Log.d("UiEditSubject", "Get image from capture: result = " + resultCode);
			if (resultCode != Activity.RESULT_CANCELED) {
				if (hasSdcard()) {
					// Cropping from the camera file requires mounted external storage; otherwise
					// only a toast is shown.
					this.startCrop(Uri.fromFile(new File(faceImagePath)));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case 2: {
			Log.v("UiEditSubject", " get crop data= " + data);
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				Log.d("UiEditSubject", "getImageToView intent = " + data.getExtras());
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Case 2 takes a bitmap from the "data" extra, shows it, and saves it under a
					// fresh name; imagePath becomes whatever ImageCache.saveBitmap returns.
					Bitmap photo = extras.getParcelable("data");
					BitmapDrawable drawable = new BitmapDrawable(photo);
					if (imageView != null) {
						imageView.setImageDrawable(drawable);
					}
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String date = dateFormat.format(new Date());
					// The name joins the customer id and the current time in yyyyMMdd_HHmmss form
					// passed through MessageParser.toFileName, so customer must already be set.
					imageFileName = customer.getId() + "_"
							+ MessageParser.toFileName(date) + ".jpg";
					imagePath = ImageCache.saveBitmap(photo, imageFileName);
				}
			}
			break;
		}
		case Crop.REQUEST_CROP:
			// result of the crop screen
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if (imageView != null) {
						imageView.setImageURI(Crop.getOutput(data));
					}
					// Rebuilt from the cache directory and the name startCrop chose, which is the
					// same file Crop wrote to.
					imagePath = this.getCacheDir() + "/" + imageFileName;
				}
			} else {
				// A cancelled or failed crop clears both fields, so confirm falls back to the
				// request without an image.
				imageFileName = null;
				imagePath = null;
			}
			break;
		case Crop.REQUEST_PICK:
			if (resultCode == Activity.RESULT_OK) {
				this.startCrop(data.getData());
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each call creates a new name from the customer id and the current time, so files from
	 * different crops do not overwrite each other. The crop writes to that file in the cache
	 * directory, and its result comes back as Crop.REQUEST_CROP.
	 */
	private void startCrop(Uri uri) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String date = dateFormat.format(new Date());
		imageFileName = customer.getId() + "_" + MessageParser.toFileName(date)
				+ ".jpg";
		// 4:3 crop, at most 1024x768
		Crop.of(uri,
				Uri.fromFile(new File(this.getCacheDir(), imageFileName)))
				.withAspect(4, 3).withMaxSize(1024, 768).start(this);
	}

	@Override
	public String format(int value) {
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stored for every item, including help and home, before the id is checked.
		this.confirmMenuItem = item;
		int id = item.getItemId();

		Bundle params = new Bundle();
		switch (id) {
		case R.id.action_confirm:

			// An empty description stops the submit with a toast, and the confirm item stays
			// enabled; an empty title is allowed.
			if (contentEdit.getText().toString().length() == 0) {
				this.showToast("为了别人更好了解，必须要有文字说明");
				break;
			}
			// For example, subjectId "15" gives 1 (edit), while null or "0" gives 0 (create).
			int editMode = (subjectId != null && Integer.valueOf(subjectId) > 0) ? 1
					: 0;
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("level", String.valueOf(level));
			// The grade comes from the logged-in customer and the language from the base class.
			data.put("grade", customer.getLevel());
			data.put("typeId", String.valueOf(typeId));
			data.put("lang", String.valueOf(language));
			data.put("title", titleEdit.getText().toString());
			data.put("desc", contentEdit.getText().toString());

			// Stays disabled until onData, onError2 or onUploadFailed re-enables it, which blocks a
			// second submit.
			if (confirmMenuItem != null) {
				confirmMenuItem.setEnabled(false);
			}

			Log.d("UiEditSubject", "url params = " + data);

			// With an image, the form fields are passed along with the upload. The result comes
			// back through onUploadSucceeded or onUploadFailed, not onData.
			if (imageFileName != null) {
				data.put("image", imageFileName);
				UploadUtil uploadUtil = UploadUtil.getInstance();
				uploadUtil.setListener(this);
				if (editMode == 0) {
					uploadUtil.uploadFile(imagePath, "image", MessageParser
							.getFullUrl("/subject/create2"), data);
				} else {
					// Only edits carry subjectId, which tells the server which subject to change.
					data.put("subjectId", subjectId);
					uploadUtil.uploadFile(imagePath, "image", MessageParser
							.getFullUrl("/subject/edit"), data);
				}
			} else {
				if (editMode == 0) {
					request(1172, "/subject/create2", data);
				} else {
					// Same rule as the upload path: subjectId is added only for edits.
					data.put("subjectId", subjectId);
					request(1176, "/subject/edit", data);
				}
			}
			break;
		case R.id.action_help:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setClass(this, UiStudy.class);
			params.putString("studyId", "1008");
			intent.putExtras(params);
			startActivity(intent);
			break;
		case android.R.id.home:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
		// Records the picked value; the picker is hidden in onCreate.
		this.pickedLesson = newValue;
	}

	@Override
	public final void onUploadStarted(int fileSize) {
		Log.d("UiEditSubject", "onUploadInit fileSize = " + fileSize);
		progressBar.setProgress(0);
		progressBar.setMax(fileSize);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onUploadProgress(int size) {
		Log.d("UiEditSubject", "onDownProcess download size = " + size);
		progressBar.setProgress(size);
	}

	@Override
	public final void onUploadSucceeded(int responseCode, String message) {

		Log.d("UiEditSubject", "enUploadDone length = " + responseCode
				+ " filepath = " + message);

		progressBar.setVisibility(View.GONE);
		setResult(Activity.RESULT_OK);
		showToast("发布成功");
		finish();
	}

	@Override
	public final void onUploadFailed(int type, String message) {
		Log.d("UiEditSubject", "onDownError error code = " + type);
		this.showToast("上传出错：" + message);
		progressBar.setVisibility(View.GONE);
		if (confirmMenuItem != null) {
			confirmMenuItem.setEnabled(true);
		}
	}

	@Override
	public final void onError2(int type) {
		Log.d("UiEditSubject", "Upload error!");
		if (confirmMenuItem != null) {
			confirmMenuItem.setEnabled(true);
		}
		super.onError2(type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
