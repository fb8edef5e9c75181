/*
 * Drives the personal homepage on Robolectric against the harness's store. Each case signs a user
 * in and publishes records with the details screen's `publish` helper. It reaches the homepage the
 * way a user does, by tapping the author's name on a record's details screen. The screens fill in
 * after the server answers, so each check that depends on a reply first waits for its view to
 * change. The cases cover the profile counts and follow button, one's own page, a private letter
 * read by both sides, and praising and sharing from the list.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.next;
import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static com.alrenix.record.Activity.SpeedPassionDetailsActivityTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageActivityTest {

    /** Opens the author's homepage from one of their records, as a user taps the author's name there. */
    private PersonalHomepageActivity openFromRecord(Store.Record r) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedPassionDetailsActivity.class);
        intent.putExtra("id", r.id);
        SpeedPassionDetailsActivity details = Harness.launch(intent);
        TextView name = details.findViewById(R.id.speedpassiondetails_tv_name);
        // The name stays empty until the record's details have arrived, so the tap waits for it.
        Harness.waitFor(() -> name.getText().length() > 0);
        name.performClick();
        // The homepage is the activity the name tap started from the details screen.
        PersonalHomepageActivity home = next(details, PersonalHomepageActivity.class);
        ListView list = home.findViewById(R.id.personalhomepage_listview);
        // Both the profile header and at least one list row must be filled before the caller
        // asserts on them.
        Harness.waitFor(() -> text(home, R.id.user_name).length() > 0 && rows(list).getCount() > 0);
        return home;
    }

    @Test
    public void profileCountsAndFollowToggle() {
        Store.User author = Harness.signIn("author");
        // The author publishes one video (false) and one photo (true), which gives the counts
        // checked below.
        publish(author, false, "视频");
        Store.Record r = publish(author, true, "图片");
        Harness.signIn("viewer");
        PersonalHomepageActivity home = openFromRecord(r);
        assertEquals(author.userName, text(home, R.id.user_name));
        // Only the video counts here, while `zf_num` counts both records.
        assertEquals("1", text(home, R.id.video_num));
        assertEquals("2", text(home, R.id.zf_num));
        // Nobody follows the author yet, so the fan count starts at 0.
        assertEquals("0", text(home, R.id.fans_num));
        assertEquals("主人很懒,什么都没有留下~~~", text(home, R.id.describe_tv));
        assertEquals(2, rows((ListView) home.findViewById(R.id.personalhomepage_listview)).getCount());

        // This view is the follow button, and its label flips between the two states.
        TextView follow = home.findViewById(R.id.speedpassiondetails_img_danmu);
        assertEquals("关注", follow.getText().toString());
        // A first tap follows: the fan count goes to 1, the label to "已关注" and a success toast
        // shows. A second tap undoes all three.
        follow.performClick();
        // The count changes only after the server replies, so the label and toast checks wait on
        // it.
        Harness.waitFor(() -> text(home, R.id.fans_num).equals("1"));
        assertEquals("已关注", follow.getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        follow.performClick();
        Harness.waitFor(() -> text(home, R.id.fans_num).equals("0"));
        assertEquals("关注", follow.getText().toString());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownHomepageHidesFollow() {
        Store.User me = Harness.signIn("me");
        PersonalHomepageActivity home = openFromRecord(publish(me, false, "我的"));
        assertEquals(me.userName, text(home, R.id.user_name));
        // On one's own homepage the follow button is removed from layout, not just hidden.
        assertEquals(View.GONE, home.findViewById(R.id.speedpassiondetails_img_danmu).getVisibility());
    }

    @Test
    public void privateLetterFromHomepage() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "私信");
        Store.User viewer = Harness.signIn("viewer");
        PersonalHomepageActivity home = openFromRecord(r);
        // The title's right button opens the letter screen, addressed by the author's uid in the
        // "id" extra.
        home.findViewById(R.id.app_title_right).performClick();
        SendLetterActivity letters = next(home, SendLetterActivity.class);
        assertEquals(author.uid, letters.getIntent().getStringExtra("id"));
        ListView list = letters.findViewById(R.id.message_listview);
        // A conversation with no messages shows the `list_null` view.
        Harness.waitFor(() -> letters.findViewById(R.id.list_null).getVisibility() == View.VISIBLE);

        EditText input = letters.findViewById(R.id.message_et);
        // Whitespace-only text is refused with a toast and nothing is sent.
        input.setText("  ");
        letters.findViewById(R.id.message_iv).performClick();
        assertEquals("不能发空消息哦", ShadowToast.getTextOfLatestToast());
        input.setText("你好");
        letters.findViewById(R.id.message_iv).performClick();
        Harness.waitFor(() -> rows(list).getCount() == 1);
        // A sent message clears the input and appears as the list's only row.
        assertEquals("", input.getText().toString());
        assertEquals("你好", text(row(list, 0), R.id.content_tv));

        // the author reads it in the same conversation
        Store store = Harness.api().store;
        // The app's session is switched to the author. The author is logged in while the store's
        // monitor is held, so the login does not interleave with other code that locks the store.
        synchronized (store) {
            MyApplication.getInstance().setSharedPreferences("session_id", store.login(author));
        }
        MyApplication.getInstance().setSharedPreferences("uid", author.uid);
        Intent back = new Intent(RuntimeEnvironment.getApplication(), SendLetterActivity.class);
        // The author's letter screen is opened with the viewer as the other party.
        back.putExtra("id", viewer.uid);
        back.putExtra("user_name", viewer.userName);
        SendLetterActivity other = Harness.launch(back);
        ListView otherList = other.findViewById(R.id.message_listview);
        Harness.waitFor(() -> rows(otherList).getCount() == 1);
        View row = row(otherList, 0);
        // The same message shows on the author's side, labelled with the viewer's name.
        assertEquals(viewer.userName, text(row, R.id.user_name_tv));
        assertEquals("你好", text(row, R.id.content_tv));
    }

    @Test
    public void praiseAndShareFromTheList() {
        Store.User author = Harness.signIn("author");
        Store.Record photo = publish(author, true, "照片");
        // `r` is published after the photo and sits in row 0, which is the row praised below.
        Store.Record r = publish(author, false, "赞我");
        PersonalHomepageActivity home = openFromRecord(r);
        ListView list = home.findViewById(R.id.personalhomepage_listview);
        // Each row's date reads like "2025-12-01 08:30": year-month-day then hours and minutes.
        assertTrue(text(row(list, 0), R.id.item_personalhomepage_tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Praising sets the count to 1, swaps in the `icon_zan1` drawable and adds the praiser's
        // uid to the record in the store. The second tap takes the count back to 0.
        row(list, 0).findViewById(R.id.item_personalhomepage_img_zan).performClick();
        Harness.waitFor(() -> "1".equals(text(row(list, 0), R.id.item_personalhomepage_tv_zan)));
        ImageView zan = row(list, 0).findViewById(R.id.item_personalhomepage_img_zan);
        assertEquals(R.drawable.icon_zan1, shadowOf(zan.getDrawable()).getCreatedFromResId());
        assertTrue(r.praise.contains(author.uid));
        zan.performClick();
        Harness.waitFor(() -> "0".equals(text(row(list, 0), R.id.item_personalhomepage_tv_zan)));

        // the photo's row is shared after the video's row was bound
        View photoRow = row(list, 1);
        // Binding row 0 after taking row 1 leaves the video as the last bound record. The share
        // below must still use the photo.
        row(list, 0);
        // Shares are appended to `ShareAction.SHARED`, so the new one is found at index `before`.
        int before = ShareAction.SHARED.size();
        photoRow.findViewById(R.id.item_share_tv).performClick();
        // This picks the third choice in the share dialog. The share then ends with the toast "
        // 分享失败啦", leading space included.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        Harness.waitFor(() -> " 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        // The share carries the photo's own `share_url` from the store, and the title used for
        // pictures.
        assertEquals(Harness.api().store.recordJson(photo, null).getString("share_url"), ShareAction.SHARED.get(before).targetUrl);
        assertEquals("我在车无忌上传的图片", ShareAction.SHARED.get(before).title);
    }
}
