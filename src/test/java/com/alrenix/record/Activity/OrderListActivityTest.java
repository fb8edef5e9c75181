/*
 * Tests my orders: the list and its rows, order details, paying and reviewing, deleting, goods
 * without pictures, paging after a failed load, and a delete made while the list reloads. Orders
 * are placed on the server through Shop.order before the screen is built. orders() waits for an
 * exact row count and is also used by OnlinePayActivityTest. Several tests make a request fail by
 * storing an invalid session_id and then restoring the saved one, so the retry runs with the real
 * session.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Blocks until the list shows exactly count rows, then returns the list for further checks.
     */
    static ListView orders(OrderListActivity screen, int count) {
        ListView list = screen.findViewById(R.id.order_list_layout);
        Harness.waitFor(() -> Shop.rows(list).getCount() == count);
        return list;
    }

    /**
     * Checks that the latest dialog is the delete confirmation before pressing confirm, so no
     * other dialog is confirmed by mistake.
     */
    static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除订单", ((android.widget.TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void anOrderOpensItsDetailsToPayAndItsGoods() {
        Harness.signIn("buyer");
        // Goods 1 at quantity 2 costs 2 × 299.00 = 598.00. That total appears on the row, as the
        // real price in the details and as total_fee. The goods page shows the unit price of
        // 299.00¥.
        String no = Shop.order("1", 2);
        OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
        ListView list = orders(screen, 1);
        assertEquals("598.00￥", Shop.text(Shop.row(list, 0), R.id.goods_price_tv));
        // Position 1 opens row 0, because list positions run one ahead of the row index.
        list.performItemClick(null, 1, 0);
        OrderDetailActivity detail = Shop.next(screen, OrderDetailActivity.class);
        Harness.waitFor(() -> Shop.text(detail, R.id.order_no_tv).contains(no));
        assertEquals("收货人：李明", Shop.text(detail, R.id.receiver_name));
        assertEquals(Shop.goods("1").getString("title"), Shop.text(detail, R.id.goods_name));
        assertEquals("应付款", Shop.text(detail, R.id.order_price_tv));
        assertEquals("￥598.00元", Shop.text(detail, R.id.real_price_tv));

        detail.findViewById(R.id.goods_evaluate_tv).performClick();
        OnlinePayActivity pay = Shop.next(detail, OnlinePayActivity.class);
        assertEquals(no, pay.getIntent().getStringExtra("out_trade_no"));
        assertEquals("598.00", pay.getIntent().getStringExtra("total_fee"));

        detail.findViewById(R.id.goods_name).performClick();
        ShoppingActivity goods = Shop.next(detail, ShoppingActivity.class);
        assertEquals("1", goods.getIntent().getExtras().getString("id"));
        Harness.waitFor(() -> "299.00¥".equals(Shop.text(goods, R.id.price)));
        // Opening the goods page from the details places no new order; the server still lists one.
        assertEquals(1, Shop.call("app_get_good_order_list").getJSONArray("data").size());
    }

    @Test
    public void aPaidOrderIsReviewedAndAReviewNeedsText() {
        Harness.signIn("buyer");
        Shop.order("2", 1);
        Shop.alipayPaid(Shop.order("4", 1));
        OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
        ListView list = orders(screen, 2);
        // Which row holds the paid order depends on the order the server returns it in, so the
        // index is looked up rather than assumed.
        int paid = "已付款".equals(Shop.text(Shop.row(list, 0), R.id.trade_status_tv)) ? 0 : 1;
        // the list hands the unpaid order's row view on to the paid one
        View row = Shop.rows(list).getView(paid, Shop.row(list, 1 - paid), list);
        // Even when given the other row's view to reuse, the adapter must set the paid status, the
        // 评 价 label and the button background.
        assertEquals("已付款", Shop.text(row, R.id.trade_status_tv));
        assertEquals("评 价", Shop.text(row, R.id.goods_evaluate_tv));
        // shadowOf on the background drawable gives the resource it was created from.
        assertEquals(R.drawable.shop_button_bg, shadowOf(row.findViewById(R.id.goods_evaluate_tv).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.goods_name).performClick();
        assertEquals("4", Shop.next(screen, ShoppingActivity.class).getIntent().getExtras().getString("id"));
        row.findViewById(R.id.goods_evaluate_tv).performClick();
        EvaluateOrderActivity evaluate = Shop.next(screen, EvaluateOrderActivity.class);
        ((EditText) evaluate.findViewById(R.id.evaluate_content_et)).setText("  ");
        // Text that is only spaces counts as empty and is refused with a toast.
        evaluate.findViewById(R.id.goods_evaluate_tv).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.findViewById(R.id.evaluate_content_et)).setText("画面清楚，安装方便");
        evaluate.findViewById(R.id.goods_evaluate_tv).performClick();
        Harness.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest review is the last entry in the goods' comment list.
        JSONArray reviews = Shop.call("app_good_comments", "id", "4").getJSONArray("data");
        assertEquals("画面清楚，安装方便", reviews.getJSONObject(reviews.size() - 1).getString("message"));
    }

    @Test
    public void deletingAnOrderRemovesIt() {
        Harness.signIn("buyer");
        Shop.order("2", 1);
        // The list shows newest first, so row 1 is the goods 2 order, and the goods 3 order is the
        // one left after the delete.
        String kept = Shop.order("3", 1);
        OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
        ListView list = orders(screen, 2);
        Shop.row(list, 1).findViewById(R.id.goods_delete_tv).performClick();
        confirmDelete();
        orders(screen, 1);
        assertEquals(Shop.goods("3").getString("title"), Shop.text(Shop.row(list, 0), R.id.goods_name));

        list.performItemClick(null, 1, 0);
        OrderDetailActivity detail = Shop.next(screen, OrderDetailActivity.class);
        Harness.waitFor(() -> Shop.text(detail, R.id.order_no_tv).contains(kept));
        detail.findViewById(R.id.goods_delete_tv).performClick();
        String session = MyApplication.getInstance().getSharedPreferences("session_id", null);
        // An invalid session makes the server refuse the delete, so the details screen must stay
        // open and show 请求失败!.
        MyApplication.getInstance().setSharedPreferences("session_id", "expired");
        confirmDelete();
        // The wait ends on either outcome, so the asserts below report which one happened instead
        // of a timeout.
        Harness.waitFor(() -> detail.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertFalse(detail.isFinishing());
        assertEquals("请求失败!", ShadowToast.getTextOfLatestToast());
        // With the real session back, confirming the latest delete dialog again deletes the order
        // and closes the details.
        MyApplication.getInstance().setSharedPreferences("session_id", session);
        confirmDelete();
        Harness.waitFor(detail::isFinishing);
        // Both orders are now gone on the server.
        assertTrue(Shop.call("app_get_good_order_list").getJSONArray("data").isEmpty());
    }

    @Test
    public void anOrderOfGoodsWithoutPicturesOpens() {
        Harness.signIn("buyer");
        String no = Shop.order("3", 1);
        JSONObject goods = Shop.goods("3");
        Object pictures = goods.get("attachs");
        // The goods entry in the server store is changed while holding the store's lock.
        synchronized (Harness.api().store) {
            // An empty attachs array means the goods have no pictures. Both the list and the
            // details must still open.
            goods.put("attachs", new JSONArray());
        }
        try {
            OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
            ListView list = orders(screen, 1);
            assertEquals(goods.getString("title"), Shop.text(Shop.row(list, 0), R.id.goods_name));
            list.performItemClick(null, 1, 0);
            OrderDetailActivity detail = Shop.next(screen, OrderDetailActivity.class);
            Harness.waitFor(() -> Shop.text(detail, R.id.order_no_tv).contains(no));
        } finally {
            // The pictures are restored in finally, so the goods entry gets them back whatever the
            // outcome.
            synchronized (Harness.api().store) {
                goods.put("attachs", pictures);
            }
        }
    }

    @Test
    public void aFailedLoadMoreIsAskedAgain() {
        Harness.signIn("buyer");
        // Eleven orders make a first page of 10 plus one more.
        for (int i = 0; i < 11; i++) {
            Shop.order("2", 1);
        }
        OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
        ListView list = orders(screen, 10);
        // The footer's first child is the load-more label. Its text returns to 加载更多 when a load
        // ends, whether the load failed or succeeded.
        TextView loadMore = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        String session = MyApplication.getInstance().getSharedPreferences("session_id", null);
        MyApplication.getInstance().setSharedPreferences("session_id", "expired");
        loadMore.performClick();
        Harness.waitFor(() -> "加载更多".equals(loadMore.getText().toString()));
        MyApplication.getInstance().setSharedPreferences("session_id", session);
        loadMore.performClick();
        Harness.waitFor(() -> "加载更多".equals(loadMore.getText().toString()));
        // The failed page was asked for again rather than skipped, so all 11 orders show.
        assertEquals(11, Shop.rows(list).getCount());
    }

    @Test
    public void aRowHeldWhileTheListReloadsIsGone() throws InterruptedException {
        Harness.signIn("buyer");
        Shop.order("2", 1);
        Shop.order("3", 1);
        OrderListActivity screen = Robolectric.setupActivity(OrderListActivity.class);
        ListView list = orders(screen, 2);
        // Shop.holdRowAsTheListReloads runs the delete on row 0 around a reload from
        // app_get_good_order_list. Afterwards the list must still settle at the one remaining
        // order.
        Shop.holdRowAsTheListReloads(list, () -> {
            Shop.row(list, 0).findViewById(R.id.goods_delete_tv).performClick();
            confirmDelete();
        }, "app_get_good_order_list", 1);
        orders(screen, 1);
    }
}
