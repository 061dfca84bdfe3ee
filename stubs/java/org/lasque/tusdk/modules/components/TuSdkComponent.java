package org.lasque.tusdk.modules.components;

import android.app.Activity;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * Stand-in for TuSDK's album component (not served): showComponent opens the device's picture
 * picker through a headless TuFragment, which hands the picked pictures to the delegate.
 */
public class TuSdkComponent {

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment fragment);
    }

    public final Activity activity;
    public final TuSdkComponentDelegate delegate;
    public final int maxSelection;
    public boolean autoDismissWhenCompleted;

    public TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate, int maxSelection) {
        this.activity = activity;
        this.delegate = delegate;
        this.maxSelection = maxSelection;
    }

    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        autoDismissWhenCompleted = autoDismiss;
        return this;
    }

    public void showComponent() {
        TuFragment fragment = new TuFragment();
        fragment.component = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "tusdk_album").commit();
    }
}
