/*
 * Covers the record detail screen and the viewers it opens. publish writes a record straight into
 * the server's store with fixed place text and URLs under the server's uploads path.
 * openFromHomepage reaches that record the way a user does, through the author's homepage list,
 * and waits for the author's name to load. The tests check video and photo viewers, comments and
 * replies (empty ones refused), praise and favourite toggling, and the share call. After UI
 * actions, store records are read back to confirm that the server saw them.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.next;
import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeedPassionDetailsActivityTest {

    /** A record that author published: a video with its thumbnail, or photos. */
    static Store.Record publish(Store.User author, boolean isImage, String content) {
        Store store = Harness.api().store;
        // The record is created and filled while the store's monitor is held, so other code that
        // synchronizes on the store cannot read it half filled.
        synchronized (store) {
            Store.Record r = store.addRecord(author);
            r.isImage = isImage;
            r.content = content;
            r.city = "杭州市";
            r.street = "文三路";
            String base = Harness.api().origin + "/uploads/";
            // A video gets v.mp4 and v.jpg; a photo record uses a.jpg for both attach and thumb
            // and lists a.jpg and b.jpg, so it has two images.
            r.attach = base + (isImage ? "a.jpg" : "v.mp4");
            r.thumb = base + (isImage ? "a.jpg" : "v.jpg");
            if (isImage) {
                r.images.add(base + "a.jpg");
                r.images.add(base + "b.jpg");
            }
            return r;
        }
    }

    /** Opens the record from its author's homepage, as a user taps it there. */
    static SpeedPassionDetailsActivity openFromHomepage(Store.User author, String recordId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class);
        intent.putExtra("id", author.uid);
        PersonalHomepageActivity home = Harness.launch(intent);
        ListView list = home.findViewById(R.id.personalhomepage_listview);
        Harness.waitFor(() -> rows(list).getCount() > 0);
        // Taps each row whose question id matches; if none matches, next() below finds no started
        // screen and fails.
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (recordId.equals(((com.alrenix.record.entity.PersonalVideosBean) rows(list).getItem(i)).getQuestion_id())) {
                row(list, i).findViewById(R.id.item_personalhomepage_img_pic).performClick();
            }
        }
        SpeedPassionDetailsActivity details = next(home, SpeedPassionDetailsActivity.class);
        TextView name = details.findViewById(R.id.speedpassiondetails_tv_name);
        // The author's name is the readiness signal for the details.
        Harness.waitFor(() -> name.getText().length() > 0);
        return details;
    }

    @Test
    public void videoRecordShowsItsPageAndPlays() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "早高峰的文三路");
        Harness.signIn("viewer");
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        assertEquals(author.userName, text(details, R.id.speedpassiondetails_tv_name));
        assertEquals("早高峰的文三路", text(details, R.id.speedpassiondetails_tv_content));
        // The address is city followed directly by street, e.g. "杭州市" plus "文三路".
        assertEquals("杭州市文三路", text(details, R.id.speedpassiondetails_tv_address));
        // The view count is "1" after this single open, and the comment count is "0".
        assertEquals("1", text(details, R.id.speedpassiondetails_tv_liulan));
        assertEquals("0", text(details, R.id.speedpassiondetails_tv_pinglun));
        // The play icon is VISIBLE for a video; a photo record shows it INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, details.findViewById(R.id.speedpassiondetails_img_play).getVisibility());

        details.findViewById(R.id.speedpassiondetails_img_pic).performClick();
        // Tapping the picture opens VideoViewActivity, whose video path must be the record's
        // attach URL.
        VideoView video = next(details, VideoViewActivity.class).findViewById(R.id.videoview);
        assertEquals(r.attach, shadowOf(video).getVideoPath());
    }

    @Test
    public void photoRecordOpensItsPictures() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, true, "两张图");
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.speedpassiondetails_img_play).getVisibility());

        details.findViewById(R.id.speedpassiondetails_img_pic).performClick();
        PhotoViewPagerActivity photos = next(details, PhotoViewPagerActivity.class);
        // The photos extra must be the record's images in order; the pager then has 2 pages, and
        // the title shows "1/2" for the first page.
        assertArrayEquals(r.images.toArray(new String[0]), photos.getIntent().getStringArrayExtra("photos"));
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.photo_viewpager)).getAdapter().getCount());
        assertEquals("1/2", text(photos, R.id.app_title));
    }

    @Test
    public void draftPreviewPlaysItsSource() {
        // Launched directly with a local path, with no server involved.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowVideoActivity.class);
        intent.putExtra("source", "/sdcard/draft.mp4");
        VideoView video = Harness.launch(intent).findViewById(R.id.videoview);
        assertEquals("/sdcard/draft.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void commentsAndRepliesAreListed() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "有评论");
        Store.User other = Harness.signIn("other");
        // Builds one comment in the shape the server keeps it: answer_id made unique per record,
        // the commenter's uid, and a second_live array holding one reply by the author.
        JSONObject reply = new JSONObject();
        reply.put("uid", author.uid);
        reply.put("message", "谢谢");
        reply.put("add_time", "0");
        JSONObject comment = new JSONObject();
        comment.put("answer_id", "c" + r.id);
        comment.put("uid", other.uid);
        comment.put("answer_content", "拍得好");
        comment.put("second_live", new com.alibaba.fastjson.JSONArray());
        comment.getJSONArray("second_live").add(reply);
        // Added under the store's lock, like the records that publish creates.
        synchronized (Harness.api().store) {
            r.comments.add(comment);
        }
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        ListView list = details.findViewById(R.id.speedpassiondetails_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        View row = row(list, 0);
        assertEquals(other.userName, text(row, R.id.item_speedpassiondetails_tv_name));
        assertEquals("拍得好", text(row, R.id.item_speedpassiondetails_tv_content));
        ListView replies = row.findViewById(R.id.lv_user_comment_replys);
        View replyRow = replies.getAdapter().getView(0, null, replies);
        assertEquals("谢谢", text(replyRow, R.id.item_comment_reply_tv_content));
        assertEquals(author.userName, text(replyRow, R.id.item_comment_reply_tv_name));
    }

    @Test
    public void commentThenReplyFromTheDialog() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "来评论");
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        ListView list = details.findViewById(R.id.speedpassiondetails_listview);

        EditText input = details.findViewById(R.id.layout_speedpassiondetails_et_content);
        input.setText("第一条");
        details.findViewById(R.id.layout_speedpassiondetails_img_send).performClick();
        // the row and the count come back in two replies (comments, then the record's details)
        Harness.waitFor(() -> rows(list).getCount() == 1
                && "1".equals(text(details, R.id.speedpassiondetails_tv_pinglun)));
        // A sent comment clears the input field.
        assertEquals("", input.getText().toString());
        assertEquals("1", text(details, R.id.speedpassiondetails_tv_pinglun));

        // The reply dialog's field and send button use the same ids as the screen's own input, so
        // they are looked up on the dialog.
        row(list, 0).findViewById(R.id.item_speedpassiondetails_lin_huifu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.layout_speedpassiondetails_et_content)).setText("第一条回复");
        dialog.findViewById(R.id.layout_speedpassiondetails_img_send).performClick();
        // The dialog closes first, then the success toast is checked.
        Harness.waitFor(() -> !dialog.isShowing());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Checks the adapter's item, not the view: after the reload, its second_live list must
        // hold the one new reply.
        Harness.waitFor(() -> rows(list).getCount() == 1
                && ((com.alrenix.record.entity.CommentAnswerEntity) rows(list).getItem(0)).getSecond_live().size() == 1);
        assertEquals("第一条回复", ((com.alrenix.record.entity.CommentAnswerEntity) rows(list).getItem(0))
                .getSecond_live().get(0).getMessage());
    }

    @Test
    public void emptyCommentAndReplyAreRefused() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "空评论");
        // One existing comment gives the list a row to reply to.
        r.comments.add(JSONObject.parseObject("{\"answer_id\":\"e" + r.id + "\",\"uid\":\"" + author.uid
                + "\",\"answer_content\":\"有\",\"second_live\":[]}"));
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        ListView list = details.findViewById(R.id.speedpassiondetails_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);

        ((EditText) details.findViewById(R.id.layout_speedpassiondetails_et_content)).setText("   ");
        details.findViewById(R.id.layout_speedpassiondetails_img_send).performClick();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.item_speedpassiondetails_lin_huifu).performClick();
        // Sends from the reply dialog with its field left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_speedpassiondetails_img_send).performClick();
        assertEquals("请输入要回复的内容!", ShadowToast.getTextOfLatestToast());
        // After a pause, the store must still have one comment and no replies.
        Harness.waitFor(() -> true);
        assertEquals(1, r.comments.size());
        assertEquals(0, r.comments.get(0).getJSONArray("second_live").size());
    }

    @Test
    public void praiseAndFavouriteToggleBack() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "点赞");
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        View zan = details.findViewById(R.id.speedpassiondetails_img_zan);
        zan.performClick();
        Harness.waitFor(() -> text(details, R.id.speedpassiondetails_tv_zan).equals("1"));
        // The icon is checked by the resource it was created from: icon_zan1 when praised,
        // icon_zan after the second tap takes the praise back.
        assertEquals(R.drawable.icon_zan1, shadowOf(((android.widget.ImageView) zan).getDrawable()).getCreatedFromResId());
        // Here the author praises their own record, so the author's uid is what lands in the
        // praise list.
        assertTrue(r.praise.contains(author.uid));
        zan.performClick();
        Harness.waitFor(() -> text(details, R.id.speedpassiondetails_tv_zan).equals("0"));
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_zan, shadowOf(((android.widget.ImageView) zan).getDrawable()).getCreatedFromResId());

        details.findViewById(R.id.speedpassiondetails_img_shoucang).performClick();
        Harness.waitFor(() -> text(details, R.id.speedpassiondetails_tv_shoucang).equals("1"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.speedpassiondetails_img_shoucang).performClick();
        Harness.waitFor(() -> text(details, R.id.speedpassiondetails_tv_shoucang).equals("0"));
        // After the second tap, the favourite count is "0" and the store's favorite list is empty.
        assertTrue(r.favorite.isEmpty());
        // The view count stays "1", so the toggles did not count as new views.
        assertEquals("1", text(details, R.id.speedpassiondetails_tv_liulan));
    }

    @Test
    public void shareReachesTheShareSdk() {
        Store.User author = Harness.signIn("author");
        Store.Record r = publish(author, false, "分享");
        SpeedPassionDetailsActivity details = openFromHomepage(author, r.id);
        int before = ShareAction.SHARED.size();
        details.findViewById(R.id.speedpassiondetails_img_fenxiang).performClick();
        // Picks list item 0 of the share dialog, which the test expects to be WeChat.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Harness.waitFor(() -> " 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, ShareAction.SHARED.size());
        ShareAction shared = ShareAction.SHARED.get(before);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals("我在车无忌上传的视频", shared.title);
        // The target URL must equal the share_url that the store's own JSON for this record
        // carries.
        assertEquals(Harness.api().store.recordJson(r, null).getString("share_url"), shared.targetUrl);
    }
}
