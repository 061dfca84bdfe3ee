package com.syvorix.student.fragment;

import static org.junit.Assert.assertEquals;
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
        Wait.forgetObservers();
    }

    private static Fragment shown(UpdatePhoneActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.update_phone_container);
    }

    @Test
    public void phoneIsChangedInTwoStepsAfterTheOldPhoneAndTheCodes() throws Exception {
        JsonObject user = UserInfoSettingActivityTest.login("13900000710");
        UpdatePhoneActivity activity = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        Wait.until(() -> shown(activity) != null);
        UpdatePhoneFragment1 one = (UpdatePhoneFragment1) shown(activity);
        EditText phone = activity.findViewById(R.id.update_phone_account_editText);
        phone.setText("13900000719");
        activity.findViewById(R.id.update_phone_get_verification_textView).performClick();
        assertEquals("输入手机号与绑定手机号不一致", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000710");
        activity.findViewById(R.id.update_phone_get_verification_textView).performClick();
        Wait.until(() -> one.verification != null);
        ((EditText) activity.findViewById(R.id.update_phone_password_editText)).setText("wrong");
        activity.findViewById(R.id.update_phone_next_btn).performClick();
        assertEquals("验证码不正确，请重新获取", ShadowToast.getTextOfLatestToast());
        assertSame(one, shown(activity));

        activity.findViewById(R.id.update_phone_get_verification_textView).performClick();
        Wait.until(() -> one.verification != null);
        ((EditText) activity.findViewById(R.id.update_phone_password_editText)).setText(one.verification);
        activity.findViewById(R.id.update_phone_next_btn).performClick();
        Wait.until(() -> shown(activity) instanceof UpdatePhoneFragment2);
        UpdatePhoneFragment2 two = (UpdatePhoneFragment2) shown(activity);
        ((EditText) activity.findViewById(R.id.update_phone_account_editText2)).setText("13900000711");
        activity.findViewById(R.id.update_phone_get_verification_textView2).performClick();
        Wait.until(() -> !two.verification.isEmpty());
        ((EditText) activity.findViewById(R.id.update_phone_password_editText2)).setText(two.verification);
        activity.findViewById(R.id.update_phone_submit_btn).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("13900000711", SharedPreferencesUtils.getUserInfo().getPhone());
        assertEquals("13900000711", user.get("phone").getAsString());
        assertSame(user, StubServer.start().accounts.users.get("13900000711"));
    }

    @Test
    public void withNoPhoneBoundItOpensOnTheNewPhone() throws Exception {
        UserInfoSettingActivityTest.login("13900000712");
        SharedPreferencesUtils.savePhone(null);
        UpdatePhoneActivity activity = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
        Wait.until(() -> shown(activity) != null);
        assertTrue(shown(activity) instanceof UpdatePhoneFragment2);
        activity.findViewById(R.id.btn_img_action_bar_imageView_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
