/*
 * Tests the goods store grid and the product details screen against ServerTest's simulated server.
 * openStore waits until the server's three products are loaded and lays the grid out so its rows
 * exist. openFirstProduct taps the first row and builds the details screen from the intent the
 * grid started. The shop button's target depends on whether the package manager reports the shop
 * app as installed. The server's recorded clicks show that a shop visit is counted with the user
 * and a timestamp. Without a login, the server's message is shown and the grid stays empty.
 */
package com.zennofen.zither.ui.tools.zitherStore;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShopBean;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsStoreTest extends ServerTest {

    /** Opens the store as the tools tab does and waits for the server's products. */
    private GoodsStoreActivity openStore() {
        final GoodsStoreActivity store = Robolectric.buildActivity(GoodsStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsStoreActivity.class)).setup().get();
        final RecyclerView grid = (RecyclerView) store.findViewById(R.id.recycler_goodsstore);
        waitFor("products", new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the server's three products are in the adapter.
                return grid.getAdapter().getItemCount() == 3;
            }
        });
        // Measures and lays the grid out at 1080×1920, so the RecyclerView creates row views that
        // getChildAt can return.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return store;
    }

    /** Taps the first product and opens its details with the intent the grid started. */
    private GoodsDetailsActivity openFirstProduct() {
        GoodsStoreActivity store = openStore();
        RecyclerView grid = (RecyclerView) store.findViewById(R.id.recycler_goodsstore);
        // The click listener sits on the row's inner layout, not on the row view itself.
        grid.getChildAt(0).findViewById(R.id.layout_item_goods).performClick();
        Intent details = shadowOf(store).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(GoodsDetailsActivity.class, details).setup().get();
    }

    /** Taps the shop button; the main looper then runs, which lets ButterKnife take the next tap. */
    private static Intent goToShop(GoodsDetailsActivity details) {
        details.findViewById(R.id.btn_opemtaobaoclient).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, gives the intent the shop button started, or null if none
        // was started.
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void productOpensShopLinkAndServerCountsTheClick() {
        // Logs in first: the store loads products only for a logged-in user, as the last test
        // shows.
        loginAs("10001");
        GoodsDetailsActivity details = openFirstProduct();
        assertEquals("红木古筝 163cm", ((TextView) details.findViewById(R.id.text_shopdetails_details)).getText().toString());

        // no Taobao app: the link goes to whatever shows web pages
        Intent shop = goToShop(details);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse("http://item.shop.example/item?id=1"), shop.getData());
        // No component, so the system picks any app that handles the web link.
        assertNull(shop.getComponent());

        waitFor("click counted", new Callable<Boolean>() {
            public Boolean call() {
                // Product "1" must be counted exactly once; the count arrives asynchronously, so
                // the test polls for it.
                return state().clickCount("1") == 1;
            }
        });
        assertEquals("10001", state().clicks().get(0).uid);
        // The time is recorded in the yyyy-MM-dd HH:mm:ss pattern.
        assertTrue(state().clicks().get(0).time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void installedTaobaoAppOpensItsDetailPage() {
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = "com.taobao.taobao";
        // Registers the shop app's package with the shadow package manager, so the details screen
        // finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        loginAs("10001");
        GoodsDetailsActivity details = openFirstProduct();

        Intent shop = goToShop(details);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // With the app installed, the intent targets the app's detail activity but still carries
        // the same item link.
        assertEquals("com.taobao.taobao", shop.getComponent().getPackageName());
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", shop.getComponent().getClassName());
        assertEquals(Uri.parse("http://item.shop.example/item?id=1"), shop.getData());
    }

    @Test
    public void storeWithoutLoginShowsServersMessageAndNoProducts() {
        final GoodsStoreActivity store = Robolectric.buildActivity(GoodsStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsStoreActivity.class)).setup().get();
        // Waits for any toast; the server's answer, whatever it says, arrives as one.
        waitFor("server's answer", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        // The refused request leaves the grid's adapter empty.
        assertEquals(0, ((RecyclerView) store.findViewById(R.id.recycler_goodsstore)).getAdapter().getItemCount());
    }
}
