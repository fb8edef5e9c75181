/*
 * Drives the order confirmation screen and the address screens it opens, against the shared test
 * server reached through Harness and Shop. Each test signs in first. Most then set up server data
 * and launch a screen. They tap its controls and wait on the asynchronous loads. Results pass
 * between screens by hand through returnTo, in the order the screens were started. Checks read
 * both what the screens show and the order or address list the server keeps, so each test confirms
 * that the UI and the stored data agree.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {

    /** The order confirmation of the goods, as buying now opens it, once the goods are in. */
    static SubmitOrderActivity confirm(String goodsId) {
        SubmitOrderActivity confirm = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("id", goodsId));
        // A non-empty title is taken as the goods having loaded. Price and quantity checks made
        // before this point would race the request.
        Harness.waitFor(() -> Shop.text(confirm, R.id.tvTitle).length() > 0);
        return confirm;
    }

    /** Hands the screen's result back to the one that asked for it, as the system does when it closes. */
    static void returnTo(Activity caller, Activity closed) {
        // Only a finishing screen has a result to give back. getNextStartedActivityForResult
        // consumes the caller's oldest pending for-result start, so each returnTo needs a start of
        // its own. The class check stops a result from being handed to the wrong request.
        assertTrue(closed.isFinishing());
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(closed.getClass().getName(), asked.getComponent().getClassName());
        shadowOf(caller).receiveResult(asked, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    @Test
    public void totalsFollowTheQuantityAndTheOrderIsMadeAtThem() {
        Harness.signIn("buyer");
        // The address goes to the server before the confirmation opens, so the screen can load it
        // as the receiver checked below.
        Shop.call("app_add_user_address", "user_name", "王芳", "phone", "13900000000", "detailed", "杭州市文三路 8 号");
        SubmitOrderActivity confirm = confirm("2");
        assertEquals("王芳", Shop.text(confirm, R.id.orderdetails_tv_name));
        // For quantity 1 the goods come to 39.90 and the order to 47.90, so 8.00 is added on top
        // of the goods' price.
        assertEquals("￥39.90", Shop.text(confirm, R.id.orderdetails_goods_totalprice));
        assertEquals("47.90", Shop.text(confirm, R.id.orderdetails_tv_totalprice));
        confirm.findViewById(R.id.goods_num_add).performClick();
        confirm.findViewById(R.id.goods_num_add).performClick();
        // Two taps on add raise the quantity to 3: 3 × 39.90 = 119.70, and 119.70 + 8.00 = 127.70.
        assertEquals("￥119.70", Shop.text(confirm, R.id.orderdetails_goods_totalprice));
        assertEquals("127.70", Shop.text(confirm, R.id.orderdetails_tv_totalprice));
        confirm.findViewById(R.id.goods_num_minus).performClick();
        // One tap on minus lowers the quantity to 2: 2 × 39.90 + 8.00 = 87.80. This is the figure
        // the order must be made at.
        assertEquals("87.80", Shop.text(confirm, R.id.orderdetails_tv_totalprice));
        ((EditText) confirm.findViewById(R.id.et_words)).setText("请尽快发货");

        confirm.findViewById(R.id.orderdetails_btn_submit).performClick();
        // Submitting goes through the server first, so the pay screen starts later and the test
        // waits for it.
        Harness.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        OnlinePayActivity pay = Shop.next(confirm, OnlinePayActivity.class);
        String no = pay.getIntent().getStringExtra("out_trade_no");
        assertEquals("87.80", pay.getIntent().getStringExtra("total_fee"));
        assertEquals("￥87.80", Shop.text(pay, R.id.order_tv_total));
        // The order is read back by the trade number that the pay screen received. This compares
        // the server's copy with what was shown: the total, the count of 2, the buyer's words and
        // a status of "0" right after submission.
        JSONObject order = Shop.order(no);
        assertEquals("87.80", order.getString("total"));
        assertEquals(2, order.getIntValue("count"));
        assertEquals("请尽快发货", order.getString("message"));
        assertEquals("0", order.getString("status"));
    }

    @Test
    public void anAddressIsAddedThenChosen() {
        Harness.signIn("buyer");
        // This buyer has no address yet. Opening the confirmation shows a toast asking for one,
        // and submitting is refused with a different toast.
        SubmitOrderActivity confirm = confirm("3");
        assertEquals("请添加收货地址!", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.orderdetails_btn_submit).performClick();
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.rderdetails_rel_changeAddress).performClick();
        ReceiveAddressListActivity addresses = Shop.next(confirm, ReceiveAddressListActivity.class);
        addresses.findViewById(R.id.app_title_right).performClick();
        EditAddressActivity edit = Shop.next(addresses, EditAddressActivity.class);
        assertEquals("新增地址", Shop.text(edit, R.id.app_title));
        // Each row holds a view id (as a string, so it fits the String array), the value to enter
        // and the toast expected while that field is still empty.
        String[][] fields = {{"" + R.id.et_receiver, "赵强", "请输入姓名！"}, {"" + R.id.et_tel, "13700000000", "请输入电话！"},
                {"" + R.id.et_address, "南京市中山路 3 号", "请输入地址！"}};
        // Fields are filled in order. Each save before a field is filled must show that field's
        // message, so the three messages appear one after another.
        for (String[] field : fields) {
            edit.findViewById(R.id.save).performClick();
            assertEquals(field[2], ShadowToast.getTextOfLatestToast());
            ((EditText) edit.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        // The three refused saves stored nothing on the server.
        assertTrue(Shop.call("app_add_user_address_list").getJSONArray("data").isEmpty());
        edit.findViewById(R.id.save).performClick();
        // The save is confirmed by the server before the editor finishes, so the test waits before
        // passing its result back.
        Harness.waitFor(edit::isFinishing);
        returnTo(addresses, edit);

        ListView list = addresses.findViewById(R.id.receiveaddress_list);
        // The list reloads after the editor's result and then holds the one new address.
        Harness.waitFor(() -> Shop.rows(list).getCount() == 1);
        assertEquals("南京市中山路 3 号", Shop.text(Shop.row(list, 0), R.id.receiveaddress_tv_address));
        // With one address listed, item position 1 is the one that gets chosen, as the name and
        // phone checks below show. Shop.row counts the same row as 0.
        list.performItemClick(null, 1, 0);
        returnTo(confirm, addresses);
        assertEquals("赵强", Shop.text(confirm, R.id.orderdetails_tv_name));
        assertEquals("13700000000", Shop.text(confirm, R.id.orderdetails_tv_tell));
        confirm.findViewById(R.id.orderdetails_btn_submit).performClick();
        Harness.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The order made after choosing carries the chosen address.
        assertEquals("南京市中山路 3 号", Shop.order(Shop.next(confirm, OnlinePayActivity.class).getIntent().getStringExtra("out_trade_no")).getString("addr"));
    }

    @Test
    public void anAddressIsEditedAndDeleted() {
        Harness.signIn("buyer");
        Shop.call("app_add_user_address", "user_name", "孙丽", "phone", "13600000000", "detailed", "成都市春熙路 5 号");
        // The address list is launched on its own here, with no confirmation waiting for its
        // result.
        ReceiveAddressListActivity addresses = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), ReceiveAddressListActivity.class));
        ListView list = addresses.findViewById(R.id.receiveaddress_list);
        Harness.waitFor(() -> Shop.rows(list).getCount() == 1);
        Shop.row(list, 0).findViewById(R.id.receiveaddress_tv_edit).performClick();
        EditAddressActivity edit = Shop.next(addresses, EditAddressActivity.class);
        // The editor opened from a row has a different title from the add flow and is filled with
        // that row's values.
        assertEquals("编辑地址", Shop.text(edit, R.id.app_title));
        assertEquals("成都市春熙路 5 号", Shop.text(edit, R.id.et_address));
        ((EditText) edit.findViewById(R.id.et_tel)).setText(" ");
        // A phone of a single space is refused with the phone message, so blank input counts as
        // empty.
        edit.findViewById(R.id.save).performClick();
        assertEquals("请输入电话！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_tel)).setText("13611111111");
        ((EditText) edit.findViewById(R.id.et_address)).setText("成都市春熙路 6 号");
        edit.findViewById(R.id.save).performClick();
        Harness.waitFor(edit::isFinishing);
        returnTo(addresses, edit);
        // The row updates only after the editor's result comes back and the list reloads, hence
        // the wait on the new text.
        Harness.waitFor(() -> "成都市春熙路 6 号".equals(Shop.text(Shop.row(list, 0), R.id.receiveaddress_tv_address)));
        assertEquals("13611111111", Shop.text(Shop.row(list, 0), R.id.receiveaddress_tv_tel));

        Shop.row(list, 0).findViewById(R.id.receiveaddress_tv_delete).performClick();
        // Deleting asks first, and only the dialog's positive button removes the address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> Shop.rows(list).getCount() == 0);
        // The deletion reaches the server as well as the list.
        assertTrue(Shop.call("app_add_user_address_list").getJSONArray("data").isEmpty());
    }

    @Test
    public void aRefusedAddressKeepsTheForm() {
        Harness.signIn("buyer");
        EditAddressActivity edit = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class));
        ((EditText) edit.findViewById(R.id.et_receiver)).setText("赵强");
        ((EditText) edit.findViewById(R.id.et_tel)).setText("13700000000");
        ((EditText) edit.findViewById(R.id.et_address)).setText("南京市中山路 3 号");
        // The stored session id is replaced after sign-in, so the save request fails.
        MyApplication.getInstance().setSharedPreferences("session_id", "expired");
        edit.findViewById(R.id.save).performClick();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("操作失败!", ShadowToast.getTextOfLatestToast());
        // A failed save shows its toast and leaves the editor open with what was typed.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theQuantityChosenBeforeTheGoodsArriveCounts() {
        Harness.signIn("buyer");
        SubmitOrderActivity confirm;
        // The launch and the tap on add happen while this thread holds the store's lock. This puts
        // the tap before the goods' details arrive.
        synchronized (Harness.api().store) {
            confirm = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("id", "2"));
            confirm.findViewById(R.id.goods_num_add).performClick();
        }
        Harness.waitFor(() -> Shop.text(confirm, R.id.tvTitle).length() > 0);
        // 87.80 is 2 × 39.90 + 8.00. The early tap is kept once the goods load, instead of being
        // reset to one.
        assertEquals("87.80", Shop.text(confirm, R.id.orderdetails_tv_totalprice));
    }
}
