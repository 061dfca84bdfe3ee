/*
 * Tests login and registration against the stub server through the real screens. The helpers type
 * into fields, click, and wait on the main looper until the click has raised a new toast, and
 * login builds a fresh LoginActivity for every attempt. A successful login finishes the screen
 * with a SUCCESS result whose session key the server maps back to the phone. The login also stores
 * the user in the application and in preferences. Registration is started from the login screen
 * for a result. That result is fed back by hand, and the login screen answers it with a toast.
 */
package com.syvorix.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chatuidemo.utils.UserUtils;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** G1 login (phone and password) and registration with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class G1LoginTest {

    @After
    public void forgetObservers() throws Exception {
        // Drops the observers and windows left behind and waits for running requests, so their
        // replies don't reach the next test.
        Wait.forgetObservers();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast it brings. */
    static String click(Activity activity, int id) {
        int before = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Waiting for a higher toast count rather than any toast keeps an older toast with the
        // same text from ending the wait.
        Wait.until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Callers check whether the returned screen is finishing, and G1MineTest uses this to log in
     * its new accounts.
     */
    static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneEditText, phone);
        type(login, R.id.passwordEditText, password);
        click(login, R.id.loginButton);
        return login;
    }

    @Test
    public void loginKeepsTheUserAndAnswersTheSessionKey() throws Exception {
        StubServer server = StubServer.start();
        LoginActivity wrong = login("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // A refused password leaves no user logged in.
        assertNull(ApplicationContext.getInstance().getLoginUser());

        wrong.findViewById(R.id.forgetPasswordTextView).performClick();
        Intent forget = shadowOf(wrong).getNextStartedActivity();
        // The forgot-password screen is built from the started intent just to read its title.
        assertEquals("忘记密码", Robolectric.buildActivity(ForgetPasswordActivity.class, forget).setup().get().getTitle().toString());

        LoginActivity login = login("13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.SUCCESS, shadowOf(login).getResultCode());
        String key = shadowOf(login).getResultIntent().getStringExtra("session_key");
        assertEquals("13800000001", server.g2Login.phone(key));
        // The key the screen returns is the same one saved for later requests.
        assertEquals(key, new UserUtils().getSessionKey(login));
        assertEquals("小明", ApplicationContext.getInstance().getLoginUser().getNickname());
        // kept for the next start
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(ApplicationContext.LOGIN_PREFERENCES, Context.MODE_PRIVATE)
                .getString("user", "").contains("西安市雁塔区小寨路1号"));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        StubServer server = StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerTextView).performClick();
        // The intent is kept so its result can be handed back to the login screen later.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.phoneNumberEditText, "13900001301");
        register.findViewById(R.id.getVerificationButton).performClick();
        // Sending the code goes through the server, so the test waits until a code exists for the
        // number.
        Wait.until(() -> server.accounts.code("13900001301") != null);
        String code = server.accounts.code("13900001301");
        // The wrong code is chosen so it can never match the real one.
        type(register, R.id.verificationEditText, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.passwordEditText, "secret1");
        // without the agreement it can't be sent
        assertFalse(register.findViewById(R.id.submitButton).isEnabled());
        register.findViewById(R.id.agreementCheckBox).performClick();
        assertEquals("验证码错误", click(register, R.id.submitButton));
        assertFalse(register.isFinishing());

        type(register, R.id.verificationEditText, code);
        assertEquals("注册成功", click(register, R.id.submitButton));
        assertEquals(RegisterActivity.SUCCESS, shadowOf(register).getResultCode());
        // Registering saves its own session key, and the server maps that key back to the new
        // phone.
        assertEquals("13900001301", server.g2Login.phone(new UserUtils().getSessionKey(register)));

        // A null result intent is enough, since the login screen acts on the result code alone.
        shadowOf(login).receiveResult(intent, RegisterActivity.SUCCESS, null);
        assertEquals("请用新账号登录", ShadowToast.getTextOfLatestToast());
        assertTrue(login("13900001301", "secret1").isFinishing());
        assertEquals("13900001301", ApplicationContext.getInstance().getLoginUser().getUsername());
    }
}
