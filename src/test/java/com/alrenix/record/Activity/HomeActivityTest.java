/*
 * Covers the home screen's tab bar and its exit prompt. The first test signs in, opens home,
 * clicks each tab and checks which fragment fills the content frame and which tab icon is
 * selected. The second comes in the way a new user would: from the login screen, through
 * registration, to home. It then presses back twice, first cancelling the prompt and then
 * confirming it. Confirming must finish home and also the login screen that is still under it.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.record.Fragment.FragmentMy;
import com.alrenix.record.Fragment.FragmentNav;
import com.alrenix.record.Fragment.FragmentRecommd;
import com.alrenix.record.Fragment.FragmentVip;
import com.alrenix.record.Harness;
import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Gives the fragment a pass through Harness.waitFor before the content frame is read; the
     * condition is already true. If the frame holds no fragment, getClass throws a
     * NullPointerException.
     */
    private static Class<?> shown(HomeActivity home) {
        Harness.waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getClass();
    }

    @Test
    public void theFourTabsShowTheirPagesAndMarkTheSelectedOne() {
        Harness.signIn("home");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Before any click, home shows the recommend page.
        assertEquals(FragmentRecommd.class, shown(home));
        // These three arrays run in parallel: index i holds a tab button, its icon and the page it
        // should show. The last entry is the recommend tab, so the loop ends back on the first
        // page.
        int[] buttons = {R.id.home_nav_btn, R.id.home_vip_btn, R.id.home_my_btn, R.id.home_recomd_btn};
        int[] icons = {R.id.home_nav_iv, R.id.home_vip_iv, R.id.home_my_iv, R.id.home_recommd_iv};
        Class<?>[] pages = {FragmentNav.class, FragmentVip.class, FragmentMy.class, FragmentRecommd.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], shown(home));
            for (int icon : icons) {
                // Exactly one icon is selected at a time: the icon of the tab just clicked. Every
                // other icon must be unselected.
                assertEquals(icon == icons[i], home.findViewById(icon).isSelected());
            }
        }
        // back on the first tab, its square page shows again
        assertTrue(home.findViewById(R.id.frag_main_rl_goodslist_pulllist).isShown());
    }

    @Test
    public void backAsksBeforeLeavingAndLeavingEndsTheApp() {
        // a new user comes in through the login screen's link to registration
        Harness.api();
        // The login screen stays open under registration; this is what the last assertion checks.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register_tv).performClick();
        RegisterActivity register = Shop.next(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.userNameText)).setText("home" + System.nanoTime());
        ((EditText) register.findViewById(R.id.passwdText)).setText("pw");
        ((EditText) register.findViewById(R.id.passwdText_confirm)).setText("pw");
        register.findViewById(R.id.bnRegister).performClick();
        // Waits for registration to start its next screen, after the reply to the register request
        // has come back.
        Harness.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        HomeActivity home = Shop.next(register, HomeActivity.class);
        // The first back press must not close home; it shows a dialog instead.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("是否退出", ((TextView) exit.findViewById(R.id.dialog_title)).getText().toString());
        // Cancel only dismisses the dialog, so home keeps running.
        exit.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press shows a new dialog, and this test confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(home.isFinishing());
        // Confirming also finishes the login screen left under registration, so the whole app
        // ends.
        assertTrue(login.isFinishing());
    }
}
