package com.qualalio.gongyiguo.ui;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.FaceListAdapter;
import com.qualalio.gongyiguo.adapter.RecordAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.HorizontalListView;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.db.RecordTimeSqlite;
import com.qualalio.gongyiguo.db.StudyDao;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.model.User;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.MessageSender;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The voice practice room of one study (extras studyId and level). It lists the study's records
 * (RecordAdapter, whose messages StudyHandler handles), records new ones with MediaRecorder, plays
 * them with MediaPlayer and follows the socket room (faces, state, notice, new records).
 * mode: 0 idle, 1 playing a record, 2 recording, 3 uploading.
 */
public class UiStudy extends BaseUiAuth implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Handler.Callback {

	/** Study images are file names under this path, as in ImageAdapter. */
	static final String IMAGE_PATH = "http://app.example/images/main/";

	int mode = 0;
	MediaRecorder recorder;
	ProgressBar soundLevelBar;
	long recordStartTime;
	Button lastRecordButton;
	Record currentRecord;
	RecordAdapter recordAdapter;
	Handler timerHandler;
	MediaPlayer player;
	ArrayList records;
	ListView recordList;
	RecordTimeSqlite recordTimeStore;
	RecordSqlite recordStore;
	String studyId;
	Study study;
	ArrayList<User> faceUsers;
	FaceListAdapter faceAdapter;
	TextView noticeView;
	List imageUrls;
	int savedDuration;
	Button recordButton;
	Record playingRecord;
	CharSequence recordLabel;
	int playingIndex = -1;
	int replyType = -1;
	String replyId = "0";
	String replyName = "";

	private StudyHandler studyHandler;
	private StudyDao studyStore;
	/** Recordings not uploaded yet stay in temp_records, under the id they were saved with. */
	private RecordSqlite draftStore;
	private final HashMap<Record, String> drafts = new HashMap<Record, String>();
	private ViewPager imagePager;
	private StudyImagePagerAdapter imageAdapter;
	private TextView descView;
	private TextView onlineView;
	private Button stateButton;
	private String roomState = "";
	private boolean autoPlayed = false;
	private final Runnable amplitudeRunnable = new StudyAmplitudeRunnable(this);
	private final Runnable timerRunnable = new StudyTimerRunnable(this);
	private final Runnable autoPlayRunnable = new StudyAutoPlayRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_study);

		Bundle extras = getIntent().getExtras();
		studyId = extras.getString("studyId");

		timerHandler = new Handler();
		studyHandler = new StudyHandler(this, this);
		recordStore = new RecordSqlite(this, "records");
		draftStore = new RecordSqlite(this, "temp_records");
		recordTimeStore = new RecordTimeSqlite(this, "record_time");
		studyStore = new StudyDao(this);

		study = StudyRecords.loadStudy(studyStore, studyId, extras.getString("level"));
		currentRecord = new Record(customer, studyId, "", study.getTitle());

		imagePager = (ViewPager) findViewById(R.id.study_image_pager);
		descView = (TextView) findViewById(R.id.study_desc);
		noticeView = (TextView) findViewById(R.id.study_notice);
		onlineView = (TextView) findViewById(R.id.study_online);
		stateButton = (Button) findViewById(R.id.study_state);
		stateButton.setOnClickListener(this);
		soundLevelBar = (ProgressBar) findViewById(R.id.study_sound_level);
		recordButton = (Button) findViewById(R.id.study_record);
		recordButton.setOnClickListener(this);
		recordLabel = recordButton.getText();
		lastRecordButton = recordButton;

		imageUrls = new ArrayList();
		imageAdapter = new StudyImagePagerAdapter(this, imageUrls, this);
		imagePager.setAdapter(imageAdapter);

		faceUsers = new ArrayList<User>();
		faceAdapter = new FaceListAdapter(this, faceUsers);
		((HorizontalListView) findViewById(R.id.study_faces)).setAdapter(faceAdapter);
		showOnlineCount();

		records = new ArrayList();
		records.addAll(recordStore.getTopRecords(studyId));
		records.addAll(recordStore.getNormalRecords(studyId));
		recordAdapter = new RecordAdapter(this, records, new Handler(this));
		recordAdapter.setProgressBar((ProgressBar) findViewById(R.id.study_upload_bar));
		recordList = (ListView) findViewById(R.id.study_record_list);
		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(this);
		recordList.setOnItemLongClickListener(this);

		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		bindStudy();

		// Records of this study are pushed under this topic (StudyHandler 19).
		MiPushClient.subscribe(getApplication(), "study_" + studyId, null);

		StudyRecords.requestStudy(this, studyId, customer.getId());
	}

	private void bindStudy() {
		setTitle(study.getTitle());
		descView.setText(study.getDesc());
		imageUrls.clear();
		StudyRecords.addImageUrls(study, imageUrls);
		imageAdapter.notifyDataSetChanged();
		imagePager.setVisibility(imageUrls.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stores the listed records and rebuilds the list from the stored records of the study: pinned
	 * ones first, then the newest. Recordings made here that are not synced yet stay on top.
	 */
	private void reloadRecords(ArrayList list) {
		if (mode == 1) {
			stopPlayback(playingIndex);
		}
		StudyRecords.saveListed(recordStore, list, records);
		records.addAll(recordStore.getTopRecords(studyId));
		records.addAll(recordStore.getNormalRecords(studyId));
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onData(int taskId, ActionResponse response) {
		super.onData(taskId, response);
		try {
			switch (taskId) {
			case 1141:
				Study newStudy = (Study) response.getObject("Study");
				if (newStudy != null) {
					study = newStudy;
					studyStore.save(study);
					bindStudy();
				}
				break;
			case 1200:
				ArrayList list = response.getList("Record");
				if (list != null) {
					reloadRecords(list);
				}
				// Once the list is there, one record is played for the newcomer.
				if (!autoPlayed) {
					autoPlayed = true;
					timerHandler.postDelayed(autoPlayRunnable, 2000);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows how many users are in the room. StudyHandler calls it after each change of faceUsers.
	 */
	void showOnlineCount() {
		onlineView.setText(getString(R.string.room_online, faceUsers.size()));
	}

	void updateStateButton(String state) {
		roomState = state;
		stateButton.setText("open".equals(state) ? R.string.room_state_open
				: R.string.room_state_closed);
	}

	/**
	 * Starts a recording in mode 0 or 1, stops the running one in mode 2. A reply target set by
	 * StudyHandler (replyId, replyName) goes into the new record.
	 */
	void toggleRecording() {
		if (mode == 2) {
			stopRecording();
			return;
		}
		if (mode == 3) {
			showToast("上传完成后再录音");
			return;
		}
		if (mode == 1) {
			stopPlayback(playingIndex);
			if (playingRecord != null) playingRecord.setPlaying(false);
		}
		dropUploadedDrafts();

		recordStartTime = System.currentTimeMillis();
		String fileName = customer.getId() + "_" + MessageParser.toFileName(TimeUtils.now()) + ".m4a";
		currentRecord = new Record(customer, studyId, fileName, study.getTitle());
		// A local id until the server copy arrives; drafts are told apart by it.
		currentRecord.setId(String.valueOf(recordStartTime / 1000));
		currentRecord.setTime("0");
		currentRecord.setReply(replyId);
		currentRecord.setReplyName(replyName);
		replyType = -1;
		replyId = "0";
		replyName = "";

		try {
			recorder = StudyRecords.startRecorder(ImageCache.getFilePath(fileName));
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法录音");
			return;
		}
		mode = 2;
		records.add(0, currentRecord);
		recordAdapter.notifyDataSetChanged();
		recordList.setSelection(0);
		lastRecordButton = recordButton;
		timerHandler.post(amplitudeRunnable);
	}

	private void stopRecording() {
		timerHandler.removeCallbacks(amplitudeRunnable);
		mode = 0;
		recordButton.setText(recordLabel);
		soundLevelBar.setProgress(0);
		boolean recorded = StudyRecords.stopRecorder(recorder);
		recorder = null;
		if (!recorded) {
			// stop() fails when no audio has been written yet; that recording is dropped.
			records.remove(currentRecord);
			recordAdapter.notifyDataSetChanged();
			new File(ImageCache.getFilePath(currentRecord.getFileName())).delete();
			showToast("录音时间太短");
			return;
		}
		int seconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
		currentRecord.setTime(String.valueOf(seconds));
		currentRecord.setStatus(2);
		recordAdapter.notifyDataSetChanged();
		draftStore.saveRecord(currentRecord);
		drafts.put(currentRecord, currentRecord.getId());
		AppPrefs.addRecordTimes(this, customer.getId(), seconds);
	}

	/**
	 * Removes the drafts of uploaded recordings: StudyHandler 11 clears the sync flag after an
	 * upload, and a pushed server copy sets status 3.
	 */
	private void dropUploadedDrafts() {
		Iterator<Map.Entry<Record, String>> iterator = drafts.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Record, String> draft = iterator.next();
			if (!draft.getKey().isSync() || draft.getKey().getStatus() == 3) {
				deleteDraft(draft.getValue());
				iterator.remove();
			}
		}
	}

	private void deleteDraft(String id) {
		Record row = new Record();
		row.setId(id);
		draftStore.deleteRecord(row);
	}

	/**
	 * Hands the record list's messages to StudyHandler. The row an upload starts on (13) becomes
	 * currentRecord first, the row that StudyHandler marks when the upload is done (11).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 13) {
			currentRecord = (Record) records.get(msg.arg1);
		}
		studyHandler.handleMessage(msg);
		return true;
	}

	/**
	 * Stops the playback and leaves mode 1; the row at index is no longer shown as playing.
	 */
	void stopPlayback(int index) {
		timerHandler.removeCallbacks(timerRunnable);
		if (player != null) {
			player.reset();
		}
		if (mode == 1) {
			mode = 0;
		}
		if (index >= 0 && index < records.size()) {
			((Record) records.get(index)).setPlaying(false);
		}
		recordButton.setText(recordLabel);
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes a recording made here that was not uploaded, with its draft and its file.
	 */
	void removeRecordAt(int index) {
		if (mode == 1) {
			stopPlayback(playingIndex);
		}
		Record record = (Record) records.remove(index);
		String draftId = drafts.remove(record);
		if (draftId != null) {
			deleteDraft(draftId);
		}
		new File(ImageCache.getFilePath(record.getFileName())).delete();
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the raised agree count of the record and tells the server.
	 */
	void changeRecordStatus(String id) {
		for (Object o : records) {
			Record record = (Record) o;
			if (id.equals(record.getId())) {
				recordStore.saveRecord(record);
				break;
			}
		}
		HashMap params = new HashMap();
		params.put("author", customer.getId());
		params.put("recordId", id);
		request(1214, "/record/addAgree", params);
	}

	/**
	 * Shares with the given picture, which is saved as a file for the share dialog first; a done
	 * share of the record is reported (/record/addShare).
	 */
	public final void share(String title, String url, String desc, Bitmap bitmap, String recordId) {
		String imagePath = ImageCache.saveBitmap(bitmap, MessageParser.toFileName(url) + ".jpg");
		shareWithOptions(title, url, desc, imagePath, null, recordId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.study_record:
			toggleRecording();
			break;
		case R.id.study_state:
			// The author opens and closes the room; every member gets set_room_state back.
			if (customer.getId().equals(study.getAuthor())) {
				MessageSender.setRoomState(getApplication(), studyId,
						"open".equals(roomState) ? "close" : "open");
			}
			break;
		}
	}

	/**
	 * Plays the record, or stops it when it is the one playing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mode == 2 || mode == 3) {
			return;
		}
		if (mode == 1) {
			int last = playingIndex;
			stopPlayback(playingIndex);
			if (playingRecord != null) playingRecord.setPlaying(false);
			if (last == position) {
				return;
			}
		}
		Record record = (Record) records.get(position);
		if (!StudyRecords.play(this, player, record)) {
			return;
		}
		mode = 1;
		playingIndex = position;
		playingRecord = record;
		record.setPlaying(true);
		try {
			savedDuration = Integer.valueOf(record.getTime());
		} catch (NumberFormatException e) {
			savedDuration = 0;
		}
		recordAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Record record = (Record) records.get(position);
		// Only a recording made here and not uploaded yet can be removed.
		if (mode != 3 && record.getStatus() == 2 && record.isSync()) {
			studyHandler.obtainMessage(18, position, 0).sendToTarget();
			return true;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mode != 1) {
			return;
		}
		// A record without a time counts down the length of its audio.
		if (savedDuration <= 0) {
			savedDuration = (mp.getDuration() + 999) / 1000;
		}
		mp.start();
		timerHandler.post(timerRunnable);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback(playingIndex);
		if (playingRecord != null) playingRecord.setPlaying(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		BaseApp.setMainHandler(studyHandler);
		BaseApp.setUiHandler(studyHandler);
		MessageSender.enterRoom(getApplication(), studyId);
	}

	@Override
	public void onPause() {
		if (mode == 2) {
			stopRecording();
		} else if (mode == 1) {
			stopPlayback(playingIndex);
			if (playingRecord != null) playingRecord.setPlaying(false);
		}
		MessageSender.exitRoom(getApplication(), studyId);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timerHandler.removeCallbacks(amplitudeRunnable);
		timerHandler.removeCallbacks(timerRunnable);
		timerHandler.removeCallbacks(autoPlayRunnable);
		dropUploadedDrafts();
		player.release();
		player = null;
		if (BaseApp.getMainHandler() == studyHandler) {
			BaseApp.setMainHandler(null);
		}
		if (BaseApp.getUiHandler() == studyHandler) {
			BaseApp.setUiHandler(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
