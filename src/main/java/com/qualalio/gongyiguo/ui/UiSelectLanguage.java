/*
 * Lets the customer switch between two languages from a grid. onItemClick sends language "1" for
 * position 0 or "2" for position 1 as task 1105 through this activity's own TaskRunner; any other
 * position sends nothing. When the reply carries a customer with a name, onData saves it to
 * CustomerHelper and the local database and updates the push alias and language topic. It then
 * applies the language, marks the customer as changed and finishes.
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

public class UiSelectLanguage extends BaseUiAuth implements
AdapterView.OnItemClickListener, TaskListener {
	private GridView gridView = null;
	ArrayList imageIds;
	ArrayList labelIds;
	private TaskRunner requester;
	private ActionBar supportActionBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_lang);
		setTitle(R.string.app_select_lang);
		// The runner calls back into this activity, so task 1105 replies arrive in onData.
		requester = new TaskRunner();
		requester.setListener(this);

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		supportActionBar = getSupportActionBar();
		if (supportActionBar!= null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.show();
		}
		// The lists follow the order of the codes sent on click: index 0 holds lang_cn and pairs
		// with "1", index 1 holds lang_en and pairs with "2".
		imageIds = new ArrayList();
		imageIds.add(R.drawable.lang_cn);
		imageIds.add(R.drawable.lang_en);
		labelIds = new ArrayList();
		labelIds.add(R.string.lang_cn);
		labelIds.add(R.string.lang_en);

		gridView = (GridView) findViewById(R.id.imageGrid);
		gridView.setAdapter(new LanguageAdapter(this, this));
		gridView.setOnItemClickListener(this);

	}

	@Override
	public final void onData(int taskId, ActionResponse actionResponse) {
		switch (taskId) {
		case 1105:
			try {
				Customer customer = (Customer) actionResponse
						.getObject("Customer");
				Log.d("UiSelectLanguage", "customer = " + customer);
				// Replies without a customer or without its name are dropped with no message, and
				// the screen stays open.
				if (customer != null && customer.getName() != null) {
					CustomerHelper.saveCustomer(customer);
					CustomerHelper.saveLoginState(true);
					MiPushClient.setAlias(this, customer.getId(), null);
					MiPushClient.subscribe(this,"lang_"+customer.getLang(),null);

					// update local database
					CustomerDao dao = new CustomerDao(this);
					dao.save(customer);

					showToast("成功切换语言");

					Log.d("UiSelectLanguage", "new lang = "
							+ customer.getLang());
					// The language is applied after the database save and before finish, while
					// this screen is still running.
					setLanguage(customer.getLang());
					AppPrefs.setCustomerChanged(this,
							customer.getId(), true);

					finish();
				}
			} catch (Exception ex) {
				// Any exception, such as a failed cast of the Customer object, shows one failure
				// toast and keeps the screen open.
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
		switch (position) {
		case 0:
			params.put("lang", "1");
			requester.executeRequest(this,
					1105,
					"/index/setLanguage", params);
			break;
		case 1:
			params.put("lang", "2");
			requester.executeRequest(this,
					1105,
					"/index/setLanguage", params);
			break;
		}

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
