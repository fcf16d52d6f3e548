/*
 * Receives messages for the notice screen. After the base handler has processed a message, what 21
 * carries a single Notice, which is stamped for the current customer, stored and put at the top of
 * NoticeFragment's list.
 */
package com.qualalio.gongyiguo.fragment;

import android.os.Message;
import android.util.Log;

import com.qualalio.gongyiguo.model.Notice;

public final class NoticeHandler extends TaskMessageHandler {

    /**
     * Used to reach the fragment's customer, noticeDao, notices and adapter.
     */
    final NoticeFragment fragment;

    public NoticeHandler(NoticeFragment fragment, BaseFragment listener) {
        super(listener);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            Notice notice;
            Log.d("FragmentNotices", "msg.what=" + msg.what);

            switch (msg.what) {
                case 21: {
                    Log.d("FragmentNotices", "New notice is recieve from server");
                    notice = (Notice) msg.obj;
                    // Target and status "1" match what onData sets on fetched notices, so a pushed
                    // notice counts as unread until opened.
                    notice.setTarget(fragment.customer.getId());
                    Log.d("FragmentNotices", "New notice=" + notice);
                    notice.setStatus("1");
                    // A notice not stored yet is saved and put at the top of the list; one already
                    // stored is not shown twice. Failures are logged and ignored.
                    if (!fragment.noticeDao.exists(notice)) {
                        fragment.noticeDao.save(notice);
                        fragment.notices.add(0, notice);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
