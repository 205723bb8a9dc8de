/*
 * Drives the tree tab's four categories, a category's product list with paging and sorting, the
 * product detail with its quantity and cart, and buy-now checkout. openCategory and openFirst
 * chain these screens. column reads one text view from the first rows after scrolling to the top,
 * and badge reads the cart count from the action bar. The list loads ten products per page. A
 * member sees the cart and quantity controls, and a store sees neither.
 */
package com.renbetix.education.activity.main.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetix.education.AppTest;
import com.renbetix.education.Driver;
import com.renbetix.education.R;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.activity.main.center.cart.CheckoutActivity;
import com.renbetix.education.activity.main.center.cart.ShoppingCartActivityTest;

import org.junit.Test;
public class ShopCatalogueTest extends AppTest {

    /** Opens the tree tab and taps the category at this position of the grid. */
    private static Driver openCategory(Driver user, int position) {
        user.start(MainActivity.class).tap(R.id.treeRadio);
        // The grid is filled by a reply, so the click waits until all four categories are present.
        user.waitFor(() -> ((AdapterView<?>) user.view(R.id.grid)).getCount() == 4);
        AdapterView<?> grid = (AdapterView<?>) user.view(R.id.grid);
        // The child at that index stands for the clicked position. They match because the grid has
        // not been scrolled.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return user.settle();
    }

    private static ListView list(Driver user) {
        return (ListView) user.view(R.id.list);
    }

    private static Driver openFirst(Driver user) {
        user.waitFor(() -> list(user).getCount() == 10);
        list(user).performItemClick(list(user).getChildAt(0), 0, 0);
        // Waiting for the first product's title shows that the detail reply has arrived.
        return user.settle().waitFor(() -> user.text(R.id.titleText).equals("橡皮擦"));
    }

    /** One column of the first rows, scrolled to the top, e.g. "橡皮擦,铅笔（HB 12支）". */
    private static String column(Driver user, int id, int rows) {
        // Scrolling to the top first makes each child index equal its adapter position.
        list(user).setSelection(0);
        user.settle();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            b.append(i == 0 ? "" : ",").append(((TextView) list(user).getChildAt(i).findViewById(id)).getText());
        }
        return b.toString();
    }

    private static void scrollToEnd(Driver user) {
        list(user).setSelection(list(user).getCount() - 1);
        user.settle();
    }

    /** The cart badge in the action bar, or null when the cart entry is hidden. */
    private static String badge(Driver user) {
        // The badge is looked up in the decor view because it sits in the action bar, outside the
        // content view.
        View v = user.current().getWindow().getDecorView().findViewById(R.id.numberText);
        // A missing view and a hidden one both give null, which the store test relies on.
        return v != null && v.isShown() ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void treeTabShowsCategoriesAndOpensOne() {
        Driver user = openCategory(new Driver(), 1);

        assertTrue(user.current() instanceof CategoryInfoActivity);
        assertEquals("图书", user.current().getTitle().toString());
        user.waitFor(() -> list(user).getCount() == 5);
        assertEquals("新华字典", column(user, R.id.titleText, 1));
        // every row shows its served picture, not the failure placeholder
        user.waitFor(() -> {
            for (int i = 0; i < list(user).getChildCount(); i++) {
                ImageView picture = (ImageView) list(user).getChildAt(i).findViewById(R.id.productImage);
                // Any row still showing the failure drawable makes the wait poll again, until
                // every visible picture has loaded.
                if (shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.loading_fail) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void productListPagesToTheEndAndSorts() {
        Driver user = openCategory(login(MEMBER_PHONE), 0);
        assertEquals("文具", user.current().getTitle().toString());
        user.waitFor(() -> list(user).getCount() == 10);
        // A member with an empty cart sees a badge of 0.
        assertEquals("0", badge(user));

        scrollToEnd(user);
        user.waitFor(() -> list(user).getCount() == 20);
        scrollToEnd(user);
        // There is no third page, so the toast shows and the count stays at twenty.
        waitForToast("没有更多了");
        assertEquals(20, list(user).getCount());
        assertEquals("橡皮擦,铅笔（HB 12支）", column(user, R.id.titleText, 2));

        // each header flips between ascending and descending, and the list starts again from page 1
        user.tap(R.id.layoutSellNumber).waitFor(() -> column(user, R.id.sellText, 2).equals("销量：12,销量：20"));
        // Each sort reloads page one only, so the list holds ten rows again.
        assertEquals(10, list(user).getCount());
        // A second tap on the same header reverses the order: first ascending by sales, then
        // descending.
        user.tap(R.id.layoutSellNumber).waitFor(() -> column(user, R.id.sellText, 2).equals("销量：330,销量：211"));
        user.tap(R.id.layoutPrice).waitFor(() -> column(user, R.id.priceText, 2).equals("¥1.50,¥2.50"));
        user.tap(R.id.layoutPrice).waitFor(() -> column(user, R.id.priceText, 2).equals("¥89.00,¥35.00"));
    }

    @Test
    public void emptyCategoryHidesTheList() {
        Driver user = openCategory(new Driver(), 3);

        waitForToast("该分类暂无商品");
        assertEquals(View.GONE, user.view(R.id.list).getVisibility());
    }

    @Test
    public void detailShowsTheProductAndAddsToTheCart() {
        Driver user = openFirst(openCategory(login(MEMBER_PHONE), 0));

        assertEquals("¥1.50", user.text(R.id.newPriceText));
        assertEquals("¥2.00", user.text(R.id.oldPriceText));
        // The old price is drawn struck through, by the paint flag.
        assertTrue((((TextView) user.view(R.id.oldPriceText)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("http://www.shop.example//index.php?s=/Home/wap/goodsDescp/id/4",
                shadowOf((WebView) user.view(R.id.detailweb)).getLastLoadedUrl());

        assertEquals("1", user.text(R.id.numChangeText));
        // Reducing below one is ignored.
        user.tap(R.id.reduceImage).tap(R.id.reduceImage);
        assertEquals("1", user.text(R.id.numChangeText));
        // Two taps on plus make the quantity 3, which is then added to the cart. stored returns
        // the kept entry as id:count, here 4:3.
        user.tap(R.id.plusImage).tap(R.id.plusImage).tap(R.id.shopCarBtn);
        assertEquals("3", badge(user));
        assertEquals("4:3", ShoppingCartActivityTest.stored());

        // The quantity stays at 3 after adding, so one more tap makes 4. Adding it gives 3+4=7,
        // because the cart sums the counts for a product.
        user.tap(R.id.plusImage).tap(R.id.shopCarBtn);
        assertEquals("7", badge(user));
        assertEquals("4:7", ShoppingCartActivityTest.stored());
        // After going back, the list screen's badge shows the same 7.
        assertEquals("7", badge(user.back()));
    }

    @Test
    public void buyNowChecksOutThisProductAlone() {
        // Buy now checks out the shown quantity of this product only, two items at 1.50 each for a
        // total of 3.00.
        Driver user = openFirst(openCategory(login(MEMBER_PHONE), 0)).tap(R.id.plusImage).tap(R.id.buyBtn);

        assertTrue(user.current() instanceof CheckoutActivity);
        assertEquals("橡皮擦", user.text(R.id.titleText));
        assertEquals("x2", user.text(R.id.productNumber));
        assertEquals("共2件商品", user.text(R.id.totalNumberText));
        assertEquals("合计：¥3.00", user.text(R.id.totalCost));
    }

    @Test
    public void storeSeesNoCartOrQuantity() {
        Driver user = openCategory(login(STORE_PHONE), 0);
        user.waitFor(() -> list(user).getCount() == 10);
        assertNull(badge(user));

        openFirst(user);
        // The quantity controls are hidden for the store.
        assertEquals(View.GONE, user.view(R.id.midlayout).getVisibility());
        assertNull(badge(user));
    }
}
