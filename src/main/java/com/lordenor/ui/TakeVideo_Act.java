/*
 * Records a video with a length limit typed into a field (accepted from 15 to 60 seconds, 25 by
 * default) and returns the file path to the caller. Presses on the shoot button alternate between
 * starting and stopping. The first press starts MovieRecorderView and a one-second Timer. A second
 * press, the timer reaching the limit, or the recorder's own finish callback each send message 1
 * to the handler. The handler then offers to save, which returns the path as the "url" extra with
 * RESULT_OK, or to re-record, which resets the counters and deletes the file.
 */
package com.lordenor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.lordenor.wight.MovieRecorderView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义视频录制
 * 
 */
public class TakeVideo_Act extends BaseAct {

	private MovieRecorderView mRecorderView;
	private ImageView mShootBtn;
	private EditText video_time;
	boolean flag = false;
	// 记录录制时间
	int number = 0;
	/**
	 * Counts ACTION_DOWN presses since the last reset: 1 means recording has started, 2 means stop
	 * was pressed; number above counts timer ticks, and the re-record button sets both back to 0.
	 */
	int number2 = 0;
	String path;
	private TextView title;
	private Context context;
	AlertDialog.Builder builder;
	/**
	 * Held statically; onDestroy sets it to null when the activity goes away.
	 */
	private static Dialog dialog;
	/**
	 * Limit in seconds, parsed from video_time again on every touch event.
	 */
	int time;
	Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_takevideo);
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mShootBtn = (ImageView) findViewById(R.id.shoot_button);
		video_time = (EditText) findViewById(R.id.video_time);
		context = this;
		title = (TextView) findViewById(R.id.title);
		// The default limit is 25 seconds, with the cursor placed after it.
		String num = "25";
		video_time.setText(num);
		video_time.setSelection(num.length());
		video_time.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the typed limit into the title without checking it; for example, typing
				// 30 shows "15-30秒".
				title.setText("15-" + s + "秒");

			}
		});
		onTouch();
	}

	

	/**
	 * 录制
	 */
	private void onTouch() {
		mShootBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Reparsed on each event, so edits between presses take effect; on a stop
					// press, an out-of-range value only shows the toast.
					time = Integer.valueOf(video_time.getText().toString());
				} catch (NumberFormatException e) {
					// 非数字输入按超出范围处理
					time = 0;
				}
				// Inclusive range: 15 and 60 are accepted, while 14 and 61 give the toast and
				// leave the recorder untouched.
				if (time >= 15 && time <= 60) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						flag = true;
						number2++;
						mShootBtn
								.setBackgroundResource(R.drawable.takevideo_stop);

						// Second press: cancels the limit timer, captures the file path, asks the
						// handler for the choice dialog, and stops the recorder.
						if (number2 == 2) {
							if (mTimer != null) {
								mTimer.cancel();
							}
							path = mRecorderView.getmVecordFile()
									.getAbsolutePath();
							handler.sendEmptyMessage(1);
							mRecorderView.stop();
						} else {
							// 计时
							if (time != 0 && time >= 15) {
								mTimer = new Timer();
								// Ticks start at once, so tick n runs n−1 seconds after the press;
								// with a limit of 25, number reaches 25 on the tick at 24 seconds.
								mTimer.schedule(new TimerTask() {

									@Override
									public void run() {
										// The task runs on the Timer's own thread, which is why
										// the dialog is requested through the handler instead of
										// being built here.
										number++;
										if (number == time) {
											mTimer.cancel();
											path = mRecorderView.getmVecordFile()
													.getAbsolutePath();
											handler.sendEmptyMessage(1);
											mRecorderView.stop();
										}
									}

								}, 0, 1000);
							}
							// The recorder's finish callback also captures the path and sends
							// message 1, for when recording ends on the recorder's side.
							mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
								@Override
								public void onRecordFinish() {
									path = mRecorderView.getmVecordFile()
											.getAbsolutePath();
									handler.sendEmptyMessage(1);

								}
							});
						}
					}

					else {

						if (event.getAction() == MotionEvent.ACTION_UP) {

						}
					}
				} else {
					Toast.makeText(context, "时间超出范围，请重新输入", Toast.LENGTH_SHORT).show();
				}
				// Consuming every event keeps this listener receiving the rest of each gesture.
				return true;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Clears the static dialog reference and stops the timer and recorder, so neither keeps
		// running after the activity is gone.
		dialog = null;
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mRecorderView != null) {
			mRecorderView.stop();
		}
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread,
	 * where dialogs may be shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Activity mContext = null;
			for (mContext = TakeVideo_Act.this; mContext.getParent() != null; mContext = mContext
					.getParent()) {

			}
			try {
				builder = new AlertDialog.Builder(TakeVideo_Act.this,
						android.app.AlertDialog.THEME_HOLO_DARK)
						.setTitle("请选择")
						.setPositiveButton("保存返回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								// The caller reads the recorded file's path from the "url" extra.
								intent.putExtra("url", path);
								setResult(Activity.RESULT_OK, intent);

								finish();
							}
						})
						.setNegativeButton("重新录制", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Dismisses through the static dialog field, which holds this same
								// dialog.
								dialog.dismiss();
								// 重新录制
								if (mTimer != null) {
									mTimer.cancel();
								}
								// With both counters at 0, the next press acts as a first press
								// again and starts a new recording and timer.
								number = 0;
								number2 = 0;
								// Removes the recorded file; if the recorder has no file, nothing
								// is deleted.
								if (mRecorderView.getmVecordFile() != null) {
									mRecorderView.getmVecordFile().delete();
								}
							}
						});
				dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
			}
		};

	};
}
