/*
 * Shows one user's profile: a cached copy from the local customer table is drawn first, then the
 * server's customerView reply (action 1011) replaces it, is saved back and refreshes the
 * recorded-time line. On the logged-in user's own profile, the text fields open an editor screen
 * and the two images start a pick-or-shoot, crop and upload chain. That chain is tied together by
 * request codes 3003, 3004 and 3006 and by the shared targetImage, uploadType and imageUri fields.
 * The options menu starts a private chat (1153), follows the user (1013) with a push topic, or
 * logs out, and server replies return through onData keyed by action code.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.db.RecordTimeSqlite;
import com.qualalio.gongyiguo.dialog.RecordTimeDialog;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.RecordTime;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;
import com.qualalio.gongyiguo.ui.UiEditText;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A fragment to display the profile of a user.
 */
public final class UserFragment extends BaseFragment implements View.OnClickListener, UploadListener {
	
	// UI references
	private View rootView;
	
	private TextView nameText, longNameText, signText, recordText;
	private TextView levelText, fansText, pointText, workText, cityText;
	private ImageView faceImage, headerImage;
	/**
	 * Receives the new bitmap in uploadAvatar; onClick points it at faceImage or headerImage
	 * before the avatar dialog opens, so it stays null until one of them has been clicked.
	 */
	private ImageView targetImage;
	private ProgressBar progressBar;
	
	private String logTag = "FragmentConfig";
	
	/**
	 * Static loader that bindCustomerInfo uses for both profile images; it hides the field of the
	 * same name declared in BaseFragment.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	/**
	 * Item order matters: showAvatarDialog handles index 0 as a gallery pick and index 1 as a
	 * camera shot.
	 */
	private final static String[] avatarOptions = new String[] {"本地图片", "拍新照片"};
		
	/**
	 * Starts as the locally cached row, which may be null before the first server reply, and is
	 * replaced by each 1011 or 1012 reply.
	 */
	protected Customer viewedCustomer = null;
	protected ArrayList recordTimes = null;
	private int authorId;
	/**
	 * True only when someone is logged in and authorId equals that user's id; it gates the edit
	 * listeners, the menu choice and the refresh in onResume.
	 */
	private boolean isSelf;
	
	/**
	 * Set to "face" or "headimage" by onClick; it picks the crop size and becomes the "key" sent
	 * with the upload.
	 */
	String uploadType = null;
    private CustomerDao customerDao;

	private RecordTimeSqlite recordTimeDao;

	private final static String avatarPath = StoragePaths.FACES_DIR + "/faceImage.jpg";
	/**
	 * One file that the camera writes, the crop activity overwrites and the 3006 branch reads
	 * back, so all three steps share this path.
	 */
	Uri imageUri = Uri.fromFile(new File(avatarPath));
	
	private int state = 0;

	private String faceUrl, headImageUrl;
	
	/**
	 * Create a new instance of the user fragment by authorId.
	 * 
	 * @param     authorId - the id of the user to display
	 * @return    the new fragment
	 */
	public static UserFragment newInstance(int authorId) {
		UserFragment frag = new UserFragment();
		Bundle args = new Bundle();
		// The id travels in the arguments bundle, which Android keeps when it recreates the
		// fragment, and onCreate reads it back from there.
		args.putInt("authorId", authorId);
		frag.setArguments(args);
		return frag;
	}

	

	/**
	 * Loads the cached profile and requests the latest one from the server.
	 * 
	 * @param     savedInstanceState - saved state of the fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(logTag,"onCreate");
		
		// Expects the fragment to be built through newInstance, which is what puts authorId into
		// the arguments.
		authorId = this.getArguments().getInt("authorId");		
        this.setCallback(this);		
        
        isSelf = false;
        // The stored id is a string parsed as an integer; for example, a logged-in id of "42" with
        // authorId 42 makes this the user's own profile.
        if(CustomerHelper.isLogin() && authorId == Integer.valueOf(customer.getId())) {
        	isSelf = true;
        }
        
        customerDao = new CustomerDao(this.getActivity());
        // May be null; onCreateView draws it so the screen has content while the request below is
        // pending.
        viewedCustomer = customerDao.findById(String.valueOf(authorId));
        
        
 		// query user detail information
		HashMap params = new HashMap();
		params.put("customerId", String.valueOf(authorId));
		// The 1011 reply comes back through onData, which replaces viewedCustomer and saves it
		// into customerDao.
		sendRequest(1011, "/customer/customerView", params);

		recordTimeDao = new RecordTimeSqlite(this.getActivity(), "record_time");
		
		
		// Without this flag Android would not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	/**
	 * Create the user view of the fragment.
	 * 
	 * @param     inflater to inflate xml layout
	 * @return    user view of the fragment
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_user, null);
		nameText = (TextView) rootView.findViewById(R.id.user_name);
		longNameText = (TextView) rootView.findViewById(R.id.user_longname);
		signText = (TextView) rootView.findViewById(R.id.user_sign);
		faceImage = (ImageView) rootView.findViewById(R.id.user_face);
		headerImage = (ImageView) rootView.findViewById(R.id.header_image);
		recordText = (TextView) rootView.findViewById(R.id.user_record);
		levelText = (TextView) rootView.findViewById(R.id.user_level);
		fansText = (TextView) rootView.findViewById(R.id.user_lesson);
		pointText = (TextView) rootView.findViewById(R.id.user_point);
		workText = (TextView) rootView.findViewById(R.id.user_work);
		cityText = (TextView) rootView.findViewById(R.id.user_city);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
 		
		// Only the owner can edit, so on other users' profiles these views get no listener and
		// clicks on them do nothing.
		if(isSelf) {
			longNameText.setOnClickListener(this);
			faceImage.setOnClickListener(this);	
			headerImage.setOnClickListener(this);
			signText.setOnClickListener(this);		
			workText.setOnClickListener(this);	
			cityText.setOnClickListener(this);		
		}
	        
        // Clickable on every profile; onClick still checks that a profile with a non-zero id is
        // loaded.
        recordText.setOnClickListener(this);
        recordText.setTypeface(app.getIconTypeface());
        
        if(viewedCustomer != null) {
        	Integer member = Integer.valueOf(viewedCustomer.getMember());
			// Member values 20 to 29 show coin and fans without the weekly bonus; any other value,
			// such as 19 or 30, also shows the bonus.
			if(member >= 20 && member < 30){
				pointText.setText("言值:"+viewedCustomer.getCoin()+"元");
				fansText.setText("粉丝:"+viewedCustomer.getFansCount());
        	} else{
        		pointText.setText("言值:"+viewedCustomer.getCoin()+"元"+"  周积分:"+viewedCustomer.getWeekBonus());
    			fansText.setText("粉丝:"+viewedCustomer.getFansCount());
        	}
		    levelText.setText("级别:"+viewedCustomer.getMyLevelName());
			
			
			String today = TimeUtils.today();
			// Today's total is stored as a string of seconds; a row with no time counts as "0"
			// before formatting.
			String times = recordTimeDao.findRecordTime(viewedCustomer.getId(), today).getTime();
			if(times == null) {
				times = "0";
			}			
			recordText.setText("今日:" + TimeUtils.formatSeconds(times)+ " " + this.getString(R.string.fa_bar_chart_o));
        }			           
        // Fills names, texts and images from the same cached profile; it does nothing while
        // viewedCustomer is null.
        bindCustomerInfo();
		return rootView;
	}

	public static boolean isSdCardMounted() {  
	    // True only when external storage reports exactly the mounted state; read-only or removed
	    // storage gives false.
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
	}

	private void bindCustomerInfo() {
		// An id of "0" counts as no profile, so nothing is bound; the id string must parse as an
		// integer.
		if(viewedCustomer != null && Integer.valueOf(viewedCustomer.getId()) != 0) {
			faceUrl = viewedCustomer.getFaceUrl();
	        if(imageLoader != null){
	            imageLoader.get(faceUrl, faceImage);
	        } 
	        
	        headImageUrl = viewedCustomer.getHeadImage();
	        if(headImageUrl != null) {
	        	imageLoader.get(headImageUrl, headerImage);	
	        }

	        // The short name is shown on one's own profile, or when the logged-in user's member
	        // value is 30 or more; otherwise nameText keeps its previous text.
	        if(isSelf) {
	       		nameText.setText(viewedCustomer.getName());	       		
	        } 
	        
			if(Integer.valueOf(customer.getMember()) >= 30) {
	       		nameText.setText(viewedCustomer.getName());
			}	        
	        
	        longNameText.setText(viewedCustomer.getLongName());
	        signText.setText(viewedCustomer.getSign());
	        workText.setText(viewedCustomer.getWork());
	        cityText.setText(viewedCustomer.getCity());			
		}
	}

	
	/**
	 * Both choices are started on the host activity, with codes 3004 (gallery) and 3003 (camera),
	 * the codes onActivityResult switches on.
	 */
	private void showAvatarDialog() {
		new AlertDialog.Builder(this.getActivity())
		.setTitle("设置头像").setItems(avatarOptions, new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//此处是选择后的处理
				Intent intent = null;
				switch(which) {
				case 0: // choose photo from local images
					intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					getActivity().startActivityForResult(intent, 3004);	
					break;
				case 1: // take a new photo into imageUri, then crop it
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
					// EXTRA_OUTPUT makes the camera write the full picture to imageUri rather than
					// return a thumbnail; the crop step then reads that file.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  	
					getActivity().startActivityForResult(intent, 3003);	
					break;
				}
			}
		})
        .setNegativeButton("取消", new DismissClickListener(this)).show();
	}
	
	/**
	 * Handle the Activity Result when Selected Choose Image or Capture Image
	 * 
	 * @param     requestCode which represent choice of image
	 * @param     resultCode - the selected state
	 * @param     data - selected data
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {  
		Log.v(logTag,"onActivityResult request = " + requestCode);
		Log.v(logTag,"onActivityResult result = " + resultCode);
        switch (requestCode) { 
        case 3003:
        	// A cancelled camera (result code 0) took no photo, so nothing is cropped.
        	if (resultCode == Activity.RESULT_CANCELED) {
        		break;
        	}
        	// uploadType comes from the click that opened the dialog: a face is cropped to 200 by
        	// 200, a header image to 800 by 400.
        	if (uploadType.equals("face")) {
        		this.cropImage(imageUri, 200, 200);
        	} else {
        		this.cropImage(imageUri, 800, 400);        		
        	}
        	break;
        case 3004:
            Log.v(logTag," get crop data= " + data);
        	// A result code of 0 (cancelled) uploads nothing. A gallery returns the picked image as
        	// a URI; without one, the image is read from the "data" extra, and a missing extra is
        	// ignored.
        	if (resultCode != Activity.RESULT_CANCELED) {
        		if(data!=null && data.getData()!=null){
        			this.uploadAvatar(this.loadBitmap(data.getData()));
        		} else if(data!=null){
                    Bundle extras=data.getExtras();    
        			
                    if(extras!=null){  
                    	Bitmap newBitmap=(Bitmap)extras.getParcelable("data");                     
                    
                    	// uploadAvatar ignores a null bitmap, so an extra without an image is
                    	// dropped there.
                    	this.uploadAvatar(newBitmap);
                    }
        		}
        	}
            break;
        case 3006: // get new bitmap
            Log.v(logTag," get crop bit image= " + data);
        	// The crop ran with return-data false, so its result is read back from the file at
        	// imageUri. A cancelled crop (result code 0) leaves that file uncropped, so nothing is
        	// uploaded.
        	if (imageUri != null && resultCode != Activity.RESULT_CANCELED) {
    			this.uploadAvatar(this.loadBitmap(imageUri));
        	}
            break;  	
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);  
    }  
    
    /**
     * Returns null when the URI cannot be opened or the stream does not decode; uploadAvatar then
     * does nothing.
     */
    private Bitmap loadBitmap(Uri uri) {
    	Bitmap bitmap = null;
    	try {
    		bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}

		return bitmap;
    }
    
    // show the new image, then upload it or send its name to the server
    private void uploadAvatar(Bitmap bitmap) {
    	// A null bitmap, from a failed decode or a missing extra, skips display, saving and
    	// upload.
    	if (bitmap != null) {   
    		BitmapDrawable drawable = new BitmapDrawable(bitmap);
    		// Shows the new picture at once in the view onClick chose, before the upload finishes.
    		targetImage.setImageDrawable(drawable);

    		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    		String nowString = sdFormat.format(new Date());
    		// The name is the logged-in user's id, an underscore, the yyyyMMdd_HHmmss time passed
    		// through MessageParser.toFileName, and ".jpg"; the same name is sent as "val".
    		String remoteFilename = customer.getId()+ "_" +MessageParser.toFileName(nowString)
    				+".jpg";
			// A null return means no local file exists to upload.
			String localFilename = ImageCache.saveBitmap(bitmap, remoteFilename);
    		String metaKey = uploadType;
        	HashMap metaData = new HashMap();
    		metaData.put("key",metaKey);	
    		metaData.put("val",remoteFilename);	
    		// Image keys upload the file itself to /customer/edit with key and name as form data;
    		// any other key sends only the name through action 1012.
    		if (metaKey.equals("face") || metaKey.equals("headimage")) {
			if (localFilename == null) {
				this.showToast("录音文件不存在");
			} else {
				UploadUtil uploader = UploadUtil.getInstance();
				// Progress and outcome come back through the onUpload callbacks below, which drive
				// progressBar.
				uploader.setListener(this);
				uploader.uploadFile(localFilename, "image", 
						MessageParser.getFullUrl("/customer/edit"), metaData);
			}	
    		} else {
    			// onData treats a failed 1012 reply as a lost login and a successful one like a
    			// 1011 profile reply.
    			sendRequest(1012, "/customer/edit", metaData);
    		}
    	}
    	
    }

	// start the system crop activity, which writes the result to imageUri
    private void cropImage(Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Integer division gives the width-to-height ratio: 200/200 yields 1 and 800/400 yields 2,
        // so the crop frame is 1:1 or 2:1.
        intent.putExtra("aspectX", width/height);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        
        // The result always goes to imageUri, whatever uri was passed, which is where the 3006
        // branch reads it.
        intent.putExtra("output", imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        
        getActivity().startActivityForResult(intent, 3006);	
    }

    /**
	 * Handle clicks on the profile fields.
	 *  
	 * @param     v - the clicked view
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {	         
        // Setting targetImage and uploadType before the dialog is what later decides the crop
        // size, the view updated and the upload key.
        case R.id.header_image:
        	targetImage = headerImage;
        	uploadType = "headimage";
        	this.showAvatarDialog();
        	break;
        case R.id.user_longname:
        	// Each text field opens UiEditText with an action code and the current value: 2003
        	// long name, 2001 sign, 2005 work, 2006 city.
        	bundle.putInt("action", 2003);
        	bundle.putString("value", viewedCustomer.getLongName());
    		Intent longNameIntent = new Intent(getActivity(), UiEditText.class);
    		longNameIntent.putExtras(bundle);
    		startActivity(longNameIntent);        
    		break;
        case R.id.user_sign:
        	bundle.putInt("action", 2001);
        	bundle.putString("value", viewedCustomer.getSign());
    		Intent intent = new Intent(getActivity(), UiEditText.class);
    		intent.putExtras(bundle);
    		startActivity(intent);        
    		break;
        case R.id.user_work:
        	bundle.putInt("action", 2005);
        	bundle.putString("value", viewedCustomer.getWork());
    		Intent workIntent = new Intent(getActivity(), UiEditText.class);
    		workIntent.putExtras(bundle);
    		startActivity(workIntent);        
    		break;
        case R.id.user_city:
        	bundle.putInt("action", 2006);
        	bundle.putString("value", viewedCustomer.getCity());
    		Intent cityIntent = new Intent(getActivity(), UiEditText.class);
    		cityIntent.putExtras(bundle);
    		startActivity(cityIntent);        
    		break;
        case R.id.user_face:
        	targetImage = faceImage;
        	uploadType = "face";
        	this.showAvatarDialog();
        	break;
        case R.id.user_record:
        	// Same non-zero id guard as bindCustomerInfo; with no loaded profile the click does
        	// nothing.
        	if(viewedCustomer != null && Integer.valueOf(viewedCustomer.getId()) != 0) {
            	// Per-day minutes from the local record table reach the chart dialog as the
            	// "times" int array.
            	int[] times = recordTimeDao.getDailyMinutes(viewedCustomer.getId());
        		Bundle recordBundle = new Bundle();
        		recordBundle.putIntArray("times", times);  
                RecordTimeDialog recordTimeDialog = new RecordTimeDialog(this.getActivity(), recordBundle);  
                recordTimeDialog.show();  
        	}	    
        	break; 
		default:;
		}
	}

	/**
	 * Handle the callback when an upload is started 
	 *  
	 * @param     count	the total number of needed progress
	 */
	@Override
	public final void onUploadStarted(int count) {
		// Reset before the new max so the bar does not show progress left from an earlier upload.
		this.progressBar.setProgress(0);
		this.progressBar.setMax(count);
		this.progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Handle the callback when an upload has succeeded 
	 * 
	 * @param     action
	 * @param     eventDescription
	 */
	@Override
	public final void onUploadSucceeded(int action, String eventDescription) {
		 this.progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Handle the callback when progress of an upload is updated 
	 * 
	 * @param     progress finished progress of HTTP data transaction
	 */
	@Override
	public final void onUploadProgress(int progress) {
		// Measured against the count passed to onUploadStarted.
		this.progressBar.setProgress(progress);
	}

	/**
	 * Handle the callback when an upload has failed 
	 * 
	 * @param     action
	 * @param     eventDescription
	 */
	@Override
	public final void onUploadFailed(int action, String eventDescription) {
		this.showToast("上传出错：");
	}	
	
	
	
	/**
	 * This method handle HTTP event from Controller.
	 *
	 * @param     action   the behavior issued by activity.
	 * @param     response the data including result code, results and error messages.
	 */
	@Override
	public final void onData(int action, ActionResponse response) {
		// The base version does nothing.
		super.onData(action, response);
		switch(action) {
		case 1153:
			// "10000" is the success code; the message field carries the new study id.
			if(response.getCode().equals("10000")) {
				this.showToast("创建成功");
				Log.d(logTag, "studyId=" + response.getMessage());
				String studyId = response.getMessage();
				
				Intent intent = new Intent(); 
				Bundle extras = new Bundle();
				extras.putString("studyId",studyId);
				extras.putString("level", "1");
				// use Intent.putExtras method to pass data in Bundle object
				intent = new Intent(getActivity(), UiStudy.class);
				intent.putExtras(extras);//传值               
				this.startActivity(intent);
			}
			break;	
		case 1012:
	    	// A failed edit clears the saved login state and stops; a successful one has no break,
	    	// so it continues into the 1011 branch to read the returned profile.
	    	if(!response.getCode().equals("10000")) {
    			CustomerHelper.saveLoginState(false);
    			this.showToast("请重新登陆吧");
    			break;
	    	}
		case 1011:
			try {
				viewedCustomer = (Customer) (response.getObject("Customer")); 
				// Only an edit reply updates the stored login profile; a plain profile view does
				// not.
				if(action == 1012) {
	        		CustomerHelper.saveCustomer(viewedCustomer);
				}
	    		bindCustomerInfo();
            	// This cached row is what onCreate loads the next time this profile opens.
            	customerDao.save(viewedCustomer);
            	 
            	recordTimes  = response.getList("RecordTime");
       		 
				Integer member = Integer.valueOf(viewedCustomer.getMember());
				// Here both branches include the weekly bonus, so every member value shows the
				// same format.
				if(member >= 20 && member < 30){
					pointText.setText("言值:"+viewedCustomer.getCoin()+"元  周积分:"+viewedCustomer.getWeekBonus());
               		fansText.setText("粉丝:"+viewedCustomer.getFansCount());
     
               	} else{
               		pointText.setText("言值:"+viewedCustomer.getCoin()+"元"+"  周积分:"+viewedCustomer.getWeekBonus());
               		fansText.setText("粉丝:"+viewedCustomer.getFansCount());
               	}
			    // The level name is computed from getLevel here, while onCreateView uses the
			    // cached getMyLevelName.
			    levelText.setText("级别:"+Customer.getLevelName(viewedCustomer.getLevel()));
			  // save record times sent by the server

        		RecordTime recordTime;
            	// Server rows are saved before today's total is read back, so the line below
            	// reflects this reply.
            	for (Object item: recordTimes) {
            		recordTime = (RecordTime) item;
            		recordTimeDao.saveRecordTime(recordTime);
            	}
            	
                String today = TimeUtils.today();
    			String times = recordTimeDao.findRecordTime(viewedCustomer.getId(), today).getTime();
    			if(times == null) {
    				times = "0";
    			}
    			recordText.setText("今日:" + TimeUtils.formatSeconds(times)+ "   统计" + this.getString(R.string.fa_bar_chart_o));
            	
            } catch (Exception e) {
           		 // Any failure in parsing, saving or binding ends the branch with a toast of the
           		 // exception message; views updated before it keep their new values.
           		 showToast(e.getMessage());
            }    
	 		break;	 
		case 1013:
			// Shown for every 1013 reply, whatever its code.
			this.showToast("成功关注了TA");
			break;
		default:;
		}
	}
	
	@Override  
	public final void onCreateOptionsMenu( Menu menu, MenuInflater inflater) {  
		// Owner and visitors get different menu resources; onOptionsItemSelected handles the item
		// ids of both in one switch.
		if(isSelf) {  
			inflater.inflate(R.menu.user_activity_actions, menu);
		}  else {
			inflater.inflate(R.menu.user_normal_action, menu);
		}

	}

	/**
	 * Handle the action when selecting new menu
	 *  
	 * @param     item selected
	 * @return    true for logout, otherwise the result of the super handler
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {

	 
		// Home closes the host activity and then still reaches the super call below.
		case android.R.id.home:
			getActivity().finish();
			break;

		case R.id.action_chat:
			Log.d(logTag, "create chat channel");
			// Its success reply (1153) in onData opens UiStudy with the new study id.
			HashMap params = new HashMap();
			params.put("level", "0");
			params.put("lesson", "1");
			params.put("typeId", "0");
			params.put("subjectTitle","自由电台");
			params.put("target", String.valueOf(authorId));
			params.put("lang", customer.getLang());
			params.put("title", String.format("%s发起与%s的私聊",customer.getLongName(),
					viewedCustomer.getLongName()));
			params.put("desc", "聊天");
			String image = customer.getHeadImage();
			// Only the file name is sent; for example, "a/b/c.jpg" gives "c.jpg", and a path with
			// no slash is kept whole. No head image sends an empty name.
			params.put("image", image == null ? "" : image.substring(image.lastIndexOf('/')+1));
			Log.d(logTag,"url params = " + params);
			this.sendRequest(1153, "/study/createChat", params);
			break;
		case R.id.action_favor:
			params = new HashMap();
			// Follow both tells the server (1013) and subscribes to the push topic "user_" plus
			// the id, for example "user_42".
			params.put("customerId", viewedCustomer.getId());
			this.sendRequest(1013, "/customer/fansAdd", params);
			MiPushClient.subscribe(getActivity().getApplication(), "user_"+authorId, null);			
			break;
		case R.id.action_unfavor:
			// Unfollow only drops the push topic; no server request is sent.
			MiPushClient.unsubscribe(getActivity().getApplication(), "user_"+authorId, null);
			break;
		case R.id.action_logout:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setClass(getActivity(), UiLogin.class);
			getActivity().startActivityForResult(intent, 3005);
			// Logout returns at once, so the super handler is skipped for it.
			return true;
		default: ;
		}
		
		return super.onOptionsItemSelected(item);
	}	
	
	
	@Override
	public final void onStart() {
		super.onStart();

	}

	
	@Override
	public final void onResume() {
		super.onResume();
		Log.v(logTag,"onResume");
		if(isSelf) {
			// The shared Customer object is read on every resume, so changes made to it while
			// another screen was in front appear on return.
			nameText.setText(customer.getName());
			longNameText.setText(customer.getLongName());
			signText.setText(customer.getSign());
			workText.setText(customer.getWork());
			cityText.setText(customer.getCity());   
		}
	}
	@Override
	public final void onPause() {
		super.onPause();
		// Each pause logs the milliseconds since the app's recorded start time under the "#FC0:"
		// marker.
		app.appendLog("#FC0:"+ getRunningTime());
	}
	

	@Override
	public final void onError2(int action) {
		// The base handler shows the network error toast; nothing else is done here.
		super.onError2(action);

	}

	
}
