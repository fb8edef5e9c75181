/*
 * Tests the my-page tab of the home screen against the shared test server. Each test signs in a
 * user and opens the tab through openMyTab. It then checks the counts the tab reads from the
 * server, the album-pick, crop and upload path for the avatar, and which screen each entry row
 * starts. Data set up directly in the server's store is changed under the store's lock, and
 * results of the picker and cropper are fed back by hand in the order the tab asks for them.
 */
package com.alrenix.record.Fragment;

import static com.alrenix.record.Fragment.FragmentVipTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alrenix.record.Activity.CollectVideoActivity;
import com.alrenix.record.Activity.CommentActivity;
import com.alrenix.record.Activity.DraftActivity;
import com.alrenix.record.Activity.FansListActivity;
import com.alrenix.record.Activity.FeedbackActivity;
import com.alrenix.record.Activity.FindFriendActivity;
import com.alrenix.record.Activity.FocusListActivity;
import com.alrenix.record.Activity.HomeActivity;
import com.alrenix.record.Activity.MyIntegralActivity;
import com.alrenix.record.Activity.MySettingActivity;
import com.alrenix.record.Activity.MyVideoActivity;
import com.alrenix.record.Activity.PraisedVedioActivity;
import com.alrenix.record.Activity.PrivateLetterActivity;
import com.alrenix.record.Activity.ShoppingListActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The my-page tab, opened from the home screen's fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyTest {

    /**
     * Taps the fourth tab on a freshly set-up home screen and waits until the my-page layout is
     * inflated. Views looked up before then would be null.
     */
    private static HomeActivity openMyTab() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.home_my_btn).performClick();
        Harness.waitFor(() -> home.findViewById(R.id.my_video_tv) != null);
        return home;
    }

    @Test
    public void myNameAndCountsComeFromWhatUsersDid() {
        Store.User me = Harness.signIn("me");
        Store store = Harness.api().store;
        // The shared store is changed under its own lock, so server requests don't see a half-made
        // fan.
        synchronized (store) {
            // The nano-time suffix keeps the user name unique across tests that share the store.
            Store.User fan = store.addUser("fan" + System.nanoTime(), "pw");
            fan.follows.add(me.uid);
            me.follows.add(fan.uid);
            store.addRecord(me);
            store.addRecord(me);
            store.addLetter(fan, me, "你好");
        }
        HomeActivity home = openMyTab();
        // The video count of 2 (two records added) marks the tab's data as loaded. After that, the
        // other counts are read straight away: one fan and one follow from the mutual follow, one
        // letter, no comments.
        Harness.waitFor(() -> "2".equals(text(home, R.id.my_video_tv)));
        assertEquals(me.userName, text(home, R.id.user_name));
        assertEquals("1", text(home, R.id.fans_num));
        assertEquals("1", text(home, R.id.follow_num));
        assertEquals("1", text(home, R.id.private_letter_num));
        assertEquals("0", text(home, R.id.comment_num));
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsCroppedAndUploaded() {
        Store.User me = Harness.signIn("avatar");
        HomeActivity home = openMyTab();
        home.findViewById(R.id.user_headImage).performClick();
        // Tapping the avatar opens a chooser dialog, and picking the album entry starts a pick for
        // result.
        PhotoFiles.tap(ShadowDialog.getLatestDialog(), "相册");
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image comes back as a content URI, and the tab answers by starting a crop
        // with it.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The cropper's result is a 200 × 200 bitmap in the "data" extra. This is the image that
        // gets uploaded.
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Harness.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the uploaded avatar under its uploads path, and the user record points
        // there.
        assertTrue(me.avatar.startsWith(Harness.api().origin + "/uploads/"));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        Harness.signIn("rows");
        HomeActivity home = openMyTab();
        // rows and screens are parallel arrays of 13. The entry at each index must open the screen
        // at the same index, so adding a row means adding its screen at the same place.
        int[] rows = {R.id.focus, R.id.fans, R.id.comment_ll, R.id.private_letter_layout, R.id.my_video_layout,
                R.id.draft_layout, R.id.find_friend_layout, R.id.collect_vedio_layout, R.id.praised_vedio_payout,
                R.id.feedback_layout, R.id.my_setting_layout, R.id.my_integral_layout, R.id.product_store_layout};
        Class<?>[] screens = {FocusListActivity.class, FansListActivity.class, CommentActivity.class,
                PrivateLetterActivity.class, MyVideoActivity.class, DraftActivity.class, FindFriendActivity.class,
                CollectVideoActivity.class, PraisedVedioActivity.class, FeedbackActivity.class,
                MySettingActivity.class, MyIntegralActivity.class, ShoppingListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes one start per tap. A row that opened nothing would
            // shift every later comparison.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
