/*
 * Opens the user preview screen for one customer. Each instance is bound to a MemberListAdapter
 * and a customer id. A click starts UiConfig with the PREVIEWUSER action and the id as the string
 * extra customer, launched from the adapter's activity.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualalio.gongyiguo.ui.UiConfig;

/**
 * 响应preview联系人的Listener
 */
final class UserPreviewListener implements View.OnClickListener {
  final MemberListAdapter adapter;
  final String customer;
  
  UserPreviewListener(MemberListAdapter adapter, String customer) {
    this.adapter = adapter;
    this.customer = customer;
  }

  @Override
  public final void onClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("customer", customer);
    Intent intent = new Intent(adapter.activity, UiConfig.class);
    intent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
    intent.putExtras(bundle);
    adapter.activity.startActivity(intent);
  }
}
