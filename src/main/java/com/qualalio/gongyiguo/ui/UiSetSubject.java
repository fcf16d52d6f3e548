/*
 * Lets the user move a subject through its lessons on the server and manage three daily reminders
 * for it. onCreate reads subjectId, subjectTitle, lesson and lessonCount from the intent, builds
 * one SubjectViewHolder per reminder slot and restores each slot from the "gongyiguo" shared
 * preferences through refreshAlertView. Each reminder button's tag, "set" or "cancel", tells
 * onClick whether to call startAlert or cancelAlert, and both methods rewrite that tag so the next
 * click does the opposite. The next, open and close buttons send request 1188 to
 * /subject/setLesson, and a reply reaching onData calls exit.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.service.AlarmReceiver;

import java.util.Calendar;
import java.util.HashMap;

public class UiSetSubject extends BaseUiAuth implements android.view.View.OnClickListener,
		TaskListener {

	/**
	 * Also the prefix of each reminder slot: onCreate appends "01", "02" or "03" to it when
	 * building the three holders.
	 */
	private String subjectId;
	private String subjectTitle;
	/**
	 * Current lesson number; 0 is the value the close button and the wrap-around in onClick both
	 * set.
	 */
	private int lesson;
	private int lessonCount;
	private TextView currentLessonText;
	private Button nextButton,openButton,closeButton,noticeButton;
	
	private EditText noticeEdit;
	private ActionBar actionBar;

	/**
	 * One holder per reminder slot. Its views are attached in onCreate after construction, so no
	 * alert method may run on a holder before that.
	 */
	private SubjectViewHolder alert1;
	private SubjectViewHolder alert2;
	private SubjectViewHolder alert3;

	/**
	 * Rebuilds a slot's view from stored state. The boolean under the holder's text key picks the
	 * started or stopped look, and the "_time" and "_text" keys refill both inputs, empty when
	 * nothing is stored. The started look locks the inputs and tags the button "cancel"; the
	 * stopped look unlocks them and tags it "set", which onClick reads.
	 */
	private void refreshAlertView(SubjectViewHolder holder) {
		SharedPreferences pref = this.getApplication().getSharedPreferences(
				"gongyiguo", Context.MODE_PRIVATE);
		boolean isStarted = pref.getBoolean(holder.text, false);
		if (isStarted) {
			holder.label.setVisibility(View.VISIBLE);
			holder.button.setText("取消");
			holder.button.setTag("cancel");
			holder.firstInput.setText(pref.getString(
					holder.text + "_time", ""));
			holder.secondInput.setText(pref.getString(
					holder.text + "_text", ""));
			holder.firstInput.setEnabled(false);
			holder.secondInput.setEnabled(false);
			holder.secondInput.setTextColor(this.getResources().getColor(R.color.golden));
			holder.firstInput.setTextColor(this.getResources().getColor(R.color.golden));
		} else {
			holder.label.setVisibility(View.INVISIBLE);
			holder.button.setText("开启");
			holder.button.setTag("set");
			holder.firstInput.setText(pref.getString(
					holder.text + "_time", ""));
			holder.secondInput.setText(pref.getString(
					holder.text + "_text", ""));
			holder.firstInput.setEnabled(true);
			holder.secondInput.setEnabled(true);
		}
	}

	private void startAlert(SubjectViewHolder holder) {
		String timeString = holder.firstInput.getText().toString();

		// only HH:mm between 00:00 and 23:59 is accepted
		boolean valid = false;
		if (timeString.matches("\\d{2}:\\d{2}")) {
			valid = true;
		}
		// The time must match one of two patterns: hours 00–19 or 20–23, minutes 00–59. For
		// example "09:30" and "23:59" pass, while "24:00", "9:30" and "12:60" fail and show a
		// toast.
		if (!timeString.matches("[0-1]\\d{1}:[0-5]\\d{1}")
				&& !timeString.matches("[2][0-3]:[0-5]\\d{1}")) {
			valid = false;
		}
		if (!valid) {
			showToast("时间格式不正确");
			return;
		}

		// An empty description is rejected before anything is stored.
		if (holder.secondInput.getText().toString().length() <= 0) {
			showToast("提示说明为空");
			return;
		}

		// State is saved before scheduling, so refreshAlertView shows the slot as started the next
		// time the screen opens.
		SharedPreferences.Editor editor = this
				.getApplication()
				.getSharedPreferences("gongyiguo", Context.MODE_PRIVATE).edit();
		Log.d("UiSetSubject", "set alert " + holder.text);
		editor.putBoolean(holder.text, true);
		editor.putString(holder.text + "_time", holder.firstInput
				.getText().toString());
		editor.putString(holder.text + "_text", holder.secondInput
				.getText().toString());
		editor.commit();
		
		String time = holder.firstInput.getText().toString();
		// These extras reach AlarmReceiver when the alarm fires.
		Intent intent = new Intent(UiSetSubject.this, AlarmReceiver.class);
		Bundle bundle=new Bundle();
		bundle.putString("subjectId",subjectId);
		bundle.putString("subjectTitle", subjectTitle);
		bundle.putString("message", holder.secondInput.getText().toString());
		intent.putExtras(bundle);
		

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Time t = TimeUtils.parseHourMinute(time);

		// The calendar keeps today's date. A time already past today moves the first trigger to
		// tomorrow, so the reminder does not fire at once.
		Calendar calendar = Calendar.getInstance();
		// When parseHourMinute returns null, the preference and the view still switch to the
		// started state but no alarm is set. Example: at 10:00 an input of "08:30" first fires
		// tomorrow at 08:30, then once a day by INTERVAL_DAY.
		if (t != null) {
			calendar.set(Calendar.HOUR_OF_DAY, t.hour);
			calendar.set(Calendar.MINUTE, t.minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}

			// The request code is the holder's text key parsed as an integer, so the key must be
			// numeric or Integer.valueOf throws NumberFormatException. FLAG_CANCEL_CURRENT
			// replaces any earlier pending intent with the same code, so the new extras take
			// effect.
			PendingIntent sender = PendingIntent.getBroadcast(
					UiSetSubject.this, Integer.valueOf(holder.text), intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, sender);
		}

		// Mirrors the started branch of refreshAlertView, so the view matches the stored state
		// without reading preferences again.
		holder.label.setVisibility(View.VISIBLE);
		holder.button.setText("取消");
		holder.button.setTag("cancel");
		holder.firstInput.setEnabled(false);
		holder.secondInput.setEnabled(false);
		holder.secondInput.setTextColor(this.getResources().getColor(R.color.golden));
		holder.firstInput.setTextColor(this.getResources().getColor(R.color.golden));
	}

	/**
	 * Stores the slot as stopped, keeping its current time and text, then cancels its alarm.
	 * AlarmManager matches the alarm by the same request code and AlarmReceiver target; extras
	 * play no part in that match, so the ones built here need not equal those from startAlert.
	 */
	private void cancelAlert(SubjectViewHolder holder) {
		SharedPreferences.Editor editor = this
				.getApplication()
				.getSharedPreferences("gongyiguo", Context.MODE_PRIVATE).edit();
		Log.d("UiSetSubject", "cancel alert " + holder.text);
		editor.putBoolean(holder.text, false);
		editor.putString(holder.text + "_time", holder.firstInput
				.getText().toString());
		editor.putString(holder.text + "_text", holder.secondInput
				.getText().toString());
		editor.commit();

		String time = holder.firstInput.getText().toString();
		Intent intent = new Intent(UiSetSubject.this, AlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("subjectId", "10");
		bundle.putString("subjectTitle", "subjectTitle");
		intent.putExtras(bundle);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Time t = TimeUtils.parseHourMinute(time);

		Calendar calendar = Calendar.getInstance();
		// With a time that cannot be parsed, no cancel call is made, yet the slot is still stored
		// and shown as stopped.
		if (t != null) {
			calendar.set(Calendar.HOUR_OF_DAY, t.hour);
			calendar.set(Calendar.MINUTE, t.minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			PendingIntent sender = PendingIntent.getBroadcast(
					UiSetSubject.this, Integer.valueOf(holder.text), intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			am.cancel(sender);
		}

		holder.label.setVisibility(View.INVISIBLE);
		holder.button.setText("开启");
		holder.button.setTag("set");
		holder.firstInput.setEnabled(true);
		holder.secondInput.setEnabled(true);
	}

	/**
	 * Every request this screen sends is 1188, so any reply passed here ends in exit.
	 */
	@Override
	public final void onData(int requestCode, ActionResponse response) {
		super.onData(requestCode, response);
		this.exit();
	}

	/**
	 * A network failure keeps the screen open and only shows a toast.
	 */
	@Override
	public final void onError2(int code) {
		super.onError2(code);
		this.showToast("网络错误");
	}

	@Override
	public void onClick(View view) {
		HashMap<String, String> param = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.button_alert:
			// The tag, written by refreshAlertView, startAlert and cancelAlert, decides whether
			// this click starts or cancels the slot.
			if (view.getTag().equals("set")) {
				startAlert(alert1);
			} else {
				cancelAlert(alert1);
			}
			break;
		case R.id.button_alert2:
			if (view.getTag().equals("set")) {
				startAlert(alert2);
			} else {
				cancelAlert(alert2);
			}
			break;
		case R.id.button_alert3:
			if (view.getTag().equals("set")) {
				startAlert(alert3);
			} else {
				cancelAlert(alert3);
			}
			break;
		// Advances one lesson, or wraps to 0 once the last is reached. With lessonCount 5: lesson
		// 3 sends "4"; lesson 4 sends "5", and since lesson now equals lessonCount the next button
		// is relabelled and the close button hidden; lesson 5 sends "0".
		case R.id.button_next:
			param.put("subjectId", subjectId);
			if (lesson < lessonCount) {
				param.put("lesson", String.valueOf(++lesson));
			} else {
				lesson = 0;
				param.put("lesson", "0");
			}
			// The local lesson number and label change before the server answers.
			request(1188, "/subject/setLesson", param);
			if(lesson>=lessonCount){
				nextButton.setText(R.string.next_lesson);
				closeButton.setVisibility(View.INVISIBLE);
			}
			currentLessonText.setText("第" + lesson + "课 / 总" + lessonCount + "课");
			break;
		// Opening restarts the subject at lesson 1; closing below sets 0.
		case R.id.button_open:
			param.put("subjectId", subjectId);
			param.put("lesson", "1");
			lesson = 1;
			request(1188, "/subject/setLesson", param);
			currentLessonText.setText("第" + lesson + "课 / 总" + lessonCount + "课");
			break;
		case R.id.button_close:
			param.put("subjectId", subjectId);
			param.put("lesson", "0");
			lesson = 0;
			request(1188, "/subject/setLesson", param);
			currentLessonText.setText("第" + lesson + "课 / 总" + lessonCount + "课");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_set_subject);

		this.registerListener(this);

		setTitle(R.string.set_subject);
		
		actionBar= this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
		
		Bundle bundle = this.getIntent().getExtras();
		// Missing int extras read as 0, the Bundle default.
		this.subjectId = bundle.getString("subjectId");
		this.lesson = bundle.getInt("lesson");
		this.lessonCount = bundle.getInt("lessonCount");
		this.subjectTitle = bundle.getString("subjectTitle");
		// Without an id or title the screen shows a toast and stops here, leaving no views bound
		// and no listeners set.
		if (this.subjectId == null || this.subjectTitle == null) {
			this.showToast("参数错误");
			return;
		}

		// Each slot gets the subject id plus its own suffix "01", "02" or "03", so different
		// subjects use different slots.
		this.alert1 = new SubjectViewHolder(this, subjectId + "01");
		this.alert2 = new SubjectViewHolder(this, subjectId + "02");
		this.alert3 = new SubjectViewHolder(this, subjectId + "03");

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		this.currentLessonText = (TextView) findViewById(R.id.current_lesson);
		this.nextButton = (Button) findViewById(R.id.button_next);
		this.openButton=(Button)findViewById(R.id.button_open);
		this.closeButton=(Button)findViewById(R.id.button_close);
		this.currentLessonText.setText("第" + this.lesson + "课 / 总" + this.lessonCount
				+ "课");
		
		this.nextButton.setOnClickListener(this);
		this.openButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
		noticeButton=(Button)findViewById(R.id.button_notice);
		noticeEdit=(EditText)findViewById(R.id.subject_notice);

		this.alert1.firstInput = (EditText) findViewById(R.id.alert_time);
		this.alert1.secondInput = (EditText) findViewById(R.id.alert_text);
		this.alert1.label = (TextView) findViewById(R.id.alert_clock);
		this.alert1.button = (Button) findViewById(R.id.button_alert);

		this.alert2.firstInput = (EditText) findViewById(R.id.alert_time2);
		this.alert2.secondInput = (EditText) findViewById(R.id.alert_text2);
		this.alert2.label = (TextView) findViewById(R.id.alert_clock2);
		this.alert2.button = (Button) findViewById(R.id.button_alert2);

		this.alert3.firstInput = (EditText) findViewById(R.id.alert_time3);
		this.alert3.secondInput = (EditText) findViewById(R.id.alert_text3);
		this.alert3.label = (TextView) findViewById(R.id.alert_clock3);
		this.alert3.button = (Button) findViewById(R.id.button_alert3);

		alert1.label.setTypeface(this.app.getIconTypeface());
		alert2.label.setTypeface(this.app.getIconTypeface());
		alert3.label.setTypeface(this.app.getIconTypeface());

		// Refreshing must follow the findViewById assignments above, because it writes to the
		// holder's views.
		this.refreshAlertView(alert1);
		this.refreshAlertView(alert2);
		this.refreshAlertView(alert3);

		// Watchers are added after refreshAlertView, so the stored times are filled in without
		// passing through them.
		alert1.firstInput.addTextChangedListener(new ColonInputWatcher(this,
				alert1.firstInput));
		alert2.firstInput.addTextChangedListener(new ColonInputWatcher(this,
				alert2.firstInput));
		alert3.firstInput.addTextChangedListener(new ColonInputWatcher(this,
				alert3.firstInput));

		alert1.button.setOnClickListener(this);
		alert2.button.setOnClickListener(this);
		alert3.button.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held back key calls exit; the event still goes on to the
			// default handling.
			if (event.getRepeatCount() == 0) {
				this.exit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		Bundle bundle=new Bundle();
		switch (itemId) {
		// The up arrow leaves with RESULT_CANCELED.
		case android.R.id.home:
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume log the elapsed time under separate tags.
		app.appendLog("#UET0:" + this.elapsedTime());
	}

	@Override
	public void onResume() {
		super.onResume();
		app.appendLog("#UET1:" + this.elapsedTime());
	}
}
