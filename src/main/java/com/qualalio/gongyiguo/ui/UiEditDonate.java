/*
 * Donation page where the amount buttons build a value that SendDonateListener sends for the story
 * in the "story" extra. donateValue starts at zero, and remainBonus is read from the customer's
 * remaining bonus when the page opens. Both are shown as 果粒 counts. A reply with code "10000" adds
 * the amount to BaseApp's lang value, lowers the customer's remaining bonus by it, and closes the
 * page. Any other reply, or an error, re-enables send.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUiAuth;

public class UiEditDonate extends BaseUiAuth {
    TextView valueText;
    private TextView remainText;
    Button sendButton;
    int donateValue, remainBonus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_edit_donate);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        Bundle bundle = getIntent().getExtras();
        bundle.getInt("action");
        String storyId = bundle.getString("story");
        ((TextView) findViewById(R.id.main_top_title)).setText("捐款 * 鼓励");
        ((TextView) findViewById(R.id.app_write_title)).setText(bundle.getString("title"));
        sendButton = (Button) findViewById(R.id.main_button_send);
        donateValue = 0;
        // Integer.valueOf parses the customer's remaining bonus string. Non-numeric text throws
        // NumberFormatException and aborts onCreate.
        remainBonus = Integer.valueOf(customer.getRemainBonus());
        remainText = (TextView) findViewById(R.id.donate_remain);
        valueText = (TextView) findViewById(R.id.donate_value);
        valueText.setText(String.valueOf(donateValue) + "果粒");
        remainText.setText("剩余" + String.valueOf(remainBonus) + "果粒");
        findViewById(R.id.main_button_send).setOnClickListener(new SendDonateListener(this, storyId));
        findViewById(R.id.main_back).setOnClickListener(new BackClickListener(this));
        // One listener instance is shared by all four amount buttons.
        AmountClickListener amountListener = new AmountClickListener(this);
        findViewById(R.id.donate_clear).setOnClickListener(amountListener);
        findViewById(R.id.donate_addone).setOnClickListener(amountListener);
        findViewById(R.id.donate_addfive).setOnClickListener(amountListener);
        findViewById(R.id.donate_addten).setOnClickListener(amountListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        app.appendLog("#UED1:" + elapsedTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        app.appendLog("#UED0:" + elapsedTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onData(int type, ActionResponse response) {
        super.onData(type, response);
        // Only code "10000" counts as success. Any other code leaves the page open and lets the
        // user send again.
        if (response.getCode().equals("10000")) {
            // For example, with remainBonus 30 and donateValue 10, the customer's remaining bonus
            // becomes "20" and the lang value rises by 10.
            BaseApp.setLang(BaseApp.getLang() + donateValue);
            customer.setRemainBonus(String.valueOf(remainBonus - donateValue));
            showToast("恭喜!你已经成功捐赠 " + donateValue + "果粒");
            exit();
        }else
            sendButton.setEnabled(true);
    }

    @Override
    public final void onError2(int requestType) {
        super.onError2(requestType);
        // Send is re-enabled after the superclass has handled the error.
        sendButton.setEnabled(true);
    }
}
