/*
 * Hosts a CustomerFragment for the integer id in the "customer" extra, under a toolbar with an up
 * arrow and an empty title. The fragment goes into fragment_container with tag "config", and
 * activity results are forwarded to it. The home item goes back, and the help item opens UiStudy
 * with study id "1002".
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.fragment.CustomerFragment;

public class UiCustomer extends BaseUiAuth {
    /**
     * Read with getInt, whereas UiConfig reads the same "customer" key as a string.
     */
    private int customerId;
    private Fragment configFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_user);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = getIntent().getExtras();
        customerId = bundle.getInt("customer");
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (configFragment == null) {
            configFragment = CustomerFragment.newInstance(customerId);
            fragmentTransaction.add(R.id.fragment_container, configFragment, "config");
        } else {
            fragmentTransaction.replace(R.id.fragment_container, configFragment, "config");
            fragmentTransaction.attach(configFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        Log.v("UiCustomer", "onActivityResult request = " + request);
        Log.v("UiCustomer", "onActivityResult result = " + result);
        // configFragment was set in onCreate, so the result goes straight to it and is not passed
        // to super.
        configFragment.onActivityResult(request, result, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v("UiCustomer", "onNewIntent = " + intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            case R.id.action_help:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the help page from the task when the
                // task is reset from the launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setClass(this, UiStudy.class);
                Bundle bundle = new Bundle();
                bundle.putString("studyId", "1002");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
        // Both handled items still reach super, which also receives every other item.
        return super.onOptionsItemSelected(item);
    }
}
