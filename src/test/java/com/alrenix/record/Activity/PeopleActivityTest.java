/*
 * Tests the fans and follow lists, friend search and the popularity ranking. Follows are set
 * directly in Store.User.follows and praises in Store.Record.praise before a screen opens. After
 * each tap the tests check both the row labels and the store. Helpers from MyListsActivityTest and
 * Shop open screens, read rows, page with loadMore and make an endpoint fail with down.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.MyListsActivityTest.assertOpened;
import static com.alrenix.record.Activity.MyListsActivityTest.down;
import static com.alrenix.record.Activity.MyListsActivityTest.loadMore;
import static com.alrenix.record.Activity.MyListsActivityTest.open;
import static com.alrenix.record.Activity.Shop.next;
import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static com.alrenix.record.Activity.SpeedPassionDetailsActivityTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Fans and follows, finding users, and the popularity ranking. */
@RunWith(RobolectricTestRunner.class)
public class PeopleActivityTest {

    @Test
    public void fansListFollowsBackFromARowAndARowOpensTheFansHomepage() {
        Store.User fan = Harness.user("fan");
        Store.User me = Harness.signIn("me");
        fan.follows.add(me.uid);
        FansListActivity screen = open(FansListActivity.class);
        ListView list = screen.findViewById(R.id.focus_list_layout);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        assertEquals(fan.userName, text(row(list, 0), R.id.user_name));
        assertEquals("关注", text(row(list, 0), R.id.focus_tv));

        row(list, 0).findViewById(R.id.focus_tv).performClick();
        // The test waits for the reloaded list with its single row relabelled, not only for the
        // toast.
        Harness.waitFor(() -> rows(list).getCount() == 1 && "取消关注".equals(text(row(list, 0), R.id.focus_tv)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(me.follows.contains(fan.uid));

        // Position 1 is row 0, and the intent carries the fan's uid as its id.
        list.performItemClick(null, 1, 0);
        assertOpened(screen, PersonalHomepageActivity.class, fan.uid);
    }

    @Test
    public void fansListToldOfAFailedPageLoadsItOnTheNextPull() {
        Store.User me = Harness.signIn("me");
        // Fifteen fans make a first page of 10 plus 5 more.
        for (int i = 0; i < 15; i++) {
            Harness.user("fan").follows.add(me.uid);
        }
        FansListActivity screen = open(FansListActivity.class);
        ListView list = screen.findViewById(R.id.focus_list_layout);
        Harness.waitFor(() -> rows(list).getCount() == 10);
        // The failed load-more shows 请求失败!, and the next pull must fetch that same page, so all 15
        // fans show.
        down("app_get_follow_users_list", () -> loadMore(list));
        assertEquals("请求失败!", ShadowToast.getTextOfLatestToast());
        loadMore(list);
        Harness.waitFor(() -> rows(list).getCount() == 15);
    }

    @Test
    public void focusListUnfollowsFromARowAndTheListReloads() {
        Store.User followed = Harness.user("followed");
        Store.User me = Harness.signIn("me");
        me.follows.add(followed.uid);
        FocusListActivity screen = open(FocusListActivity.class);
        ListView list = screen.findViewById(R.id.focus_list_layout);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("取消关注", text(row(list, 0), R.id.focus_tv));
        list.performItemClick(null, 1, 0);
        assertOpened(screen, PersonalHomepageActivity.class, followed.uid);

        row(list, 0).findViewById(R.id.focus_tv).performClick();
        Harness.waitFor(() -> screen.findViewById(R.id.null_tv).getVisibility() == View.VISIBLE);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list).getCount());
        assertFalse(me.follows.contains(followed.uid));
    }

    /**
     * Types the keyword and taps the search button. A blank key is left to the screen to refuse.
     */
    private static void search(FindFriendActivity screen, String key) {
        ((EditText) screen.findViewById(R.id.search_et)).setText(key);
        screen.findViewById(R.id.research_tv).performClick();
    }

    @Test
    public void findFriendFollowsThenUnfollowsAFoundUser() {
        // The nanoTime suffix makes the name unique, so the search is expected to find exactly
        // this one user.
        String tag = "司机" + System.nanoTime();
        Store.User driver = Harness.user(tag);
        Store.User me = Harness.signIn("me");
        FindFriendActivity screen = open(FindFriendActivity.class);
        ListView list = screen.findViewById(R.id.find_friend_list_view);
        search(screen, tag);
        Harness.waitFor(() -> list.getAdapter().getCount() == 1);
        // Rows are read through a fresh getView each time, so every check sees the adapter's
        // current data rather than a view built before a reload.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(driver.userName, text(row, R.id.user_name));
        assertEquals("关注", text(row, R.id.focus_tv));

        row.findViewById(R.id.focus_tv).performClick();
        // The test waits for the server change, the reloaded single row and its new label all
        // together, since the follow and the reload happen asynchronously.
        Harness.waitFor(() -> me.follows.contains(driver.uid) && list.getAdapter().getCount() == 1
                && "取消关注".equals(text(list.getAdapter().getView(0, null, list), R.id.focus_tv)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        list.getAdapter().getView(0, null, list).findViewById(R.id.focus_tv).performClick();
        Harness.waitFor(() -> !me.follows.contains(driver.uid) && list.getAdapter().getCount() == 1
                && "关注".equals(text(list.getAdapter().getView(0, null, list), R.id.focus_tv)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        list.getAdapter().getView(0, null, list).findViewById(R.id.list_item_rll).performClick();
        assertOpened(screen, PersonalHomepageActivity.class, driver.uid);
    }

    @Test
    public void findFriendRefusesAnEmptyKeywordAndSearchesAgainAfterFindingNobody() {
        String tag = "车友" + System.nanoTime();
        Harness.user(tag);
        Harness.signIn("me");
        FindFriendActivity screen = open(FindFriendActivity.class);
        ListView list = screen.findViewById(R.id.find_friend_list_view);
        // A keyword of spaces only counts as empty and is refused with a toast.
        search(screen, "   ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        // A keyword that matches no one shows list_null and the 暂无数据! toast.
        search(screen, "没有这个人" + System.nanoTime());
        TextView empty = screen.findViewById(R.id.list_null);
        Harness.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());

        // A search that finds someone hides the empty text again.
        search(screen, tag);
        Harness.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void popularityListFromACategoryRanksByPraiseFollowsAndOpensAHomepage() {
        Store.User star = Harness.user("star");
        Store.User second = Harness.user("second");
        Store.User me = Harness.signIn("me");
        Store.Record hit = publish(star, false, "热门");
        for (int i = 0; i < 1000; i++) {
            hit.praise.add("fan" + i);
        }
        Store.Record next = publish(second, false, "次热门");
        for (int i = 0; i < 999; i++) {
            next.praise.add("fan" + i);
        }
        // Launches the category screen with a title and a category_id extra. Its right title
        // button opens the ranking.
        Intent category = new Intent(RuntimeEnvironment.getApplication(), SpeedPassionActivity.class);
        category.putExtra("title", "激情时刻");
        category.putExtra("category_id", "0");
        SpeedPassionActivity from = Harness.launch(category);
        from.findViewById(R.id.lin_title_right).performClick();
        PopularityListActivity screen = next(from, PopularityListActivity.class);
        assertEquals("人气榜", text(screen, R.id.app_title));
        ListView list = screen.findViewById(R.id.popularitylist_listview);
        Harness.waitFor(() -> rows(list).getCount() >= 2);
        View top = row(list, 0);
        assertEquals(star.userName, text(top, R.id.item_popularitylist_tv_name));
        assertEquals("1000", text(top, R.id.item_popularitylist_tv_num));
        assertEquals(View.VISIBLE, top.findViewById(R.id.item_popularitylist_img_dengji).getVisibility());
        assertEquals(second.userName, text(row(list, 1), R.id.item_popularitylist_tv_name));
        assertEquals("关注", text(top, R.id.item_popularitylist_tv_guanzhu));

        // Following from the ranking reloads the list, so row 0 is fetched again rather than the
        // old view reused.
        top.findViewById(R.id.item_popularitylist_tv_guanzhu).performClick();
        Harness.waitFor(() -> "取消关注".equals(text(row(list, 0), R.id.item_popularitylist_tv_guanzhu)));
        assertTrue(me.follows.contains(star.uid));
        row(list, 0).findViewById(R.id.item_pop_ll).performClick();
        assertOpened(screen, PersonalHomepageActivity.class, star.uid);
    }

    @Test
    public void popularityListFollowedFromAfterALoadMoreShowsTheFirstPageAgain() {
        // Each call adds a user with one record, giving 11 ranked users: a first page of 10 plus
        // one more.
        for (int i = 0; i < 11; i++) {
            publish(Harness.user("star"), false, "热门" + i);
        }
        Harness.signIn("me");
        PopularityListActivity screen = open(PopularityListActivity.class);
        ListView list = screen.findViewById(R.id.popularitylist_listview);
        Harness.waitFor(() -> rows(list).getCount() == 10);
        String top = text(row(list, 0), R.id.item_popularitylist_tv_name);
        loadMore(list);
        Harness.waitFor(() -> rows(list).getCount() > 10);
        // After paging past 10, following from a row reloads only the first page. The count drops
        // back to 10, with the same user on top.
        row(list, 0).findViewById(R.id.item_popularitylist_tv_guanzhu).performClick();
        Harness.waitFor(() -> "取消关注".equals(text(row(list, 0), R.id.item_popularitylist_tv_guanzhu)));
        assertEquals(10, rows(list).getCount());
        assertEquals(top, text(row(list, 0), R.id.item_popularitylist_tv_name));
    }
}
