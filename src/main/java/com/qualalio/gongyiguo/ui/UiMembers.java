/*
 * Shows the users of one subject in a grid. onCreate reads the subject from the launching intent
 * and requests the first page of its users as task 1187. onData stores the reply's message and
 * User list in fields and, only when that list is non-empty, attaches a MembersAdapter to the grid
 * with this activity as its click listener.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;

public class UiMembers extends BaseUiAuth implements AdapterView.OnItemClickListener, TaskListener {
	private GridView imageGrid = null;
	/**
	 * Filled by the task 1187 reply and null until that reply arrives; each reply overwrites it
	 * with whatever getList returns.
	 */
	ArrayList userList = null;
	String responseMessage;
	private ActionBar supportActionBar;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_members);

		registerListener(this);
		setTitle(R.string.app_members);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.show();
		}

		// getExtras() is used without a null check, so the launching intent must carry extras that
		// include a "subject" string.
		Bundle extras = getIntent().getExtras();
		HashMap params = new HashMap();
		String subject = extras.getString("subject");

		params.put("subject", subject);
		// Page ids are sent as strings; "0" asks for the first page, and this screen requests no
		// further pages.
		params.put("pageId", "0");

		request(1187, "/subject/listUser", params);

	}

	@Override
	public final void onData(int taskId, ActionResponse actionResponse) {
		super.onData(taskId, actionResponse);
		switch (taskId) {
		case 1187:
			try {
				responseMessage = actionResponse.getMessage();
				userList =	actionResponse.getList("User");
				// A null or empty list leaves the grid without an adapter, so nothing is shown and
				// no error is raised.
				if(userList!=null && userList.size() >0){
					GridView grid = (GridView) findViewById(R.id.imageGrid);
					grid.setAdapter(new MembersAdapter(this,this));
					grid.setOnItemClickListener(this);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure while reading the reply, including a failed list lookup, shows a
				// network-error toast.
				this.showToast("网络错误");
			}

			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	@Override
	public final void onError2(int taskId) {
		super.onError2(taskId);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Bundle args = new Bundle();
		switch (id) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
