/*
 * Collects a title, class and description for a video whose local path comes in the launching
 * intent, and uploads that file to Qiniu storage when the submit button is pressed. On creation it
 * requests an upload token from a business service, and the success callback writes it into the
 * token field that upload later reads. An upload started before that callback has run therefore
 * sends a null token. Upload progress is posted to the UI thread for the progress bar, and a
 * volatile flag lets cancelUpload stop a running upload.
 */
package com.syvorix.student.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.L;
import com.myideaway.easyapp.core.lib.service.Service;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.syvorix.student.R;
import com.syvorix.student.api.Config;
import com.syvorix.student.service.UserBSGetToken;
import com.syvorix.student.util.SLog;

import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class VideoUploadInfoActivity extends BaseActivity {
    @InjectView(R.id.video_titleEditText)
    private EditText titleEditText;
    @InjectView(R.id.video_classTextView)
    private TextView classTextView;
    @InjectView(R.id.video_contentEditText)
    private EditText contentEditText;
    @InjectView(R.id.upload_vedio_submitButton)
    private Button submitButton;
    private String token;
    private ProgressBar progressBar;
    private String file;
    /**
     * Passed unchanged as the object key of every upload; nothing in this class assigns it.
     */
    private String key = null;
    /**
     * Volatile because the uploader's cancellation check reads it on another thread while
     * cancelUpload writes it. Nothing here resets it to false, so after a cancel every later
     * upload from this instance also sees it set.
     */
    private volatile boolean isCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload_info);
        file = getIntent().getStringExtra("filePath");
        progressBar = (ProgressBar) findViewById(R.id.upload_vedio_progressBar);

        // Started at creation so the token is usually present before the user presses submit; the
        // button stays enabled while the request runs.
        getToken();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.i("myCAMERA", "点击上传");
                showShortToast("开始上传...");
                progressBar.setVisibility(View.VISIBLE);
                upload();
            }
        });

    }


    public void getToken() {
        showProgressDialog(this, getString(R.string.progress_dialog));
        UserBSGetToken service = new UserBSGetToken(getBaseContext());
        service.setType("2");
        runBizService(service, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                UserBSGetToken.ServiceResult ret = (UserBSGetToken.ServiceResult) result;
                String status = (String) ret.getHashMap().get("status");
                String msg = (String) ret.getHashMap().get("msg");

                // Stored whatever the status is, so the field holds whatever the result map has
                // under "token", possibly null.
                token=(String) ret.getHashMap().get("token");
                SLog.i("myCAMERA", "token received: " + (token != null));

                if (status.equals("0")) {


                }

            }
        });
    }


    public void upload() {


        // Qiniu passes custom variables through only under names that start with "x:". Duration is
        // always the fixed string "10", not measured from the file.
        HashMap<String, String> map = new HashMap<>();
        map.put("x:title", titleEditText.getText().toString());
        map.put("x:class", classTextView.getText().toString());
        map.put("x:content", contentEditText.getText().toString());
        map.put("x:duration", "10");

        // Only the authority of the server address is used as the upload host: for an address with
        // host, port and path, only host:port is kept. HTTPS is turned off.
        UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(Config.URL_SERVER).getAuthority()})).useHttps(false).build());
        // No MIME type and no CRC check; the last two arguments are the progress and cancellation
        // hooks.
        UploadOptions opt = new UploadOptions(map, null, false, new UpProgressHandler() {
            public void progress(String key, final double percent) {
                SLog.i("myCAMERA", "percent" + percent);

                // The progress fraction runs from 0 to 1 and is scaled and truncated, so 0.375
                // becomes 37. It is posted to the UI thread because the progress bar must be
                // changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress((int) (percent * 100));
                    }
                });
            }
        }, new UpCancellationSignal() {
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        SLog.i("myCAMERA", "uploading");

        // Reads the token field as it stands at the moment of the click.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info, JSONObject res) {
                SLog.i("myCAMERA", "完成：" + res);
                L.d(key + ",\r\n " + info + ",\r\n ");
                progressBar.setVisibility(View.GONE);

                // complete runs whether or not the upload succeeded (a missing token fails it
                // too), so the screen closes only after a stored upload and otherwise keeps the
                // input for another try.
                if (!info.isOK()) {
                    showShortToast("上传失败");
                    return;
                }
                showShortToast("上传完成");
                finish();
            }
        }, opt);

    }

    public void cancelUpload() {
        // The cancellation signal passed in the upload options returns this flag, and the uploader
        // polls it to stop.
        isCancelled = true;
    }


}
