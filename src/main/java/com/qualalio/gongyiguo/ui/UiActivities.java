/*
 * Shows the stories a customer belongs to and opens one of them on tap. onCreate reads the
 * "customer" extra and posts request 1133 to /member/listByCustomer. onData fills the list from
 * the response's "Story" entries. onItemClick copies the tapped story's fields into extras and
 * opens UiActivity with them. The stories field is set only by the 1133 response.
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
import com.qualalio.gongyiguo.adapter.StoryAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.model.Story;

import java.util.ArrayList;
import java.util.HashMap;

public class UiActivities extends BaseUiAuth
    implements android.widget.AdapterView.OnItemClickListener
{

    private ListView storyList;
    private StoryAdapter storyAdapter;
    private ArrayList stories;
    private String pendingValue;
    private String customerId;
    private Button actionButton;

    public UiActivities()
    {
        stories = null;
        pendingValue = null;
        customerId = null;
        actionButton = null;
    }

    @Override
    public final void onData(int requestCode, ActionResponse response)
    {
        // The superclass sees every response first; only request code 1133 is handled here, and
        // other codes fall through.
        super.onData(requestCode, response);
        switch (requestCode)
        {
        case 1133:
            try
            {
                stories = response.getList("Story");
                storyAdapter = new StoryAdapter(this, stories);
                storyList.setAdapter(storyAdapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showToast(e.getMessage());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onError2(int requestCode)
    {
        super.onError2(requestCode);
        // Every failed request, whatever its code, ends in the same toast.
        showToast("\u7F51\u7EDC\u9519\u8BEF");
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.ui_storys2);
        ((TextView)findViewById(R.id.main_top_title)).setText(getString(R.string.mansactivity));
        storyList = (ListView)findViewById(R.id.app_story_list_view2);
        setHandler(new ActivitiesHandler(this, this));
        storyList.setOnItemClickListener(this);
        // The customer extra is required; the list request below is built from it with fixed type
        // and first-page values.
        customerId = getIntent().getExtras().getString("customer");
        HashMap params = new HashMap();
        params.put("typeId", "2");
        params.put("customerId", customerId);
        params.put("pageId", "0");
        request(1133, "/member/listByCustomer", params);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Bundle bundle = new Bundle();
        // Seven story fields go into the extras. Because that is more than one extra, UiActivity
        // takes its full-data path and shows them before its own story request returns.
        bundle.putString("storyId", ((Story)stories.get(position)).getId());
        bundle.putString("title", ((Story)stories.get(position)).getTitle());
        bundle.putString("titleImage", ((Story)stories.get(position)).getTitleImage());
        bundle.putString("value", ((Story)stories.get(position)).getCurrentValue());
        bundle.putString("longName", ((Story)stories.get(position)).getLongName());
        bundle.putString("customerId", ((Story)stories.get(position)).getCustomerId());
        bundle.putString("memberCount", ((Story)stories.get(position)).getMemberCount());
        Intent intent = new Intent(this, UiActivity.class);
        intent.putExtras(bundle);
        // With CLEAR_TOP, if a UiActivity is already in the task, the activities above it are
        // closed rather than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // This handles only the first press of the back key. exit() runs, and the event still goes
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

}
