/*
 * Opens the shop list as a signed-in buyer and checks it against the server's goods data. Row 1
 * must show goods 2's title and price. Tapping a row's picture must start the goods screen, and
 * the title bar's right button must start the order list.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.alrenix.record.Harness;
import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {

    @Test
    public void listsTheGoodsAndOpensOneAndTheOrders() {
        Harness.signIn("buyer");
        ShoppingListActivity shop = Robolectric.setupActivity(ShoppingListActivity.class);
        assertEquals("嘀嘀商城", Shop.text(shop, R.id.app_title));
        ListView list = shop.findViewById(R.id.layout_speedpassion_listview);
        Harness.waitFor(() -> Shop.rows(list).getCount() > 0);
        // The row count must equal the full goods data, so every goods entry gets a row.
        assertEquals(Harness.api().store.data("goods").size(), Shop.rows(list).getCount());
        View row = Shop.row(list, 1);
        assertEquals(Shop.goods("2").getString("title"), Shop.text(row, R.id.item_frg_nav_tv_name));
        // The list price has no currency sign, unlike the goods screen's "299.00¥".
        assertEquals("39.90", Shop.text(row, R.id.item_frg_nav_tv_price));

        row.findViewById(R.id.item_frg_nav_img_bg).performClick();
        ShoppingActivity goods = Shop.next(shop, ShoppingActivity.class);
        Harness.waitFor(() -> Shop.text(goods, R.id.descri_tv).length() > 0);
        // The description is waited for before reading, as it arrives after launch.
        assertEquals(Shop.goods("2").getString("component"), Shop.text(goods, R.id.descri_tv));

        shop.findViewById(R.id.app_title_right).performClick();
        OrderListActivity orders = Shop.next(shop, OrderListActivity.class);
        assertEquals("我的订单", Shop.text(orders, R.id.app_title));
    }
}
