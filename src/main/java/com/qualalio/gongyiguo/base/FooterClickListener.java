/*
 * Handles clicks on RefreshListView's footer. Only while the footer shows the "more" text does a
 * click switch it to the loading text and show the progress view, so clicks during loading do
 * nothing.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class FooterClickListener
  implements View.OnClickListener
{
  final RefreshListView refreshList;
  final Context context;

  FooterClickListener(RefreshListView refreshList, Context context)
  {
    this.refreshList = refreshList;
    this.context = context;
  }

  public final void onClick(View view)
  {
    if (this.context.getString(R.string.app_list_footer_more).equals(this.refreshList.footerText.getText()))
    {
      this.refreshList.footerText.setText(R.string.app_list_footer_loading);
      this.refreshList.footerProgress.setVisibility(View.VISIBLE);
    }
  }
}
