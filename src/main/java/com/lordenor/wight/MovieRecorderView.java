/*
 * A layout that shows a camera preview on its inflated SurfaceView and records video from that
 * camera with MediaRecorder. The surface callback opens the camera when the surface appears, if
 * the is_open_camera attribute allows it, and frees it when the surface goes away. record() opens
 * the camera if needed, points a recorder at a new temporary MP4 in the app's external Movies
 * folder and starts it. stop() releases the recorder and then the camera. mCamera and
 * mMediaRecorder are shared by these paths, and a null value in either means that part is not
 * held.
 */
package com.lordenor.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.calmedor.R;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制控件：相机预览加 MediaRecorder 录像
 */
public class MovieRecorderView extends LinearLayout {

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private File mVecordFile;
	private OnRecordFinishListener mOnRecordFinishListener;
	/**
	 * Video size in pixels, from the width and height attributes; the default is 320 by 240.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * When false, the preview waits until record() opens the camera.
	 */
	private boolean isOpenCamera;
	/**
	 * Longest recording in seconds; the default is 60.
	 */
	private int mRecordMaxTime;

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView);
		mWidth = a.getInteger(R.styleable.MovieRecorderView_width, 320);
		mHeight = a.getInteger(R.styleable.MovieRecorderView_height, 240);
		isOpenCamera = a.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);
		mRecordMaxTime = a.getInteger(R.styleable.MovieRecorderView_record_max_time, 60);
		a.recycle();

		LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mSurfaceHolder = surfaceView.getHolder();
		// Opening and freeing the camera follows the surface, because the preview needs a live
		// surface to draw on.
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (isOpenCamera) {
					initCamera();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				freeCamera();
			}
		});
	}

	private void initCamera() {
		// Returning early when a camera is held makes repeated calls harmless, since both the
		// surface callback and record() call this method.
		if (mCamera != null) {
			return;
		}
		mCamera = Camera.open();
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	private void freeCamera() {
		// Clearing mCamera lets the next initCamera() open the camera again.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 开始录制，到最长时间时自动停止并回调
	 */
	public void record(OnRecordFinishListener onRecordFinishListener) {
		mOnRecordFinishListener = onRecordFinishListener;
		initCamera();
		mMediaRecorder = new MediaRecorder();
		try {
			mVecordFile = File.createTempFile("recording", ".mp4",
					getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
			// The camera must be unlocked before setCamera so the recorder can use it.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			// MediaRecorder needs sources set before the output format, and the format set before
			// size and encoders; reordering these calls throws IllegalStateException.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoSize(mWidth, mHeight);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOrientationHint(90);
			// The limit is in milliseconds, so the default of 60 seconds becomes 60000.
			mMediaRecorder.setMaxDuration(mRecordMaxTime * 1000);
			mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						// stop() runs before the callback, so the file is finished and the camera
						// is freed by the time the listener runs.
						stop();
						mOnRecordFinishListener.onRecordFinish();
					}
				}
			});
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// Dropping the recorder here makes a later stop() skip it.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 停止录制并释放相机
	 */
	public void stop() {
		if (mMediaRecorder != null) {
			// The listener is cleared first so that no max-duration event arrives while stopping.
			mMediaRecorder.setOnInfoListener(null);
			try {
				// stop() throws a RuntimeException when nothing usable was recorded, for example
				// right after start; catching it lets release still run.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		// The camera is freed even when no recording was active.
		freeCamera();
	}

	/**
	 * Returns the file from the latest record() call, or null before any call.
	 */
	public File getmVecordFile() {
		return mVecordFile;
	}
}
