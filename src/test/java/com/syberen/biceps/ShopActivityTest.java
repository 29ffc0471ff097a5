/*
 * Tests the shop: buying the item on sale, a buy the score does not cover, and buying the last
 * item. Each test stores a score, starts the main screen and opens the shop from its icon, clicks
 * buy buttons on laid-out rows, and checks the shop's fields and what the main screen shows after
 * returning.
 */
package com.syberen.biceps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopActivityTest extends GameTest {
    private ActivityController<ShopActivity> controller;
    private ShopActivity shop;

    private void openShop(String score) {
        prefs.edit().putString("score_text", score).commit();
        startMain();
        controller = open(R.id.aShop, ShopActivity.class);
        shop = controller.get();
    }

    private View row(int position) {
        // setSelection scrolls the row into the laid-out range and idle runs the layout, so
        // getChildAt can find it.
        shop.shopList.setSelection(position);
        idle();
        return shop.shopList.getChildAt(position - shop.shopList.getFirstVisiblePosition());
    }

    @Test
    public void buyingItemOnSaleRaisesTapValue() throws InterruptedException {
        // 299 plus one tap is 300, the first item's price, so the main screen shows its shop
        // badge.
        prefs.edit().putString("score_text", "299.0").commit();
        startMain();
        tap(1);
        assertEquals(View.VISIBLE, main.tIntShop.getVisibility());
        // The combo timer ends 350 ms after the last tap; until then onResume keeps tClk as it is.
        Thread.sleep(500);
        controller = open(R.id.aShop, ShopActivity.class);
        shop = controller.get();
        // The item reached on the main screen is shown as new in the shop.
        assertEquals(R.drawable.bnew, shownImage((ImageView) row(0).findViewById(R.id.sNew)));
        assertEquals("300", text((TextView) row(0).findViewById(R.id.price)));
        row(0).findViewById(R.id.bBuy).performClick();
        // 300 spent on the first item leaves 0.
        assertEquals("0", text(shop.tScoreS));
        assertEquals(1, shop.pos);
        assertTrue(played(R.raw.buy));
        // The bronze trophy is earned at once, while its banner is still animating.
        assertEquals("First item bought", text(shop.tTrophyS));
        idle();
        // Idle lets the list redraw, so the bought row and the next row on sale show their new
        // state.
        assertEquals("Bought", ((TextView) row(0).findViewById(R.id.bBuy)).getText().toString());
        assertEquals(R.drawable.selector_awards, shadowOf(row(1).findViewById(R.id.bBuy).getBackground()).getCreatedFromResId());
        shop.backS.performClick();
        assertTrue(shop.isFinishing());
        back(controller);
        assertEquals("0", text(main.tScore));
        // The bought tap value, 1 plus 0.5, reaches the main screen through the saved clk.
        assertEquals("1.5", text(main.tClk));
        assertEquals(View.GONE, main.tIntShop.getVisibility());
        assertTrue(BackgroundMusic.mediaPlayer.isPlaying());
        tap(1);
        // A tap now adds 1.5 to the 0 left after buying.
        assertEquals(1.5, main.score, 1e-9);
        AchievementsActivity trophies = open(R.id.aAchieve, AchievementsActivity.class).get();
        // Index 11, the bronze trophy, was saved by the shop's pause.
        assertEquals("1", trophies.cups[11]);
    }

    @Test
    public void buyThatScoreDoesNotCoverChangesNothing() {
        openShop("100.0");
        row(0).findViewById(R.id.bBuy).performClick();
        // Row 1 is locked, so its button does nothing whatever the score.
        row(1).findViewById(R.id.bBuy).performClick();
        assertEquals(100, shop.score, 1e-9);
        assertEquals(0, shop.pos);
        assertEquals(1, shop.clk, 1e-9);
    }

    @Test
    public void lastItemGivesGoldTrophyAndMainScreenStillStarts() {
        // 18 bought, so the last item is on sale.
        prefs.edit().putInt("pos_item", 18).commit();
        openShop("300000000.0");
        row(18).findViewById(R.id.bBuy).performClick();
        assertEquals(19, shop.pos);
        assertEquals("1", shop.cups[9]);
        assertEquals("All 19 items bought", text(shop.tTrophyS));
        shop.onBackPressed();
        back(controller);
        // The main screen is built again from scratch, so it must load a pos of 19, one past the
        // last item.
        mainController.pause().stop().destroy();
        startMain();
        tap(1);
        assertEquals(19, main.pos);
        // The whole score went on the last item, so one tap at 1 plus 50000 shows 50001.
        assertEquals("50001", text(main.tScore));
    }
}
