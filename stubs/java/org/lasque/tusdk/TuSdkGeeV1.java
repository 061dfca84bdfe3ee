package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Stand-in for TuSDK's TuSdkGeeV1 (not served): the multiple-picture album component.
 */
public class TuSdkGeeV1 {

    public static TuSdkComponent albumMultipleCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate, int maxSelection) {
        return new TuSdkComponent(activity, delegate, maxSelection);
    }
}
