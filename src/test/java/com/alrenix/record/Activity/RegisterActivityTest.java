/*
 * Covers the register screen: a valid name and matching passwords open the home screen and store
 * the user's name and uid in the app's preferences. Missing or mismatched fields are refused one
 * check at a time, each with its own toast.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Each call opens a fresh register screen, fills the three fields and taps register.
     */
    private RegisterActivity fill(String name, String password, String confirm) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.userNameText)).setText(name);
        ((EditText) register.findViewById(R.id.passwdText)).setText(password);
        ((EditText) register.findViewById(R.id.passwdText_confirm)).setText(confirm);
        register.findViewById(R.id.bnRegister).performClick();
        return register;
    }

    @Test
    public void registeringOpensHomeSignedIn() {
        // The harness's server is reached before the screen sends; below, its store is used to
        // look up the new user.
        Harness.api();
        // `nanoTime` keeps the name from clashing with users already in the store.
        String name = "new" + System.nanoTime();
        RegisterActivity register = fill(name, "pw", "pw");
        // Registration answers asynchronously, so this waits until a next activity has been
        // started.
        Harness.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        MyApplication app = MyApplication.getInstance();
        assertEquals(name, app.getSharedPreferences("user_name", null));
        assertEquals(Harness.api().store.userByName(name).uid, app.getSharedPreferences("uid", null));
    }

    @Test
    public void theChecksComeInOrder() {
        // Each call fills one more field. The toast names the first failed check, in order: name,
        // password, confirmation, equality.
        fill("", "", "");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        fill("a", "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill("a", "pw", "");
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        RegisterActivity unequal = fill("a", "pw", "pw2");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Mismatched passwords start no activity.
        assertEquals(null, shadowOf(unequal).getNextStartedActivity());
    }
}
