/*
 * Shows a payment screen: a list of payment options read from a string-array resource, framed by
 * an image header and a footer with two account titles. newInstance stores the author id in the
 * arguments, and onCreate reads it back, works out whether the viewer is that author, and builds
 * the adapter that onCreateView later attaches. Server replies arrive through onData, where a
 * returned customer record is stored locally, registered for push messages, and the app is
 * restarted at its main screen. Item taps only show a hint toast.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.Context;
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

public final class PaymentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Log tag used by every Log call in this fragment.
     */
    private String TAG = "FragmentTempPay";
    private int count = 0;
    private int authorId;
    /**
     * True only when someone is logged in and their id equals authorId; set in onCreate.
     */
    private boolean isSelf;
    
    private View rootView;

    private ListView configListView;
    private CustomerDao customerStore;
    private static final String[] IMAGE_SOURCE_ITEMS = new String[] {"本地图片", "拍新照片"};
    private static final String FACE_IMAGE_PATH = StoragePaths.FACES_DIR + "/faceImage.jpg";
    protected ArrayList<Customer> items = null;
    /**
     * Filled in onCreate with one Config per resource entry and handed to paymentAdapter.
     */
    private ArrayList<Config> configs = null;
    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
    private ConfigListAdapter paymentAdapter;
    
    /**
     * The author id goes into the argument bundle under "authorId", and onCreate reads it back
     * under the same key.
     */
    public static PaymentFragment newInstance(int userId) {
        PaymentFragment myFragment = new PaymentFragment();
        
        Bundle args = new Bundle();
        args.putInt("authorId", userId);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params in the XML are not resolved against
        // container.
        rootView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.fragment_customer, null);
        configListView = (ListView) rootView.findViewById(com.bunnyrunny.qianyanabc.R.id.customer_config_listview);
        configListView.setOnItemClickListener(this);

        View headerView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.listview_header, null);
        // Added as not selectable, so taps on the header produce no item click; header and footer
        // are both added before setAdapter, which older ListView versions require.
        configListView.addHeaderView(headerView, null, false);
        ImageView imageView = (ImageView) headerView.findViewById(com.bunnyrunny.qianyanabc.R.id.header_image);
        TextView textView = (TextView) headerView.findViewById(com.bunnyrunny.qianyanabc.R.id.header_title);
        textView.setVisibility(View.GONE);
        imageView.setImageDrawable(getActivity().getResources().getDrawable(com.bunnyrunny.qianyanabc.R.drawable.pay_header2));
        
        View footerView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.listview_footer_payment, null);
        configListView.addFooterView(footerView, null, false);
        TextView titleView = (TextView) footerView.findViewById(com.bunnyrunny.qianyanabc.R.id.alipay_title);
        titleView.setText("支付宝 12300000000");
        titleView = (TextView) footerView.findViewById(com.bunnyrunny.qianyanabc.R.id.weixin_title);
        titleView.setText("微  信 12300000000");

        // paymentAdapter is built in onCreate, so that has to run before this view is created, or
        // the list shows only the header and footer.
        configListView.setAdapter(paymentAdapter);
        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up/home button clears the whole back stack.
            case android.R.id.home: {
                android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                // popBackStack only queues a pop, so the entry count does not shrink inside the
                // loop and one pop is queued per entry present at the start.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public final void onClick(View v) {
        Bundle args = new Bundle();
        int vId = v.getId();
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        // Relies on the arguments set by newInstance; a fragment created without them gets null
        // here and the next line throws a NullPointerException.
        Bundle args = getArguments();
        authorId = args.getInt("authorId");
        setCallback(this);

        isSelf = false;
        // isLogin is checked first, so the customer id is parsed only when someone is logged in;
        // Integer.valueOf throws NumberFormatException for a non-numeric id.
        if (CustomerHelper.isLogin() && authorId == Integer.valueOf(customer.getId())) {
            isSelf = true;
        }

        customerStore = new CustomerDao(getActivity());
        
        // build payments for user to pay...
        String[] paymentValues = getResources().getStringArray(com.bunnyrunny.qianyanabc.R.array.payment_values);
        configs = new ArrayList<Config>();
        for (int i=0;i<paymentValues.length;i++) {
            // Each entry needs at least three comma-separated parts: "t,n,v" gives tag t, name n,
            // value v; extra parts are ignored, and fewer throw ArrayIndexOutOfBoundsException,
            // including "t,n," because split drops trailing empty strings.
            String[] values = paymentValues[i].split(",");
            Config config = new Config();
            config.tag = values[0];
            config.name = values[1];
            config.value = values[2];
            configs.add(config);
        }
        
        // Building it in onCreate gives one adapter per fragment instance, reused each time
        // onCreateView runs again.
        paymentAdapter = new ConfigListAdapter(getActivity(), configs);
        
        // Without this the fragment receives no onOptionsItemSelected calls, including the home
        // button handled above.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onData(int requestCode, ActionResponse response) {
        super.onData(requestCode, response);
        // 1012 does nothing itself but still reaches the response-code check below; unknown codes
        // return before that check.
        switch (requestCode) {
            case 1012:
                break;
            case 1106:
                try {
                    // The cast throws if the response holds another type under "Customer", and the
                    // catch below turns that into an error toast.
                    Customer customer = (Customer) response.getObject("Customer");
                    Log.d(TAG, "customer = " + customer);
                    if (customer != null && customer.getName() != null) {
                        // save new customer info
                        CustomerHelper.saveCustomer(customer);
                        CustomerHelper.saveLoginState(true);
                        Context context = getActivity();
    
                        // The push alias is the customer id and the topic is "lang_" plus the
                        // language, e.g. lang "en" subscribes to "lang_en".
                        MiPushClient.setAlias(context, customer.getId(), null);
                        MiPushClient.subscribe(context, "lang_" + customer.getLang(), null);
                        CustomerDao customerDao = new CustomerDao(context);
                        customerDao.save(customer);
    
                        showToast("成功切换等级");
                        Log.d(TAG, "new grade = " + customer.getLevel());
    
                        // Records in preferences that this customer's data changed, keyed by the
                        // customer id.
                        AppPrefs.setCustomerChanged(context, customer.getId(), true);
                        // finish only schedules the close, so getActivity still returns this
                        // activity for the restart below.
                        getActivity().finish(); 
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UiMain.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the task and starts
                        // UiMain as its only one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("无法切换语言");
                }
                break;
            default:
                return;
        }

        // Runs for 1012 and 1106 alike; e.g. a 1106 reply carrying a valid customer but a code
        // other than "10000" first saves login state true above, then this sets it to false.
        if ((!response.getCode().equals("10000"))) {
            CustomerHelper.saveLoginState(false);
            showToast("请重新登陆吧");
        }
    }

    @Override
    public final void onError2(int requestCode) {
        super.onError2(requestCode);
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, int position, long id) {
        Bundle args = new Bundle();
        HashMap<String, Object> config = new HashMap<String, Object>();
        // Taps at any position only show a hint toast; header and footer are not selectable, so
        // they never reach here.
        showToast("请阅读下面的说明文字");
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // On each pause, appends "#FC0:" followed by the running time from the base class to the
        // app log.
        app.appendLog("#FC0:" + this.getRunningTime());
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

}
