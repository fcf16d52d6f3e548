/*
 * Lets the user pick a level from a list built from the customer_level string array and sends the
 * choice to the server. onCreate parses the array into Config rows and builds the adapter, and
 * onCreateView attaches it below a non-selectable header. A row tap in onItemClick sends action
 * 1106 with the chosen grade. onData handles the reply: for a returned customer with a name, it
 * stores the customer locally and registers it with the push client, then restarts the app at
 * UiMain as a fresh task. For actions 1106 and 1012, a response code other than "10000" clears the
 * login state.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualalio.gongyiguo.adapter.ConfigListAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Config;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.ui.UiMain;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;

/* 选择用户等级 */
public final class GradeSelectFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;

    private ListView listView;

    private static final String[] imageSourceOptions = { "本地图片", "拍新照片"};

    private static final String faceImagePath = StoragePaths.FACES_DIR
            + "/faceImage.jpg";

    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();

    private ConfigListAdapter gradeAdapter;


    /**
     * Config rows parsed in onCreate from customer_level; the adapter reads from this same list.
     */
    private ArrayList levelConfigs = null;

    /**
     * Opened in onCreate; the 1106 handler in onData opens its own CustomerDao instead of using
     * this one.
     */
    private CustomerDao customerStore;

    private String TAG = "FragmentSelectGrade";

    private int grade = 0;

    protected ArrayList gradeLevels = null;


    private int authorId;

    private boolean isSelf;

    /**
     * Puts authorId into the arguments bundle; onCreate reads it back without a null check, so the
     * fragment must be created through this method.
     */
    public static GradeSelectFragment newInstance(int authorId) {
        GradeSelectFragment f = new GradeSelectFragment();
        Bundle args = new Bundle();
        args.putInt("authorId", authorId);
        f.setArguments(args);
        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against a container.
        rootView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.fragment_customer, null);
        listView = (ListView) rootView.findViewById(com.bunnyrunny.qianyanabc.R.id.customer_config_listview);

        View headerView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.listview_header, null);
        // With isSelectable false the header takes list position 0 but cannot be clicked, so the
        // first level row reaches onItemClick as position 1.
        listView.addHeaderView(headerView, null, false);

        ImageView headerImage = (ImageView) headerView
                .findViewById(com.bunnyrunny.qianyanabc.R.id.header_image);
        TextView titleText = (TextView) headerView
                .findViewById(com.bunnyrunny.qianyanabc.R.id.header_title);
        titleText.setVisibility(View.GONE);
        headerImage.setImageDrawable(getActivity().getResources().getDrawable(com.bunnyrunny.qianyanabc.R.drawable.pay_header2));

        // gradeAdapter was built in onCreate, which the fragment lifecycle runs before
        // onCreateView, so it is already set here.
        listView.setAdapter(gradeAdapter);

        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onData(int action, ActionResponse response) {
        super.onData(action, response);
        // Only 1106 and 1012 reach the response-code check after the switch; any other action
        // returns at once.
        switch (action) {
            case 1106: {
                try {
                    Customer customer = (Customer) response.getObject("Customer");
                    Log.d(TAG, "customer = " + customer);
                    // A null customer or name skips the update but still falls through to the code
                    // check below.
                    if ((customer == null) || (customer.getName() == null)) {
                        break;
                    }
                    CustomerHelper.saveCustomer(customer);
                    CustomerHelper.saveLoginState(Boolean.valueOf(true));

                    // Registers the customer id as the push alias and subscribes to a topic made
                    // of "lang_" followed by getLang().
                    MiPushClient.setAlias(getActivity(), customer.getId(), null);
                    MiPushClient.subscribe(getActivity(), "lang_" + customer.getLang(), null);

                    CustomerDao customerDao = new CustomerDao(getActivity());
                    customerDao.save(customer);
                    showToast("成功切换等级");
                    Log.d(TAG,"new grade = " + customer.getLevel());
                    // Marks this customer id as changed in preferences before the restart below.
                    AppPrefs.setCustomerChanged(getActivity(), customer.getId(),true);

                    // The current activity is finished and UiMain is started with NEW_TASK and
                    // CLEAR_TASK, so the old back stack is cleared and UiMain becomes the root of
                    // a new task.
                    getActivity().finish();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UiMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    // Any exception in the steps above is printed and reported with a toast; steps
                    // that already ran are not undone.
                    e.printStackTrace();
                    showToast("无法切换语言");
                }
                break;
            }
            case 1012:
                break;
            default:
                return;
        }
        // This also runs for 1106 after a successful update.
        if (!response.getCode().equals("10000")) {
            CustomerHelper.saveLoginState(Boolean.valueOf(false));
            showToast("请重新登陆吧");
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                // popBackStack only queues a pop, so the count stays fixed through the loop and
                // one pop is queued per back-stack entry.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");

        this.authorId = this.getArguments().getInt("authorId");

        setCallback(this);

        this.isSelf = false;
        // isSelf is true only when the user is logged in and authorId equals the current
        // customer's id parsed as an int; a non-numeric id throws NumberFormatException here.
        if ((CustomerHelper.isLogin())
                && (this.authorId == Integer.valueOf(this.customer.getId())
                .intValue())) {
            this.isSelf = true;
        }

        this.customerStore = new CustomerDao(getActivity());

        String[] gradeLevels = getResources().getStringArray(com.bunnyrunny.qianyanabc.R.array.customer_level);
        levelConfigs = new ArrayList();
        // Each entry is split on commas, field 1 becomes the name and field 2 the value, so every
        // entry needs at least three fields. Example: "x,Basic,1" gives name Basic and value 1.
        for (int i = 0; i < gradeLevels.length; i++) {
        	String[] info = gradeLevels[i].split(",");
        	Config config = new Config();
            config.name = info[1];
            config.value = info[2];
            levelConfigs.add(config);
        }
        gradeAdapter = new ConfigListAdapter(getActivity(), levelConfigs);

        setHasOptionsMenu(true);

    }

    @Override
    public final void onError2(int action) {
        super.onError2(action);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public final void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        Bundle bundle = new Bundle();
        HashMap params = new HashMap();
        // Positions 0 to 9 are sent unchanged and any other position is sent as 1. Because the
        // header sits at position 0, the first level row sends grade 1 and the second sends grade
        // 2.
        switch (position) {
            default:
                position = 1;
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
        }
        params.put("grade", String.valueOf(position));
        // The reply comes back through onData as action 1106.
        sendRequest(1106,
                "/index/setLangGrade", params);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Appends the running time to the app log under the #FC0 prefix on each pause.
        app.appendLog("#FC0:" + getRunningTime());
    }


}
