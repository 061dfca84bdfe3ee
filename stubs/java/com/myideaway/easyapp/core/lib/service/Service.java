// Stand-in for easyapp's Service (not served by any registry), written from the app's calls:
// onExecute runs on the calling thread (syncExecute) or on a worker thread (asyncExecute); the
// handlers then run on the main thread, completion first, then success or fault.
package com.myideaway.easyapp.core.lib.service;

import android.os.Handler;
import android.os.Looper;

public abstract class Service {

    public interface OnCompleteHandler {
        void onComplete(Service target);
    }

    public interface OnSuccessHandler {
        void onSuccess(Service target, Object result);
    }

    public interface OnFaultHandler {
        void onFault(Service target, Exception e);
    }

    protected abstract Object onExecute() throws Exception;

    public final Object syncExecute() throws Exception {
        return onExecute();
    }

    public final void asyncExecute(final OnCompleteHandler onComplete, final OnSuccessHandler onSuccess,
                                   final OnFaultHandler onFault) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception fault = null;
                try {
                    result = onExecute();
                } catch (Exception e) {
                    fault = e;
                }
                final Object done = result;
                final Exception failed = fault;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onComplete != null) {
                            onComplete.onComplete(Service.this);
                        }
                        if (failed == null) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess(Service.this, done);
                            }
                        } else if (onFault != null) {
                            onFault.onFault(Service.this, failed);
                        }
                    }
                });
            }
        }).start();
    }
}
