/*
 * Shows a user's page as action-bar tabs. Each tab is backed by a UserTabListener that owns one
 * fragment class and a tag. Every user gets subject, followed-user and fan tabs. Chat, @me and
 * record tabs are added only when the page's customer id equals the logged-in customer's. Activity
 * results go to the fragment field, and the help menu opens UiStudy with a fixed study id.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.fragment.MembersFragment;
import com.qualalio.gongyiguo.fragment.RecordListFragment;
import com.qualalio.gongyiguo.fragment.StudyFragment;
import com.qualalio.gongyiguo.fragment.SubjectListFragment;

/**
 * 用户界面，包含用户的作品、关注用户列表和粉丝列表
 */
public class UiUser extends BaseUiAuth {
	/**
	 * Read from the int extra customer. A missing key gives 0, which then fails the own-page
	 * check.
	 */
	int customerId;
	/**
	 * Not assigned in this class. onActivityResult passes results to it.
	 */
	Fragment fragment = null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("UiUser", "onActivityResult request = " + requestCode);
        Log.v("UiUser","onActivityResult result = " + resultCode);
        // super is not called, so results reach only the fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		customerId = bundle.getInt("customer");
		// The tab calls below use actionBar outside this check, so the screen must have an action
		// bar.
		if(actionBar != null){
			// 标签导航模式
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// With the title hidden, the title set below is not displayed while tabs are shown.
			actionBar.setDisplayShowTitleEnabled(false);
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setHomeButtonEnabled(true);
	        actionBar.setTitle(R.string.user_radio);
		}
		// The tag given to each listener, such as mysubject or focus, separates tabs that share a
		// fragment class. For example, MembersFragment serves both followed users and fans.
		ActionBar.Tab tab = actionBar.newTab().setText(R.string.tab_subject).setTabListener(
				new UserTabListener<SubjectListFragment>(this,this, "mysubject", SubjectListFragment.class));
		actionBar.addTab(tab);	
		tab = actionBar.newTab().setText(R.string.tab_focus).setTabListener(
				new UserTabListener<MembersFragment>(this,this, "focus", MembersFragment.class));
		actionBar.addTab(tab);
		tab = actionBar.newTab().setText(R.string.tab_fans).setTabListener(
				new UserTabListener<MembersFragment>(this,this, "members", MembersFragment.class));
		actionBar.addTab(tab);
		// Chat, @me and my-records tabs appear only on the user's own page. Integer.valueOf throws
		// if the customer id is not numeric.
		if(customerId == Integer.valueOf(customer.getId())){
			tab = actionBar.newTab().setText(R.string.tab_chat).setTabListener(
					new UserTabListener<StudyFragment>(this,this, "myradio", StudyFragment.class));
			actionBar.addTab(tab);
			// The two RecordListFragment tabs differ only by their tags, 3 and 2.
			tab = actionBar.newTab().setText(R.string.tab_atme).setTabListener(
					new UserTabListener<RecordListFragment>(this,this, "3", RecordListFragment.class));
			actionBar.addTab(tab);
			tab = actionBar.newTab().setText(R.string.user_title_2).setTabListener(
					new UserTabListener<RecordListFragment>(this,this, "2", RecordListFragment.class));
			actionBar.addTab(tab);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        Log.v("UiUser","onNewIntent = " + intent);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case  R.id.action_help:	
            	// Help opens UiStudy with studyId 1002. CLEAR_WHEN_TASK_RESET drops that screen
            	// when the task is reset from the launcher.
            	Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	            intent.setClass(this, UiStudy.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("studyId", "1002");
	            intent.putExtras(bundle);
	            startActivity(intent);
	            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
