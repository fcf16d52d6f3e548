/*
 * Lets the customer pick a grade from a grid and sends it to the server. onItemClick maps the
 * tapped position to a grade and posts it as task 1106 through this activity's own TaskRunner,
 * whose listener is this activity. When the reply carries a customer with a name, onData stores it
 * in CustomerHelper and the local database. It then sets the push alias and language topic, marks
 * the customer as changed and closes the screen.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.base.TaskRunner;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Customer;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;

public class UiSelectGrade extends BaseUiAuth implements
AdapterView.OnItemClickListener, TaskListener {
	private GridView gridView = null;
	ArrayList imageIds;
	ArrayList labelIds;
	/**
	 * A private TaskRunner whose listener is this activity, so its replies arrive in onData with
	 * their task id.
	 */
	private TaskRunner requester;
	private ActionBar supportActionBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_lang);
		setTitle(R.string.app_select_lang);
		requester = new TaskRunner();
		requester.setListener(this);

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.show();
		}
		// Two image ids and two label ids, kept in matching order.
		imageIds = new ArrayList();
		imageIds.add(R.drawable.lang_cn);
		imageIds.add(R.drawable.lang_en);
		labelIds = new ArrayList();
		labelIds.add(R.string.lang_cn);
		labelIds.add(R.string.lang_en);

		gridView = (GridView) findViewById(R.id.imageGrid);
		gridView.setAdapter(new GradeAdapter(this, this));
		gridView.setOnItemClickListener(this);

	}

	@Override
	public final void onData(int taskId, ActionResponse actionResponse) {
		switch (taskId) {
		case 1106:
			try {
				Customer customer = (Customer) actionResponse
						.getObject("Customer");
				Log.d("UiSelectGrade", "customer = " + customer);
				// A reply without a customer, or with a customer that has no name, is ignored: no
				// toast is shown and the screen stays open.
				if (customer != null && customer.getName() != null) {
					CustomerHelper.saveCustomer(customer);
					CustomerHelper.saveLoginState(true);
					MiPushClient.setAlias(this, customer.getId(), null);
					// The topic is "lang_" followed by the customer's language; for example,
					// language 2 subscribes to "lang_2".
					MiPushClient.subscribe(this,"lang_"+customer.getLang(),null);

					// update local database
					CustomerDao dao = new CustomerDao(this);
					dao.save(customer);

					showToast("成功切换等级");

					
					Log.d("UiSelectGrade", "new grade = "
							+ customer.getLevel());
					AppPrefs.setCustomerChanged(this,
							customer.getId(), true);

					finish();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				showToast("无法切换语言");
			}

			break;
		}
	}

	@Override
	public final void onError2(int taskId) {
		super.onError2(taskId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle args = new Bundle();
		HashMap params = new HashMap();

		// Positions 0 to 9 map to grades 1 to 10, so position 3 sends "4". Any other position
		// keeps the default grade 1.
		int grade = 1;
		switch (position) {
		case 0:
			grade = 1;
			break;
		case 1:
			grade = 2;
			break;
		case 2:
			grade = 3;
			break;
		case 3:
			grade = 4;
			break;
		case 4:
			grade = 5;
			break;
		case 5:
			grade = 6;
			break;
		case 6:
			grade = 7;
			break;
		case 7:
			grade = 8;
			break;
		case 8:
			grade = 9;
			break;
		case 9:
			grade = 10;
			break;
		}
		
		params.put("grade", String.valueOf(grade));
		// A request is sent on every tap, so tapping again before the reply sends another request
		// with the same task id.
		requester.executeRequest(this,
				1106,
				"/index/setLangGrade", params);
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
