/*
 * Static helpers with no shared state. The first two read resources through App.context, so they
 * need no Context argument but do need App.context to be set. The rest work on files, media Uris,
 * downloads and timestamps.
 */
package com.syvorix.student.utils;

import com.syvorix.student.base.App;

/**
 * 工具方法
 */
public class Utils {

    public static int convertDIP2PX(int dip) {
        float scale = App.context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static String formatString(int resId, Object... args) {
        return App.context.getString(resId, args);
    }

    /** 图片复制到 /sdcard/syvorix/, 返回新路径 */
    public static String saveImageFile(java.io.File file) throws java.io.IOException {
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/syvorix/");
        // mkdirs returns false when the folder exists or cannot be made; a missing folder then
        // shows up as an IOException from the copy.
        folder.mkdirs();
        java.io.File saved = new java.io.File(folder, "syvorix_" + System.currentTimeMillis() + ".jpg");
        com.google.common.io.Files.copy(file, saved);
        return saved.getPath();
    }

    /** file/content Uri → 文件路径 (媒体库的 _data), 找不到为 null */
    public static String getPath(android.content.Context context, android.net.Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (android.provider.DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Media document ids have the form type:id; for example, image:42 gives row id 42 in
            // the images table. Only the type video selects the video table, and any other type
            // uses the images table.
            String[] split = android.provider.DocumentsContract.getDocumentId(uri).split(":");
            android.net.Uri media = "video".equals(split[0]) ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = android.content.ContentUris.withAppendedId(media, Long.parseLong(split[1]));
        }
        // Content Uris from other providers are queried unchanged, and the cursor is closed once
        // its first row has been read.
        android.database.Cursor cursor = context.getContentResolver().query(uri, new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** 后台下载视频 (系统下载器) 到应用的影片目录, 文件名为视频id; 返回下载id */
    public static long downLoadVedio(android.content.Context context, String url, String id) {
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(android.net.Uri.parse(url));
        request.setTitle("VR_" + id + ".mp4");
        // The file goes to the app's own external Movies folder as VR_<id>.mp4, the same text used
        // as the download title. The returned id identifies this download to DownloadManager.
        request.setDestinationInExternalFilesDir(context, android.os.Environment.DIRECTORY_MOVIES, "VR_" + id + ".mp4");
        return downloadManager.enqueue(request);
    }

    /** 毫秒时间 → 日期文字, e.g. 2016-07-01 */
    public static String formatTime(long millis) {
        // A new SimpleDateFormat is made per call and uses the device's default time zone, so the
        // same millis can give a different day in another zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(millis));
    }
}
