/*
 * Covers private letters through the conversation list, one conversation and the friend picker.
 * Letters are written straight into the shared store, and each screen then loads them on its own.
 * The list views here have a pull header at position 0. Rows counted by rows() sit at click
 * position index + 1, and the header and footer stay when the list is empty. down makes one named
 * request fail while its action runs. This is how a failed page load and a failed search are
 * tested.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.MyListsActivityTest.down;
import static com.alrenix.record.Activity.MyListsActivityTest.loadMore;
import static com.alrenix.record.Activity.MyListsActivityTest.open;
import static com.alrenix.record.Activity.Shop.next;
import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Private letters: my conversations, one conversation, and choosing whom to write to. */
@RunWith(RobolectricTestRunner.class)
public class LettersActivityTest {

    /**
     * Adds the letter while holding the store's lock, the same lock taken around every other
     * direct store change in these tests.
     */
    static void letter(Store.User from, Store.User to, String message) {
        Store store = Harness.api().store;
        synchronized (store) {
            store.addLetter(from, to, message);
        }
    }

    /** Opens the screen that a tap on the screen from started, checking whom it writes to. */
    static SendLetterActivity assertWritesTo(android.app.Activity from, Store.User to) {
        // Reads the extras "id" and "user_name" from the started intent, so a change to those keys
        // breaks every caller.
        SendLetterActivity letter = next(from, SendLetterActivity.class);
        assertEquals(to.uid, letter.getIntent().getStringExtra("id"));
        assertEquals(to.userName, letter.getIntent().getStringExtra("user_name"));
        return letter;
    }

    @Test
    public void privateLetterListsConversationsAndOneTellsMyLettersFromTheirs() {
        Store.User friend = Harness.user("friend");
        Store.User other = Harness.user("other");
        Store.User me = Harness.signIn("me");
        letter(friend, me, "你好");
        letter(me, friend, "你好呀");
        letter(other, me, "在吗");
        PrivateLetterActivity screen = open(PrivateLetterActivity.class);
        ListView list = screen.findViewById(R.id.private_letter_listview);
        // Three letters make two rows, because letters between the same two users share one
        // conversation.
        Harness.waitFor(() -> rows(list).getCount() == 2);
        // The conversation with the newest letter comes first. Other wrote last, so row 0 is
        // theirs.
        assertEquals(other.userName, text(row(list, 0), R.id.user_name_tv));
        assertEquals("在吗", text(row(list, 0), R.id.content_tv));
        // A conversation row shows its latest letter even when the signed-in user sent it.
        assertEquals("你好呀", text(row(list, 1), R.id.content_tv));

        // Position 2 is row 1, the conversation with friend, because the header takes position 0.
        list.performItemClick(null, 2, 0);
        SendLetterActivity talk = assertWritesTo(screen, friend);
        ListView messages = talk.findViewById(R.id.message_listview);
        Harness.waitFor(() -> rows(messages).getCount() == 2);
        TextView mine = row(messages, 0).findViewById(R.id.content_tv);
        TextView theirs = row(messages, 1).findViewById(R.id.content_tv);
        // The earlier letter is row 0 here: "你好呀" came first in this order, then friend's "你好".
        assertEquals("你好呀", mine.getText().toString());
        assertEquals("你好", theirs.getText().toString());
        int white = talk.getResources().getColor(R.color.white);
        // The text colour tells the two senders apart: white for my letters, black for theirs.
        assertEquals(white, mine.getCurrentTextColor());
        assertEquals(talk.getResources().getColor(R.color.black), theirs.getCurrentTextColor());
    }

    @Test
    public void writeALetterChoosesAFriendOrAUserFoundInOneBatch() {
        Store.User friend = Harness.user("friend");
        Store.User fan = Harness.user("fan");
        Store.User me = Harness.signIn("me");
        // Only friend follows back. fan follows me but is not followed, so only friend appears in
        // the list.
        me.follows.add(friend.uid);
        friend.follows.add(me.uid);
        fan.follows.add(me.uid);
        String tag = "同城" + System.nanoTime();
        Store.User found = null;
        for (int i = 0; i < 10; i++) {
            // Ten users share the tag, and found ends as the last one created.
            found = Harness.user(tag);
        }
        PrivateLetterActivity letters = open(PrivateLetterActivity.class);
        letters.findViewById(R.id.app_title_right).performClick();
        ChoiceFriendActivity screen = next(letters, ChoiceFriendActivity.class);
        ListView list = screen.findViewById(R.id.friend_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        assertEquals(friend.userName, text(row(list, 0), R.id.user_name_tv));
        // Position 1 is row 0, the one friend.
        list.performItemClick(null, 1, 0);
        assertWritesTo(screen, friend);

        // A search with an empty keyword sends nothing and shows only a toast.
        screen.findViewById(R.id.friend_search_tv).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.userNameText)).setText(tag);
        screen.findViewById(R.id.friend_search_tv).performClick();
        Harness.waitFor(() -> rows(list).getCount() == 10);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The last adapter item is the footer. Its first child stays GONE after a first batch of
        // exactly ten.
        View footer = ((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.GONE, footer.getVisibility());
        // A further pull adds nothing, so all ten users came in the first batch.
        loadMore(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, rows(list).getCount());

        // Position 10 is row 9, the tenth user. The assertion expects it to be found, the last one
        // created.
        list.performItemClick(null, 10, 0);
        assertWritesTo(screen, found);
    }

    @Test
    public void aConversationLoadsThePageThatFailedOnTheNextPull() {
        Store.User friend = Harness.user("friend");
        Store.User me = Harness.signIn("me");
        // Twelve letters fill a first page of ten and leave two for the next pull.
        for (int i = 1; i <= 12; i++) {
            letter(friend, me, "第" + i + "封");
        }
        PrivateLetterActivity letters = open(PrivateLetterActivity.class);
        ListView list = letters.findViewById(R.id.private_letter_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        ListView messages = assertWritesTo(letters, friend).findViewById(R.id.message_listview);
        Harness.waitFor(() -> rows(messages).getCount() == 10);
        // The request fails during this pull, so the remaining two must not appear yet.
        down("app_get_content_list_inbox", () -> loadMore(messages));
        assertEquals("请求失败,请重试!", ShadowToast.getTextOfLatestToast());
        loadMore(messages);
        // The next pull asks for that same page again instead of skipping it, so all twelve show.
        Harness.waitFor(() -> rows(messages).getCount() == 12);
    }

    @Test
    public void aRefreshAfterEveryConversationIsGoneShowsTheEmptyText() {
        Store.User friend = Harness.user("friend");
        Store.User me = Harness.signIn("me");
        letter(friend, me, "你好");
        PrivateLetterActivity screen = open(PrivateLetterActivity.class);
        ListView list = screen.findViewById(R.id.private_letter_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        Store store = Harness.api().store;
        synchronized (store) {
            // Only letters to me existed, so removing them leaves no conversation at all.
            store.letters.removeIf(l -> l.to.equals(me.uid));
        }
        ((com.alrenix.record.view.pulllistview.PullListView) list).startOnRefresh();
        Harness.waitFor(() -> rows(list).getCount() == 0);
        // null_tv is the text the screen shows when the list is empty; it must become visible
        // after the refresh.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.null_tv).getVisibility());
    }

    @Test
    public void aFailedSearchEmptiesTheFriendsShownAndTellsTheList() {
        Store.User friend = Harness.user("friend");
        Store.User me = Harness.signIn("me");
        me.follows.add(friend.uid);
        friend.follows.add(me.uid);
        ChoiceFriendActivity screen = open(ChoiceFriendActivity.class);
        ListView list = screen.findViewById(R.id.friend_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        ((EditText) screen.findViewById(R.id.userNameText)).setText("车友");
        // The failing request empties the one friend row that was shown before.
        down("app_get_user_searchInterested", () -> screen.findViewById(R.id.friend_search_tv).performClick());
        // the list is told that its rows are gone: only the pull header and footer are left
        assertEquals(2, list.getCount());
    }
}
