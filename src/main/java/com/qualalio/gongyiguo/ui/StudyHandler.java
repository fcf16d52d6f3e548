/*
 * Routes UiStudy's UI messages by what code. They cover mode changes, finishing a record and
 * adding its time to today's total, sharing, removing or replying to records, records delivered in
 * message objects, and room events such as login, entering, notices, state and users coming or
 * going. Most branches change UiStudy's shared lists, records or faceUsers, and then notify the
 * matching adapter so the list redraws. Any exception is printed and swallowed, so a bad message
 * does not stop the handler.
 */
package com.qualalio.gongyiguo.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.model.RecordTime;
import com.qualalio.gongyiguo.model.RoomStatus;
import com.qualalio.gongyiguo.model.User;
import com.qualalio.gongyiguo.net.MessageSender;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class StudyHandler extends BaseUiHandler {
   final UiStudy study;
	public StudyHandler(UiStudy study, BaseUi activity) {
		super(activity);
		this.study = study;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// arg1 is read for every message, but only cases 11, 18 and 14 use it, as an index into
		// study.records.
		int index = msg.arg1;
		try {
			switch (msg.what) {
			case 11: {
				// Adds the record's time to today's total and shows the total
				String time = ((Record) study.records.get(index)).getTime();
				String today = TimeUtils.today();
				RecordTime recordTime = new RecordTime(study.customer, today, time);
				// The time is stored under the customer id and today's date, and today's total is
				// then read back for the toast.
				study.recordTimeStore.addRecordTime(study.customer.getId(), recordTime);
				RecordTime totalTime = study.recordTimeStore.findRecordTime(study.customer.getId(), today);
				study.showToast("今天总训练时间" + TimeUtils.formatSeconds(totalTime.getTime()));
				// The finished record is marked unsynced with status 2, and mode goes back to 0.
				study.currentRecord.setSync(false);
				study.currentRecord.setStatus(2);
				study.recordAdapter.notifyDataSetChanged();
				study.mode = 0;
				break;
			}
			case 13:
				// Case 13 sets mode 3 and case 17 resets it to 0. The runnables read mode: the
				// amplitude loop runs only in mode 2, and the countdown only in mode 1.
				study.mode = 3;
				break;
			case 17:
				study.mode = 0;
				break;
			case 16:
				String recordId = msg.getData().getString("id");
				String title = msg.getData().getString("title");
				String desc = msg.getData().getString("desc");
				String imageUrl = msg.getData().getString("image");
				// The share link is built from the record id, and the bitmap is fetched from
				// ImageLoader by the image URL in the data.
				String url = "http://app.example/record?id=" + recordId;
				Bitmap bitmap = com.qualalio.gongyiguo.net.ImageLoader.getCachedImageRaw(imageUrl);
				study.share(title, url, desc, bitmap, recordId);
				break;
			case 18:
				// Indexes outside records, including -1, are ignored.
				if (index >= 0 && index < study.records.size()) {
					study.removeRecordAt(index);
				}
				break;
			case 15:
				String changedId = msg.getData().getString("id");
				study.changeRecordStatus(changedId);
				break;
			case 14:
				// Here arg1 is stored as replyType, but it must still fall within records. The
				// author and name from the data are kept for the reply before recording is
				// toggled.
				if (index >= 0 && index < study.records.size()) {
					study.replyType = index;
					study.replyId = msg.getData().getString("author");
					study.replyName = msg.getData().getString("name");
					study.toggleRecording();
				}
				break;
			case 19:
				Record record = (Record) msg.obj;
				// Only records for the study on screen are kept. A record for another study
				// unsubscribes the client from the push topic "study_" plus that study id.
				if (record.getStudyId().equals(study.studyId)) {
					record.setSync(true);
					record.setStatus(3);
					study.recordStore.saveRecord(record);
					// 0 selects the top row, where the else branch inserts a new record.
					int itemIndex = 0;
					// If the current record is still unsynced and this record is the customer's
					// own, it is taken as the current one's synced copy. The current record takes
					// its id and uptime, and no new row is added.
					if (!study.currentRecord.isSync()
							&& record.getAuthor().equals(study.customer.getId())) {
						study.currentRecord.setSync(true);
						study.currentRecord.setStatus(3);
						study.currentRecord.setId(record.getId());
						study.currentRecord.setUptime(record.getUptime());
						// The synced record's own row is clicked, so it plays.
						itemIndex = study.records.indexOf(study.currentRecord);
					} else {
						study.records.add(0, record);
					}
					study.recordAdapter.notifyDataSetChanged();
					// A row is clicked only in mode 0. indexOf returns -1 when currentRecord is no
					// longer in records, which skips the click.
					if (study.mode == 0 && itemIndex >= 0) {
						study.recordList.performItemClick(
								study.recordList.getChildAt(itemIndex),
								itemIndex,
								study.recordList.getItemIdAtPosition(itemIndex));
					}
				} else {
					MiPushClient.unsubscribe(study.getApplication(), "study_"
							+ record.getStudyId(), null);
				}
				break;
			case 20:
				ActionResponse ar = (ActionResponse) msg.obj;
				// Login always leads to entering the room. A code other than 10000 only adds a
				// toast.
				if ("login".equals(ar.getAction())) {
					if (!ar.getCode().equals("10000")) {
						study.showToast("登陆后可获得更多功能");
					}
					MessageSender
							.enterRoom(study.getApplication(), study.studyId);
				} else if ("enter".equals(ar.getAction())) {
					// The enter response replaces the whole online-user list with its subscribers,
					// then refreshes the count and the faces.
					ArrayList<User> subscribers = (ArrayList<User>) ar
							.getList("User");
					study.faceUsers.clear();
					study.faceUsers.addAll(subscribers);
					study.showOnlineCount();
					study.faceAdapter.notifyDataSetChanged();

					RoomStatus roomStatus = (RoomStatus) ar
							.getObject("RoomStatus");
					// Without a RoomStatus the notice bar is hidden. With one, its state sets the
					// state button and the notice is shown after the bell icon string.
					if (roomStatus != null) {
						study.updateStateButton(roomStatus.getState());
						study.noticeView.setText(study
								.getString(R.string.fa_bell_o)
								+ roomStatus.getNotice());
						study.noticeView.setVisibility(View.VISIBLE);
					} else {
						study.noticeView.setVisibility(View.GONE);
					}
				} else if ("set_room_notice".equals(ar.getAction())) {
					String notice = ar.getMessage();
					study.noticeView.setText(study
							.getString(R.string.fa_bell_o) + notice);
					study.noticeView.setVisibility(View.VISIBLE);
				} else if ("set_room_state".equals(ar.getAction())) {
					String state = ar.getMessage();
					study.updateStateButton(state);
					// Opening a study whose level parses above 0 also sends request 1243 to
					// /notice/openStudy with the study id.
					if (state.equals("open")
							&& (Integer.valueOf(study.study.getLevel()) > 0)) {
						Log.d("UiStudy", "do notice for open study");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("studyId", String.valueOf(study.studyId));
						study.request(1243,
								"/notice/openStudy", map);
					}
				} else if ("user_enter".equals(ar.getAction())) {
					User subscriber = (User) ar.getObject("User");
					// Entries with the same user id are removed through the iterator first, so a
					// user who enters again is listed once, at the end.
					Iterator<User> iterator = study.faceUsers.iterator();
					while (iterator.hasNext()) {
						User temp = iterator.next();
						if (temp.getId().equals(subscriber.getId())) {
							iterator.remove();
						}
					}
					study.faceUsers.add(subscriber);
					study.showOnlineCount();
					study.faceAdapter.notifyDataSetChanged();
				} else if ("user_exit".equals(ar.getAction())) {
					User subscriber = (User) ar.getObject("User");
					for (int i = 0; i < study.faceUsers.size(); i++) {
						User temp = study.faceUsers.get(i);
						if (temp.getId().equals(subscriber.getId())) {
							study.faceUsers.remove(temp);
						}
					}
					// The count and faces are refreshed even when no matching user was found.
					study.showOnlineCount();
					study.faceAdapter.notifyDataSetChanged();
				} else if ("add_record".equals(ar.getAction())) {
					Record addedRecord = (Record) ar.getObject("Record");
					// A record for another study is ignored. A matching one is marked synced with
					// status 3 and put at the top, with no auto-click, unlike case 19.
					if (addedRecord.getStudyId().equals(study.studyId)) {
						addedRecord.setSync(true);
						addedRecord.setStatus(3);
						study.records.add(0, addedRecord);
						study.recordAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
