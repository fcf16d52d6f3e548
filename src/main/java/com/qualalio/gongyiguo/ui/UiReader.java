/*
 * onCreate loads the stored study (or a stub with id and level), binds its pages, shows the stored
 * readings and requests the study (1141) and its reading list (1200). Playing runs readingRecord,
 * then startPlaying, onPrepared and the progress and page runnables on updateHandler, and ends in
 * stopPlaying from the button, the list or onCompletion. Recording runs toggleRecording, with
 * RecordProgressUpdater and the page turns caught in onPageSelected, to stopRecording, which adds
 * the reading to myRecords; a long press uploads or shares it. playState gates every path, and
 * onPause stops whichever of the two is running.
 */
package com.qualalio.gongyiguo.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.RecordAdapter2;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.db.StudyDao;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.MessageSender;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads one study page by page (extras studyId, level, customerId, subjectTitle). The pages are
 * the study text split at blank lines, page n shows image n of the study. A reading record plays
 * with the pages turned at its page times (the milliseconds at which each page ends); a reading
 * recorded here keeps the times at which the reader turned the pages.
 * playState: 0 idle, 1 playing, 2 recording.
 */
public class UiReader extends BaseUiAuth implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ViewPager.OnPageChangeListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, UploadListener {

	MediaPlayer mediaPlayer;
	ProgressBar progressBar;
	Handler updateHandler;
	ReaderRecorder recorder;
	/**
	 * Moves 0→1 in startPlaying and to 2 in toggleRecording, and back to 0 only in stopPlaying and
	 * stopRecording.
	 */
	int playState = 0;
	ProgressBar levelBar;
	long recordStartTime;
	int playingPageIndex;
	/**
	 * Null when the record has no page times; then onPrepared leaves page turning to the reader.
	 */
	String[] pageTimes;
	ViewPager readerPager;
	String[] pages;
	String[] pageImageUrls;
	List pageImageList;
	boolean textVisible = true;
	ArrayList myRecords;
	BaseAdapter myAdapter;
	String studyId;

	private ReaderHandler readerHandler;
	private StudyDao studyStore;
	private RecordSqlite recordStore;
	private Study study;
	private String customerId;
	private Button playButton;
	private Button recordButton;
	private CharSequence recordLabel;
	private Record playingRecord;
	private Record uploadingRecord;
	private String recordFileName;
	private long playStartTime = 0;
	/** The furthest page reached while playing or recording, for the progress counters. */
	private int lastPage = 0;
	/** While recording: the time at which each page was left, in milliseconds. */
	private final ArrayList<String> turns = new ArrayList<String>();
	/**
	 * Both runnables are posted to updateHandler and removed in stopPlaying and onDestroy.
	 */
	private final Runnable progressUpdater = new PlayerProgressUpdater(this);
	private final Runnable subtitleSync = new SubtitleSyncRunnable(this);
	private Runnable recordUpdater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_reader);

		Bundle extras = getIntent().getExtras();
		studyId = extras.getString("studyId");
		customerId = extras.getString("customerId");
		// Without the extra, the study is viewed as the signed-in customer.
		if (customerId == null) {
			customerId = customer.getId();
		}

		updateHandler = new Handler();
		readerHandler = new ReaderHandler(this, this);
		recorder = new ReaderRecorder();
		studyStore = new StudyDao(this);
		recordStore = new RecordSqlite(this, "records");

		// The level extra is used only when no study is stored yet.
		study = StudyRecords.loadStudy(studyStore, studyId, extras.getString("level"));

		progressBar = (ProgressBar) findViewById(R.id.reader_progress);
		levelBar = (ProgressBar) findViewById(R.id.reader_level);
		readerPager = (ViewPager) findViewById(R.id.reader_pager);
		readerPager.addOnPageChangeListener(this);
		playButton = (Button) findViewById(R.id.reader_play);
		playButton.setOnClickListener(this);
		recordButton = (Button) findViewById(R.id.reader_record);
		recordButton.setOnClickListener(this);
		// recordButton is handed to RecordProgressUpdater while recording; stopRecording restores
		// this saved label.
		recordLabel = recordButton.getText();
		findViewById(R.id.reader_text).setOnClickListener(this);

		// The same list object backs the grid adapter, so it is only changed in place.
		myRecords = recordStore.getRecordsByStudyId(studyId);
		myAdapter = new RecordAdapter2(this, myRecords);
		GridView recordGrid = (GridView) findViewById(R.id.reader_records);
		recordGrid.setAdapter(myAdapter);
		recordGrid.setOnItemClickListener(this);
		recordGrid.setOnItemLongClickListener(this);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setSubtitle(extras.getString("subjectTitle"));
		}
		// Runs first with the stored or stub study, and again when 1141 answers.
		bindStudy();

		StudyRecords.requestStudy(this, studyId, customerId);
	}

	private void bindStudy() {
		setTitle(study.getTitle());
		// Splits at a line break, optional whitespace, then another line break: "a\n\nb\n \nc"
		// gives three pages. A null description gives one empty page, so pages.length is at least
		// 1 in the progress divisions.
		pages = (study.getDesc() != null ? study.getDesc() : "").split("\n\\s*\n");
		pageImageList = new ArrayList();
		StudyRecords.addImageUrls(study, pageImageList);
		pageImageUrls = new String[pages.length];
		for (int i = 0; i < pages.length; i++) {
			// Page i gets image i: three pages and two images give [image0, image1, null]; any
			// extra images are dropped.
			pageImageUrls[i] = i < pageImageList.size() ? (String) pageImageList.get(i) : null;
		}
		readerPager.setAdapter(new ReaderPagerAdapter(this, pages, this));
	}

	@Override
	public void onData(int taskId, ActionResponse response) {
		super.onData(taskId, response);
		try {
			switch (taskId) {
			case 1141:
				Study newStudy = (Study) response.getObject("Study");
				// Applied only while idle, so the pages are not rebuilt under a reading whose page
				// times index them.
				if (newStudy != null && playState == 0) {
					study = newStudy;
					studyStore.save(study);
					bindStudy();
				}
				break;
			case 1200:
				ArrayList list = response.getList("Record");
				if (list != null) {
					// Readings made here and not uploaded stay in front of the stored ones.
					StudyRecords.saveListed(recordStore, list, myRecords);
					myRecords.addAll(recordStore.getRecordsByStudyId(studyId));
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
		} catch (Exception e) {
			// Any failure in a reply is only printed; the screen keeps its current data.
			e.printStackTrace();
		}
	}

	/**
	 * The reading the play button plays: the one last picked, else the author's newest, else the
	 * newest uploaded one.
	 */
	private Record readingRecord() {
		if (playingRecord != null) {
			return playingRecord;
		}
		Record record = null;
		if (study.getAuthor() != null) {
			record = recordStore.findLatestRecord(studyId, study.getAuthor());
		}
		// Scans in list order and stops at the first uploaded (status 3) entry.
		for (int i = 0; record == null && i < myRecords.size(); i++) {
			if (((Record) myRecords.get(i)).getStatus() == 3) {
				record = (Record) myRecords.get(i);
			}
		}
		return record;
	}

	private void startPlaying(Record record) {
		if (!StudyRecords.play(this, mediaPlayer, record)) {
			// When the player refuses the source, playState stays 0 and nothing else changes.
			return;
		}
		playState = 1;
		playingRecord = record;
		// Flagged before notifyDataSetChanged below, so the grid redraws with it marked.
		record.setPlaying(true);
		String times = record.getPageTimes();
		// "1200,3500" becomes ["1200", "3500"], the end times of pages 0 and 1.
		pageTimes = times != null && times.length() > 0 ? times.split(",") : null;
		playButton.setText(R.string.reader_stop);
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A prepare that completes after stopPlaying (state back to 0) is ignored, so the audio
		// does not start on its own.
		if (playState != 1) {
			return;
		}
		// Rounded to the nearest second: 12600 ms gives (12600 + 500) / 1000 = 13.
		progressBar.setMax((mp.getDuration() + 500) / 1000);
		progressBar.setProgress(0);
		mp.start();
		playStartTime = System.currentTimeMillis();
		updateHandler.post(progressUpdater);
		// Without page times the reader's current page is the starting point; with them, playback
		// restarts from page 0.
		lastPage = readerPager.getCurrentItem();
		if (pageTimes != null) {
			// The runnable shows the next page at once and waits for its page time.
			playingPageIndex = -1;
			lastPage = 0;
			updateHandler.post(subtitleSync);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlaying(true);
	}

	/**
	 * Ends the playback and adds the listened time and the pages reached (all of them when the
	 * audio was heard to the end) to today's read counters.
	 */
	private void stopPlaying(boolean completed) {
		updateHandler.removeCallbacks(progressUpdater);
		updateHandler.removeCallbacks(subtitleSync);
		// reset rather than release keeps the player usable for the next startPlaying; release
		// happens only in onDestroy.
		mediaPlayer.reset();
		playState = 0;
		if (playingRecord != null) {
			playingRecord.setPlaying(false);
		}
		playButton.setText(R.string.reader_play);
		myAdapter.notifyDataSetChanged();
		// playStartTime is set only once onPrepared starts the audio, so a stop before that adds
		// nothing to the counters.
		if (playStartTime > 0) {
			int seconds = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
			AppPrefs.addReadTimes(this, customer.getId(), seconds);
			playStartTime = 0;
			// Example: 5 pages, stopped with lastPage 2: (2 + 1) * 100 / 5 = 60; with 40 saved, 20
			// is added, so the stored progress only rises to the new highest value.
			int progress = completed ? 100 : (lastPage + 1) * 100 / pages.length;
			int saved = AppPrefs.getReadProgress(this, studyId);
			if (progress > saved) {
				AppPrefs.addReadProgress(this, studyId, progress - saved);
			}
		}
	}

	private void toggleRecording() {
		if (playState == 2) {
			stopRecording();
			return;
		}
		if (playState == 1) {
			stopPlaying(false);
		}
		// Named by customer id and current time, so each recording gets its own .m4a file.
		recordFileName = customer.getId() + "_" + MessageParser.toFileName(TimeUtils.now()) + ".m4a";
		try {
			// On failure, state stays 0; any playback was already stopped above.
			recorder.start(ImageCache.getFilePath(recordFileName));
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法录音");
			return;
		}
		// Done while playState is still 0, so the jump to page 0 doesn't record a turn, and turns
		// is cleared after it.
		readerPager.setCurrentItem(0);
		turns.clear();
		lastPage = 0;
		recordStartTime = System.currentTimeMillis();
		playState = 2;
		recordUpdater = new RecordProgressUpdater(this, recordButton);
		updateHandler.post(recordUpdater);
	}

	/**
	 * Ends the recording; the reading joins the list with its page times, waiting for upload, and
	 * its time and pages go to the record counters.
	 */
	private void stopRecording() {
		updateHandler.removeCallbacks(recordUpdater);
		playState = 0;
		recordButton.setText(recordLabel);
		levelBar.setProgress(0);
		// A failed stop means nothing usable was recorded; the file is deleted and no record is
		// made.
		if (!recorder.stop()) {
			new File(ImageCache.getFilePath(recordFileName)).delete();
			showToast("录音时间太短");
			return;
		}
		long elapsed = System.currentTimeMillis() - recordStartTime;
		// Pads turns so each page up to the current one has an end time, the last ending at
		// elapsed: turns ["4000"] on page 1 at 9000 ms becomes ["4000", "9000"].
		while (turns.size() <= readerPager.getCurrentItem()) {
			turns.add(String.valueOf(elapsed));
		}
		Record record = new Record(customer, studyId, recordFileName, study.getTitle());
		// The time is stored in whole seconds; the page times keep milliseconds.
		record.setTime(String.valueOf(elapsed / 1000));
		record.setPageTimes(TextUtils.join(",", turns));
		// Status 2 marks a reading made here: saveListed keeps it, and a long press uploads it
		// instead of sharing.
		record.setStatus(2);
		// Put first, ahead of the stored readings.
		myRecords.add(0, record);
		myAdapter.notifyDataSetChanged();
		AppPrefs.addRecordTimes(this, customer.getId(), (int) (elapsed / 1000));
		int progress = (lastPage + 1) * 100 / pages.length;
		int saved = AppPrefs.getRecordProgress(this, studyId);
		if (progress > saved) {
			AppPrefs.addRecordProgress(this, studyId, progress - saved);
		}
		showToast("长按录音可以上传");
	}

	/**
	 * Uploads a reading made here with its page times, as RecordAdapter uploads a record.
	 */
	private void upload(Record record) {
		// Only one upload runs at a time because uploadingRecord names the record the callbacks
		// act on.
		if (uploadingRecord != null) {
			showToast("上传完成后再操作");
			return;
		}
		// Level and member are numeric strings; zero or less stops the upload with a toast.
		if (Integer.valueOf(customer.getLevel()) <= 0) {
			showToast("请先登陆或者注册吧！");
			return;
		}
		if (Integer.valueOf(customer.getMember()) <= 0) {
			showToast("非常抱歉你不是付费用户！");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("studyid", record.getStudyId());
		params.put("author", record.getAuthor());
		params.put("filename", record.getFileName());
		params.put("time", record.getTime());
		params.put("reply", record.getReply());
		params.put("replyname", record.getReplyName());
		params.put("pagetimes", record.getPageTimes());
		// Set before the upload starts so every callback finds the record.
		uploadingRecord = record;
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setListener(this);
		uploadUtil.uploadFile(ImageCache.getFilePath(record.getFileName()), "audio",
				MessageParser.getFullUrl("/record/create"), params);
	}

	@Override
	public void onUploadStarted(int totalBytes) {
		showToast("正在上传");
	}

	@Override
	public void onUploadProgress(int uploadedBytes) {
	}

	@Override
	public void onUploadSucceeded(int id, String response) {
		showToast("上传成功");
		// The server copy comes back with the list.
		myRecords.remove(uploadingRecord);
		uploadingRecord = null;
		myAdapter.notifyDataSetChanged();
		// Requesting the list again brings the uploaded copy in through 1200.
		StudyRecords.requestRecords(this, studyId);
	}

	@Override
	public void onUploadFailed(int id, String response) {
		showToast("上传出错了: " + response);
		// The reading stays in the list with its status, so a later long press retries.
		uploadingRecord = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reader_play:
			// While recording (state 2) the play button does nothing.
			if (playState == 1) {
				stopPlaying(false);
			} else if (playState == 0) {
				Record record = readingRecord();
				if (record == null) {
					showToast("还没有朗读录音");
				} else {
					startPlaying(record);
				}
			}
			break;
		case R.id.reader_record:
			toggleRecording();
			break;
		case R.id.reader_text:
			// Pages with an image show or hide their text.
			textVisible = !textVisible;
			readerPager.getAdapter().notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Plays the picked reading, or stops it when it is the one playing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (playState == 2) {
			return;
		}
		Record record = (Record) myRecords.get(position);
		if (playState == 1) {
			// Compared before stopping, so a click on the reading that is playing only stops it.
			boolean same = record == playingRecord;
			stopPlaying(false);
			if (same) {
				return;
			}
		}
		startPlaying(record);
	}

	/**
	 * Shares an uploaded reading (ReaderHandler 16), uploads one made here.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Record record = (Record) myRecords.get(position);
		if (record.getStatus() == 3) {
			// Sharing is handed to readerHandler as message 16, with id, title, desc and image in
			// its data bundle.
			Message msg = readerHandler.obtainMessage(16);
			Bundle bundle = new Bundle();
			bundle.putString("id", record.getId());
			bundle.putString("title", "[朗读]" + record.getTitle());
			bundle.putString("desc", record.getName() + "发布了一段朗读，快来听听吧");
			bundle.putString("image", record.getFace());
			msg.setData(bundle);
			msg.sendToTarget();
		} else {
			upload(record);
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onPageSelected(int position) {
		if (position > lastPage) {
			lastPage = position;
		}
		if (playState == 2) {
			// Turning to this page ends the pages before it.
			String time = String.valueOf(System.currentTimeMillis() - recordStartTime);
			// Example: at 3000 ms a swipe from page 0 to page 2 adds "3000" twice; turning back to
			// an earlier page adds nothing.
			while (turns.size() < position) {
				turns.add(time);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// readerHandler is the app-wide UI handler while this screen is in front.
		BaseApp.setUiHandler(readerHandler);
		MessageSender.enterRoom(getApplication(), studyId);
	}

	@Override
	public void onPause() {
		// Leaving the screen ends a recording (which keeps it) or a playback, so the counters are
		// updated before leaving the room.
		if (playState == 2) {
			stopRecording();
		} else if (playState == 1) {
			stopPlaying(false);
		}
		MessageSender.exitRoom(getApplication(), studyId);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		updateHandler.removeCallbacks(progressUpdater);
		updateHandler.removeCallbacks(subtitleSync);
		// Released here only; mediaPlayer is null afterwards.
		mediaPlayer.release();
		mediaPlayer = null;
		// Cleared only if no other screen has registered its handler since.
		if (BaseApp.getUiHandler() == readerHandler) {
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
