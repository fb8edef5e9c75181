/*
 * Checks the category screen. Given a title and a category id, it must list only that category's
 * records and let a row be praised from the list. With no extras, it must finish at once.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static com.alrenix.record.Activity.SpeedPassionDetailsActivityTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The records of one category, as the square's category row opens them. */
@RunWith(RobolectricTestRunner.class)
public class SpeedPassionActivityTest {

    @Test
    public void aCategoryListsItsRecordsAndARowIsPraisedFromTheList() {
        // The nanoTime suffix makes the category id unique, so records that other tests left in
        // the store do not fall into it.
        String category = "c" + System.nanoTime();
        Store.User author = Harness.user("author");
        Store.User me = Harness.signIn("me");
        Store.Record r = publish(author, false, "分类里的");
        // The category is set directly on the store's record after publish; the second record
        // keeps its default category and must not be listed.
        r.categoryId = category;
        publish(author, false, "别的分类");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedPassionActivity.class);
        intent.putExtra("title", "事故曝光");
        intent.putExtra("category_id", category);
        SpeedPassionActivity screen = Harness.launch(intent);
        assertEquals("事故曝光", text(screen, R.id.app_title));
        ListView list = screen.findViewById(R.id.layout_speedpassion_listview);
        Harness.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("分类里的", text(row(list, 0), R.id.item_frg_nav_tv_content));
        assertEquals("0", text(row(list, 0), R.id.item_frg_nav_tv_zan));

        // Praising from the row must raise the shown count to "1" and put the signed-in user's
        // uid, not the author's, in the record's praise list.
        row(list, 0).findViewById(R.id.item_frg_nav_tv_zan).performClick();
        Harness.waitFor(() -> "1".equals(text(row(list, 0), R.id.item_frg_nav_tv_zan)));
        assertTrue(r.praise.contains(me.uid));
    }

    @Test
    public void withoutATitleTheScreenClosesWithoutShowingAnything() {
        Harness.signIn("me");
        // Launched with no title and no category id.
        SpeedPassionActivity screen = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SpeedPassionActivity.class));
        assertTrue(screen.isFinishing());
    }
}
