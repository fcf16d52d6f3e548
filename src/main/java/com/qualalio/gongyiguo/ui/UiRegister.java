/*
 * Registers a new member and, on success, logs them in and opens the main screen. onCreate wires
 * the register button to a RegisterClickListener and asks the server for the member count as task
 * 1016. doRegister records a start time on app and posts the lowercased name, password and long
 * name as task 1103. onData treats task 1102 the same as 1103. On code 10000 it saves the customer
 * to CustomerHelper, the preferences, the local database, the push alias and MessageSender, then
 * replaces the task with UiMain.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.net.MessageSender;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

public class UiRegister extends BaseUi {
    /**
     * onCreate switches nameEdit to phone-number input, and its text is lowercased wherever it is
     * sent or stored.
     */
    EditText nameEdit, passEdit, longNameEdit;
    private TextView countView;
    SharedPreferences prefs;
    String logTag = "UiRegister";
    private ActionBar supportActionBar;

    // Saves the entered name and password to the preferences
    void rememberLogin() {
        // Uses the same "gongyiguo" preference file and keys as the success branch of onData, so
        // both write the same login record.
        prefs = getApplication().getSharedPreferences("gongyiguo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Log.w(logTag, "Remember is checked");
        editor.putBoolean("remember", true);
        editor.putString("username", nameEdit.getText().toString()
                .toLowerCase());
        editor.putString("password", passEdit.getText().toString());
        editor.commit();
    }

    /**
     * Sends nothing unless both name and password are non-empty; the long name may be empty. The
     * start time is recorded either way, so onData measures from the most recent call.
     */
    void doRegister() {
        app.setTimeMillis(System.currentTimeMillis());
        if (nameEdit.length() > 0 && passEdit.length() > 0) {
            HashMap params = new HashMap();
            params.put("lang", String.valueOf(language));
            params.put("name", nameEdit.getText().toString().toLowerCase());
            params.put("pass", passEdit.getText().toString());
            params.put("longname", longNameEdit.getText().toString());
            try {
                request(1103, "/index/register", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_register);

        registerListener(this);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        setTitle(R.string.app_register_member);
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.show();
        }

        try {
            // Sends null params. The task 1016 reply fills countView only when the code is 10000
            // and the parsed count is positive.
            this.request(1016, "/customer/count", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nameEdit = (EditText) findViewById(R.id.app_login_edit_name);
        passEdit = (EditText) findViewById(R.id.app_login_edit_pass);
        longNameEdit = (EditText) findViewById(R.id.app_login_edit_longname);
        countView = (TextView) findViewById(R.id.app_member_count);

        // Phone input limits the soft keyboard to digits and phone symbols for the account name.
        nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);

        RegisterClickListener listener = new RegisterClickListener(this);
        View view = findViewById(R.id.app_login_btn_register);
        view.setOnClickListener(listener);

    }

    @Override
    public final void onData(int taskId, ActionResponse actionResponse) {
        super.onData(taskId, actionResponse);
        switch (taskId) {
            case 1016:
                // For example, code "10000" with message "25" shows 目前有25人注册, while message "0"
                // leaves the layout's text unchanged.
                if (actionResponse.getCode().equals("10000")) {
                    int count = Integer.valueOf(actionResponse.getMessage());
                    if (count > 0) {
                        countView.setText("目前有" + actionResponse.getMessage()
                                + "人注册");
                    }
                }
                break;
            case 1102:
            case 1103:
                try {
                    // On success the customer and login state are saved before the isLogin check
                    // below, and that check decides whether UiMain opens.
                    if (actionResponse.getCode().equals("10000")) {
                        // save customer
                        Customer customer = (Customer) actionResponse
                                .getObject("Customer");
                        CustomerHelper.saveCustomer(customer);
                        CustomerHelper.saveLoginState(true);

                        setLanguage(customer.getLang());
                        AppPrefs.setCustomerChanged(this, customer.getId(),
                                true);

                        SharedPreferences prefs = getApplication()
                                .getSharedPreferences(
                                        "gongyiguo",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        Log.w(logTag, "Remember is checked");
                        // The id is stored as an int, so getId() must hold a numeric string; a
                        // non-numeric id throws and lands in the catch below.
                        editor.putInt("customer", Integer.valueOf(customer.getId()));
                        editor.putBoolean("remember", true);
                        editor.putString("username", nameEdit.getText()
                                .toString().toLowerCase());
                        editor.putString("password", passEdit.getText()
                                .toString());
                        editor.commit();

                        MiPushClient.setAlias(getApplication(),
                                customer.getId(), null);


                        Log.w(logTag, "Save current customer to local datebase");
                        CustomerDao dao = new CustomerDao(this);
                        dao.save(customer);

                        // The device id is prefixed with "and_" and passed to MessageSender.login
                        // together with the customer's name and password.
                        String androidId = "and_"+Settings.System.getString(getContentResolver(),
                                Settings.System.ANDROID_ID);
                        MessageSender.login(getApplication(), customer.getName(), customer.getPass(),  androidId);


                    } else if (actionResponse.getCode().equals(
                            "14001")) {
                        showToast(getString(R.string.msg_user_exist));
                        CustomerHelper.saveLoginState(false);
                        break;
                    } else {
                        showToast(getString(R.string.msg_user_exist));
                        CustomerHelper.saveLoginState(false);
                        showToast(getString(R.string.msg_register_fail));
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast(ex.getMessage());
                }

                long timeStartLogin = app.getTimeMillis();
                // Elapsed time since doRegister. For example, a call started at 1000 ms and
                // answered at 1750 ms logs 750.
                long dltTimeLogin = (System.currentTimeMillis() - timeStartLogin);

                Log.w("LoginTime", Long.toString(dltTimeLogin));

                // 直接登录
                if (CustomerHelper.isLogin()) {
                    // finish() runs before startActivity. NEW_TASK with CLEAR_TASK then leaves
                    // UiMain as the only activity in the task.
                    finish();
                    Intent in = new Intent();
                    in.setClass(this, UiMain.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Log.w(logTag, "startActivity");
                    startActivity(in);

                }

                break;

            default:
                break;
        }
    }

    /**
     * Called when your activity's options menu needs to be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate your menu.
        getMenuInflater().inflate(R.menu.user_register_menu, menu);

        // Calls through to the default implementation and enables any
        // subclasses to inflate additional options.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onError2(int taskId) {
        super.onError2(taskId);
        // Any failed task, including the count request and the registration, overwrites countView
        // with a network-error text.
        countView.setText("你的网络不通！");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // The first back press calls exit(), and the event is still passed on to the base
            // class afterwards.
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle args = new Bundle();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_help:
                // Help opens UiStudy with studyId "1003". The flag clears UiStudy from the task
                // when the task is reset.
                Intent studyIntent = new Intent(Intent.ACTION_VIEW);
                studyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                studyIntent.setClass(this, UiStudy.class);
                Bundle codeBundle = new Bundle();

                codeBundle.putString("studyId", "1003");
                studyIntent.putExtras(codeBundle);
                startActivity(studyIntent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause and resume each append a tagged elapsed time, #UR0 and #UR1, to the app log.
        app.appendLog("#UR0:" + elapsedTime());
    }

    @Override
    public void onResume() {
        super.onResume();

        app.appendLog("#UR1:" + elapsedTime());
    }

}
