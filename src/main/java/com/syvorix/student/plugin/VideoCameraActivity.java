/*
 * Records a video from the device camera into a timestamped .mp4 under the external storage folder
 * "syvorix", either at once or after a ten-second countdown, then sends it to VideoPlayerActivity
 * for review. The camera is opened in SurfaceCallback.surfaceCreated, sized and previewed in
 * surfaceChanged, and released in surfaceDestroyed, so it is null until the surface exists.
 * startRecording unlocks the camera and lends it to a MediaRecorder; stopRecording ends the
 * recorder and locks the camera back. The fields camera, mediaRecorder, isRecording, filePath and
 * the two timers are shared by the click handler, the timer tasks and the surface callbacks. A
 * confirmed recording or a video picked from the gallery is forwarded to SendVedioActivity.
 */
package com.syvorix.student.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvorix.student.R;
import com.syvorix.student.SendVedioActivity;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoCameraActivity extends Activity implements View.OnClickListener {
	/** 最大录像时长 */
	private final int maxDurationInMs = 1000 * 60 * 10;
	// 最大文件大小，这里为1G
	private final long maxFileSizeInBytes = 1 * 1024 * 1024 * 1024;
	/**
	 * Applied after setProfile in startRecording, so it overrides the frame rate that the 480p
	 * profile carries.
	 */
	private final int videoFramesPerSecond = 20;
	/**
	 * Set only after startPreview succeeds in surfaceChanged and cleared in surfaceDestroyed, so a
	 * second surfaceChanged stops the running preview before changing parameters.
	 */
	private boolean previewRunning;
	/**
	 * True only after startRecording returned true; the record button toggles on it and onDestroy
	 * releases the recorder when it is still set.
	 */
	private boolean isRecording;
	/**
	 * Rewritten by every startRecording and read twice: for the player intent and again when
	 * CONFIRM_VEDIO comes back.
	 */
	String filePath;
	private MediaRecorder mediaRecorder;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	/**
	 * Starts at 1 because Camera.open() in surfaceCreated opens the first back-facing camera; the
	 * switch button reads it to decide which facing to look for.
	 */
	private int cameraPosition = 1;// 0代表前置摄像头，1代表后置摄像头
	ImageView recordBtn;
	ImageView changeCameraBtn;
	int screenWidth;
	int screenHeight;
	TextView remainTimeTextView;
	/**
	 * Counts down on the countdown timer: ticks show 10, 9, ... 1, and the tick that finds 0
	 * starts recording and resets it to 10, so recording begins about ten seconds after the press.
	 */
	int remainTime = 10;// 延时拍摄的相机启动时间
	/**
	 * Seconds recorded so far, raised once per second by updateProgressBar and reset to 0 in
	 * stopRecording.
	 */
	int recordTime = 0;// 拍摄时长
	Timer timer;// 延时拍摄倒计时
	Timer vedioRecordTimer;// 录像时长计时
	ProgressBar vedioProgressBar;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick (SELECT_VEDIO) from a return
	 * from the player (CONFIRM_VEDIO).
	 */
	int SELECT_VEDIO = 6813;
	int CONFIRM_VEDIO = 9199;
	RadioGroup recordTypeGroup;
	/**
	 * Display widths compared exactly with screenWidth; only 1280 and 1920 get a wrap-content
	 * surface height and a fixed preview size of 1280x720 or 1920x1080.
	 */
	final int xxhdpi = 1920;
	final int xhdpi = 1280;
	final int letv = 2560;
	final int COMMON_RECORD = 1;// 普通录制
	final int DELAYED_RECORD = 2;// 延时录制
	/**
	 * Read when the record button is pressed; RadioButtonChangeListener switches it, so a change
	 * takes effect at the next press.
	 */
	int record_type = COMMON_RECORD;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT); // 半透明
		setContentView(R.layout.activity_video_camera);
		Display display = getWindowManager().getDefaultDisplay();
		// Width and height in pixels of the display in its current orientation, used in the exact
		// width checks below.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		XLog.i("myPlug", "screenWidth:" + screenWidth + ";screenHeight:"
				+ screenHeight);
		surfaceView = (SurfaceView) this
				.findViewById(R.id.vedio_record_surfaceView);
		surfaceHolder = surfaceView.getHolder();
		// Push-buffer type is what camera preview needs on older Android versions; newer versions
		// set it themselves and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Only these two widths keep the surface's own height; any other width, e.g. 1080,
		// stretches the surface over the whole parent.
		if (screenWidth == xhdpi || screenWidth == xxhdpi) {// 屏幕宽度为1280或1920
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			surfaceView.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			surfaceView.setLayoutParams(params);
		}

		ToastUtils.showLongMsg("请横屏拍摄");
		surfaceHolder.setKeepScreenOn(true);
		// The camera exists only after this callback's surfaceCreated runs, which is why the click
		// and surfaceChanged paths check for null.
		surfaceHolder.addCallback(new SurfaceCallback());

		recordBtn = (ImageView) findViewById(R.id.vedio_record_start_button);
		recordBtn.setOnClickListener(this);
		changeCameraBtn = (ImageView) findViewById(R.id.video_change_camera_button);
		changeCameraBtn.setOnClickListener(this);
		remainTimeTextView = (TextView) findViewById(R.id.vedio_record_remain_time_textView);
		vedioProgressBar = (ProgressBar) findViewById(R.id.vedio_record_progressBar);
		// button7 opens the gallery video picker and button4 closes this screen.
		findViewById(R.id.button7).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		recordTypeGroup = (RadioGroup) findViewById(R.id.vedio_record_type_group);
		recordTypeGroup.setOnCheckedChangeListener(new RadioButtonChangeListener());
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.video_change_camera_button:
			// With no camera open (opening failed) there is none to switch from.
			if (camera == null) {
				break;
			}
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			// Takes the first camera facing the other way from cameraPosition; with no such camera
			// nothing is released and cameraPosition stays as it was.
			int cameraCount = Camera.getNumberOfCameras();// 得到摄像头的个数

			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);// 得到每一个摄像头的信息
				if (cameraPosition == 1) {
					// 现在是后置，变更为前置
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 代表摄像头的方位，CAMERA_FACING_FRONT前置
																						// CAMERA_FACING_BACK后置
						camera.stopPreview();// 停掉原来摄像头的预览
						// The current camera is released before Camera.open(i), since the device
						// camera cannot be opened again while this app still holds it.
						camera.release();// 不管前置还是后置，都要重新创建Camera对象
						camera = null;
						camera = Camera.open(i);// 打开当前选中的摄像头
						Camera.Parameters p = camera.getParameters();

						// Other widths keep the preview size the newly opened camera reports by
						// default.
						if (screenWidth == xhdpi) {
							p.setPreviewSize(1280, 720);
						} else if (screenWidth == xxhdpi) {
							p.setPreviewSize(1920, 1080);
						}

						camera.setParameters(p);
						// 打印支持的图片尺寸
						List<Camera.Size> ss = p.getSupportedPictureSizes();
						if (ss.size() > 0) {
							Camera.Size size;
							for (Iterator<Camera.Size> cei = ss.iterator(); cei
									.hasNext();) {
								size = cei.next();
								XLog.i("myPlugin", "前置迭代：" + size.width + ","
										+ size.height);
							}
						}

						// If the display cannot be attached the preview is still started and
						// cameraPosition still flips.
						try {
							camera.setPreviewDisplay(surfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						camera.startPreview();// 打开预览
						cameraPosition = 0; // 记录当前正在使用的是前置
						// Leaves only the for loop; the break after the loop leaves the switch.
						break;
					}
				} else {
					// 现在是前置，变更为后置
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 代表摄像头的方位，CAMERA_FACING_FRONT前置
																						// CAMERA_FACING_BACK后置
						camera.stopPreview();// 停掉原来摄像头的预览
						camera.release();// 不管前置还是后置，都要重新创建Camera对象
						camera = null;
						camera = Camera.open(i);// 打开当前选中的摄像头
						Camera.Parameters p = camera.getParameters();

						if (screenWidth == xhdpi) {
							p.setPreviewSize(1280, 720);
						} else if (screenWidth == xxhdpi) {
							p.setPreviewSize(1920, 1080);
						}

						camera.setParameters(p);

						// 打印支持的图片尺寸
						List<Camera.Size> ss = p.getSupportedPictureSizes();
						if (ss.size() > 0) {
							Camera.Size size;
							for (Iterator<Camera.Size> cei = ss.iterator(); cei
									.hasNext();) {
								size = cei.next();
								XLog.i("myPlugin", "后置迭代：" + size.width + ","
										+ size.height);
							}
						}

						try {
							camera.setPreviewDisplay(surfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						camera.startPreview();// 打开预览

						cameraPosition = 1;
						break;
					}
				}
			}
			break;
		case R.id.vedio_record_start_button:// 开始拍摄，第一次点击执行else里的代码
			// A second press stops the recording and opens the player on filePath; its answer
			// arrives in onActivityResult under CONFIRM_VEDIO.
			if (isRecording) {// 正在录像
				stopRecording();
				isRecording = false;
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra("path", filePath);
				this.startActivityForResult(intent, CONFIRM_VEDIO);
			} else {
				if (record_type == COMMON_RECORD) {
					// A false result leaves isRecording false, so the next press tries to start
					// again instead of stopping.
					isRecording = startRecording();
				} else if (record_type == DELAYED_RECORD) {
					// A press during the countdown replaces its timer, so one countdown goes on.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// First tick runs at once, then one per second; the work is posted to the UI
					// thread because the view and the recorder are touched there.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (remainTime == 0) {
								runOnUiThread(new Runnable() {
									public void run() {
										isRecording = startRecording();
										// Cancelling from inside its own task stops any later
										// ticks once recording has been started.
										timer.cancel();
										remainTime = 10;
										remainTimeTextView
												.setVisibility(View.INVISIBLE);
									}
								});
							} else {

								runOnUiThread(new Runnable() {
									public void run() {
										remainTimeTextView
												.setVisibility(View.VISIBLE);
										remainTimeTextView
												.setText(String
														.valueOf(remainTime));
										remainTime--;
									}
								});
							}
						}
					}, 0, 1000);
				}

			}
			break;
		case R.id.button7:
			Intent vedioIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(vedioIntent, SELECT_VEDIO);
			break;
		case R.id.button4:
			finish();
			break;
		}
	}

	/**
	 * 开始拍摄
	 */
	public boolean startRecording() {
		// Any failure while setting up the recorder prints the trace, lets the recorder go, takes
		// the camera back and returns false.
		try {
			// The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
			// it; a null camera throws here and goes to the catch.
			camera.unlock();
			mediaRecorder = new MediaRecorder();

			// Name has second resolution: fourteen digits for year, month, day, hour, minute and
			// second, so two recordings in the same second get the same path.
			Date date = new Date(); // 利用当前的系统时间作为文件名,以示区分
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/syvorix/");
			if (!folder.exists()) {
				// mkdir creates only the last folder, so the storage root must already exist.
				folder.mkdir();
			}
			filePath = Environment.getExternalStorageDirectory()
					+ "/syvorix/syvorix_" + format.format(date) + ".mp4";
			// MediaRecorder order matters: camera and sources first, then setProfile, which sets
			// output format and encoders, then the frame rate, then prepare and start.
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// 将录制的视频设置最长时间
			mediaRecorder.setMaxDuration(maxDurationInMs);
			mediaRecorder.setOutputFile(filePath);

			// 设置录像内容质量
			CamcorderProfile mProfile = CamcorderProfile
					.get(CamcorderProfile.QUALITY_480P);
			mediaRecorder.setProfile(mProfile);

			// 设置录制的视频帧率
			mediaRecorder.setVideoFrameRate(videoFramesPerSecond);

			if (cameraPosition == 0) {// 前置
			}

			// The preview surface keeps the viewfinder showing while the recorder holds the
			// camera.
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			// The progress timer starts only after start succeeded, so a failed start leaves
			// vedioRecordTimer as it was.
			updateProgressBar();
		} catch (Exception e) {
			e.printStackTrace();
			if (mediaRecorder != null) {
				mediaRecorder.release();
			}
			if (camera != null) {
				camera.lock();
			}
			return false;
		}
		return true;
	}

	/**
	 * 停止拍摄
	 */
	public void stopRecording() {
		// Expects a recording begun by a successful startRecording: mediaRecorder and
		// vedioRecordTimer must both be set.
		mediaRecorder.stop();
		mediaRecorder.release();
		// Locking after the recorder is released gives the camera back to this activity for
		// preview and the next unlock.
		camera.lock();
		vedioRecordTimer.cancel();
		recordTime = 0;
	}

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so no task posts work to this activity after it is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (vedioRecordTimer != null) {
			vedioRecordTimer.cancel();
		}
		// A recording still running when the screen goes is ended with it.
		if (isRecording) {
			mediaRecorder.release();
		}
		super.onDestroy();
	}

	/**
	 * 录像进度条
	 */
	private void updateProgressBar() {
		// First tick after one second, then each second; the counting runs on the UI thread via
		// runOnUiThread.
		vedioRecordTimer = new Timer();
		vedioRecordTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						recordTime++;
						// 600 ticks equal the 600 seconds of maxDurationInMs; tick 601 stops the
						// recording and clears isRecording.
						if (recordTime <= 600) {
							vedioProgressBar.setProgress(recordTime);
						} else {
							vedioRecordTimer.cancel();
							stopRecording();
							isRecording = false;
						}

					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * Owns the camera's life: opened in surfaceCreated, configured and previewed in
	 * surfaceChanged, released in surfaceDestroyed.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		// Surface变化时调用该方法
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			XLog.i("myPlug", "surfaceChange");
			// No camera opened in surfaceCreated: there is nothing to preview.
			if (camera == null) {
				return;
			}
			// The preview size cannot change while preview runs, so any earlier preview is stopped
			// first.
			if (previewRunning) {
				camera.stopPreview();
			}

			try {
				Camera.Parameters parameters = camera.getParameters();
				XLog.i("myPlug", "screenWidth:" + screenWidth);

				if (screenWidth == xhdpi) {
					parameters.setPreviewSize(1280, 720);
				} else if (screenWidth == xxhdpi) {
					parameters.setPreviewSize(1920, 1080);
				}
				// NV21 is the preview format every Android camera supports.
				parameters.setPreviewFormat(ImageFormat.NV21);
				camera.setParameters(parameters); // 将Camera.Parameters设置予Camera
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 通过SurfaceView显示取景画面
				camera.setPreviewDisplay(holder);
				camera.startPreview(); // 开始预览
				previewRunning = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("NewApi")
		public void surfaceCreated(SurfaceHolder holder) {
			XLog.i("myPlugin", "surfaceCreated");

			try {

				// Camera.open() opens the first back-facing camera and returns null when the
				// device has none, which the else branch handles.
				camera = Camera.open();

				if (camera != null) {
					Camera.Parameters params = camera.getParameters();
					camera.setParameters(params);
					// 打印支持的图片尺寸
					List<Camera.Size> ss = params.getSupportedPictureSizes();
					if (ss.size() > 0) {
						Camera.Size size;
						for (Iterator<Camera.Size> cei = ss.iterator(); cei.hasNext();) {
							size = cei.next();
							XLog.i("myPlugin", "迭代：" + size.width + ","
									+ size.height);
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Camera not available!", Toast.LENGTH_LONG).show();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After a failure camera stays null and surfaceChanged and the switch button do
				// nothing.
				ToastUtils.showMsg("相机开启失败！");
			}

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			XLog.i("myPlugin", "surfaceDestoryed");
			// Releasing here lets other apps open the camera while this surface is gone; the next
			// surfaceCreated opens it again.
			previewRunning = false;
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}

		}
	}

	/**
	 * 选取录像返回，页面跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is ignored. Any other code counts as a picked or confirmed video.
		if (resultCode == RESULT_CANCELED)
			;
		else {
			// The picked video's URI is passed to Utils.getPath and its result is forwarded as
			// "path".
			if (requestCode == SELECT_VEDIO) {
				String filePath = Utils.getPath(this, data.getData());
				Intent intent = new Intent(this, SendVedioActivity.class);
				intent.putExtra("path", filePath);
				startActivity(intent);

				this.finish();

			}
			// The player's result intent is not read; the path sent on is this activity's own
			// filePath from the last recording.
			if (requestCode == CONFIRM_VEDIO) {
				Intent intent = new Intent(this, SendVedioActivity.class);
				intent.putExtra("path", filePath);
				startActivity(intent);

				this.finish();

			}
			// Reached only for non-cancelled results, after the matching branch has already called
			// finish.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * RadioButton切换方式监听
	 */
	class RadioButtonChangeListener implements RadioGroup.OnCheckedChangeListener {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.common_radioButton:
				record_type = COMMON_RECORD;
				break;
			case R.id.delayed_radioButton:
				record_type = DELAYED_RECORD;
				break;
			default:
				break;
			}
		}
	}
}
