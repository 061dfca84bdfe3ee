/*
 * Resolves the recorded video's file path from a capture result's data URI, and can save one frame
 * of the video as a JPEG thumbnail in the cache directory.
 */
package com.syvorix.student.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.syvorix.student.base.App;
import com.syvorix.student.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录像结果: 视频路径, 缩略图 (视频的一帧, 存在缓存目录)
 */
public class RecordResult {

	String path;

	public RecordResult(Intent data) {
		path = Utils.getPath(App.context, data.getData());
	}

	public String getPath() {
		return path;
	}

	public String[] getThumbnail() {
		// Named after the video file, e.g. clip.mp4 becomes clip.mp4.jpg, so a second call for the
		// same video overwrites it.
		File thumb = new File(App.context.getCacheDir(), new File(path).getName() + ".jpg");
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap frame = retriever.getFrameAtTime();
			FileOutputStream out = new FileOutputStream(thumb);
			frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even when extracting or writing the frame failed.
		return new String[]{thumb.getPath()};
	}
}
