/*
 * Drives UpdatePhoneActivity through its two fragments. The first checks that the typed phone is
 * the bound one and sends it a code. The second takes the new phone and its code, and on submit
 * the server checks both codes and moves the account. The helpers type into views, click, and wait
 * for a new toast, because replies run on the main looper and the container fills only after the
 * activity's fragment transaction has run. The user record returned by login is the server's own
 * object, so its phone field shows whether the server changed it.
 */
package com.syvorix.student.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvorix.student.R;
import com.syvorix.student.UpdatePhoneActivity;
import com.syvorix.student.UserInfoSettingActivityTest;
import com.syvorix.student.Wait;
import com.syvorix.student.db.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneFragmentTest {

    @After
    public void forgetObservers() throws Exception {
        // Clears the notification observers and windows left by this activity, and waits for its
        // requests to end before the next test.
        Wait.forgetObservers();
    }

    private static Fragment shown(UpdatePhoneActivity activity) {
        // The result is null until the activity has committed its first fragment.
        return activity.getFragmentManager().findFragmentById(R.id.update_phone_container);
    }

    /** Clicks the view and returns the toast it brings. */
    private static String click(UpdatePhoneActivity activity, int id) {
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Counting shown toasts makes the wait end only on a toast raised by this click; a click
        // that shows none fails the wait after 15 seconds.
        Wait.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(UpdatePhoneActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneIsChangedInTwoStepsAfterTheOldPhoneAndTheCodes() throws Exception {
        // Login happens before the server is started, and the returned object is the same one the
        // server later keys by the new phone.
        JsonObject user = UserInfoSettingActivityTest.login("13900000710");
        StubServer server = StubServer.start();
        UpdatePhoneActivity activity = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        Wait.until(() -> shown(activity) != null);
        UpdatePhoneFragment1 one = (UpdatePhoneFragment1) shown(activity);
        type(activity, R.id.update_phone_account_editText, "13900000719");
        assertEquals("输入手机号与绑定手机号不一致", click(activity, R.id.update_phone_get_verification_textView));

        // the codes are checked by the server when the phone is changed: a wrong one from step 1 is refused there
        type(activity, R.id.update_phone_account_editText, "13900000710");
        assertEquals("验证码已发送", click(activity, R.id.update_phone_get_verification_textView));
        String oldCode = server.accounts.code("13900000710");
        activity.findViewById(R.id.update_phone_next_btn).performClick();
        // The code field is still empty here, so the refusal comes at once without a server round
        // trip.
        assertEquals("验证码不正确，请重新获取", ShadowToast.getTextOfLatestToast());
        assertSame(one, shown(activity));
        // The wrong code is chosen to differ from the real one: "111111" if the real one is
        // "000000", otherwise "000000".
        type(activity, R.id.update_phone_password_editText, oldCode.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.update_phone_next_btn).performClick();
        Wait.until(() -> shown(activity) instanceof UpdatePhoneFragment2);
        type(activity, R.id.update_phone_account_editText2, "13900000711");
        click(activity, R.id.update_phone_get_verification_textView2);
        type(activity, R.id.update_phone_password_editText2, server.accounts.code("13900000711"));
        assertEquals("原手机验证码错误或已过期", click(activity, R.id.update_phone_submit_btn));
        // The server refused the change, so the phone is still the old one.
        assertEquals("13900000710", user.get("phone").getAsString());

        // back on step 1 the countdown still runs, so its button stays locked
        activity.findViewById(R.id.btn_img_action_bar_imageView_left).performClick();
        // After going back, fragment one's view is looked up again, since its layout is rebuilt
        // when it returns.
        Wait.until(() -> shown(activity) == one && activity.findViewById(R.id.update_phone_get_verification_textView) != null);
        assertFalse(activity.findViewById(R.id.update_phone_get_verification_textView).isClickable());
        type(activity, R.id.update_phone_password_editText, oldCode);
        activity.findViewById(R.id.update_phone_next_btn).performClick();
        Wait.until(() -> shown(activity) instanceof UpdatePhoneFragment2);
        type(activity, R.id.update_phone_account_editText2, "13900000711");
        click(activity, R.id.update_phone_get_verification_textView2);
        type(activity, R.id.update_phone_password_editText2, server.accounts.code("13900000711"));
        // the code was sent to 13900000711: another number typed afterwards is refused
        type(activity, R.id.update_phone_account_editText2, "13900000713");
        assertEquals("验证码错误或已过期", click(activity, R.id.update_phone_submit_btn));
        assertFalse(activity.isFinishing());
        assertEquals("13900000710", user.get("phone").getAsString());

        type(activity, R.id.update_phone_account_editText2, "13900000711");
        activity.findViewById(R.id.update_phone_submit_btn).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("13900000711", SharedPreferencesUtils.getUserInfo().getPhone());
        assertEquals("13900000711", user.get("phone").getAsString());
        // The same user object is now stored under the new phone, so the server moved the record
        // rather than copying it.
        assertSame(user, server.accounts.users.get("13900000711"));
    }

    @Test
    public void withNoPhoneBoundItOpensOnTheNewPhone() throws Exception {
        UserInfoSettingActivityTest.login("13900000712");
        // Clearing the saved phone after login is what makes the activity start on the second
        // fragment.
        SharedPreferencesUtils.savePhone(null);
        UpdatePhoneActivity activity = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        Wait.until(() -> shown(activity) != null);
        assertTrue(shown(activity) instanceof UpdatePhoneFragment2);
        activity.findViewById(R.id.btn_img_action_bar_imageView_left).performClick();
        // With no first step to return to, going back closes the activity at once.
        assertTrue(activity.isFinishing());
    }
}
