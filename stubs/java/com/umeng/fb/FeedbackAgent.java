package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng feedback (plain): the feedback screen is Android's share sheet with a
 * feedback subject.
 */
public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        context.startActivity(Intent.createChooser(send, "意见反馈").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
