/*
 * Runs the logged-in home screen. It shows the customer's level, coin, bonus and study-time
 * figures, three paging rows of subjects (type ids 100, 1 and 2) and a row of apps. refreshHome
 * fills each row from a per-customer SubjectDao table and asks the server for step 0 of any row
 * that is empty. onData takes the replies under the same ids passed to request, saves the subjects
 * and reloads the row from the database. onStart rereads the figures, and when a row's current
 * step has a subject at progress 60 or more it requests the next step. onCreate prepares folders,
 * cleans data on the first run of a version, binds views, checks for updates and logs in, and its
 * broadcast receiver logs in again when a network message reports state 0.
 */
package com.qualalio.gongyiguo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.ApkPagerAdapter;
import com.qualalio.gongyiguo.adapter.StudyPagerAdapter;
import com.qualalio.gongyiguo.adapter.SubjectPagerAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.ApkDao;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.db.RecordTimeSqlite;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.dialog.ImageShowDialog;
import com.qualalio.gongyiguo.model.Apk;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.model.Update;
import com.qualalio.gongyiguo.net.MessageSender;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.net.UpdateManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on members that BaseUiAuth supplies rather than this class: customer, language, app,
 * taskRunner, request, showToast, openPage, share, registerListener, setLanguage, getLanguage and
 * autoLoginWithPrefs.
 */
public class UiMain extends BaseUiAuth   implements View.OnClickListener,AdapterView.OnItemClickListener {
	boolean loaded=false;
	private TextView userNameView;
	private TextView userBonusView;
	private TextView userCoinView;
	private TextView userTimeView;
	private ImageView userFaceView;
	private ViewPager lessonType1Pager;
	private ViewPager lessonType2Pager;
	private ViewPager lessonType3Pager;
	private TextView lessonHeaderView;
	private int currentIndex=0;
	private ArrayList pendingList = null;
	/**
	 * Lesson row with type id 100. refreshHome replaces both this list and its adapter, while
	 * onData 1190 clears and refills the same list object so that the adapter already attached
	 * sees the change.
	 */
	private ArrayList lessonType1List=null;
	/**
	 * Created once in onCreate and shared with studyAdapter; response 1155 replaces its contents
	 * and response 1192 appends to them.
	 */
	private ArrayList studyList=null;
	
	
	/**
	 * Reader row with type id 1, rebuilt the same way as lessonType1List through response 1191.
	 */
	private ArrayList readerList=null;
	/**
	 * Video row with type id 2, rebuilt the same way through response 1194.
	 */
	private ArrayList videoList=null;
	/**
	 * Created once in onCreate and shared with apkAdapter; response 1260 changes its contents in
	 * place, so reassigning the field would detach it from the adapter.
	 */
	private ArrayList apkList=null;
	
	private SubjectPagerAdapter lessonType1Adapter;
	private SubjectPagerAdapter lessonType2Adapter;
	private SubjectPagerAdapter lessonType3Adapter;
	private StudyPagerAdapter studyAdapter;
	private ApkPagerAdapter apkAdapter;
	private ViewPager apkPager;
	
	/**
	 * Assigned only in refreshHome while logged in, so the subject cases in onData need
	 * refreshHome to have run for the current customer first.
	 */
	private SubjectDao subjectStore;
	private ApkDao apkStore;
	private RecordTimeSqlite recordTimeStore;
    private UpdateManager updateChecker;

	private Fragment currentFragment;
	private boolean firstRun=true;
	/**
	 * Set only by the update menu action, so the "already latest" toast appears for manual checks
	 * and not for the check made in onCreate; it is cleared after each update response that
	 * carries an Update.
	 */
	private boolean updateRequested=false;
	/**
	 * Created in onCreate and handed to BaseApp again on every onResume.
	 */
	private Handler workHandler;
	
	private BroadcastReceiver messageReceiver;
	  /**
	   * Registered in onCreate and unregistered in onDestroy. It ignores broadcasts while the
	   * activity is paused and reacts only to action 2012 with netstate 0, which it answers by
	   * calling checkLogin.
	   */
	  public class LocalBroadcastReceiver extends BroadcastReceiver{
	        final UiMain main;
	        public LocalBroadcastReceiver(UiMain main) {
	    		this.main=main;
			}
			@Override
	        public void onReceive(Context context, Intent intent) {
	           if(intent.getAction().equals("com.qualalio.gongyiguo.MESSAGE_RECEIVER")){
	        	   
	        	Bundle bundle=intent.getExtras();
		    	// Checked before any extra is read, so a paused screen never starts a login.
		    	if(!main.resumed){return;}
		    	int action=bundle.getInt("action");
       	    	
		    	if(action==2012){
		    		int netstate=bundle.getInt("netstate");
		    		
		    		     if( netstate==0){
		    		    	main.checkLogin(); 
			    	    }
		    	}
	        }
	        
	    }
	};
	
	// true once any subject of the first subject's step has reached a progress of 60
	private boolean isStepComplete(ArrayList thisList){
		if(thisList!=null){
			if(thisList.size()>0) {
				// The first element's step fixes which step is tested, and subjects of other steps
				// are skipped. Example: steps [2,2,3] where the second subject has progress 75
				// gives true, and a null or empty list gives false. getStep must hold digits, or
				// Integer.valueOf throws.
				int thisStep = Integer.valueOf(((Subject) thisList.get(0)).getStep());
				for (Object item : thisList) {
					int thisElementStep = Integer.valueOf(((Subject) item).getStep());
					if (thisStep == thisElementStep) {
						// Per-subject progress is read from AppPrefs, and the 60 threshold is
						// inclusive.
						int thisElementProgress = AppPrefs.getSubjectProgress(this, ((Subject) item).getId());
						if (thisElementProgress >= 60) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the home screen from local data. When nobody is logged in it opens UiLogin for
	 * result 3005 instead, and the empty onActivityResult ignores that result.
	 */
	private void refreshHome(){

		if(CustomerHelper.isLogin()){
			// Only level "4" changes the header text, and nothing here resets it for other levels.
			if("4".equals(customer.getLevel())){
				lessonHeaderView.setText("社会新闻");
			}

			// Face URLs shorter than 8 characters, the empty string included, fall back to the
			// bundled head drawable; longer ones are loaded by Glide. getFaceUrl must not return
			// null.
			if (customer.getFaceUrl().length() < 8) {
				userFaceView.setImageResource(R.drawable.head);
			} else {
				Glide.with(this).load(customer.getFaceUrl()).into(userFaceView);
			}
			userFaceView.setVisibility(View.VISIBLE);
			userNameView.setText("级 别\n" + Customer.getLevelName(customer.getLevel()));
			userCoinView.setText("言 值\n" + customer.getCoin());
			int thisVideoPoint=AppPrefs.getVideoBonus(this,customer.getId());
			if (null != userBonusView){
				userBonusView.setText("积 分\n"+thisVideoPoint);
			}
			// The time figure is the sum of the record and read times kept in AppPrefs, formatted
			// by TimeUtils.formatDuration.
			int readerTimeCount=AppPrefs.getRecordTimes(this,customer.getId())+AppPrefs.getReadTimes(this,customer.getId());
			if(null!=userTimeView){
				String timeText= TimeUtils.formatDuration(readerTimeCount);
				userTimeView.setText("时 间\n"+timeText);
			}
			lessonType1List= new ArrayList();
			// The table name holds the customer id, so each account reads and writes its own
			// subject table.
			subjectStore=new SubjectDao(this,"customer_"+customer.getId()+"_subject");
			lessonType1List= subjectStore.listByGrade(String.valueOf(language), customer.getLevel(), "100");
			lessonType1Adapter=new SubjectPagerAdapter(this,lessonType1List);
			lessonType1Pager.setAdapter(lessonType1Adapter);
			lessonType1Pager.setOffscreenPageLimit(1);
			lessonType1Adapter.notifyDataSetChanged();
			// All three pagers open on their first page.
			int thisCurrentIndex=0;
			if(lessonType1List.size()>2) {
				int tipIndex = lessonType1List.size() - 2;
			}
			lessonType1Pager.setCurrentItem(thisCurrentIndex);
			readerList= subjectStore.listByGrade(String.valueOf(language), customer.getLevel(), "1");
			lessonType2Adapter=new SubjectPagerAdapter(this,readerList);
			lessonType2Pager.setAdapter(lessonType2Adapter);
			lessonType2Pager.setOffscreenPageLimit(1);
			lessonType2Adapter.notifyDataSetChanged();
			if(readerList.size()>2) {
				int tipIndex = readerList.size() - 2;
			}
			lessonType2Pager.setCurrentItem(thisCurrentIndex);
			videoList= subjectStore.listByGrade(String.valueOf(language), customer.getLevel(), "2");
			lessonType3Adapter=new SubjectPagerAdapter(this,videoList);
			lessonType3Pager.setAdapter(lessonType3Adapter);
			lessonType3Pager.setOffscreenPageLimit(1);
			lessonType3Adapter.notifyDataSetChanged();
			if(videoList.size()>2) {
				int tipIndex = videoList.size() - 2;
			}
			lessonType3Pager.setCurrentItem(thisCurrentIndex);
			// Only rows that the local table left empty are fetched, always at step 0. onData then
			// saves the reply and reloads the row from the database.
			if (lessonType1List.size() == 0) {
				HashMap<String, String> params = new HashMap<>();
				params.put("lang", String.valueOf(language));
				params.put("step", "0");
				params.put("grade", customer.getLevel());
				params.put("typeid", "100");
				request(1190, "/subject/listByGradeLesson", params);
			}
			if (readerList.size() == 0) {
				HashMap<String, String> params = new HashMap<>();
				params.put("lang", String.valueOf(language));
				params.put("step", "0");
				params.put("grade", customer.getLevel());
				params.put("typeid", "1");
				request(1191, "/subject/listByGradeReader",params);
			}
			if (videoList.size() == 0) {
				HashMap<String, String> params = new HashMap<>();
				params.put("typeid", "2");
				params.put("step", "0");
				params.put("grade", customer.getLevel());
				params.put("lang", String.valueOf(language));
				request(1194, "/subject/listByGradeVideo", params);
			}
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setClass(UiMain.this, UiLogin.class);
			startActivityForResult(intent, 3005);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public final void onData(int dataid, ActionResponse resp) {
		Bundle param=new Bundle();
		switch (dataid) {
			case 1102:
					try {

						Customer newCustomer = (Customer) resp.getObject("Customer");
						// A reply without a customer or a name saves nothing. Login state is
						// stored before refreshHome runs so that its isLogin check passes.
						if (newCustomer != null && newCustomer.getName() != null) {
							CustomerHelper.saveCustomer(newCustomer);
							CustomerHelper.saveLoginState(true);
							setLanguage(newCustomer.getLang());
							// The push alias is the customer id and the topic is "lang_" plus the
							// language, the same registration that onCreate and onStart make.
							MiPushClient.setAlias(getApplication(), newCustomer.getId(), null);
							MiPushClient.subscribe(getApplication(), "lang_" + newCustomer.getLang(), null);
							CustomerDao customerStore = new CustomerDao(this);
							customerStore.save(newCustomer);
							refreshHome();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// continues with the apk list handling
			case 1260:
				try{
					ArrayList aList = resp.getList("Apk");
					// A reply without an Apk list leaves the current apps on screen.
					if(null==aList){
						break;
					}
					apkList.clear();
					apkList.addAll(aList);
					apkAdapter.notifyDataSetChanged();
					int thisCurrentIndex=0;
					// The pager opens on the second-to-last app when more than two exist, so 5
					// apps give index 3; otherwise it opens on index 0.
					if(apkList.size()>2) {
						thisCurrentIndex = apkList.size() - 2;
					} else {
						thisCurrentIndex=0;
					}
					apkPager.setCurrentItem(thisCurrentIndex);
					for(Object item : apkList ){
						Apk apk=((Apk)item);
						apkStore.save(apk);
					}

				}catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1192:
				try{
					// This case appends to studyList and moves lessonType3Pager to aList.size()-2
					// when more than two subjects arrive, so 4 subjects give index 2. A null list
					// throws and is caught.
					ArrayList aList = resp.getList("Subject");
					studyList.addAll(aList);
					studyAdapter.notifyDataSetChanged();
					int thisCurrentIndex=0;
					if(aList.size()>2) {
						thisCurrentIndex = aList.size() - 2;
					} else {
						thisCurrentIndex=0;
					}
					lessonType3Pager.setCurrentItem(thisCurrentIndex);
					for(Object item : aList ){
						Subject subject=((Subject)item);
						// Each received subject is stored with status "0" before the row is used.
						subject.setStatus("0");
						subjectStore.save(subject);
					}

				}catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1190:
				try{
					// There is no null check here, so a missing list throws inside the try and the
					// row stays unchanged.
					ArrayList aList = resp.getList("Subject");
					int thisCurrentIndex=0;
					if(lessonType1List.size()>2) {
						int tipIndex = lessonType1List.size() - 2;
					}
					lessonType1Pager.setCurrentItem(thisCurrentIndex);
					for(Object item : aList ){
						Subject subject=((Subject)item);
						subject.setStatus("0");
						subjectStore.save(subject);
					}

					// The row is rebuilt from the database rather than the reply, so it shows
					// every stored type-100 subject for this language and level. Clearing and
					// adding into the same list keeps the object that the adapter holds.
					lessonType1List.clear();
					ArrayList dbList= subjectStore.listByGrade(String.valueOf(language), customer.getLevel(), "100");
					lessonType1List.addAll(0,dbList);
					lessonType1Adapter.notifyDataSetChanged();
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1191:
				try{
					ArrayList aList = resp.getList("Subject");
					// A missing list exits the switch before the pager or the table is touched.
					if(null==aList) {
						break;
					}
					int thisCurrentIndex=0;
					if(readerList.size()>2) {
						int tipIndex = readerList.size() - 2;
					}
					lessonType2Pager.setCurrentItem(thisCurrentIndex);
					for(Object item : aList ){
						Subject subject=((Subject)item);
						subject.setStatus("0");
						subjectStore.save(subject);
					}

					// The same database reload as for the lesson row, here for type 1.
					readerList.clear();
					ArrayList dbList= subjectStore.listByGrade(String.valueOf(language), customer.getLevel(), "1");
					readerList.addAll(0,dbList);
					lessonType2Adapter.notifyDataSetChanged();
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1194:
				try{
					ArrayList aList = resp.getList("Subject");
					if(null==aList) {
						break;
					}
					int thisCurrentIndex=0;
					if(videoList.size()>2) {
						int tipIndex = videoList.size() - 2;
					}
					lessonType3Pager.setCurrentItem(thisCurrentIndex);
					for(Object item : aList ){

						Subject subject=((Subject)item);
						subject.setStatus("0");
						subjectStore.save(subject);
					}

					// The same database reload, here for type 2.
					videoList.clear();
					ArrayList dbList= subjectStore.listByGrade(String.valueOf(language), customer.getLevel(), "2");
					videoList.addAll(0,dbList);
					lessonType3Adapter.notifyDataSetChanged();
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1002:

				try {

					Update update =(Update) resp.getObject("Update") ;
					if(update!=null){

						updateChecker = new UpdateManager(this,update);
						// checkUpdate's result decides the toast, and the toast is shown only when
						// updateRequested marks a check the user asked for.
						boolean hasUpdate = updateChecker.checkUpdate();

						if(!hasUpdate) {
							if(updateRequested){
								showToast("已经是最新版本");
							}
						}
						updateRequested=false;
					}

				} catch ( Exception e) {

					e.printStackTrace();
				}
				break;


			case 1155:
				// Only response code "10000" replaces the study list; any other code leaves it as
				// it was.
				if (resp.getCode().equals("10000")) {
					try{
						ArrayList aList = resp.getList("Study");
						studyList.clear();
						studyList.addAll(aList);
						studyAdapter.notifyDataSetChanged();
					}catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;

			default:
				break;
		}
	}

    /**
     * Empty, so a failed request of any id leaves the rows as they were.
     */
    public final void onError1(int action) {

    }

	/**
	 * Also empty: the second error path changes nothing either.
	 */
	@Override
    public final void onError2(int action){
		
	}

	/**
	 * Tapping the face opens UiCustomer with the id parsed as an int when logged in, and the login
	 * page otherwise. A non-numeric id makes Integer.valueOf throw.
	 */
	@Override
	public void onClick(View v) {

		HashMap<String,String> params=new HashMap<>();
		switch (v.getId()) {
			case R.id.user_face:
				if(CustomerHelper.isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putInt("customer", Integer.valueOf(customer.getId()));
					Intent intent=new Intent(UiMain.this,UiCustomer.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					openPage(UiLogin.class);
				}
				break;
			default:
				;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		currentFragment=null;
		// The layout is set before any findViewById call below.
		setContentView(R.layout.ui_main);
		app.initLog();
		app.applyLanguage();
		if(CustomerHelper.isLogin()) {
			app.appendLog("#"+customer.getId());
		}else{
			String modelType = Build.MODEL;
			String brand = Build.BRAND;
			app.appendLog("#TYPE:"+modelType+"#BRAND:"+brand);
		}
		// Each folder is made with mkdir, which creates one level only, and its result is not
		// checked.
		File file=new File(StoragePaths.ROOT_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		file=new File(StoragePaths.IMAGES_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		file=new File(StoragePaths.FACES_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		file=new File(StoragePaths.UPDATE_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		file=new File(StoragePaths.RECORD_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		file=new File(StoragePaths.APPS_DIR);
		if(!file.exists()){
			file.mkdir();
		}
		//判断是否首次运行
		String sName = String.format("App");
		// The first-run marker is stored per versionCode in the "App" prefs. Example: after an
		// upgrade the new Version_ key reads 0, so cleanup runs once and then stores 1.
		String sKey = String.format("Version_%s",BaseApp.versionCode);
		SharedPreferences sp =getSharedPreferences(sName, MODE_PRIVATE);
		int version = sp.getInt(sKey, 0);
		boolean bFirst=false;
		if(version <= 0){
			version = version + 1;
			sp.edit().putInt(sKey,version).commit();
			bFirst=true;
		}
		if(bFirst){
			Log.d("UiMain","New App should clean");
			// Cleanup recreates the current customer's subject table and the records table and
			// empties the record folder. It reads customer.getId() whether or not anyone is logged
			// in.
			new SubjectDao(this,"customer_"+customer.getId()+"_subject").recreateTable();
			new RecordSqlite(this,"records").recreateTable();
			File charts=new File(StoragePaths.ROOT_DIR);
			if(!charts.exists()){
				charts.mkdir();
			}
			File recordFile=new File(StoragePaths.RECORD_DIR);
			UiClean.clearDirectory(recordFile);
		}
		workHandler = new Handler();
		recordTimeStore = new RecordTimeSqlite(this, "record_time");
		registerListener(this);
    	userFaceView=(ImageView)findViewById(R.id.user_face);
    	userNameView=(TextView)findViewById(R.id.user_name);
    	userBonusView=(TextView)findViewById(R.id.user_bonus);
		userCoinView=(TextView)findViewById(R.id.user_coin);
		userTimeView=(TextView)findViewById(R.id.user_time);

    	userFaceView.setOnClickListener(this);
		lessonHeaderView=(TextView)findViewById(R.id.lesson_header1);
    	lessonType1Pager =(ViewPager)findViewById(R.id.lesson_type1);
    	lessonType2Pager =(ViewPager)findViewById(R.id.lesson_type2);
    	lessonType3Pager =(ViewPager)findViewById(R.id.lesson_type3);
    	apkStore=new ApkDao(this);
    	apkList=new ArrayList();
    	apkAdapter=new ApkPagerAdapter(this,apkList);
    	apkPager =(ViewPager)findViewById(R.id.apk_pager);
    	apkPager.setAdapter(apkAdapter);
    	studyList=new ArrayList();
    	studyAdapter=new StudyPagerAdapter(this,studyList);

		// The startup update check leaves updateRequested false, so no toast appears when the app
		// is already current.
		HashMap<String, String> params=new HashMap<>();
		params.put("typeId", "4");
		params.put("userinfo", app.getLogText());
		request(1002, "/index/update", params);
		if(!CustomerHelper.isLogin()){
			autoLoginWithPrefs();
		}else{
			MiPushClient.setAlias(getApplication(),customer.getId(),null);
			MiPushClient.subscribe(getApplication(),"lang_"+customer.getLang(),null);
		}
		// refreshHome runs before checkLogin, so stored rows show before the login reply arrives,
		// and checkLogin sends a login even when already logged in.
		refreshHome();
		checkLogin();
		// The receiver is registered last, so network messages sent while onCreate runs are not
		// seen.
		IntentFilter mFilter = new IntentFilter("com.qualalio.gongyiguo.MESSAGE_RECEIVER");
        messageReceiver=new LocalBroadcastReceiver(this);
        
    	registerReceiver(messageReceiver, mFilter);
	}
	
	/**
	 * Sends a login with the username and password saved in the "gongyiguo" prefs (empty strings
	 * when absent) and the device ANDROID_ID prefixed with "and_".
	 */
	public final void checkLogin(){
		//获取手机Android_ID
		String androidID="and_"+ Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		// 检查本地是否有账户保存
		SharedPreferences sp =getApplication().getSharedPreferences("gongyiguo", MODE_PRIVATE);
		SharedPreferences.Editor se = sp.edit();
		String mobile=sp.getString("username","");
		String password=sp.getString("password", "");
		MessageSender.login(getApplication(),mobile, password,androidID);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ui_main_actions, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(messageReceiver);
	}


	@Override
    public synchronized void onItemClick(AdapterView parent, View view, int position, long id) {
		parent.getId();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		HashMap<String, String> params;
		switch (id) {
			case R.id.action_help: {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setClass(UiMain.this,UiStudy.class);
				Bundle bundle = new Bundle();
				bundle.putString("studyId", "1000");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			case R.id.action_share: {
				//分享功能
				MessageSender.initUser(this);
				String targetUrl ="http://a.app.qq.com/o/simple.jsp?pkgname=com.bunnyrunny.qianyanabc";
				String title = "千言外教";
				String content = "孩子自己就可以学习英语了";
				share(title,targetUrl,content,null);
				break;
			}
			case R.id.action_erweima: {
				Bundle dialogParams = new Bundle();
				String astring="扫描二维码 免费安装千言口才";
				dialogParams.putString("title",astring);
				dialogParams.putInt("imageid", R.drawable.qianyanabc_erweima);
				ImageShowDialog imageShowDialog = new ImageShowDialog(this, dialogParams);
				imageShowDialog.show();
				break;
			}
			case R.id.action_update:{
				updateRequested=true;
				params=new HashMap<>();
				params.put("typeId", "4");
				params.put("userinfo", app.getLogText());
				request(1002, "/index/update", params);

				break;
			}

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Read by LocalBroadcastReceiver; it is true only between onResume and onPause.
	 */
	boolean resumed=false;
		@Override
	public void onPause() {
		super.onPause();
		resumed=false;
	}

	@Override
	public void onResume() {
 
		
		super.onResume(); 
		resumed=true;
		BaseApp.setWorkHandler(workHandler);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                app.initLog();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long lastBackPressTime = 0;
	
	@Override
	public void onStart() {
		super.onStart();
		// Points the shared task runner back at this activity each time it starts.
		taskRunner.setListener(this); 
		if(!CustomerHelper.isLogin()){
			autoLoginWithPrefs();
		}else{
			MiPushClient.setAlias(getApplication(),customer.getId(),null);
			MiPushClient.subscribe(getApplication(),"lang_"+customer.getLang(),null);
		}
		userCoinView.setText("言 值\n"+customer.getCoin());	
		int thisVideoPoint=AppPrefs.getVideoBonus(this,customer.getId());
		if (null!=userBonusView){
			userBonusView.setText("积 分\n"+thisVideoPoint);
		}

		int readerTimeCount=AppPrefs.getRecordTimes(this,customer.getId())+AppPrefs.getReadTimes(this,customer.getId());
		if(null!=userTimeView){
			String timeText= TimeUtils.formatDuration(readerTimeCount);
			userTimeView.setText("时 间\n"+timeText);
		}
		String sName = String.format("Changed");
		String sKey = String.format("customer_%s",customer.getId());
		SharedPreferences sp =getSharedPreferences(sName, MODE_PRIVATE);
		// A true "customer_<id>" flag in the "Changed" prefs is reset through AppPrefs and
		// triggers a full language reload and refreshHome. Otherwise each row is checked for
		// promotion.
		boolean isNewCount = sp.getBoolean(sKey, false);
		Log.d("Config", "Get changed=" + isNewCount);
		if(isNewCount){
			AppPrefs.setCustomerChanged(this, customer.getId(), false);
			getLanguage();
			refreshHome();
		}else {
			if ((lessonType1List != null)&&(lessonType1List.size()>0)){
				if(isStepComplete(lessonType1List)){
					// Promotion requests the next step. Example: a first subject at step 2 with
					// one subject at progress 60 shows unit 3 and requests step 3 under id 1190,
					// whose reply is saved and the row reloaded from the database.
					int thisStep= Integer.valueOf(((Subject)lessonType1List.get(0)).getStep())+1;
					showToast("太棒了！你已经成功晋级到绘本第"+thisStep+"单元!");
					HashMap<String, String> params = new HashMap<>();
					params.put("lang", String.valueOf(language));
					params.put("step", String.valueOf(thisStep));
					params.put("grade", customer.getLevel());
					params.put("typeid", "100");
					request(1190, "/subject/listByGradeLesson", params);
				}
				// Each adapter is redrawn on every start, whether or not a new step was requested.
				lessonType1Adapter.notifyDataSetChanged();
			}
			if ((readerList != null)&&(readerList.size()>0)){
				if(isStepComplete(readerList)){
					int thisStep= Integer.valueOf(((Subject)readerList.get(0)).getStep())+1;
					showToast("太棒了！你已经成功晋级到阅读第"+thisStep+"单元!");
					HashMap<String, String> params = new HashMap<>();
					params.put("lang", String.valueOf(language));
					params.put("step", String.valueOf(thisStep));
					params.put("grade", customer.getLevel());
					params.put("typeid", "1");
					request(1191, "/subject/listByGradeReader", params);
				}
				lessonType2Adapter.notifyDataSetChanged();
			}
			if ((videoList != null)&&(videoList.size()>0)){
				if(isStepComplete(videoList)){
					int thisStep= Integer.valueOf(((Subject)videoList.get(0)).getStep())+1;
					showToast("太棒了！已经成功晋级到视频第"+thisStep+"单元!");
					HashMap<String, String> params = new HashMap<>();
					params.put("typeid", "2");
					params.put("step", String.valueOf(thisStep));
					params.put("grade", customer.getLevel());
					params.put("lang", String.valueOf(language));
					request(1194, "/subject/listByGradeVideo", params);
				}
				lessonType3Adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Only calls super; the receiver stays registered until onDestroy.
	 */
	@Override
	public void onStop() {
		super.onStop(); 
	}

}
