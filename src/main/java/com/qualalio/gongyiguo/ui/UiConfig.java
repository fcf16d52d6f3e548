/*
 * Shows one customer's profile page. onCreate inflates the layout, wires the story, activity and
 * dollar buttons, and requests the customer view as type 1011 for the id in the "customer" extra.
 * onNewIntent repeats that request for a new id. onData fills the name, sign, bonus and count
 * texts from the returned Customer, sets whether each list button can be clicked, and loads the
 * face image from cache or through the handler. Only after all of that does it attach and show the
 * layout.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.model.Customer;

import java.util.HashMap;

public class UiConfig extends BaseUiAuth {
    private View rootView;
    private View storyButton, activityButton;
    private TextView titleText, appVersionText, nameText, longNameText, signText, storyCountText, actCountText, totalBonusText, remainBonusText;
    /**
     * customerId is read from the "customer" extra and replaced on each new intent. faceUrl holds
     * the face URL from the latest 1011 reply.
     */
    String customerId, faceUrl;
    ImageView faceImage;
    private String tag = "UiConfig";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and not attached yet. setContentView happens only in
        // onData, so until then the page shows no layout.
        rootView = LayoutInflater.from(this).inflate(R.layout.ui_config2, null);
        rootView.setVisibility(View.INVISIBLE);
        // The "customer" string extra names the profile to load and is sent as "customerId" in
        // every request from this page.
        Bundle bundle = getIntent().getExtras();
        customerId = bundle.getString("customer");
        // The handler is installed before the request is sent, so a face image loaded after a
        // cache miss has somewhere to arrive.
        ConfigImageHandler imageHandler = new ConfigImageHandler(this, this);
        setHandler(imageHandler);
        titleText = (TextView) rootView.findViewById(R.id.main_top_title);
        titleText.setText(getString(R.string.myconfig));
        appVersionText = (TextView) rootView.findViewById(R.id.tpl_app_version);
        // The version label is a fixed prefix followed by BaseApp.versionName.
        appVersionText.setText("爱心树" + BaseApp.versionName);
        nameText = (TextView) rootView.findViewById(R.id.tpl_list_info_text_name);
        longNameText = (TextView) rootView.findViewById(R.id.tpl_list_info_text_longanme);
        signText = (TextView) rootView.findViewById(R.id.tpl_list_info_text_sign);
        totalBonusText = (TextView) rootView.findViewById(R.id.tpl_bonus_total);
        remainBonusText = (TextView) rootView.findViewById(R.id.tpl_bonus_remain);
        faceImage = (ImageView) rootView.findViewById(R.id.tpl_list_info_image_face);
        storyButton = rootView.findViewById(R.id.user_config_story);
        activityButton = rootView.findViewById(R.id.user_config_activity);
        storyCountText = (TextView) rootView.findViewById(R.id.tpl_user_storycount);
        actCountText = (TextView) rootView.findViewById(R.id.tpl_user_actcount);
        storyButton.setOnClickListener(new StoryClickListener(this));
        activityButton.setOnClickListener(new ActivityClickListener(this));

        // The dollar button is made visible here, and its listener gets this activity.
        ImageButton dollarButton = (ImageButton) rootView.findViewById(R.id.button_dollar);
        dollarButton.setVisibility(View.VISIBLE);
        dollarButton.setOnClickListener(new DollarClickListener(this));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerId", customerId);
        // The 1011 request code must match the case in onData. Change both together.
        request(1011, "/customer/customerView", params);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the data is reloaded, because the views are already bound. The new reply goes
        // through onData again and overwrites every text and both buttons' clickability.
        Bundle bundle = intent.getExtras();
        customerId = bundle.getString("customer");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customerId", customerId);
        request(1011, "/customer/customerView", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are tagged #UC1 and #UC0 in the app log, each with elapsedTime().
        app.appendLog("#UC1:" + elapsedTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        app.appendLog("#UC0:" + elapsedTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with a repeat count of zero, calls exit(). A held key's
        // repeats skip it, and the event still passes to the superclass either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onData(int type, ActionResponse response) {
        // The superclass sees every reply first. Only type 1011 is handled here; any other type
        // falls to default and does nothing.
        super.onData(type, response);
        switch (type) {
            case 1011:
                try {
                    Customer customer = (Customer) response.getObject("Customer");
                    nameText.setText(customer.getName());
                    longNameText.setText(customer.getLongName());
                    signText.setText(customer.getSign());
                    // Donated is total minus remaining, with both parsed as ints. For example,
                    // total "50" and remaining "20" display 捐出30. A non-numeric value throws
                    // NumberFormatException, which the catch below handles.
                    totalBonusText.setText("捐出" + String.valueOf(Integer.parseInt(customer.getTotalBonus()) - Integer.parseInt(customer.getRemainBonus())));
                    remainBonusText.setText("剩余" + customer.getRemainBonus());
                    storyCountText.setText(customer.getStoryCount() + " 个众筹活动");
                    actCountText.setText(customer.getActCount() + " 个公益活动");
                    // A list can be opened only while its count is nonzero; each reply sets it anew.
                    if (Integer.parseInt(customer.getStoryCount()) == 0) {
                        storyButton.setClickable(false);
                    } else {
                        storyButton.setClickable(true);
                    }
                    if (Integer.parseInt(customer.getActCount()) == 0) {
                        activityButton.setClickable(false);
                    } else {
                        activityButton.setClickable(true);
                    }

                    faceUrl = customer.getFaceUrl();
                    // A cache hit shows the face at once. On a miss, runResultCallback caches it and
                    // ConfigImageHandler (what 5) fills faceImage.
                    Bitmap cachedBitmap = com.qualalio.gongyiguo.net.ImageLoader.getCachedImageRaw(faceUrl);
                    if (cachedBitmap == null) {
                        runResultCallback(faceUrl);
                    } else {
                        faceImage.setImageBitmap(cachedBitmap);
                    }
                    // Showing the view and setContentView come last, so the layout appears only
                    // once every field is filled. Any exception above skips both.
                    rootView.setVisibility(View.VISIBLE);
                    setContentView(rootView);

                } catch (Exception e) {
                    // A failed reply is reported only by a toast of the exception message, and the
                    // layout stays unattached for that reply.
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError2(int requestType) {
        // Errors are left entirely to the superclass.
        super.onError2(requestType);
    }
}
