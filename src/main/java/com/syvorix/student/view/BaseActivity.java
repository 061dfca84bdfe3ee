/*
 * Activity base that wires RoboGuice into the app's own base activity. Non-view fields are
 * injected before onCreate goes on, view fields are injected each time content is set, and the
 * injector is torn down in onDestroy. It also tracks at most one progress dialog per activity. It
 * runs BizService calls whose faults end in a log line and a toast.
 */
package com.syvorix.student.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.myideaway.easyapp.core.lib.L;
import com.myideaway.easyapp.core.lib.service.BizService;
import com.google.inject.Key;
import com.myideaway.easyapp.core.lib.service.Service;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * 页面基类: RoboGuice 注入 (@InjectView 在 setContentView 之后可用), 进度框, 提示, 后台执行业务服务
 */
public class BaseActivity extends com.syvorix.student.base.BaseActivity implements RoboContext {

    static {
        // Set once per class load, before any injector is made, so injection works without
        // generated annotation databases.
        RoboGuice.setUseAnnotationDatabases(false);
    }

    private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();
    private ProgressDialog progressDialog;

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        // RoboContext needs this map to hold the objects scoped to this activity.
        return scopedObjects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected non-view fields are set before any
        // subclass code after its own super.onCreate call uses them.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged fires for each setContentView, so view fields are re-injected from the
        // new layout.
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from outliving the activity window.
        hideProgressDialog();
        RoboGuice.destroyInjector(this);
        super.onDestroy();
    }

    public void showProgressDialog(Context context, String msg) {
        hideProgressDialog();
        // The dialog is indeterminate and the user can cancel it. Any earlier dialog was dismissed
        // first, so only one is tracked.
        progressDialog = ProgressDialog.show(context, null, msg, true, true);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showShortToast(String msg) {
        showShortMsg(msg);
    }

    /** 后台执行, 完成和结果回到主线程; 失败时提示用户 */
    public void runBizService(BizService service, Service.OnCompleteHandler onComplete, Service.OnSuccessHandler onSuccess) {
        service.asyncExecute(onComplete, onSuccess, new Service.OnFaultHandler() {
            @Override
            public void onFault(Service target, Exception e) {
                L.e(e.getMessage(), e);
                // The toast is skipped once the activity is finishing. This method never passes
                // the fault on to its caller.
                if (!isFinishing()) {
                    showShortToast("网络不给力，请稍后再试");
                }
            }
        });
    }
}
