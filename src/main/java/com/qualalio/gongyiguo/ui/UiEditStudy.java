/*
 * Activity screen where the user writes a new study entry or edits an existing one, then uploads
 * photos for it and submits it. onCreate reads the entry's fields from the intent extras and sets
 * up the lesson picker, the level spinner and the type list in the action bar; initViews then
 * fills the text fields and the image grid. Photo handling runs through onActivityResult: a picked
 * or captured photo is cropped, the crop sets imageFileName and imageFilePath, and uploadImage
 * sends that file. The onUpload callbacks then append the returned name to studyImages and
 * imageList. The confirm menu item posts the form with request code 1142 for a new entry or 1146
 * for an edit, and onData handles the reply.
 */
package com.qualalio.gongyiguo.ui;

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
import android.widget.GridView;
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
import com.qualalio.gongyiguo.db.SubjectDao;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 记录自己的学习信息
 */

public class UiEditStudy extends BaseUiAuth implements View.OnClickListener,
		NumberPicker.Formatter, NumberPicker.OnValueChangeListener, TaskListener, UploadListener { 

	/**
	 * Lesson number sent as "lesson"; starts at 1, is set from the extras or the subject in
	 * onCreate, and follows the picker through onValueChange.
	 */
	private int lesson;
	/**
	 * Level spinner index; read from the required "level" extra and sent as "level" on confirm.
	 */
	int level;
	private int action;
	/**
	 * Selected index in the action bar type list, also used to restore that selection; 0 when the
	 * "typeId" extra is absent.
	 */
	int typeId;
	private TextView titleEditText;
	private TextView contentEditText;

	private ImageView uploadImageView;
	private TextView subjectTitleView;

	private MenuItem actionMenuItem;
	private ProgressBar progressBar;

	private String subjectTitle;
	private String studyTitle;
	private String studyImage;
	/**
	 * Comma-separated names of the uploaded images, sent as "images" on confirm; onUploadSucceeded
	 * appends to it.
	 */
	private String studyImages;
	private String studyText;
	private String studyId;
	private String subjectId;
	/**
	 * Kept in step with studyImages; it is created in initViews, so upload callbacks depend on
	 * initViews having run.
	 */
	ArrayList imageList;
	/**
	 * Set by startCrop or getImageToView before uploadImage, which uploads nothing while it is
	 * null; cleared when a crop fails.
	 */
	private String imageFileName;
	private String imageFilePath;

	private NumberPicker lessonPicker;
	private Spinner levelSpinner;
	private SubjectDao subjectStore;
	private Subject subject;

	private static final String[] imageSourceOptions = new String[] { "本地图片", "拍新照片" };

	/**
	 * Time of the last warning back press; starting at 0 makes the first press always warn instead
	 * of exit.
	 */
	private long lastBackPressTime = 0;

	/**
	 * 照片的本地保存地址
	 */
	static final String faceImagePath = StoragePaths.FACES_DIR
			+ "/faceImage.jpg";

	private String pendingText = null;

	/**
	 * Pads single digits to two characters, e.g. 7 gives "07" and 12 stays "12".
	 */
	@Override
	public String format(int value) {
		String text = String.valueOf(value);
		if (value < 10)
			text = "0" + text;
		return text;
	}

	@Override
	public final void exit() {
		// Parses the customer id as an int for the "customer" extra, so a non-numeric id throws
		// here.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Returns to an existing UiUser instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, UiUser.class);
		Bundle bundle = new Bundle();
		bundle.putInt("customer", Integer.parseInt(customer.getId()));
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * 显示裁剪返回的图片并上传
	 */
	private void getImageToView(Intent data) {
		// Legacy crop path: the cropped bitmap comes back in the "data" extra, and without extras
		// nothing happens.
		Log.d("UiEditStudy", "getImageToView intent = " + data.getExtras());
		Bundle bundle = data.getExtras();
		if (bundle == null)
			return;
		Bitmap bitmap = bundle.getParcelable("data");
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		if (uploadImageView != null)
			uploadImageView.setImageDrawable(drawable);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String date = dateFormat.format(new Date());
		// Name is the customer id, an underscore, the timestamp passed through
		// MessageParser.toFileName, and ".jpg".
		imageFileName = customer.getId() + "_" + MessageParser.toFileName(date) + ".jpg";
		// The path returned by saveBitmap is the file that uploadImage sends.
		imageFilePath = ImageCache.saveBitmap(bitmap, imageFileName);
		uploadImage();
	}

	/**
	 * 裁剪图片
	 */
	private void startCrop(Uri uri) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String date = dateFormat.format(new Date());
		imageFileName = customer.getId() + "_" + MessageParser.toFileName(date) + ".jpg";

		// Crop output goes to the cache directory under imageFileName, with a 3:2 aspect ratio and
		// at most 1200x800; the REQUEST_CROP branch rebuilds the path from the same name, so the
		// name must not change before the result arrives.
		Crop.of(uri, Uri.fromFile(new File(getCacheDir(), imageFileName)))
				.withAspect(3, 2).withMaxSize(1200, 800).start(this);
	}

	/**
	 * 检查SD卡是否存在
	 */
	public static boolean hasSdcard() {
		// True only when external storage reports MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		contentEditText = ((EditText) findViewById(R.id.edit_content));
		titleEditText = ((EditText) findViewById(R.id.edit_title));
		subjectTitleView = ((TextView) findViewById(R.id.subject_title));
		uploadImageView = ((ImageView) findViewById(R.id.upload_imageview));

		titleEditText.setText(studyTitle);
		subjectTitleView.setText("[所属课程] " + subjectTitle);

		this.contentEditText.setText(studyText);
		this.progressBar = ((ProgressBar) findViewById(R.id.progress));
		uploadImageView.setOnClickListener(this);
		Log.d("UiEditStudy", "studyImage = " + studyImage);
		imageList = new ArrayList();
		if (studyImage != null) {
			this.imageCache.get(studyImage, uploadImageView);
			// The list is restored only when studyImages is set and the last slash sits past index
			// 8, e.g. "study/img/x.jpg" (index 9) qualifies and "img/x.jpg" (index 3) does not.
			if ((studyImage.lastIndexOf("/") > 8)&&(studyImages!=null)) {
				// the image path has a directory part: restore the image list
				String[] array = studyImages.split(",");
				for (int i = 0; i < array.length; i++) {
					imageList.add(array[i]);
					Log.d("UiEditStudy", "images = " + imageList.get(i));
				}
			}
		}

		/**
		 * 照片展示
		 */
		GridView gridview = (GridView) findViewById(R.id.imageGrid);
		ImageAdapter adapter = new ImageAdapter(this, this);
		gridview.setAdapter(adapter);
	}

	/**
	 * Upload Image
	 */
	private void uploadImage() {

		int id = 0;
		if (studyId != null) {
			id = Integer.valueOf(studyId);
		}

		// Only the file name goes in params; registering this as listener routes the onUpload
		// callbacks below back to this screen.
		HashMap params = new HashMap();
		if (imageFileName != null) {
			params.put("image", imageFileName);
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setListener(this);
			uploadUtil.uploadFile(imageFilePath, "image",
					MessageParser.getFullUrl("/study/uploadImage"), params);
		}
	}

	public void onActivityResult(int request, int result, Intent data) {
		// Codes 1 (camera), 0 (gallery) and Crop.REQUEST_PICK lead into startCrop; 2 and
		// Crop.REQUEST_CROP carry the cropped result and trigger the upload.
		switch (request) {
		case 1: // 拍照完成回调
			Log.d("UiEditStudy", "Get image from capture: result = " + result);
			// Nothing is cropped when the user backs out of the camera.
			if (result == RESULT_CANCELED)
				break;
			if (hasSdcard()) {
				// The camera photo is expected at faceImagePath, which is why storage must be
				// mounted before cropping it.
				startCrop(Uri.fromFile(new File(faceImagePath)));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 2:
			Log.v("UiEditStudy", " get crop data= " + data);
			if (result == RESULT_CANCELED)
				break;
			if (data == null)
				break;
			getImageToView(data);
			break;
		case 0: // 从相册选取完成回调
			if (result == RESULT_CANCELED)
				break;
			Log.d("UiEditStudy", "Get image from gellery : " + data.getData());
			startCrop(data.getData());
			break;
		case Crop.REQUEST_PICK:
			if (result == RESULT_OK) {
				startCrop(data.getData());
			}
			break;

		case Crop.REQUEST_CROP:
			if (result == RESULT_OK) {
				if (data != null) {
					// 更新图片并上传
					if (uploadImageView != null)
						uploadImageView.setImageURI(Crop.getOutput(data));
					// Rebuilt from imageFileName because startCrop wrote the output to exactly
					// this cache file.
					imageFilePath = getCacheDir() + "/" + imageFileName;
					uploadImage();
				}
			} else {
				// Clearing both keeps a later uploadImage from sending a file whose crop failed or
				// was cancelled.
				imageFileName = null;
				imageFilePath = null;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(request, result, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_select_image:
		case R.id.upload_imageview:
			// 选择使用那种方式取得图片
			new AlertDialog.Builder(this)
					.setTitle("选择图片")
					.setItems(imageSourceOptions, new EditStudyImageDialogListener(this))
					.setNegativeButton("取消", new EditStudyDismissListener(this))
					.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_write_study);
		registerListener(this);
		Bundle bundle = getIntent().getExtras();

		this.action = bundle.getInt("action");
		// The "level" extra must be a numeric string, since it is parsed directly.
		this.level = Integer.valueOf(bundle.getString("level"));
		if (bundle.getString("typeId") != null) {
			this.typeId = Integer.valueOf(bundle.getString("typeId"));
		} else {
			this.typeId = 0;
		}
		this.studyId = bundle.getString("studyId");
		this.studyTitle = bundle.getString("studyTitle");
		this.studyText = bundle.getString("studyText");
		this.studyImage = bundle.getString("studyImage");
		this.studyImages  = bundle.getString("studyImages");
		this.subjectId = bundle.getString("subjectId");
		this.subjectTitle = bundle.getString("subjectTitle");

		// Subject id "0" marks a free article: fixed title, hidden picker, and subject left null,
		// so confirm sends subjectId "0".
		if (subjectId.equals("0"))
			this.subjectTitle = "自由电台";
		else {
			subjectStore = new SubjectDao(this);
			subject = subjectStore.getById(this.subjectId);
			this.subjectTitle = subject.getTitle();

		}

		// 获得数据恢复现场
		this.lesson = 1;
		this.lessonPicker = (NumberPicker) findViewById(R.id.lessonpicker);
		if (this.subjectId.equals("0")) {
			lessonPicker.setVisibility(View.GONE);
		} else {
			if (bundle.getString("lesson") != null) {
				this.lesson = Integer.valueOf(bundle.getString("lesson"));
			} else {
				// Without a "lesson" extra the next lesson follows the subject's comment, e.g.
				// comment "3" gives lesson 4.
				this.lesson = Integer.valueOf(subject.getComment()) + 1;
			}

			// Builds 50 labels from "第1课" to "第50課" style; with min 1 and max 49 the picker offers
			// values 1 to 49, and value v shows label v because labels are indexed from the
			// minimum.
			ArrayList lessonNames = new ArrayList();
			for (int i = 0; i < 50; i++) {
				// 创建一个数显的数组
				String str = String.valueOf(i + 1);
				str = "第" + str + "课";
				lessonNames.add(str);
			}

			// 设置显示
			lessonPicker.setVisibility(View.VISIBLE);
			lessonPicker.setDisplayedValues((String[]) lessonNames
					.toArray(new String[0]));
			lessonPicker.setFormatter(this);
			lessonPicker.setOnValueChangedListener(this);
			lessonPicker.setMaxValue(lessonNames.size() - 1);
			lessonPicker.setMinValue(1);
			lessonPicker.setValue(this.lesson);
			// When actionBar is present this title is replaced further down by the fixed "增加课时"
			// title.
			actionBar.setTitle("第" + lesson + "课时");
		}

		this.levelSpinner = ((Spinner) findViewById(R.id.spin_level));
		ArrayAdapter<CharSequence> levelAdapter = ArrayAdapter
				.createFromResource(this, R.array.study_level,
						android.R.layout.simple_spinner_item);
		levelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter(levelAdapter);
		levelSpinner.setSelection(this.level, true);
		levelSpinner.setOnItemSelectedListener(new EditStudyLevelListener(this));

		ArrayAdapter<CharSequence> typeAdapter;
		// Members with a level from 10 to 19 get the admin type list, e.g. "15" does and "20" does
		// not.
		if ((Integer.valueOf(customer.getMember()).intValue() >= 10) && Integer.valueOf(customer.getMember()) < 20) {
			typeAdapter = ArrayAdapter.createFromResource(this,
					R.array.study_admintype,
					android.R.layout.simple_spinner_dropdown_item);
		} else {
			typeAdapter = ArrayAdapter.createFromResource(this,
					R.array.study_type,
					android.R.layout.simple_spinner_dropdown_item);
		}

		if (actionBar != null) {
			// 设置标题ActionBar标题
			if (subjectId.equals("0")) {
				actionBar.setTitle("自由文章");
			} else {
				actionBar.setTitle("增加课时");
			}

			// 设置导航显示方式(下拉列表)
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			// 实现下拉列表选择
			actionBar.setListNavigationCallbacks(typeAdapter,
					new EditStudyMenuListener(this));

			// 加入return键
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.show();
			// Done after the list callbacks are set so the stored typeId is reselected in the
			// list.
			actionBar.setSelectedNavigationItem(typeId);
		}
		// Starts with no pending image, so uploadImage does nothing until a crop supplies one.
		this.imageFileName = null;
		this.imageFilePath = null;

		initViews();
		autoLoginWithPrefs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_study, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two back presses within 2000 ms exit with RESULT_CANCELED; presses 1.5 s apart exit,
			// 3 s apart only warn again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "请确定你已经保存了，再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				handled = true;
			} else {
				setResult(RESULT_CANCELED);
				this.finish();
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stored so the item can be disabled while a request is pending and re-enabled in onData
		// or onError2.
		actionMenuItem = item;
		int i = item.getItemId();

		Bundle bundle = new Bundle();
		boolean ret = false;

		switch (i) {
		case R.id.action_help:
			// 跳转到帮助
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setClass(this, UiStudy.class);

			// Help is a fixed study entry opened in UiStudy.
			bundle.putString("studyId", "1004");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.action_confirm:
			// 加入新信息
			if (contentEditText.getText().toString().length() == 0) {
				// 系统消息
				showToast("为了别人更好了解，必须要有文字说明");
				break;
			}

			// 初始化表单
			int id = 0;
			if (this.studyId != null) {
				id = Integer.valueOf(this.studyId).intValue();
			}
			// A positive studyId means edit (code 1146, "/study/edit2"); null or "0" means create
			// (code 1142, "/study/create3").
			ret = id > 0;
			HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("level", String.valueOf(level));
			params.put("lesson", String.valueOf(lesson));
			params.put("typeId", String.valueOf(typeId));
			if(subject == null)
				params.put("subjectId", "0");
			else
				params.put("subjectId", subject.getId());			
			
			params.put("lang", String.valueOf(this.language));
			params.put("typeId", String.valueOf(this.typeId));
			params.put("title", titleEditText.getText().toString());
			params.put("desc", contentEditText.getText().toString());
			// Images are sent only when at least one upload has succeeded or the extras supplied
			// them.
			if (studyImages != null){
				params.put("images", studyImages);
			}
			if (actionMenuItem != null)
				actionMenuItem.setEnabled(false);

			if (ret) {
				params.put("studyId", this.studyId);
				request(1146, "/study/edit2",
						params);
			} else
				request(1142, "/study/create3",
						params);
			
			break;
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldValue,
			int newValue) {
		// Keeps lesson and the action bar title in step with the picker, e.g. value 4 gives
		// "第4课时".
		lesson = newValue;
		String s = String.valueOf(newValue);
		actionBar.setTitle("第" + s + "课时");
		Log.d("UiEditStudy", "old=" + oldValue + " new=" + newValue);

	}

	@Override
	public final void onData(int requestCode, ActionResponse response) {
		// The base class sees every reply first; the cases below add this screen's handling.
		super.onData(requestCode, response);
		switch (requestCode) {

		// Reply 1102 carries a Customer; it is stored only when it has a name, and any exception
		// is logged so the menu item still gets re-enabled below.
		case 1102:
			try {
				CustomerDao customerStore;
				Customer customer = (Customer) response
						.getObject("Customer");
				if ((customer != null) && (customer.getName() != null)) {
					Log.d("UiEditStudy", "login from server sucess!");
					CustomerHelper.saveCustomer(customer);
					CustomerHelper.saveLoginState(Boolean.valueOf(true));

					// 小米推送设置别名
					MiPushClient.setAlias(getApplication(),
							customer.getId(), null);

					Log.w("UiEditStudy", "Save current customer to local datebase");
					customerStore = new CustomerDao(this);
					customerStore.save(customer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1142:
			// "10000" means success, "10001" means the user must log in, and any other code is
			// reported as unknown.
			if (response.getCode().equals("10000")) {
				Log.d("UiEditStudy", "Upload success!");
				showToast("发布成功");
				// The reply's message holds the new entry's id.
				MiPushClient.subscribe(getApplication(), "title_"
						+ response.getMessage(), null);
				setResult(RESULT_OK);
				this.finish();
			} else if (response.getCode().equals("10001")) {
				Log.d("UiEditStudy", "you must login first!");
				showToast("需要你先登陆才能发布信息");
			} else {
				Log.d("UiEditStudy", "unkowne error!");
				showToast("未知错误");
			}
			break;

		case 1146:
			if (response.getCode().equals("10000")) {
				Log.d("UiEditStudy", "Edit success!");
				showToast("编辑成功");
				setResult(RESULT_OK);
				this.finish();
			} else if (response.getCode().equals("10001")) {
				Log.d("UiEditStudy", "you must login first!");
				showToast("需要你先登陆才能发布信息");
			} else {
				Log.d("UiEditStudy", "unkowne error!");
				showToast("未知错误");
			}
			break;

		default:
			break;
		}

		// Runs after every reply, including failures, so the user can submit again.
		if (actionMenuItem != null)
			actionMenuItem.setEnabled(true);

	}

	@Override
	public final void onError2(int requestCode) {
		// Re-enables the confirm item that onOptionsItemSelected disabled, so a failed request can
		// be retried.
		Log.d("UiEditStudy", "Upload error!");
		if (this.actionMenuItem != null) {
			this.actionMenuItem.setEnabled(true);
		}
		super.onError2(requestCode);
	}

	@Override
	public final void onUploadStarted(int fileSize) {
		Log.d("UiEditStudy", "onUploadInit fileSize = " + fileSize);
		this.progressBar.setProgress(0);
		// The maximum is the file size, so the sizes passed to onUploadProgress fill the bar up to
		// completion.
		this.progressBar.setMax(fileSize);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onUploadProgress(int size) {
		Log.d("UiEditStudy", "onDownProcess download size = " + size);
		this.progressBar.setProgress(size);
	}

	@Override
	public final void onUploadSucceeded(int id, String fileName) {
		Log.d("UiEditStudy", "onUploadDone length = " + id
				+ " filepath = " + fileName);
		this.progressBar.setVisibility(View.GONE);
		// A later back or home press replaces this with RESULT_CANCELED.
		setResult(RESULT_OK);
		Log.d("UiEditStudy", "onUploadDone image="
				+ imageFileName);
		// Joins names with commas, e.g. "a.jpg" plus "b.jpg" becomes "a.jpg,b.jpg".
		if ((studyImages == null) || (studyImages.length() <= 0)) {
			studyImages = fileName;
		} else {
			studyImages = studyImages + ","
					+ fileName;
		}
		imageList.add(fileName);
		showToast("上传成功");
	}

	@Override
	public final void onUploadFailed(int code, String message) {
		Log.d("UiEditStudy", "onDownError error code = " + code);
		// Only reports the message; studyImages and imageList are left unchanged.
		showToast("下载出错：" + message);
	}

}
