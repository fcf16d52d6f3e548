package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;

final class FooterClickListener
  implements View.OnClickListener
{
  final RefreshListView refreshList;
  final Context context;

  FooterClickListener(RefreshListView paramRefreshListView, Context paramContext)
  {
    this.refreshList = paramRefreshListView;
    this.context = paramContext;
  }

  public final void onClick(View paramView)
  {
    // Acts only while the footer shows the "more" text, so taps during loading change nothing.
    if (this.context.getString(R.string.app_list_footer_more).equals(this.refreshList.footerText.getText()))
    {
      this.refreshList.footerText.setText(R.string.app_list_footer_loading);
      // 0 is View.VISIBLE.
      this.refreshList.footerProgress.setVisibility(0);
    }
  }
}
