/*
 * Handles UiReader messages after the base handler has seen them. Message 0x10 shares a record
 * using data from its Bundle. Message 0x14 carries an ActionResponse whose action string picks a
 * branch. The "login" action enters the study room, and "add_record" puts a new record for the
 * current study at the top of the list. Any exception is only printed.
 */
package com.qualalio.gongyiguo.ui;

import android.os.Message;

import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.base.BaseUiHandler;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.net.MessageSender;

public final class ReaderHandler extends BaseUiHandler {
	final UiReader reader;

	public ReaderHandler(final UiReader reader, final BaseUi ui) {
		super(ui);
		this.reader = reader;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// The default of 0 is what sends "login" into the login branch below. Unknown actions set
		// -1, which matches no case.
		int actionType = 0;
		try {
			switch (msg.what) {
			case 0x10:
				String id = msg.getData().getString("id");
				String title = msg.getData().getString("title");
				String desc = msg.getData().getString("desc");
				String imageUrl = msg.getData().getString("image");
				// The share link is the fixed record address with the message's "id" value
				// appended as the query value.
				this.reader.shareWithOptions(title, "http://reader.app.example/record?id=" + id, desc, imageUrl, null, id);
				break;
			case 0x14:
				ActionResponse response = (ActionResponse) msg.obj;
				String action = response.getAction();
				switch (action) {
				case "login":
					break;
				case "add_record":
					actionType = 1;
					break;
				default:
					actionType = -1;
					break;
				}
				Record record;
				switch (actionType) {
				case 0:
					// A login response with any code other than "10000" only shows a toast. The
					// room is entered either way.
					if (!response.getCode().equals("10000")) {
						this.reader.showToast("登陆后可获得更多功能");
					}
					MessageSender.enterRoom(this.reader.getApplication(), this.reader.studyId);
					break;
				case 1:
					record = (Record) response.getObject("Record");
					// Records that belong to another study are dropped. Matching records are
					// marked as synced with status 3, put at index 0, and the list is refreshed.
					if (record.getStudyId()
							  .equals(this.reader.studyId)) {
						record.setSync(true);
						record.setStatus(3);
						this.reader.myRecords.add(0, record);
						this.reader.myAdapter.notifyDataSetChanged();
						return;
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
