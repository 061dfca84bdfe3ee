/*
 * Runs the login, registration and password-reset screens against a StubServer started before each
 * test, reading verification codes back from the server so no fixed code is assumed. Helpers build
 * activities through the full Robolectric lifecycle, type into fields, and click while counting
 * toasts so a repeated message is still seen. loggedIn asks the server which account the saved
 * token belongs to, so each check goes through what the app stored rather than what the screen
 * showed. pwdLogin toggles the login screen into password mode before filling it.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.utils.Constant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Login by code, password and QQ/WeChat; registration; password reset (G3). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced for each test by startServer.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void forgetObservers() throws Exception {
        Wait.forgetObservers();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found at once.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast it brings. */
    private static String click(Activity activity, int id) {
        // Comparing counts instead of resetting lets the same text shown twice still count as a
        // new toast, and leaves the last toast readable by callers such as passwordLogin.
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The account the saved login token belongs to. */
    private JsonObject loggedIn() {
        // The lookup runs on the server's own account table, so a passing check shows which
        // account the app's saved token actually opens.
        StubServer.Request request = new StubServer.Request();
        request.params.put("stu_key", SharedPreferencesUtils.getToken());
        return server.accounts.user(request);
    }

    private LoginActivity pwdLogin(String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        // The toggle switches the screen from code login to password login; password_editText then
        // takes the password instead of the code.
        login.findViewById(R.id.login_change_textView).performClick();
        type(login, R.id.account_editText, phone);
        type(login, R.id.password_editText, pwd);
        // The toast is waited for but not returned; callers read it from ShadowToast or check
        // whether the screen finished.
        click(login, R.id.submit_btn);
        return login;
    }

    @Test
    public void codeLoginMakesTheAccountAndAnswersLoginSuccess() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account_editText, "13911110001");
        assertEquals("验证码已发送", click(login, R.id.get_verification_textView));
        // The code is read from the server after it was sent, as none is fixed in advance.
        type(login, R.id.password_editText, server.accounts.code("13911110001"));
        // An unknown number logs in by code and the server creates the account, checked through
        // the saved token below.
        assertEquals("登录成功", click(login, R.id.submit_btn));
        assertTrue(login.isFinishing());
        assertEquals(Constant.LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertEquals("13911110001", loggedIn().get("phone").getAsString());
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = pwdLogin("13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertEquals("小明", loggedIn().get("name").getAsString());
    }

    @Test
    public void refusals() {
        LoginActivity login = start(LoginActivity.class);
        // Ten digits: rejected before any code is requested, so the server holds none for this
        // number.
        type(login, R.id.account_editText, "1391111000");
        assertEquals("手机号格式错误", click(login, R.id.get_verification_textView));
        assertNull(server.accounts.code("1391111000"));
        // Submitting with the code field still empty gets the incomplete-input refusal.
        assertEquals("数据未填写完整", click(login, R.id.submit_btn));

        type(login, R.id.account_editText, "13911110002");
        click(login, R.id.get_verification_textView);
        String code = server.accounts.code("13911110002");
        // Picks a code certain to be wrong: if the server's code is "000000" it types "111111",
        // otherwise "000000".
        type(login, R.id.password_editText, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误或已过期", click(login, R.id.submit_btn));
        assertFalse(login.isFinishing());
        // A failed code login saves no token.
        assertNull(SharedPreferencesUtils.getToken());

        LoginActivity wrong = pwdLogin("13800000001", "654321");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void registerThenLogIn() {
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.regist_phone_editText, "1391111");
        assertEquals("手机号格式错误", click(regist, R.id.regist_next_btn));
        type(regist, R.id.regist_phone_editText, "13911110003");
        // The next button switches the screen to its second step; the verification field exists
        // only after the switch, hence the wait.
        regist.findViewById(R.id.regist_next_btn).performClick();
        Wait.until(() -> regist.findViewById(R.id.verification_editText) != null);
        assertEquals("验证码已发送", click(regist, R.id.get_verification_textView));
        type(regist, R.id.verification_editText, server.accounts.code("13911110003"));
        type(regist, R.id.regist_password_editText, "secret1");
        assertEquals("注册成功", click(regist, R.id.regist_complete_btn));
        assertTrue(regist.isFinishing());

        // The token is overwritten so the check below reflects the password login, not whatever
        // registration left.
        SharedPreferencesUtils.saveToken("");
        assertTrue(pwdLogin("13911110003", "secret1").isFinishing());
        assertEquals("13911110003", loggedIn().get("phone").getAsString());

        // the screen closed while the registration is on its way: the account is still made
        ActivityController<RegistActivity> closed = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity second = closed.get();
        type(second, R.id.regist_phone_editText, "13911110005");
        second.findViewById(R.id.regist_next_btn).performClick();
        Wait.until(() -> second.findViewById(R.id.verification_editText) != null);
        click(second, R.id.get_verification_textView);
        type(second, R.id.verification_editText, server.accounts.code("13911110005"));
        type(second, R.id.regist_password_editText, "secret2");
        // Counted before the click, so the toast that arrives after the screen is destroyed is
        // still detected.
        int before = ShadowToast.shownToastCount();
        second.findViewById(R.id.regist_complete_btn).performClick();
        // The bar's right button and the controller's pause, stop and destroy close the screen
        // before the registration reply has been handled.
        second.findViewById(R.id.btn_bar_right_textView).performClick();
        closed.pause().stop().destroy();
        Wait.until(() -> ShadowToast.shownToastCount() > before);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.accounts.users.containsKey("13911110005"));
    }

    @Test
    public void resetThenLogInWithTheNewPassword() {
        // The account exists beforehand with the old password, which must stop working after the
        // reset.
        server.accounts.create("13911110004", "oldpwd");
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.forget_phone_editText, "13911110004");
        click(forget, R.id.get_verification_textView);
        type(forget, R.id.forget_verification_editText, server.accounts.code("13911110004"));
        forget.findViewById(R.id.forget_next_btn).performClick();
        Wait.until(() -> forget.findViewById(R.id.forget_password_editText) != null);
        // back to step one while the countdown runs: its button stays locked
        forget.findViewById(R.id.btn_bar_back_imageView).performClick();
        Wait.until(() -> forget.findViewById(R.id.forget_password_editText) == null);
        assertFalse(forget.findViewById(R.id.get_verification_textView).isClickable());
        // Going forward again needs no new code.
        forget.findViewById(R.id.forget_next_btn).performClick();
        Wait.until(() -> forget.findViewById(R.id.forget_password_editText) != null);
        type(forget, R.id.forget_password_editText, "newpwd");
        assertEquals("密码已重置，请登录", click(forget, R.id.forget_complete_btn));
        assertTrue(forget.isFinishing());

        // The old password no longer logs in; the new one does.
        assertFalse(pwdLogin("13911110004", "oldpwd").isFinishing());
        assertTrue(pwdLogin("13911110004", "newpwd").isFinishing());
    }

    @Test
    public void qqAndWeChatLoginWithTheProfileATestSets() {
        LoginActivity login = start(LoginActivity.class);
        // With no profile set, the QQ button fails with the authorization-error toast.
        assertEquals("授权错误", click(login, R.id.qq_imageView_btn));
        Map<String, Object> qq = new HashMap<>();
        qq.put("screen_name", "小红");
        qq.put("profile_image_url", "http://q.qlogo.cn/qqapp/100424468/QQOPENID1/100");
        Map<String, Object> wechat = new HashMap<>();
        wechat.put("nickname", "小刚");
        wechat.put("headimgurl", "http://wx.qlogo.cn/mmopen/abc/0");
        wechat.put("unionid", "WXUNION1");
        // setProfile sets what the next QQ or WeChat authorization returns; the finally block
        // clears both so later tests start without them.
        UMSocialService.setProfile(SHARE_MEDIA.QQ, qq);
        UMSocialService.setProfile(SHARE_MEDIA.WEIXIN, wechat);
        try {
            login.findViewById(R.id.qq_imageView_btn).performClick();
            Wait.until(login::isFinishing);
            assertEquals("小红", loggedIn().get("name").getAsString());
            // The expected open id is the one embedded in the QQ profile image URL.
            assertEquals("QQOPENID1", loggedIn().get("open_id").getAsString());

            // Two WeChat logins with the same union id add only one account: the second reuses the
            // first.
            int accounts = server.accounts.users.size();
            for (int i = 0; i < 2; i++) {
                LoginActivity again = start(LoginActivity.class);
                again.findViewById(R.id.wechat_imageView_btn).performClick();
                Wait.until(again::isFinishing);
                assertEquals("小刚", loggedIn().get("name").getAsString());
            }
            assertEquals(accounts + 1, server.accounts.users.size());
        } finally {
            UMSocialService.setProfile(SHARE_MEDIA.QQ, null);
            UMSocialService.setProfile(SHARE_MEDIA.WEIXIN, null);
        }
    }
}
