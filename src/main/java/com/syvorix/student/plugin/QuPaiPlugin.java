/*
 * Opens the system video recorder for a result. The caller's onActivityResult sees it under
 * request code 9001 and can wrap the data in RecordResult.
 */
package com.syvorix.student.plugin;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 录制短视频: 用系统录像 (MediaStore.ACTION_VIDEO_CAPTURE), 结果由 RecordResult 读取
 */
public class QuPaiPlugin {

	public static int QUPAI_RECORD_REQUEST = 9001;

	public void startQuPaiVedio(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		activity.startActivityForResult(intent, QUPAI_RECORD_REQUEST);
	}
}
