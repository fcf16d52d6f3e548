/*
 * Tab-change listener that writes each newly selected tab id as a warning-level log line under the
 * tag of its TestTab.
 */
package com.qualalio.gongyiguo.test;

import android.util.Log;
import android.widget.TabHost;

final class TabChangeLogger
    implements TabHost.OnTabChangeListener
{

    TabChangeLogger(TestTab testtab)
    {
        tab = testtab;
    }

    @Override
    public final void onTabChanged(String tabId)
    {
        Log.w(tab.tag, (new StringBuilder("current table = ")).append(tabId).toString());
    }

    final TestTab tab;
}
