/*
 * Fragment base whose subclasses name their layout through getViewId, while RoboFragment injects
 * fields, including the LayoutInflater. Like the activity base, it tracks one progress dialog and
 * dismisses it when the view is destroyed. It runs BizService calls whose faults are logged, shown
 * as a toast while attached, and then passed to an optional handler.
 */
package com.syvorix.student.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.inject.Inject;
import com.myideaway.easyapp.core.lib.L;
import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.Service;

import roboguice.RoboGuice;
import roboguice.fragment.provided.RoboFragment;

/**
 * 标签页基类: 布局由 getViewId 给出, RoboGuice 注入 (@InjectView 在 onViewCreated 之后可用),
 * 进度框, 提示, 后台执行业务服务
 */
public abstract class BaseFragment extends RoboFragment {

    static {
        RoboGuice.setUseAnnotationDatabases(false);
    }

    @Inject
    protected LayoutInflater layoutInflater;

    private ProgressDialog progressDialog;

    public abstract int getViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getViewId(), container, false);
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity window, so it is dismissed with the view rather than
        // left showing.
        hideProgressDialog();
        super.onDestroyView();
    }

    public void showProgressDialog(String msg) {
        hideProgressDialog();
        // The fragment must be attached here, because getActivity() supplies the dialog's context.
        progressDialog = ProgressDialog.show(getActivity(), null, msg, true, true);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showShortToast(String msg) {
        // getActivity() is null once the fragment is detached, which is why the fault handler
        // below checks it first.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 后台执行, 完成和结果回到主线程; 失败时提示用户 */
    public void runBizService(BizService service, Service.OnCompleteHandler onComplete, Service.OnSuccessHandler onSuccess) {
        runBizService(service, onComplete, onSuccess, null);
    }

    /** 同上; 失败时提示用户后再交给 onFault (可为 null) */
    public void runBizService(BizService service, Service.OnCompleteHandler onComplete, Service.OnSuccessHandler onSuccess,
                              final Service.OnFaultHandler onFault) {
        service.asyncExecute(onComplete, onSuccess, new Service.OnFaultHandler() {
            @Override
            public void onFault(Service target, Exception e) {
                L.e(e.getMessage(), e);
                // The caller's onFault still runs when the fragment is detached; only the toast is
                // skipped.
                if (getActivity() != null) {
                    showShortToast("网络不给力，请稍后再试");
                }
                if (onFault != null) {
                    onFault.onFault(target, e);
                }
            }
        });
    }
}
