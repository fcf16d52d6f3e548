package com.qualalio.gongyiguo.base;

import android.widget.BaseAdapter;

/**
 * Common superclass of the app's list adapters.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
