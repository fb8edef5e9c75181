/*
 * Tests the lists that the my page opens: uploaded records, favourites, praised records, comments,
 * and the empty text of several screens. It also holds helpers that the other activity tests
 * import. open launches a screen through Harness. loadMore taps a list's footer. down makes an
 * endpoint on Harness.api() fail around an action and puts the saved handler back afterwards.
 * assertOpened checks the activity a screen started last. Each test signs a user in, builds
 * records in the Store through publish, and waits for the expected row count before it asserts.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static com.alrenix.record.Activity.SpeedPassionDetailsActivityTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Harness;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.server.ApiServer;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** My records, favourites, praises and comments (the lists the "my" page opens). */
@RunWith(RobolectricTestRunner.class)
public class MyListsActivityTest {

    /**
     * Builds an explicit intent for the screen class from the Robolectric application and passes
     * it to Harness.launch, which returns the started activity typed as T.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Harness.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Taps the "加载更多" footer of a pull list, as a user pulls up. */
    public static void loadMore(ListView list) {
        // The adapter is a HeaderViewListAdapter because the list has a footer, and the last
        // position is that footer. For a footer position HeaderViewListAdapter returns the footer
        // view itself, so clicking its first child reaches the list's real load-more view.
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /**
     * Once the replies in flight are handled, the stand-in fails the endpoint (HTTP 500) for the
     * requests that the action makes, and the failure is handled.
     */
    public static void down(String endpoint, Runnable action) {
        // Settling first lets earlier replies finish, so only the requests that the action makes
        // reach the failing handler.
        Harness.settle();
        // The current handler is kept here so that the finally block can put it back.
        ApiServer.Endpoint up = Harness.api().endpoint(endpoint);
        AtomicInteger failed = new AtomicInteger();
        // Each call is counted before the handler throws, so the wait below knows that the
        // action's request reached the server.
        Harness.api().on(endpoint, call -> {
            failed.incrementAndGet();
            throw new IllegalStateException("down");
        });
        try {
            action.run();
            // At least one failing call must arrive, and then settling lets the app handle the
            // error reply before the working handler returns. Without this, a retry could reach
            // the restored endpoint before the app has seen the failure.
            Harness.waitFor(() -> failed.get() > 0);
            Harness.settle();
        } finally {
            // The handler is restored in finally, so a failing action or wait never leaves the
            // endpoint down for the rest of the test.
            Harness.api().on(endpoint, up);
        }
    }

    /** The screen that the last tap started: its class, and the record id it was given. */
    static void assertOpened(Activity from, Class<?> screen, String id) {
        // Robolectric's getNextStartedActivity takes the oldest recorded start, so repeated calls
        // check the started screens in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    /** Gives the video record a thumbnail that the stand-in serves. */
    static void thumbnail(Store.Record video) throws Exception {
        // Writes a generated JPEG to a temp file, reads its bytes and stores them on the server as
        // v.jpg. The value returned by keep becomes the record's thumb.
        video.thumb = Harness.api().keep("v.jpg", Files.readAllBytes(PhotoFiles.jpeg(File.createTempFile("thumb", ".jpg")).toPath()));
    }

    /** Waits until the tile shows a picture. */
    static void shows(View row, int tile) {
        // A non-null drawable means the picture has loaded into the tile. The load is
        // asynchronous, so the test polls for it.
        Harness.waitFor(() -> ((ImageView) row.findViewById(tile)).getDrawable() != null);
    }

    @Test
    public void myVideoListsMyRecordsNewestFirstPageByPage() {
        Store.User me = Harness.signIn("me");
        publish(Harness.user("other"), false, "别人的");
        Store.Record first = publish(me, false, "第1条");
        Store.Record newest = first;
        for (int i = 2; i <= 11; i++) {
            // The second argument alternates between true and false, so the list is given both
            // values of that flag.
            newest = publish(me, i % 2 == 0, "第" + i + "条");
        }
        MyVideoActivity screen = open(MyVideoActivity.class);
        ListView list = screen.findViewById(R.id.myvideo_pulllist);
        Harness.waitFor(() -> rows(list).getCount() == 5);

        loadMore(list);
        Harness.waitFor(() -> rows(list).getCount() == 6);
        row(list, 0).findViewById(R.id.item_myvideo_image_left).performClick();
        assertOpened(screen, SpeedPassionDetailsActivity.class, newest.id);
        View last = row(list, 5);
        // 11 is odd, so the last row fills only its left tile, and the right tile is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.item_myvideo_image_right).getVisibility());
        last.findViewById(R.id.item_myvideo_image_left).performClick();
        assertOpened(screen, SpeedPassionDetailsActivity.class, first.id);
    }

    @Test
    public void collectVideoShowsMyFavouritesTwoToARowAndRefreshes() throws Exception {
        Store.User author = Harness.user("author");
        Store.User me = Harness.signIn("me");
        Store.Record older = publish(author, false, "收藏1");
        thumbnail(older);
        Store.Record newer = publish(author, true, "收藏2");
        publish(author, false, "没收藏");
        older.favorite.add(me.uid);
        newer.favorite.add(me.uid);
        CollectVideoActivity screen = open(CollectVideoActivity.class);
        ListView list = screen.findViewById(R.id.praise_video_pulllist);
        Harness.waitFor(() -> rows(list).getCount() == 1);

        View row = row(list, 0);
        assertEquals(author.userName, text(row, R.id.user_name_left));
        assertEquals(View.GONE, row.findViewById(R.id.play_left).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_right).getVisibility());
        // Only older has a thumbnail, and older sits in the right tile, so that is the tile that
        // must load a picture.
        shows(row, R.id.item_myvideo_image_right);
        row.findViewById(R.id.rel_right).performClick();
        assertOpened(screen, SpeedPassionDetailsActivity.class, older.id);

        publish(author, false, "后来收藏").favorite.add(me.uid);
        ((com.alrenix.record.view.pulllistview.PullListView) list).startOnRefresh();
        Harness.waitFor(() -> rows(list).getCount() == 2);
    }

    @Test
    public void praisedVideoShowsTheRecordsIPraised() throws Exception {
        Store.User author = Harness.user("author");
        Store.User me = Harness.signIn("me");
        Store.Record praised = publish(author, false, "赞过的");
        thumbnail(praised);
        publish(author, false, "没赞的");
        praised.praise.add(me.uid);
        PraisedVedioActivity screen = open(PraisedVedioActivity.class);
        ListView list = screen.findViewById(R.id.praise_video_pulllist);
        Harness.waitFor(() -> rows(list).getCount() == 1);

        View row = row(list, 0);
        assertEquals(author.userName, text(row, R.id.user_name_left));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rel_right).getVisibility());
        shows(row, R.id.item_myvideo_image_left);
        row.findViewById(R.id.rel_left).performClick();
        assertOpened(screen, SpeedPassionDetailsActivity.class, praised.id);
    }

    /** Comments on r as the signed-in user, as the detail page sends it. */
    static void comment(Store.Record r, String content) {
        // The comment is posted with the session of whoever is signed in at the time. If the
        // reply's code is not 200, the reply's JSON becomes the assertion message.
        JSONObject reply = Shop.call("app_save_video_answer", "question_id", r.id, "answer_content", content);
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
    }

    @Test
    public void commentListsWhatIWroteAndARowOpensTheRecord() {
        // The author's own comment is made while the author is signed in, so it must not appear in
        // my list. My two comments come back newest first.
        Store.User author = Harness.signIn("author");
        Store.Record a = publish(author, false, "甲");
        Store.Record b = publish(author, true, "乙");
        comment(b, "作者自己说的");
        Store.User me = Harness.signIn("me");
        comment(a, "前面那辆车开得太快");
        comment(b, "拍得清楚");
        CommentActivity screen = open(CommentActivity.class);
        ListView list = screen.findViewById(R.id.comment_list_layout);
        Harness.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);

        assertEquals(View.GONE, screen.findViewById(R.id.null_tv).getVisibility());
        assertEquals("拍得清楚", text(row(list, 0), R.id.content_tv));
        assertEquals(me.userName, text(row(list, 0), R.id.user_name_tv));
        // The time field shows a full yyyy-MM-dd HH:mm stamp, not a relative time.
        assertTrue(text(row(list, 1), R.id.time_ago_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Clicking position 2 opens the record of row 1, the comment on a, so the list's positions
        // run one ahead of the row index.
        list.performItemClick(null, 2, 0);
        assertOpened(screen, SpeedPassionDetailsActivity.class, a.id);
    }

    @Test
    public void listsWithNothingInThemShowTheirEmptyText() {
        // A fresh user has no records, comments, fans or letters. Each screen must show its
        // null_tv once its load has finished, which is why every check waits.
        Harness.signIn("new");
        MyVideoActivity videos = open(MyVideoActivity.class);
        Harness.waitFor(() -> videos.findViewById(R.id.null_tv).getVisibility() == View.VISIBLE);
        assertEquals("暂无上传记录", text(videos, R.id.null_tv));

        CommentActivity comments = open(CommentActivity.class);
        Harness.waitFor(() -> comments.findViewById(R.id.null_tv).getVisibility() == View.VISIBLE);

        FansListActivity fans = open(FansListActivity.class);
        TextView empty = fans.findViewById(R.id.null_tv);
        Harness.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("你还没有粉丝", empty.getText().toString());

        PrivateLetterActivity letters = open(PrivateLetterActivity.class);
        Harness.waitFor(() -> letters.findViewById(R.id.null_tv).getVisibility() == View.VISIBLE);
    }
}
