/*
 * Drives the points screen and its history list through Robolectric, with a user signed in by
 * Harness and the app talking to the ApiServer that Harness.api() returns. signInOnce sets up the
 * state the first two tests share: one published video gives a balance of 10, and one sign-in
 * raises it to 15. The paging test uses down and loadMore from MyListsActivityTest to fail one
 * page request and then pull the same page again.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.MyListsActivityTest.down;
import static com.alrenix.record.Activity.MyListsActivityTest.loadMore;
import static com.alrenix.record.Activity.MyListsActivityTest.open;
import static com.alrenix.record.Activity.Shop.next;
import static com.alrenix.record.Activity.Shop.row;
import static com.alrenix.record.Activity.Shop.rows;
import static com.alrenix.record.Activity.Shop.text;
import static com.alrenix.record.Activity.SpeedPassionDetailsActivityTest.publish;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points: the balance, the daily sign-in and the history. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {

    /**
     * Publishing one video gives a balance of 10. One tap on sign-in must take it to 10 + 5 = 15,
     * switch the label from 签到 to 已签到 and show the success toast. The balance loads and updates
     * asynchronously, so the test waits for each value instead of reading it once.
     */
    private MyIntegralActivity signInOnce() {
        Store.User me = Harness.signIn("me");
        publish(me, false, "一条视频");
        MyIntegralActivity screen = open(MyIntegralActivity.class);
        TextView balance = screen.findViewById(R.id.now_integra_tv);
        TextView sign = screen.findViewById(R.id.intergral_tv_qiandao);
        Harness.waitFor(() -> "10".equals(balance.getText().toString()));
        assertEquals("签到", sign.getText().toString());
        sign.performClick();
        Harness.waitFor(() -> "15".equals(balance.getText().toString()));
        assertEquals("已签到", sign.getText().toString());
        assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
        return screen;
    }

    @Test
    public void signingInAddsPointsAndTheHistoryListsThem() {
        MyIntegralActivity screen = signInOnce();
        screen.findViewById(R.id.privacy_layout1).performClick();
        ListView list = next(screen, IntegralRecordActivity.class).findViewById(R.id.intergralrecord_listview);
        // There are two entries, newest first: the sign-in (+5) at row 0 and the earlier video
        // publish (+10) at row 1.
        Harness.waitFor(() -> rows(list).getCount() == 2);
        assertEquals("每日签到 +5", text(row(list, 0), R.id.item_intergralrecord_tv_des));
        assertEquals("发布视频 +10", text(row(list, 1), R.id.item_intergralrecord_tv_des));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        MyIntegralActivity screen = signInOnce();
        screen.findViewById(R.id.intergral_tv_qiandao).performClick();
        // The refusal comes back as a toast, and the balance must stay at 15, so no points were
        // added.
        Harness.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("15", text(screen, R.id.now_integra_tv));
        assertEquals("已签到", text(screen, R.id.intergral_tv_qiandao));
    }

    @Test
    public void theHistoryLoadsThePageThatFailedOnTheNextPull() {
        Store.User me = Harness.signIn("me");
        for (int i = 1; i <= 12; i++) {
            publish(me, false, "视频" + i);
        }
        ListView list = open(IntegralRecordActivity.class).findViewById(R.id.intergralrecord_listview);
        // Twelve publishes make twelve history entries, and the first page holds 10 of them.
        Harness.waitFor(() -> rows(list).getCount() == 10);
        // The first pull's request fails. The next pull must fetch that same page, so the list
        // reaches 12 instead of skipping the two missing rows.
        down("app_get_integral_list", () -> loadMore(list));
        loadMore(list);
        Harness.waitFor(() -> rows(list).getCount() == 12);
    }
}
