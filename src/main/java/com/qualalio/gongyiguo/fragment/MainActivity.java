/*
 * Main screen after launch: it creates the storage directories, asks the server for a client
 * update, logs the customer in from saved preferences and builds three action-bar tabs backed by
 * fragments. Server replies return through onData by task id, 1002 for the update check and 1102
 * for login, where the customer is stored, its language applied and its push alias and topic set.
 * The options menu opens other screens or re-runs the update check. A broadcast receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.dialog.ImageShowDialog;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Update;
import com.qualalio.gongyiguo.net.MessageSender;
import com.qualalio.gongyiguo.net.UpdateManager;
import com.qualalio.gongyiguo.ui.UiClean;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiSelectLanguage;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiUser;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.HashMap;

public class MainActivity extends BaseUi implements TaskListener{
	
	private UpdateManager updateChecker;
	private String TAG="MainActivity";
	private boolean firstRun=true;
	/**
	 * Set only by the update menu item, so a reply that finds nothing newer shows a toast.
	 */
	private boolean manualUpdate=false;//手动更新
	/**
	 * True between onResume and onPause.
	 */
	boolean visible = false;
	/**
	 * Created in onCreate and handed to BaseApp on every resume.
	 */
	Handler loginHandler;
	private BroadcastReceiver  receiver;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long lastBackPressMillis=0;
	/**
	 * Receives activity results for every request code except 3010; onCreate resets it to null.
	 */
	Fragment currentFragment;
	
	@Override
	public final void onData(int id, ActionResponse resp) {
		switch (id) {
		case 1102: // customer login
			try {
				// A null customer, or one without a name, is ignored; any exception, such as an
				// object of another type, is printed and swallowed.
				Customer customer = (Customer) resp.getObject("Customer");
				if (customer!= null && customer.getName() != null) {
					Log.d(TAG, "login from server sucess!");											
					CustomerHelper.saveCustomer(customer);
					CustomerHelper.saveLoginState(true);
					// The customer and login flag are saved first, then the language is applied
					// and the push alias and topic are set, e.g. lang en subscribes to lang_en,
					// before the DAO write.
					setLanguage(customer.getLang());
					AppPrefs.setCustomerChanged(this,customer.getId(),true);
					MiPushClient.setAlias(getApplication(), customer.getId(),null);
					MiPushClient.subscribe(getApplication(), "lang_"+customer.getLang(), null);
					CustomerDao dao = new CustomerDao(this);
					dao.save(customer);
				}
			}catch(Exception e) {
			  e.printStackTrace();
			}
			break;
		case 1002: // client update
			try {
				Update update=(Update) resp.getObject("Update");
				if (update!=null){				
					// checkUpdate returning false means nothing newer; only a check started from
					// the menu tells the user.
					updateChecker = new UpdateManager(this,update);
					if (!updateChecker.checkUpdate()) {
						if (manualUpdate){showToast("已经是最新版本");}							
					}
				// Cleared only when an Update object arrived, so after a null reply the next
				// automatic check still counts as manual.
				manualUpdate=false;
				}		
			}catch(Exception e) {
				e.printStackTrace();
			}	
			break;
		}		
	}

	@Override
	public final void onError2(int taskId) {
		super.onError2(taskId);
	}
	
	/**
	 * Sends the username and password saved in the gongyiguo preferences, or empty strings when
	 * absent, with a device id of and_ followed by ANDROID_ID.
	 */
	public final void checkLogin() {		
		String	deviceId="and_"+Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
		SharedPreferences settings=getApplication().getSharedPreferences("gongyiguo", MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		String username = settings.getString("username", "");
		String password = settings.getString("password", "");
		MessageSender.login(this.getApplication(), username, password, deviceId);
	}
 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A zero resultCode (RESULT_CANCELED) is dropped; language selection (3010) is only
	    // logged, and other results go to the current fragment.
	    if (resultCode!=0){
	    	if (requestCode==3010) {
	    		   Log.d(TAG, "select lang getback result");
	    		   Log.d(TAG, "data= "+data);
	    	}else{
	    	       currentFragment.onActivityResult(requestCode, resultCode, data);
	    	  }
	    }
	 }	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        currentFragment=null;
        setContentView(R.layout.main_activity);

        registerListener(this);
        Log.d(TAG, "onCreate");
        
        app.applyLanguage();
		// Device model and brand go into the app log only when no one is logged in; that log text
		// is later sent as userinfo with the update request.
		if (!CustomerHelper.isLogin()) {
			String model = Build.MODEL;
			String brand = Build.BRAND;
			app.appendLog("#TYPE:"+model+"#BRAND:"+brand);
		}        
        // Each storage directory is made only if missing; mkdir creates one level, so root is
        // created first.
        File root = new File(StoragePaths.ROOT_DIR);
        if (!root.exists()) {
        	root.mkdir();
        }
        File images = new File(StoragePaths.IMAGES_DIR);
        if (!images.exists()) {
        	images.mkdir();
        }
        File faces = new File(StoragePaths.FACES_DIR);
        if (!faces.exists()) {
        	faces.mkdir();
        }
        File update = new File(StoragePaths.UPDATE_DIR);
        if (!update.exists()) {
        	update.mkdir();
        }
        File records = new File(StoragePaths.RECORD_DIR);
        if (!records.exists()) {
        	records.mkdir();
        }
        
        loginHandler=new LoginHandler(this);
        // The update check sends typeId 2 and the log text; the reply arrives in onData as task
        // 1002.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("typeId", "2"); 
        params.put("userinfo",app.getLogText());
        request(1002, "/index/update", params);
		// Logged-in users re-register their push alias and language topic, others try auto-login;
		// checkLogin and loginWithPrefs then run in both cases.
		if (!CustomerHelper.isLogin()) {
			autoLoginWithPrefs();
		} else {
			MiPushClient.setAlias(getApplication(), customer.getId(), null);
			MiPushClient.subscribe(getApplication(), "lang_"+customer.getLang(), null);
		}
		checkLogin();
		loginWithPrefs();

		actionBar.setTitle(R.string.app_name);		
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);		
		actionBar.setDisplayShowTitleEnabled(true);
		
		// Three tabs, each with a FragmentTabListener keyed notice, lesson or member.
		android.support.v7.app.ActionBar.Tab noticeTab = actionBar.newTab()
				.setText(R.string.tab_notice)
                .setTabListener(new FragmentTabListener(this,this, "notice"));
 
        actionBar.addTab(noticeTab);
 
        android.support.v7.app.ActionBar.Tab lessonTab = actionBar.newTab()
                .setText(R.string.tab_lianxi)                
                .setTabListener(new FragmentTabListener(this,this, "lesson"));
 
        actionBar.addTab(lessonTab);
        
        android.support.v7.app.ActionBar.Tab memberTab = actionBar.newTab()
                .setText(R.string.tab_dongtai)                
                .setTabListener(new FragmentTabListener(this,this, "member"));
 
        actionBar.addTab(memberTab);
        
        // The receiver listens for this app-specific action until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.qualalio.gongyiguo.MESSAGE_RECEIVER");
		this.receiver  = new LocalBroadcastReceiver(this);
		this.registerReceiver(receiver, intentFilter);
    } 
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.main_activity_actions, menu);
      return true;
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Double-press exit: a press more than 2000 ms after the recorded one only shows the
			// toast and records the time; e.g. presses at 5000 and 6500 ms exit, since 1500 is not
			// above 2000. The log is reset before finish.
			if ((System.currentTimeMillis() - lastBackPressMillis) > 2000) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressMillis = System.currentTimeMillis();
			}else {
				app.initLog();
				finish();
			}
			// Back is consumed in both branches, so the default handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
  	      boolean result=true;  	    	
  	      int id = item.getItemId();
  	      Intent menuActivity = new Intent("android.intent.action.VIEW");
  	      switch(id)	{ 
  	      case R.id.action_help:
  	    	  	  menuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	    	  menuActivity.setClass(this, UiStudy.class);
    	    	  Bundle	data=new Bundle();
    	    	  // Help opens UiStudy with studyId 1000.
    	    	  data.putString("studyId", "1000");
    	    	  menuActivity.putExtras(data);
				  startActivity(menuActivity);
  	    	  break; 
  	      case R.id.action_settings:                            
			// Settings returns before the super call; logged-in users get their profile, with the
			// id parsed to an int, others the login screen.
			if (CustomerHelper.isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putInt("customer", Integer.valueOf(customer.getId()));
				this.openPageWithData(UiUser.class, bundle);
				return result;
			} else {
				openPage(UiLogin.class);
			}
			return result;
		case R.id.action_login:
				Intent loginIntent = new Intent("android.intent.action.VIEW");
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				loginIntent.setClass(this, UiLogin.class);
				startActivityForResult(loginIntent,
						3005);				
			break;
		case R.id.action_share:				
				MessageSender.initUser(this);
				this.share("千言口才app", "http://app-download.example",
						"利用千言口才app进行疯狂的口才训练，从此爱上说话",null);			
			break;			
		case R.id.action_erweima:
			Bundle bundle = new Bundle();
			bundle.putString("title", "扫描二维码 免费安装千言口才");
			bundle.putInt("imageid",R.drawable.qianyan_erweima);
			(new ImageShowDialog(this,bundle)).show();			
			break;				
	    case R.id.action_update:
				// Repeats the startup update request, flagged manual so that a no-update reply is
				// announced.
				manualUpdate=true;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("typeId", "2"); 
				params.put("userinfo",app.getLogText());
		        request(1002, "/index/update", params);
				break;
		case R.id.action_clean:
				menuActivity.setClass(this, UiClean.class);
				startActivityForResult(menuActivity,3008);	
				break;
		case R.id.action_selectlang:
				if (!CustomerHelper.isLogin()){
					showToast("先登录才能选择其它语言");
				}else{
					Intent intent = new Intent();					
					intent.setClass(this, UiSelectLanguage.class);			
					startActivityForResult(intent,3010);	
				}
			break;	
		case R.id.action_english:
				changeLanguage("en");
			break;	
		case R.id.action_chinese:
			    changeLanguage("cn");
			break;
		default:
		    break;
		}
  	    // Every item except settings reaches the super call, and its result is returned.
  	    result=super.onOptionsItemSelected(item);
  	    return result;  	    	
    }

	@Override
	public void onPause() {
		super.onPause();
		visible=false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		visible=true;
		Log.d(TAG, "onResume");
		// The login handler becomes BaseApp's work handler each time this screen returns to the
		// foreground.
		BaseApp.setWorkHandler(loginHandler);
	}

}
