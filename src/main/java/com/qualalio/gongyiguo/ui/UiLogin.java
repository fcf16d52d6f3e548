/*
 * The preferences file "gongyiguo" holds the remembered name, password and remember flag, which
 * onCreate puts back into the fields, plus the logged-in customer id written on success.
 * saveLoginOptions and doLogin are static and act on the screen passed in; doLogin sends request
 * 1102. On a success reply onData stores the customer in CustomerHelper, the preferences,
 * CustomerDao, the push alias and MessageSender. If the login state is then set, it returns
 * RESULT_OK to a caller, or else opens UiMain on a cleared task and finishes.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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

/**
 * Login screen. Mostly started for result 3005; started plainly (UiSplash) it goes on to UiMain.
 */
public class UiLogin extends BaseUi implements View.OnClickListener {
    /**
     * Filled in onCreate; the static helpers read them directly.
     */
    EditText usernameEdit, passwordEdit;
    CheckBox rememberBox;
    String logTag = "UiLogin";

    // Saves the remember-me state with the entered name; the password is kept only when remembered
    static void saveLoginOptions(UiLogin login) {
        SharedPreferences prefs = login.getApplication().getSharedPreferences("gongyiguo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        boolean remember = login.rememberBox.isChecked();
        editor.putBoolean("remember", remember);
        // The name is stored lowercased, the same form doLogin sends, so a remembered name is sent
        // unchanged.
        editor.putString("username", login.usernameEdit.getText().toString()
                .toLowerCase());
        // An unchecked box stores an empty password, overwriting any password saved earlier.
        editor.putString("password", remember ? login.passwordEdit.getText().toString() : "");
        // commit writes synchronously, so the options are on disk before the login request goes
        // out.
        editor.commit();
    }

    static void doLogin(UiLogin login) {
        HashMap params = new HashMap();
        params.put("name", login.usernameEdit.getText().toString().toLowerCase());
        // The password is sent exactly as typed; only the name is lowercased.
        params.put("pass", login.passwordEdit.getText().toString());
        // A failure to send is only printed; the screen shows no message for it.
        try {
            login.request(1102, "/index/login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_login);
        setTitle(R.string.screens_login_title);

        usernameEdit = (EditText) findViewById(R.id.app_login_edit_name);
        passwordEdit = (EditText) findViewById(R.id.app_login_edit_pass);
        rememberBox = (CheckBox) findViewById(R.id.app_login_check_remember);

        SharedPreferences prefs = getApplication().getSharedPreferences("gongyiguo",
                Context.MODE_PRIVATE);
        // The fields start empty when nothing has been stored.
        usernameEdit.setText(prefs.getString("username", ""));
        passwordEdit.setText(prefs.getString("password", ""));
        // Set before the listener, so showing the stored state saves nothing
        rememberBox.setChecked(prefs.getBoolean("remember", true));
        rememberBox.setOnCheckedChangeListener(new LoginCheckedChangeListener(this));

        findViewById(R.id.app_login_btn_submit).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.app_login_btn_goregister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the register button uses this screen as its listener, so every click here opens
        // UiRegister.
        openPage(UiRegister.class);
    }

    @Override
    public final void onData(int taskId, ActionResponse actionResponse) {
        super.onData(taskId, actionResponse);
        switch (taskId) {
            case 1102:
                try {
                    // "10000" is the success code; any other code clears the login state and shows
                    // the wrong-credentials toast.
                    if (actionResponse.getCode().equals("10000")) {
                        // save customer
                        Customer customer = (Customer) actionResponse
                                .getObject("Customer");
                        CustomerHelper.saveCustomer(customer);
                        // Set before the later steps, so a failure further down is toasted by the
                        // catch but the isLogin check below still finishes the screen.
                        CustomerHelper.saveLoginState(true);

                        setLanguage(customer.getLang());
                        AppPrefs.setCustomerChanged(this, customer.getId(),
                                true);

                        SharedPreferences prefs = getApplication()
                                .getSharedPreferences(
                                        "gongyiguo",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Integer.valueOf throws for a non-numeric id; the catch below then
                        // toasts, and the alias, CustomerDao save and MessageSender login after
                        // this line are skipped.
                        editor.putInt("customer", Integer.valueOf(customer.getId()));
                        editor.commit();

                        // The push alias is the customer id, so pushes can be addressed to this
                        // customer on this device.
                        MiPushClient.setAlias(getApplication(),
                                customer.getId(), null);

                        Log.w(logTag, "Save current customer to local datebase");
                        CustomerDao dao = new CustomerDao(this);
                        dao.save(customer);

                        // The device id is "and_" followed by the system ANDROID_ID string.
                        String androidId = "and_" + Settings.System.getString(getContentResolver(),
                                Settings.System.ANDROID_ID);
                        MessageSender.login(getApplication(), customer.getName(), customer.getPass(), androidId);
                    } else {
                        CustomerHelper.saveLoginState(false);
                        showToast("用户名或密码错误");
                        // Leaves the switch so a rejected login never reaches the finish block
                        // below.
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast(ex.getMessage());
                }

                // The stored login state decides, not the reply code, so an exception after
                // saveLoginState(true) still counts as logged in.
                if (CustomerHelper.isLogin()) {
                    // getCallingActivity is non-null only when the screen was started for a
                    // result, as with 3005.
                    if (getCallingActivity() != null) {
                        setResult(Activity.RESULT_OK);
                    } else {
                        Intent in = new Intent();
                        in.setClass(this, UiMain.class);
                        // NEW_TASK with CLEAR_TASK drops the screens beneath, so back from UiMain
                        // does not return here or to the splash.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                    }
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onError2(int taskId) {
        super.onError2(taskId);
        showToast("你的网络不通！");
    }
}
