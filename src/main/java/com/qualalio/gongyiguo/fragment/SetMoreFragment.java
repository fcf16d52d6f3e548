/*
 * Builds a settings screen whose rows come from a string-array resource, shown under a fixed
 * header image, and reacts to row taps and server replies. onCreate parses each resource entry
 * into a Config and builds the adapter, and onCreateView attaches that adapter below the header. A
 * row tap dispatches on the row's tag, either sending an update request or opening another
 * activity. Replies reach onData because onCreate registers the fragment as its own callback. The
 * checkingUpdate flag links a tapped "update" row to its 1002 reply, so the "latest version" toast
 * appears only for a check the user started.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.ConfigListAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Update;
import com.qualalio.gongyiguo.net.UpdateManager;
import com.qualalio.gongyiguo.ui.UiClean;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;

public final class SetMoreFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so every instance of this fragment refers to the same cache object.
     */
    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();

    private static final String[] HEADER_OPTIONS = {"本地图片", "拍新照片"};
    private static final String FACE_IMAGE_PATH = StoragePaths.FACES_DIR + "/faceImage.jpg";

    private String TAG = "FragmentSetMore";
    private int authorId;
    private View rootView;

    private ListView configListView;
    private ConfigListAdapter configAdapter;
    /**
     * Set true in onItemClick just before request 1002 is sent, and cleared in onData once a reply
     * carries a non-null Update.
     */
    private boolean checkingUpdate = false;
    private int selectedIndex = 0;

    private UpdateManager updateChecker;
    protected ArrayList items = null;
    /**
     * Built in onCreate. Index i here matches list position i + 1, because the header view takes
     * position 0.
     */
    private ArrayList configs = null;
    private CustomerDao customerStore;
    private boolean isOwnProfile;

    /**
     * The id travels in the arguments Bundle, so the framework restores it when it recreates the
     * fragment, and onCreate reads it back from there.
     */
    public static SetMoreFragment newInstance(int authorId) {
        SetMoreFragment instance = new SetMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("authorId", authorId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer, null);

        this.configListView = ((ListView) this.rootView.findViewById(R.id.customer_config_listview));
        this.configListView.setOnItemClickListener(this);

        View header = inflater.inflate(R.layout.listview_header, null);
        // The header is added as not selectable and takes list position 0, which is why
        // onItemClick subtracts one from the position.
        this.configListView.addHeaderView(header, null, false);

        ImageView headerImage = (ImageView) header.findViewById(R.id.header_image);
        TextView headerTitle = (TextView) header.findViewById(R.id.header_title);
        // Only the image is shown in this header. The title is removed from layout with GONE.
        headerTitle.setVisibility(View.GONE);
        headerImage.setImageResource(R.drawable.set_more);

        // onCreate runs before onCreateView, so configAdapter is already built when it is attached
        // here.
        this.configListView.setAdapter(this.configAdapter);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onData(int requestCode, ActionResponse response) {
        super.onData(requestCode, response);

        switch (requestCode) {
            case 1106:
                try {
                    Customer c = (Customer) response.getObject("Customer");
                    Log.d(TAG, "customer = " + c);

                    // The customer is persisted only when both the object and its name are
                    // present. Otherwise nothing is saved and control still falls into the code
                    // check below.
                    if (c != null && c.getName() != null) {
                        CustomerHelper.saveCustomer(c);
                        CustomerHelper.saveLoginState(true);

                        // The push alias is the customer id, and the topic is "lang_" followed by
                        // the customer's language value.
                        MiPushClient.setAlias(getActivity(), c.getId(), null);
                        MiPushClient.subscribe(getActivity(), "lang_" + c.getLang(), null);

                        (new CustomerDao(getActivity())).save(c);
                        showToast("成功切换等级");

                        Log.d(TAG, "new grade = " + c.getLevel());
                        // Marks this customer id as changed in the app preferences before the main
                        // screen is restarted.
                        AppPrefs.setCustomerChanged(getActivity(), c.getId(), true);

                        // The current activity is finished, and UiMain starts with NEW_TASK |
                        // CLEAR_TASK. The main screen therefore opens in a fresh task with the old
                        // back stack removed.
                        getActivity().finish();

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), com.qualalio.gongyiguo.ui.UiMain.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                    }
                } catch (Exception ex) {
                    // Any exception in the block above, including a failed cast, shows this toast
                    // and a stack trace, then still falls through to the code check.
                    showToast("无法切换语言");
                    ex.printStackTrace();
                }
                // falls through to the login state check
            case 1012:
                // Runs for every 1012 reply and after every 1106 reply. Any code other than
                // "10000" marks the user as logged out and prompts a new login.
                if (!response.getCode().equals("10000")) {
                    CustomerHelper.saveLoginState(false);
                    showToast("请重新登陆吧");
                }
            break;
            case 1002:
                try {
                    Update update = (Update) response.getObject("Update");
                    Log.d(TAG, "Update=" + update);
                    if (update != null) {
                        this.updateChecker = new UpdateManager(getActivity(), update);
                        // The toast needs two conditions: checkUpdate() returns false, and the
                        // check was started from the row tap.
                        if (!this.updateChecker.checkUpdate() && checkingUpdate) {
                            showToast("已经是最新版本");
                        }

                        // Reset only inside the non-null branch. A reply with no Update, or one
                        // that throws, leaves the flag set until a later 1002 reply carries an
                        // Update.
                        checkingUpdate = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
            // Requests one popBackStack per back-stack entry. Because popping is asynchronous, the
            // count stays the same during the loop: with three entries, three pops are queued.
            // Returning true marks the home press as handled.
            case android.R.id.home:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v(this.TAG, "onCreate");
        // newInstance always sets this key, so the arguments are expected to be present here.
        this.authorId = getArguments().getInt("authorId");
        this.setCallback(this);

        this.isOwnProfile = false;
        // The isLogin() check runs first and short-circuits, so the customer id is parsed only for
        // a logged-in user. For example, authorId 42 and customer id "42" give true.
        if (CustomerHelper.isLogin() && this.authorId == Integer.valueOf(this.customer.getId())) {
            this.isOwnProfile = true;
        }

        customerStore = new CustomerDao(getActivity());

        // Each entry is expected as "tag,name,value". For example, "update,Check,1" gives tag
        // "update". An entry with fewer than three comma-separated fields throws
        // ArrayIndexOutOfBoundsException.
        String[] configValues = getResources().getStringArray(R.array.setmore_values);
        this.configs = new ArrayList();
        for (int i = 0; i < configValues.length; i++) {
            String[] fields = configValues[i].split(",");
            com.qualalio.gongyiguo.model.Config config = new com.qualalio.gongyiguo.model.Config();
            config.tag = fields[0];
            config.name = fields[1];
            config.value = fields[2];
            this.configs.add(config);
        }

        this.configAdapter = new ConfigListAdapter(getActivity(), this.configs);
        // Needed so onOptionsItemSelected receives the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onError2(int action) {
        super.onError2(action);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(this.TAG, "onResume");
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, final int position, long id) {
        Intent intent;
        Bundle bundle = new Bundle();
        final HashMap<String, String> params = new HashMap<String, String>();
        // The position is shifted by one to skip the header. The row's tag then chooses the
        // action.
        switch (((com.qualalio.gongyiguo.model.Config) this.configs.get(position - 1)).getTag()) {
            case "update":
                this.checkingUpdate = true;
                params.put("typeId", "4");
                // Sends the typeId "4" and the app's log text along with the update request.
                params.put("userinfo", app.getLogText());
                sendRequest(1002, "/index/update", params);
                break;
            case "login":
                intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setClass(getActivity(), com.qualalio.gongyiguo.ui.UiLogin.class);
                // Started through the activity, so the result comes back to the activity's
                // onActivityResult with 3005 unshifted.
                getActivity().startActivityForResult(intent, 3005);
                break;
            case "clean":
                intent = new Intent("android.intent.action.VIEW");
                intent.setClass(getActivity(), UiClean.class);
                // Started through the fragment, so the result is routed back to this fragment's
                // onActivityResult, which only calls super.
                startActivityForResult(intent, 3008);
                break;
            default:
                showToast("功能还未实现！");
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause appends a "#FC0:" entry with the running time to the app log.
        app.appendLog("#FC0:" + getRunningTime());
    }
}
