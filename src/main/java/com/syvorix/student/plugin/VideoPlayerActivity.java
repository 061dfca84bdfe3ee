/*
 * Plays the video file named by the "path" extra with a media controller and returns a choice to
 * the activity that started it. The select button returns RESULT_OK with the same path, which
 * VideoCameraActivity treats as confirming its recording, while button2 returns RESULT_CANCELED,
 * which that activity ignores. Playback starts only if the file exists.
 */
package com.syvorix.student.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syvorix.student.R;
import com.syvorix.student.utils.Utils;

import java.io.File;

public class VideoPlayerActivity extends Activity implements View.OnClickListener {

	String filePath;
	VideoView videoView;
	MediaController mediaController;
	/**
	 * Request code for the gallery pick that openAlbum starts and onActivityResult checks.
	 */
	public static int REQUEST_ALBUM = 2;
	ImageView selectVideoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_player);
		videoView = (VideoView) this.findViewById(R.id.video_player_videoView);
		mediaController = new MediaController(this);

		selectVideoBtn = (ImageView) this
				.findViewById(R.id.vedio_player_select_vedio_button);
		selectVideoBtn.setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		// Set by VideoCameraActivity to the recording it has just stopped.
		filePath = this.getIntent().getStringExtra("path");

		File file = new File(filePath);
		// 播放
		if (file.exists()) {
			videoView.setVideoPath(file.getAbsolutePath());
			videoView.setMediaController(mediaController);
			mediaController.setMediaPlayer(videoView);
			videoView.requestFocus();
			videoView.start();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.vedio_player_select_vedio_button:
			// The path is echoed back, though the camera screen uses its own copy.
			Intent intent = new Intent();
			intent.putExtra("path", filePath);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;

		case R.id.button2:
			this.setResult(Activity.RESULT_CANCELED, new Intent());
			this.finish();
			break;
		}
	}

	/**
	 * Opens the gallery video picker; the result comes back under REQUEST_ALBUM.
	 */
	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ALBUM) {
			if (resultCode == RESULT_OK) {
				Utils.getPath(this, data.getData());
			}
		}
	}
}
