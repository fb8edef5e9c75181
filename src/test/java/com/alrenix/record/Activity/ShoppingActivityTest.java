/*
 * Exercises the goods detail screen and the screens it leads to: reviews, customer service, the
 * cart, buy-now and favourites. open launches the screen with the goods id extra and blocks until
 * the price text is filled, because the fields arrive from the server after launch. Tests set up
 * server state through Shop.call as the signed-in user, such as a paid order and a review, then
 * may switch users before reading the screen. Screens reached by a click are started through
 * Shop.next, which also checks the target class. The last test holds a finger on a cart row while
 * the list reloads after a delete and expects the list to end with one row.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {

    /** The goods' page, opened as a goods row opens it, once its details are in. */
    static ShoppingActivity open(String goodsId) {
        ShoppingActivity goods = Harness.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                ShoppingActivity.class).putExtra("id", goodsId));
        // Readiness is judged by the price text alone; the tests read the other detail fields
        // right after this.
        Harness.waitFor(() -> Shop.text(goods, R.id.price).length() > 0);
        return goods;
    }

    @Test
    public void showsTheGoodsWithPicturesReviewsAndCustomerService() {
        Store.User reviewer = Harness.signIn("reviewer");
        // Places an order for goods 1, sends the paid notice for it, and only then posts the
        // review, which must answer code 200.
        Shop.alipayPaid(Shop.order("1", 1));
        assertEquals(200, Shop.call("app_good_user_comments", "id", "1", "message", "夜里也拍得很清楚").getIntValue("code"));
        // Signing in as buyer afterwards loads the screen as a user other than the reviewer.
        Harness.signIn("buyer");
        ShoppingActivity goods = open("1");
        assertEquals("商品详情", Shop.text(goods, R.id.app_title));
        // The price is shown with two decimals and a trailing "¥"; the cart rows use the fullwidth
        // "￥" instead.
        assertEquals("299.00¥", Shop.text(goods, R.id.price));
        assertEquals(Shop.goods("1").getString("use"), Shop.text(goods, R.id.use));
        // The pager has two pictures and the point row has one indicator per picture.
        assertEquals(2, ((ViewPager) goods.findViewById(R.id.vp_pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) goods.findViewById(R.id.ll_point)).getChildCount());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.promotion_rll).getVisibility());
        // The promotion text and promotionR are checked only after tapping arrow.
        goods.findViewById(R.id.arrow).performClick();
        assertEquals("满 200 元减 20 元", Shop.text(goods, R.id.promotion));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.promotionR).getVisibility());
        // The comment count is "1", from the single review posted above.
        assertEquals("1", Shop.text(goods, R.id.comments));

        ListView reviews = goods.findViewById(R.id.shoping_listview);
        // Reviews are waited for separately, because the price wait does not cover them.
        Harness.waitFor(() -> Shop.rows(reviews).getCount() == 1);
        View review = Shop.row(reviews, 0);
        assertEquals("夜里也拍得很清楚", Shop.text(review, R.id.item_speedpassiondetails_tv_content));
        review.findViewById(R.id.item_speedpassiondetails_tv_name).performClick();
        // The homepage intent is only inspected, not launched; its "id" extra must be the
        // reviewer's uid.
        Intent homepage = shadowOf(goods).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(reviewer.uid, homepage.getStringExtra("id"));

        goods.findViewById(R.id.customer_service).performClick();
        CustomerService service = Shop.next(goods, CustomerService.class);
        ListView contacts = service.findViewById(R.id.focus_list_layout);
        // Waits for the adapter to exist first, because rows() calls getWrappedAdapter on it and
        // would throw on null.
        Harness.waitFor(() -> contacts.getAdapter() != null && Shop.rows(contacts).getCount() == 2);
        // Row 1 is the after-sales contact; tapping its phone must start ACTION_CALL with a tel:
        // URI.
        View contact = Shop.row(contacts, 1);
        assertEquals("售后客服：", Shop.text(contact, R.id.user_name_tv));
        contact.findViewById(R.id.user_phone_tv).performClick();
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001002", call.getDataString());
    }

    @Test
    public void favouriteIsKeptAndTakenBack() {
        Harness.signIn("buyer");
        ShoppingActivity goods = open("3");
        assertEquals(View.VISIBLE, goods.findViewById(R.id.collect).getVisibility());
        goods.findViewById(R.id.collect).performClick();
        // After the tap, both the toast and the collected view are waited for or checked.
        Harness.waitFor(() -> "已收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.collected).getVisibility());
        // A fresh screen for the same goods must show collected, so the state came from the server
        // and not only from the first screen's views.
        ShoppingActivity again = open("3");
        assertEquals(View.VISIBLE, again.findViewById(R.id.collected).getVisibility());
        again.findViewById(R.id.collected).performClick();
        Harness.waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.collect).getVisibility());
        // A third open must show collect again, which confirms that the server also dropped the
        // favourite.
        assertEquals(View.VISIBLE, open("3").findViewById(R.id.collect).getVisibility());
    }

    @Test
    public void addedGoodsAreInTheCartUntilDeleted() {
        Harness.signIn("buyer");
        ShoppingActivity goods = open("4");
        goods.findViewById(R.id.add_shop_car).performClick();
        // The first add waits on its toast; the second add waits on the server's cart reaching two
        // items, since the same toast text could not tell the two adds apart.
        Harness.waitFor(() -> "已加入购物车！".equals(ShadowToast.getTextOfLatestToast()));
        open("2").findViewById(R.id.add_shop_car).performClick();
        Harness.waitFor(() -> Shop.call("app_get_good_cart_list").getJSONArray("data").size() == 2);

        // The cart is opened from the first goods screen, which is still alive.
        goods.findViewById(R.id.shop_car).performClick();
        ShoppingCarActivity cart = Shop.next(goods, ShoppingCarActivity.class);
        ListView rows = cart.findViewById(R.id.draft_list_layout);
        Harness.waitFor(() -> Shop.rows(rows).getCount() == 2);
        View first = Shop.row(rows, 0);
        // Row 0 is goods 4, the first one added, shown as "159.00￥".
        assertEquals("159.00￥", Shop.text(first, R.id.good_time));
        assertEquals(Shop.goods("4").getString("component"), Shop.text(first, R.id.good_component));
        first.findViewById(R.id.good_delete).performClick();
        Harness.waitFor(() -> Shop.rows(rows).getCount() == 1);
        // After the first delete, the remaining row is goods 2 at "39.90￥".
        assertEquals("39.90￥", Shop.text(Shop.row(rows, 0), R.id.good_time));
        Shop.row(rows, 0).findViewById(R.id.good_delete).performClick();
        // Deleting the last row must show null_tv, and the server's cart list must then be empty.
        Harness.waitFor(() -> cart.findViewById(R.id.null_tv).getVisibility() == View.VISIBLE);
        assertTrue(Shop.call("app_get_good_cart_list").getJSONArray("data").isEmpty());
    }

    @Test
    public void buyNowConfirmsAnOrderOfThisGoods() {
        Harness.signIn("buyer");
        ShoppingActivity goods = open("2");
        goods.findViewById(R.id.shop_rel_baynow).performClick();
        // Buy-now goes straight to order confirmation, whose title must be goods 2's title once
        // loaded.
        SubmitOrderActivity confirm = Shop.next(goods, SubmitOrderActivity.class);
        Harness.waitFor(() -> Shop.text(confirm, R.id.tvTitle).length() > 0);
        assertEquals(Shop.goods("2").getString("title"), Shop.text(confirm, R.id.tvTitle));
    }

    @Test
    public void aCartRowHeldWhileTheCartReloadsIsGone() throws InterruptedException {
        Harness.signIn("buyer");
        // The cart is filled through the API before the screen starts, so its first load shows
        // both rows.
        Shop.call("app_add_good_cart", "id", "2");
        Shop.call("app_add_good_cart", "id", "3");
        ShoppingCarActivity cart = Robolectric.setupActivity(ShoppingCarActivity.class);
        ListView rows = cart.findViewById(R.id.draft_list_layout);
        Harness.waitFor(() -> Shop.rows(rows).getCount() == 2);
        // Deletes row 0, then presses where the second row was drawn while the one-row reload is
        // pending; the list must still settle on one row.
        Shop.holdRowAsTheListReloads(rows, () -> Shop.row(rows, 0).findViewById(R.id.good_delete).performClick(), "app_get_good_cart_list", 1);
        Harness.waitFor(() -> Shop.rows(rows).getCount() == 1);
    }
}
