/*
 * Exercises the invitation-code screens and the password change against a fresh StubServer per
 * test, checking both what each screen shows and what the server's account objects hold
 * afterwards. The login helper creates or reuses an account, then saves its token and its
 * Gson-converted profile to SharedPreferencesUtils, so every screen built afterwards acts as that
 * account; a later login call replaces both. The submit helper clears recorded toasts, types,
 * clicks and blocks until the expected toast is the latest one.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.user.SetInvitationActivity;
import com.syvorix.student.user.UpdatePasswordActivity;
import com.syvorix.student.user.VouchersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** 我的邀请码 and entering a friend's code; 设置 and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class InvitationSettingTest {

    /** Logs in and keeps the server's profile as MineFragment does. */
    static JsonObject login(StubServer server, String phone) {
        // An account already on the server keeps its stored password; a new one gets "123456",
        // which the password test below types as the old password.
        JsonObject user = server.accounts.users.containsKey(phone) ? server.accounts.users.get(phone) : server.accounts.create(phone, "123456");
        SharedPreferencesUtils.saveToken(server.accounts.login(phone));
        // The screens read this saved UserEntity copy, which is why the invitation test checks it
        // as well as the server's object.
        SharedPreferencesUtils.saveUserInfo(new Gson().fromJson(user, UserEntity.class));
        return user;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into the field, taps the button and waits for the toast. */
    static void submit(Activity screen, int field, String value, int button, String toast) {
        // Without the reset, a toast left by an earlier submit with the same text, such as the two
        // unknown-code refusals below, would end the wait before this click had any reply.
        ShadowToast.reset();
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(button).performClick();
        // Calling equals on the expected text keeps the check from failing on a null latest toast
        // while nothing has been shown yet.
        Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invitationCodeShowsAndAFriendsCodeIsChecked() throws Exception {
        StubServer server = StubServer.start();
        login(server, "13800000001");
        Activity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        // The first account shows its own code, the register link built from it and a share text
        // containing it.
        assertEquals("XM2016", text(invitation, R.id.invitation_code_textView));
        assertEquals("http://wx.coursehub.example/link/register?invitation=XM2016", text(invitation, R.id.invitation_qr_textView));
        assertTrue(text(invitation, R.id.invitation_share_textView).contains("填写邀请码XM2016"));
        invitation.findViewById(R.id.invitation_set_textView).performClick();
        // getNextStartedActivity only reads the intent the click asked for; the set-code screen is
        // built separately below.
        assertEquals(SetInvitationActivity.class.getName(), shadowOf(invitation).getNextStartedActivity().getComponent().getClassName());

        // A second account is logged in so it can enter the first account's code; this replaces
        // the saved token and profile.
        JsonObject user = login(server, "13900000802");
        Activity set = Robolectric.buildActivity(SetInvitationActivity.class).setup().get();
        submit(set, R.id.input_invitation_code_editText, "", R.id.verification_invitation_button, "请输入邀请码");
        // Entering one's own code gets the same refusal as an unknown code, and neither refusal
        // closes the screen.
        submit(set, R.id.input_invitation_code_editText, "YQ13900000802", R.id.verification_invitation_button, "邀请码不存在");
        submit(set, R.id.input_invitation_code_editText, "NOPE", R.id.verification_invitation_button, "邀请码不存在");
        assertFalse(set.isFinishing());
        submit(set, R.id.input_invitation_code_editText, "XM2016", R.id.verification_invitation_button, "验证成功");
        assertTrue(set.isFinishing());
        // Success closes the screen and sets invitation_code both on the server's account and in
        // the saved profile.
        assertTrue(user.get("invitation_code").getAsBoolean());
        assertTrue(SharedPreferencesUtils.getUserInfo().isInvitation_code());

        invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        assertEquals("YQ13900000802", text(invitation, R.id.invitation_code_textView));
        assertTrue(text(invitation, R.id.invitation_share_textView).contains("填写邀请码YQ13900000802"));
        // Rebuilt after the code was used, the screen shows the second account's own code and
        // hides the entry for entering a friend's code.
        assertEquals(View.GONE, invitation.findViewById(R.id.invitation_set_textView).getVisibility());

        // one voucher for each side
        ListView vouchers = Robolectric.buildActivity(VouchersActivity.class).setup().get().findViewById(android.R.id.list);
        // The list is filled after a reply, so the adapter can still be null; the invitee ends
        // with exactly one voucher.
        Wait.until(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() == 1);
        assertEquals("邀请码代金券", ((TextView) vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.item_voucher_title)).getText().toString());
        // The inviter's voucher list on the server holds four entries after the reward.
        assertEquals(4, server.mine.vouchers.get("13800000001").size());
    }

    @Test
    public void settingsChangesThePasswordOnlyWithTheOldOne() throws Exception {
        StubServer server = StubServer.start();
        JsonObject user = login(server, "13900000803");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_password_textView).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        Activity password = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.editText4)).setText("123456");
        // The old password is right here, so only the empty new password is refused.
        submit(password, R.id.editText5, "", R.id.button8, "新密码不能为空！");
        ((EditText) password.findViewById(R.id.editText4)).setText("000000");
        submit(password, R.id.editText5, "654321", R.id.button8, "旧密码错误");
        assertFalse(password.isFinishing());
        // A wrong old password leaves the server's stored password as it was and the screen open.
        assertEquals("123456", user.get("password").getAsString());

        ((EditText) password.findViewById(R.id.editText4)).setText("123456");
        submit(password, R.id.editText5, "654321", R.id.button8, "密码修改成功");
        assertTrue(password.isFinishing());
        assertEquals("654321", user.get("password").getAsString());
    }
}
