/*
 * Lists one customer's stories. onCreate reads the customer id from the launch extras and requests
 * /member/listByCustomer with code 1133. onData builds the list adapter from the returned Story
 * list. A tap then opens UiStory with that story's fields in a bundle. No adapter is set until the
 * response arrives, so the list shows no rows before then.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.StoryAdapter2;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.model.Story;

import java.util.ArrayList;
import java.util.HashMap;

public class UiStorys extends BaseUiAuth implements AdapterView.OnItemClickListener{
	private ListView listView;
	/**
	 * Stays null until the 1133 response arrives. onItemClick indexes into it, so it must hold the
	 * same rows as the adapter.
	 */
	private ArrayList stories = null;
	private String extraText = null;
	private String customerId = null;
	
	private Button backButton = null;
	StoryAdapter2 adapter;
	
	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);
		switch(requestCode){
		case 1133:
			// Any exception while reading the Story list or building the adapter is shown as a
			// toast instead of ending the screen.
			try{
				stories = response.getList("Story");
				adapter = new StoryAdapter2(this, stories);
				listView.setAdapter(adapter);
			}catch(Exception ex){
				ex.printStackTrace();
	    		showToast(ex.getMessage());
			}
			break;
		}
	}

	@Override
	public final void onError2(int requestCode) {
		super.onError2(requestCode);
		// Every failed request on this screen shows the same network error toast, whatever the
		// request code.
		showToast("网络错误");
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_storys2);
        setHandler(new StoryListHandler(this, this));
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // Callers must start this screen with extras that hold the customer id under the key
        // customer.
        customerId = data.getString("customer");
        TextView mainHeadTitle = (TextView)findViewById(R.id.main_top_title);
        mainHeadTitle.setText(getString(R.string.mansstory));
        
        listView = (ListView)findViewById(R.id.app_story_list_view2);
        listView.setOnItemClickListener(this);
        
        HashMap<String, String> params = new HashMap<String, String>();
		 // Asks for the first page, pageId 0, of type 1 entries for this customer. Only this one
		 // page is requested.
		 params.put("typeId", "1");
		 params.put("customerId", customerId);
		 params.put("pageId", "0");
		request(1133, "/member/listByCustomer", params);
    }
	
	@Override
	public void onStart(){
		 super.onStart();
	 }
	

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id){
		Bundle bundle = new Bundle();
		// Each value is read from the Story at the tapped position. Only page 0 is loaded, so no
		// paging offset is needed.
		bundle.putString("storyId", ((Story)stories.get(pos)).getId());
		bundle.putString("title", ((Story)stories.get(pos)).getTitle());
		bundle.putString("titleImage", ((Story)stories.get(pos)).getTitleImage());
		bundle.putString("value", ((Story)stories.get(pos)).getCurrentValue());
		bundle.putString("targetValue", ((Story)stories.get(pos)).getTargetValue());
		bundle.putString("longName", ((Story)stories.get(pos)).getLongName());
		bundle.putString("customerId", ((Story)stories.get(pos)).getCustomerId());
		bundle.putString("viewCount", ((Story)stories.get(pos)).getViewCount());
		
		Intent intent = new Intent(this, UiStory.class);
		intent.putExtras(bundle);
		// CLEAR_TOP reuses an existing UiStory in the task by finishing the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key calls exit(). The event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				exit();
		}

		return super.onKeyDown(keyCode, event);
	}


	}
