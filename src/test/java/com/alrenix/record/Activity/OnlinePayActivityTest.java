/*
 * Tests paying for an order. The test opens the unpaid order's payment screen from the order list,
 * pays with Alipay or WeChat, and checks the order on the server through Shop. PayTask.setPaid
 * decides whether an Alipay payment goes through, PayTask.ORDERS collects the signed order
 * strings, and WXAPIFactory.SENT collects the WeChat requests. The @After method resets setPaid so
 * one test's paid setting never carries into the next.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlinePayActivityTest {

    @After
    public void payerPaysNothing() {
        PayTask.setPaid(false);
    }

    /** The payment screen of the unpaid order, opened from its row in my orders. */
    static OnlinePayActivity payFromTheList(String no) {
        // Expects exactly one order in the list. The unpaid row's button reads 付 款, and tapping it
        // must open the payment screen with this order's number as out_trade_no.
        OrderListActivity orders = Robolectric.setupActivity(OrderListActivity.class);
        View row = Shop.row(OrderListActivityTest.orders(orders, 1), 0);
        assertEquals("待付款", Shop.text(row, R.id.trade_status_tv));
        assertEquals("付 款", Shop.text(row, R.id.goods_evaluate_tv));
        row.findViewById(R.id.goods_evaluate_tv).performClick();
        OnlinePayActivity pay = Shop.next(orders, OnlinePayActivity.class);
        assertEquals(no, pay.getIntent().getStringExtra("out_trade_no"));
        return pay;
    }

    @Test
    public void anOrderStaysUnpaidWhenAlipayIsNotPaid() {
        Harness.signIn("buyer");
        String no = Shop.order("3", 2);
        OnlinePayActivity pay = payFromTheList(no);
        assertEquals("￥143.00", Shop.text(pay, R.id.order_tv_total));
        // Alipay, checkBox1, is the method selected by default.
        assertTrue(((CheckBox) pay.findViewById(R.id.checkBox1)).isChecked());
        pay.findViewById(R.id.online_tv_ok).performClick();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        // The last signed order string must carry this order's number and total. Status stays 0
        // and order_number stays empty because nothing was paid.
        String signed = PayTask.ORDERS.get(PayTask.ORDERS.size() - 1);
        assertTrue(signed.contains("out_trade_no=\"" + no + "\"") && signed.contains("total_fee=\"143.00\""));
        assertEquals("0", Shop.order(no).getString("status"));
        assertEquals("", Shop.order(no).getString("order_number"));
    }

    @Test
    public void anOrderIsPaidWhenAlipayIsPaid() {
        Harness.signIn("buyer");
        String no = Shop.order("4", 1);
        OnlinePayActivity pay = payFromTheList(no);
        PayTask.setPaid(true);
        pay.findViewById(R.id.online_tv_ok).performClick();
        Harness.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status 1 and a non-empty order_number mark the order as paid on the server, and the
        // reopened list shows 已付款.
        assertEquals("1", Shop.order(no).getString("status"));
        assertFalse(Shop.order(no).getString("order_number").isEmpty());

        ListView list = OrderListActivityTest.orders(Robolectric.setupActivity(OrderListActivity.class), 1);
        assertEquals("已付款", Shop.text(Shop.row(list, 0), R.id.trade_status_tv));
        // paying it again is refused
        pay.findViewById(R.id.online_tv_ok).performClick();
        // The server refuses a second payment, and the app shows its 订单已付款 message as a toast.
        Harness.waitFor(() -> "订单已付款".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatPayShowsTheCodesOwnErrorAndPaysNothing() {
        Harness.signIn("buyer");
        String no = Shop.order("2", 1);
        OnlinePayActivity pay = payFromTheList(no);
        pay.findViewById(R.id.rel_weixin).performClick();
        assertFalse(((CheckBox) pay.findViewById(R.id.checkBox1)).isChecked());
        assertTrue(((CheckBox) pay.findViewById(R.id.checkBox2)).isChecked());
        // WeChat pay fails at once: the server's error text is shown, nothing is sent to WeChat,
        // and the order stays at status 0.
        pay.findViewById(R.id.online_tv_ok).performClick();
        assertEquals("服务器请求错误", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.SENT.isEmpty());
        assertEquals("0", Shop.order(no).getString("status"));
    }
}
