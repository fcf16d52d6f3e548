/*
 * Handles messages for UiIndex after the base handler has seen them. Message 0x05 refreshes the
 * index adapter, and other codes do nothing here.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Message;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;

final class IndexHandler extends BaseUiHandler {
    final UiIndex index;

    public IndexHandler(final UiIndex index, final BaseUi ui) {
        super(ui);
        this.index = index;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        try {
            switch (message.what) {
                case 0x05:
                    this.index.adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception from the refresh is printed and shown as a toast. The toast text is
            // empty or "null" if the exception carries no message.
            this.index.showToast(ex.getMessage());
        }
    }
}
