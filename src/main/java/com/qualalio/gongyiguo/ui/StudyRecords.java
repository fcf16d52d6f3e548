package com.qualalio.gongyiguo.ui;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.db.RecordSqlite;
import com.qualalio.gongyiguo.db.StudyDao;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.net.ImageCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What UiStudy and UiReader share: the study and its records, asked for and stored, and the
 * audio of a record, recorded with MediaRecorder and played with MediaPlayer.
 */
final class StudyRecords {

	/**
	 * The stored study, else a new one with only its id and level.
	 */
	static Study loadStudy(StudyDao store, String studyId, String level) {
		Study study = store.getStudy(studyId);
		if (study == null) {
			study = new Study();
			study.setId(studyId);
			study.setLevel(level);
		}
		return study;
	}

	/**
	 * Asks for the study as the given customer sees it (1141), then for its records (1200).
	 */
	static void requestStudy(BaseUi ui, String studyId, String customerId) {
		HashMap params = new HashMap();
		params.put("studyId", studyId);
		params.put("customerId", customerId);
		ui.request(1141, "/study/view", params);
		requestRecords(ui, studyId);
	}

	static void requestRecords(BaseUi ui, String studyId) {
		HashMap params = new HashMap();
		params.put("studyId", studyId);
		params.put("pageId", "0");
		params.put("uptime", "0");
		ui.request(1200, "/record/listByStudy", params);
	}

	/**
	 * Adds the addresses of the study's images to urls.
	 */
	static void addImageUrls(Study study, List urls) {
		if (study.getImages() != null && study.getImages().length() > 0) {
			for (String name : study.getImages().split(",")) {
				urls.add(UiStudy.IMAGE_PATH + name);
			}
		}
	}

	/**
	 * Stores the records the server listed as synced, and leaves in records only those made here
	 * and not uploaded (status other than 3); the caller adds the stored ones after them.
	 */
	static void saveListed(RecordSqlite store, ArrayList list, ArrayList records) {
		for (Object o : list) {
			Record record = (Record) o;
			record.setSync(true);
			store.saveRecord(record);
		}
		ArrayList local = new ArrayList();
		for (Object o : records) {
			if (((Record) o).getStatus() != 3) {
				local.add(o);
			}
		}
		records.clear();
		records.addAll(local);
	}

	/**
	 * Prepares the record's audio, from its address or else its file; the player starts once
	 * prepared. False, with a toast, when the player refuses it.
	 */
	static boolean play(BaseUi ui, MediaPlayer player, Record record) {
		String source = record.getUrl();
		if (source == null || source.length() == 0) {
			source = ImageCache.getFilePath(record.getFileName());
		}
		try {
			player.reset();
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			ui.showToast("无法播放");
			return false;
		}
		return true;
	}

	/**
	 * A recorder already recording into the file at path; none is left open when it fails.
	 */
	static MediaRecorder startRecorder(String path) throws IOException {
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			recorder.release();
			throw e;
		} catch (RuntimeException e) {
			recorder.release();
			throw e;
		}
		return recorder;
	}

	/**
	 * Stops and releases the recorder. Returns false when nothing usable was recorded
	 * (MediaRecorder.stop fails then).
	 */
	static boolean stopRecorder(MediaRecorder recorder) {
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			recorded = false;
		}
		recorder.release();
		return recorded;
	}
}
