/*
 * Shows one user's voice records, either their own (type 2) or their replies (type 1), with local
 * drafts listed ahead of server records. onCreate reads the type and user id, loads drafts and
 * saved records from SQLite, requests the list with uptime "0" and puts the drafts at the front.
 * onData merges each server page in just after the drafts and saves it locally. Swipe-to-refresh
 * and RecordActionHandler call requestRecords to fetch again. RecordActionHandler shares the index
 * layout of records, with drafts at 0 to tempRecords.size()-1 and server records after them, and
 * removes drafts by the same index from both lists.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualalio.gongyiguo.adapter.RecordAdapter;
import com.qualalio.gongyiguo.adapter.RecordListAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.db.RecordTimeSqlite;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.ui.UiStudy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, TaskListener {
    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter for listType 1, while customerAdapter serves type 2; only the one matching listType
     * is created.
     */
    RecordAdapter replyAdapter;
    RecordListAdapter customerAdapter;
    private ListView listView;
    private Handler actionHandler;
    private RecordSqlite recordDao;
    RecordSqlite tempRecordDao;
    /**
     * Drafts first, then synced records; shared with the adapters and RecordActionHandler.
     */
    ArrayList records = null;
    /**
     * Drafts from the temp_records table, kept in the same order as the head of records.
     */
    ArrayList tempRecords;
    RecordTimeSqlite recordTimeDao;
    /**
     * Uptime sent with the last list request; "0" makes the next 1205/1206 response replace
     * everything after the drafts.
     */
    private String uptime = "0";
    /**
     * 1 for replies, 2 for the user's own records; it also indexes headerImages and headerTitles,
     * so it must be 0 to 2 when the view is built.
     */
    int listType = 0;
    private int userId = 0;
    private boolean loading = false;
    /**
     * Base path from ImageCache; RecordActionHandler appends a draft's file name to it.
     */
    String filePath;
    private LayoutInflater inflater;
    /**
     * Indexed by listType together with headerTitles; for example, type 2 shows header_image_1
     * with user_title_2.
     */
    private int[] headerImages = {
            com.bunnyrunny.qianyanabc.R.drawable.header_image_1,
            com.bunnyrunny.qianyanabc.R.drawable.header_image_3,
            com.bunnyrunny.qianyanabc.R.drawable.header_image_1,
    };
    private int[] headerTitles = {
            com.bunnyrunny.qianyanabc.R.string.user_title_1,
            com.bunnyrunny.qianyanabc.R.string.user_title_1,
            com.bunnyrunny.qianyanabc.R.string.user_title_2
    };
    /**
     * Draft count; onData resets it to tempRecords.size() and uses it as the insertion point for
     * server records.
     */
    private int tempCount;
    private Activity activity;

    /**
     * Both ids are passed as strings and parsed with Integer.valueOf in onCreate, so they must be
     * numeric when present; an absent one becomes 0.
     */
    public static RecordListFragment newInstance(String typeId, String userId) {
        RecordListFragment f = new RecordListFragment();
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        args.putString("userId", userId);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // The view tree is built only on the first call and reused on later calls, keeping the
        // list and its adapter.
        if (rootView == null) {
            rootView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.fragment_records, null);
            listView = (ListView) rootView.findViewById(com.bunnyrunny.qianyanabc.R.id.app_story_list_view2);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.bunnyrunny.qianyanabc.R.id.swipe_container);

            View headerView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.listview_header, null);
            // The header is not selectable and sits at position 0; onItemClick shifts positions
            // down by one to index records.
            listView.addHeaderView(headerView, null, false);

            ImageView headerImage = (ImageView) headerView.findViewById(com.bunnyrunny.qianyanabc.R.id.header_image);
            headerImage.setImageResource(this.headerImages[listType]);
            TextView titleText = (TextView) headerView.findViewById(com.bunnyrunny.qianyanabc.R.id.header_title);
            titleText.setText(this.headerTitles[listType]);

            listView.setOnItemClickListener(this); // 设置条目被点击的事件处理
            refreshLayout.setRefreshing(false);
            refreshLayout.setOnRefreshListener(this);
            if (this.listType == 2) {
                customerAdapter = new RecordListAdapter(getActivity(), records, actionHandler);
                listView.setAdapter(customerAdapter);
            } else if (this.listType == 1) {
                replyAdapter = new RecordAdapter(getActivity(), records, actionHandler);
                replyAdapter.setProgress(listType);
                listView.setAdapter(replyAdapter);
            }
        }

        // A reused view may still be attached to its old container; it is detached first because a
        // View can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("FragmentRecords", "onActivityResult request = " + requestCode);
        Log.v("FragmentRecords", "onActivityResult result = " + resultCode);

    }

    @Override
    public final void onData(int action, ActionResponse response) {
        super.onData(action, response);
        switch (action) {
            case 1205:
            case 1206:
                // Uptime "0" marks a full reload: records saved earlier are dropped and only the
                // drafts are kept, so the server list merged below replaces them.
                if (this.uptime.equals("0")) {
                    this.records.clear();
                    records.addAll(0, this.tempRecords);
                }
                // fall through
            case 1202:
                // List responses and 1202 stop the spinner here; a code other than "10000" ends
                // handling with the list untouched.
                this.refreshLayout.setRefreshing(false);
                if (!response.getCode().equals("10000")) break;
                // fall through
            case 1200:
                // 1200 enters here directly, skipping the spinner and the code check.
                try {
                    ArrayList list = response.getList("Record");
                    if (list != null) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Record record = (Record) iterator.next();
                            // Each server record is marked synced with status 3 and written to the
                            // records table, which onCreate reads on the next start.
                            record.setSync(true);
                            record.setStatus(3);
                            this.recordDao.saveRecord(record);
                        }
                        // Inserting at tempRecords.size() puts the page right after the drafts and
                        // ahead of records already listed. Example: with 2 drafts and 5 records
                        // returned, the new records sit at indices 2 to 6 and earlier ones from 7
                        // on.
                        tempCount = tempRecords.size();
                        records.addAll(tempCount, list);
                        if (this.listType == 2)
                            this.customerAdapter.notifyDataSetChanged();
                        else if (this.listType == 1) {
                            this.replyAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FragmentRecords", "onCreate");
        this.rootView = null;
        this.loading = false;
        if (getArguments() != null) {
            // Without arguments, listType and userId stay at 0.
            this.listType = this.getArguments().getString("typeId") != null ? Integer.valueOf(this.getArguments().getString("typeId")).intValue() : 0;
            this.userId = this.getArguments().getString("userId") != null ? Integer.valueOf(this.getArguments().getString("userId")).intValue() : 0;
        }

        // The handler is registered with the base class here and handed to the adapters in
        // onCreateView, so it must exist before the view is built.
        actionHandler = new RecordActionHandler(this);
        setHandler(actionHandler);
        setCallback(this);

        // The same store class is used over two tables: records holds synced records and
        // temp_records holds drafts.
        this.recordDao = new RecordSqlite(getActivity(), "records");
        this.tempRecordDao = new RecordSqlite(getActivity(), "temp_records");
        this.recordTimeDao = new RecordTimeSqlite(getActivity(), "record_time");
        this.filePath = ImageCache.getFilePath("");
        if (this.listType == 2) { // 获得在本地保存的草稿
            this.tempRecords = this.tempRecordDao.getRecordsByAuthor(String.valueOf(this.userId));
            this.tempCount = this.tempRecords.size();
        } else if (this.listType == 1) {
            this.tempRecords = this.tempRecordDao.getRepliesByAuthor(String.valueOf(this.userId));
            this.tempCount = this.tempRecords.size();
        }
        // Drafts are flagged unsynced, while server records from onData are flagged synced.
        for (int i = 0; i < this.tempCount; i++) {
            ((Record) this.tempRecords.get(i)).setSync(false);
        }
        if (this.listType == 2) {
            this.records = this.recordDao.getRecordsByAuthor(String.valueOf(this.userId));
        } else if (this.listType == 1) {
            this.records = this.recordDao.getRepliesByAuthor(String.valueOf(this.userId));
        }

        // The first request asks from uptime "0", so its response rebuilds the list after the
        // drafts.
        this.uptime = "0";
        if (this.listType == 2) {
            HashMap params = new HashMap();
            params.put("author", String.valueOf(this.userId));
            params.put("pageId", "0");
            params.put("uptime", this.uptime);
            sendRequest(1205, "/record/listByCustomer", params);
        } else if (this.listType == 1) {
            HashMap params = new HashMap();
            params.put("author", String.valueOf(this.userId));
            params.put("pageId", "0");
            params.put("uptime", this.uptime);
            sendRequest(1206, "/record/listByReply", params);
        }

        // Drafts go to the front of records; index arithmetic here and in RecordActionHandler
        // assumes this layout.
        this.records.addAll(0, this.tempRecords);
        setHasOptionsMenu(true);
    }


    @Override
    public final void onError2(int action) {
        // Only the spinner is reset; the list keeps what it already shows.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onRefresh() {
        requestRecords();
    }

    @Override
    public final void onResume() {
        super.onResume();
        app.appendLog("#FS1:" + getRunningTime());
    }

    /**
     * Called from onRefresh and after a draft is published. Example: with 2 drafts and 7 entries
     * in records, the uptime of records.get(2) is sent; with 2 drafts and 2 entries, "0" is sent.
     */
    final void requestRecords() {
        // A list of drafts alone asks with uptime "0", which makes the response reset the list.
        // Otherwise the uptime of the first server record, right after the drafts, is sent.
        this.uptime = this.records.size() <= this.tempRecords.size() ? "0" : ((Record) this.records.get(this.tempRecords.size())).getUptime();
        // Uses the same endpoints and action codes as onCreate, so depending on the uptime, the
        // reply takes either the full-reload path or the merge path in onData.
        if (this.listType == 2) {
            HashMap params = new HashMap();
            params.put("author", String.valueOf(this.userId));
            params.put("pageId", "0");
            params.put("uptime", this.uptime);
            sendRequest(1205, "/record/listByCustomer", params);
        } else if (this.listType == 1) {
            HashMap params = new HashMap();
            params.put("author", String.valueOf(this.userId));
            params.put("uptime", this.uptime);
            params.put("pageId", "0");
            sendRequest(1206, "/record/listByReply", params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.bunnyrunny.qianyanabc.R.id.main_button_send:
                Bundle bundle = new Bundle();
                bundle.putInt("action", 2001);
                bundle.putString("recordId", "0");
                bundle.putString("title", "");
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header, so entry n of records is at list position n+1.
        if (position > 0) position--;
        Bundle bundle = new Bundle();
        bundle.putString("studyId", ((Record) this.records.get(position)).getStudyId());

        Intent intent = new Intent(this.getActivity(), UiStudy.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Appends the running time to the app log under the #FS0 prefix on each pause.
        app.appendLog("#FS0:" + getRunningTime());
    }

}
