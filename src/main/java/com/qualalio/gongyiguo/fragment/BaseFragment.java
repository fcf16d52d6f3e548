package com.qualalio.gongyiguo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.base.TaskRunner;
import com.qualalio.gongyiguo.model.Customer;

import java.util.HashMap;

/**
 * Base fragment which sends HTTP requests through a TaskRunner and receives their results.
 */
public class BaseFragment extends Fragment implements TaskListener {

	protected BaseApp app;
	protected TaskRunner requester;
	private Handler handler;
	protected int language;

	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = BaseApp.getImageCache();
	
	protected Customer customer;
	
	private final String tag = "BaseFragment";
	
	/**
	 * Results go to whatever listener requester holds at the time, which is this fragment unless
	 * setCallback replaced it. The action code is passed back unchanged to onData or onError2.
	 * Must not be called before onCreate, because requester is null until then.
	 */
	public final void sendRequest(int action, String api, HashMap params) {
		requester.executeRequest(this.getActivity(), action, api, params);
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * Replaces the listener that receives request results. Call it after super.onCreate, because
	 * that is where requester is created.
	 */
	public final void setCallback(TaskListener listener) {
		requester.setListener(listener);
	}

	public final void showToast(String message) {
		Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Milliseconds since the app start time as a decimal string; for example, a 1500 ms difference
	 * gives "1500".
	 */
	public static String getRunningTime() {
		return String.valueOf(System.currentTimeMillis() - BaseApp.getStartTime());
	}

	/**
	 * titleUrl is used both as the title link and as the shared URL. imageUrl is handed to the
	 * share dialog as an image path.
	 */
	public final void  share(String title, String titleUrl, String content, String imageUrl) {
		 OnekeyShare oks = new OnekeyShare();
		
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize(); 

		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setText(content); 												//   分享文本

		oks.setImagePath(imageUrl);
		oks.setUrl(titleUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(getString(R.string.app_site));
		oks.show(getActivity());
	}
	
	
	/**
	 * Called when the fragment is first created.
	 *
	 * @param 		savedInstanceState - saved state of the fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each fragment gets its own runner, and this fragment is registered as its listener
		// before any sendRequest can run.
		requester = new TaskRunner();
		requester.setListener(this);
		app = (BaseApp) getActivity().getApplication();
		customer = Customer.getInstance();
		SharedPreferences settings = this.getActivity().getSharedPreferences("language_choice", Context.MODE_PRIVATE);
		// Falls back to 1 when no language has been stored.
		language = settings.getInt("lang", 1);
	}


	/**
	 * This method handle HTTP event from Controller.
	 *
	 * @param     action - the op code issued by fragment request via execution of APIs.
	 * @param     response - the response including result code, results and error messages.
	 */
	@Override
	public void onData(int action, ActionResponse response) {

	}
	
	/**
	 * Final and empty, so subclasses cannot hook completion here and must react in onData instead.
	 */
	@Override
	public final void onComplete(int action) {
	}

	@Override
	public void onError2(int action) {
		// Every failed action shows the same short toast, whatever its code.
		this.showToast("网络错误");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
}
