/*
 * Covers the login screen: password login, refusals in order, the link to registration, and QQ
 * login. When the QQ account is unknown, login sends the user to registration, which binds the
 * account; the next login with it goes straight to home. submit clicks a button and waits until
 * either a screen is started or a toast shows. It returns the started intent, or null when only a
 * toast came.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks login and waits for the next screen or a message. */
    private static Intent submit(LoginActivity login, int button) {
        ShadowToast.reset();
        login.findViewById(button).performClick();
        final Intent[] next = new Intent[1];
        Harness.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        Store.User user;
        synchronized (Harness.api().store) {
            // The user is added to the store directly under its lock. The nanoTime suffix keeps
            // the name unique in the shared store.
            user = Harness.api().store.addUser("driver" + System.nanoTime(), "pw1234");
        }
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.userNameText, user.userName);
        type(login, R.id.passwdText, "pw1234");
        Intent next = submit(login, R.id.bnLogin);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        MyApplication app = MyApplication.getInstance();
        // MyApplication.getSharedPreferences takes a key and a default here. The session id it
        // saved must map back to this same user in the store's sessions.
        assertEquals(user, Harness.api().store.sessions.get(app.getSharedPreferences("session_id", null)));
        assertEquals(user.uid, app.getSharedPreferences("uid", null));
        assertEquals(user.userName, app.getSharedPreferences("user_name", null));
        // A successful login also finishes the login screen, so back from home does not return to
        // it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Harness.api();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, the username is checked first.
        login.findViewById(R.id.bnLogin).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, R.id.userNameText, "nobody");
        login.findViewById(R.id.bnLogin).performClick();
        // Only once a username is there is the password checked.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.passwdText, "wrong");
        // A wrong password starts no screen, so submit returns null after the toast.
        assertNull(submit(login, R.id.bnLogin));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login stores no session.
        assertNull(MyApplication.getInstance().getSharedPreferences("session_id", null));
    }

    @Test
    public void registerLinkOpensRegistration() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register_tv).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownQqAccountIsBoundByRegisteringThenLogsInDirectly() {
        Harness.api();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // An unknown QQ account starts registration, not home. The intent says it is a third-party
        // bind of type "qq".
        Intent bind = submit(login, R.id.qq_login_tv);
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isOther", false));
        assertEquals("qq", bind.getStringExtra("type"));
        // Registration is launched with the same intent, so it keeps the open_id the login screen
        // put in it.
        RegisterActivity register = Harness.launch(bind);
        String name = "qq" + System.nanoTime();
        type(register, R.id.userNameText, name);
        type(register, R.id.passwdText, "pw");
        type(register, R.id.passwdText_confirm, "pw");
        register.findViewById(R.id.bnRegister).performClick();
        Harness.waitFor(() -> shadowOf(register).getNextStartedActivity() != null);
        // The new user keeps that open_id, which is what lets the next QQ login find the account.
        assertEquals(bind.getStringExtra("open_id"), Harness.api().store.userByName(name).openId);

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        Intent home = submit(again, R.id.qq_login_tv);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The second QQ login stores the session of the user who was just registered.
        assertEquals(name, MyApplication.getInstance().getSharedPreferences("user_name", null));
    }
}
