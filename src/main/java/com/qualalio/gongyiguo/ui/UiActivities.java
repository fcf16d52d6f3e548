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

/**
 * Lists the stories for the customer id passed in the launching intent. Tapping a story opens
 * UiActivity.
 */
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
    public final void onData(int i, ActionResponse actionresponse)
    {
        super.onData(i, actionresponse);
        switch (i)
        {
        case 1133:
            try
            {
                // stories stays null until this response arrives. onItemClick indexes it by list
                // position, so it must stay in step with the adapter.
                stories = actionresponse.getList("Story");
                storyAdapter = new StoryAdapter(this, stories);
                storyList.setAdapter(storyAdapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // On failure the list gets no adapter, and the exception message is shown as a
                // toast.
                showToast(e.getMessage());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onError2(int i)
    {
        super.onError2(i);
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
        // The launching intent must carry extras. With none, getExtras() returns null and this
        // line throws.
        customerId = getIntent().getExtras().getString("customer");
        HashMap map = new HashMap();
        map.put("typeId", "2");
        map.put("customerId", customerId);
        map.put("pageId", "0");
        request(1133, "/member/listByCustomer", map);
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Bundle bundle = new Bundle();
        bundle.putString("storyId", ((Story)stories.get(i)).getId());
        bundle.putString("title", ((Story)stories.get(i)).getTitle());
        bundle.putString("titleImage", ((Story)stories.get(i)).getTitleImage());
        bundle.putString("value", ((Story)stories.get(i)).getCurrentValue());
        bundle.putString("longName", ((Story)stories.get(i)).getLongName());
        bundle.putString("customerId", ((Story)stories.get(i)).getCustomerId());
        bundle.putString("memberCount", ((Story)stories.get(i)).getMemberCount());
        Intent intent = new Intent(this, UiActivity.class);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing UiActivity in the task.
        // Seven extras are passed, so UiActivity takes its details branch (size > 1).
        intent.addFlags(0x4000000);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // This handles only the first press of the back key (code 4). exit() runs, and the event
        // still goes on to the superclass.
        if (i == 4 && keyevent.getRepeatCount() == 0)
        {
            exit();
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

}
