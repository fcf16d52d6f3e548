/*
 * Carries out row actions for RecordListFragment. The fragment passes this handler to its list
 * adapters, and in each message, what picks the action and arg1 is the row's index into
 * owner.records. The handler reads and changes the owner's package-visible state directly: the
 * records and tempRecords lists, the DAOs, the adapters and listType. It relies on the layout the
 * fragment keeps, with drafts at the front of records at the same indices as in tempRecords. Any
 * exception thrown by an action is printed and swallowed.
 */
package com.qualalio.gongyiguo.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.model.RecordTime;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.ui.UiStudy;

import java.io.File;
import java.util.HashMap;

public final class RecordActionHandler extends Handler {
    final RecordListFragment owner;
    public RecordActionHandler(RecordListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Cases 14 to 16 index records without a bounds check, so an out-of-range index ends in
        // the catch below.
        int i = msg.arg1;

        try {
            switch (msg.what) {
                default:
                    return;
                case 11: // 直接发布草稿
                    // Adds the draft's time to a RecordTime for today, then reads back the stored
                    // total for today and shows it formatted.
                    String time = ((Record) this.owner.records.get(i)).getTime();
                    String today = TimeUtils.today();
                    RecordTime recordTime = new RecordTime(this.owner.customer, today, time);
                    this.owner.recordTimeDao.addRecordTime(this.owner.customer.getId(), recordTime);
                    RecordTime todayTotal = this.owner.recordTimeDao.findRecordTime(this.owner.customer.getId(), today);
                    this.owner.showToast("今天总训练时间"+TimeUtils.formatSeconds(todayTotal.getTime()));
                    // Removing at i from both lists keeps them aligned because drafts occupy the
                    // first tempRecords.size() slots of records.
                    if (i >= 0 && i < this.owner.records.size()) {
                        this.owner.tempRecordDao.deleteRecord((Record) this.owner.records.get(i));
                        this.owner.tempRecords.remove(i);
                        this.owner.records.remove(i);
                        if (this.owner.listType == 2) {
                            this.owner.customerAdapter.notifyDataSetChanged();
                        } else if (this.owner.listType == 1) {
                            this.owner.replyAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reloads from the server; requestRecords picks the uptime from what is left
                    // in the list.
                    this.owner.requestRecords();
                    return;
                case 12: // 删除草稿
                    if (i < 0 || i >= this.owner.records.size()) {
                        return;
                    }
                    // The draft's file name is appended directly to filePath, with no separator
                    // added.
                    File file = new File(this.owner.filePath +
                            ((Record) this.owner.records.get(i)).getFileName());
                    // If the file does not exist the handler only logs it; the database row and
                    // both list entries are removed either way.
                    if (file.exists()) {
                        Log.d("FragmentRecords", "开始删除文件");
                        file.delete();
                    } else {
                        Log.d("FragmentRecords", "文件不存在");
                    }
                    this.owner.tempRecordDao.deleteRecord((Record) this.owner.records.get(i));
                    this.owner.tempRecords.remove(i);
                    this.owner.records.remove(i);
                    if (this.owner.listType == 2) {
                        this.owner.customerAdapter.notifyDataSetChanged();
                    } else if (this.owner.listType == 1) {
                        this.owner.replyAdapter.notifyDataSetChanged();
                    }
                    return;
                case 14: // 回复：进入这条录音的学习室
                    Intent intent = new Intent(this.owner.getActivity(), UiStudy.class);
                    intent.putExtra("studyId", ((Record) this.owner.records.get(i)).getStudyId());
                    this.owner.startActivity(intent);
                    return;
                case 15: // 点赞
                    HashMap params = new HashMap();
                    params.put("author", this.owner.customer.getId());
                    params.put("recordId", ((Record) this.owner.records.get(i)).getId());
                    // The server's answer arrives in the fragment's onData as action 1214, which
                    // goes to its default case.
                    this.owner.sendRequest(1214, "/record/addAgree", params);
                    return;
                case 16:
                    Record record = (Record) this.owner.records.get(i);
                    // The link carries the record id as a query parameter, and the image passed is
                    // the cached local path of the record's face picture.
                    String url = "http://share.example/record?id="+record.getId();
                    owner.share("[语音]"+ record.getTitle(), url, record.getName()+"发布了一段演说，快来听听吧",
                            RecordListFragment.imageLoader.getImagePath(record.getFace()));
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
