/*
 * Tests the main screen: a fresh start, saved progress, taps, combos, level-ups, trophies, the
 * shop badge, settings, reset, rewarded ads, the back key and saving on pause. Each test seeds the
 * preferences before startMain, since the screen reads them when it starts, then drives it through
 * GameTest and checks views, fields and stored values. Banners and the arm image are checked after
 * settle, which gives worker threads time to post their changes.
 */
package com.syberen.biceps;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BicepsActivityTest extends GameTest {

    @Test
    public void freshGameStartsWithHintAndMusic() {
        startMain();
        // A fresh game starts at score 0, tap value 1 and level 1.
        assertEquals("0", text(main.tScore));
        assertEquals("1", text(main.tClk));
        assertEquals("1", text(main.tLvl));
        assertEquals(View.VISIBLE, main.iStart.getVisibility());
        assertEquals(R.drawable.b0, shownImage(main.arm));
        assertTrue(BackgroundMusic.mediaPlayer.isPlaying());
        assertFalse(main.lShow.isShown());
        assertEquals(View.GONE, main.tIntTrophy.getVisibility());
    }

    @Test
    public void savedProgressIsShown() {
        // text_start false hides the start hint, and one unclaimed trophy shows the trophy badge.
        prefs.edit().putString("score_text", "1234.0").putString("clk_text", "2.5").putInt("lvl_text", 3)
                .putString("lvl_score", "500.0").putInt("text_trophy", 1).putBoolean("text_start", false).commit();
        startMain();
        assertEquals("1234", text(main.tScore));
        assertEquals("2.5", text(main.tClk));
        assertEquals("3", text(main.tLvl));
        // The arm image is one step below the level: b2 at level 3, b0 at level 1, b9 at level 10.
        assertEquals(R.drawable.b2, shownImage(main.arm));
        // The level bar's maximum is 180000 at level 3, against 40000 at level 2 in the level-up
        // test.
        assertEquals(180000, main.lvlBar.getMax());
        assertEquals(500, main.lvlBar.getProgress());
        assertEquals(View.VISIBLE, main.tIntTrophy.getVisibility());
        assertEquals(View.GONE, main.iStart.getVisibility());
    }

    @Test
    public void tapAddsTapValueAndHidesHint() {
        prefs.edit().putString("clk_text", "2.0").commit();
        startMain();
        tap(1);
        assertEquals("2", text(main.tScore));
        // The floating number shows the amount the tap added.
        assertEquals("+2", text(main.num[0]));
        assertEquals(View.GONE, main.iStart.getVisibility());
        assertTrue(played(R.raw.tap));
    }

    @Test
    public void comboRisesEvery25TapsAndDecaysWhenTapsStop() throws InterruptedException {
        startMain();
        // 24 taps at 1 and the 25th already at the raised combo of 1.1 give 25.1.
        tap(25);
        assertEquals(View.VISIBLE, main.tCombo.getVisibility());
        assertEquals(25.1, main.score, 1e-9);
        assertEquals("1.1", text(main.tClk));
        // After a second without taps the combo falls back to 1 and its label hides.
        Thread.sleep(1000);
        idle();
        assertEquals(1f, main.combo, 0f);
        assertEquals(View.INVISIBLE, main.tCombo.getVisibility());
        assertEquals("1", text(main.tClk));
    }

    @Test
    public void comboStopsAtFiveWithItsTrophy() throws InterruptedException {
        startMain();
        // Starts one tap short of the step that takes the combo from 4.9 to 5.
        main.combo = 4.9f;
        main.comboTaps = main.comboGoal - 1;
        tap(1);
        // Index 3 is the combo trophy, as its banner text shows.
        assertEquals("1", main.cups[3]);
        // A second full step leaves the combo at 5 and gives no second trophy.
        main.comboTaps = main.comboGoal - 1;
        tap(1);
        assertEquals(5f, main.combo, 0f);
        assertEquals(1, main.sumTrophy);
        settle();
        assertEquals("Combo x5", text(main.tTrophy));
        assertEquals(R.drawable.mgold, shownImage(main.iTrophy));
        assertTrue(played(R.raw.trophy));
    }

    @Test
    public void levelUpCarriesSurplusAndSwapsArm() throws InterruptedException {
        // 9999.5 plus one tap of 2 is 10001.5; after the 10000 that level 1 needs, 1.5 carries
        // into level 2.
        prefs.edit().putString("clk_text", "2.0").putString("lvl_score", "9999.5").commit();
        startMain();
        tap(1);
        assertEquals("2", text(main.tLvl));
        assertEquals(1.5, main.lvlScore, 1e-9);
        assertEquals(40000, main.lvlBar.getMax());
        assertTrue(played(R.raw.level));
        settle();
        assertEquals(R.drawable.b1, shownImage(main.arm));
        // Index 8 is the level trophy.
        assertEquals("1", main.cups[8]);
        assertEquals("Level 2", text(main.tTrophy));
    }

    @Test
    public void levelTenIsTheMax() throws InterruptedException {
        // A score far past any goal: the first tap reaches level 10 and the second shows the level
        // goes no higher.
        prefs.edit().putInt("lvl_text", 9).putString("lvl_score", "999999999.0").commit();
        startMain();
        tap(2);
        assertEquals(10, main.lvl);
        assertEquals("max", text(main.tLvl));
        // At the top level the bar is kept full.
        assertEquals(main.lvlBar.getMax(), main.lvlBar.getProgress());
        settle();
        assertEquals(R.drawable.b9, shownImage(main.arm));
        assertEquals("Level 10", text(main.tTrophy));
    }

    @Test
    public void tenThousandthTapGivesTrophy() throws InterruptedException {
        // One tap short of 10000 taps in total.
        prefs.edit().putInt("sum_text", 9999).commit();
        startMain();
        tap(1);
        assertEquals("1", main.cups[2]);
        assertEquals(View.VISIBLE, main.tIntTrophy.getVisibility());
        settle();
        assertEquals("10000 taps", text(main.tTrophy));
    }

    @Test
    public void fifteenthTrophyOpensAllTrophiesPanel() {
        // The tap trophy is the fifteenth, so the all-trophies panel opens with it.
        prefs.edit().putInt("sum_text", 9999).putInt("sum_trophy", 14).commit();
        startMain();
        tap(1);
        assertTrue(main.lAllTrophies.isShown());
        main.findViewById(R.id.close).performClick();
        assertFalse(main.lShow.isShown());
    }

    @Test
    public void shopBadgeShowsWhenScoreReachesNextPrice() {
        // 299 plus two taps of 1 is 301, past the first item's price of 300, so the badge counts
        // one item and marks it new.
        prefs.edit().putString("score_text", "299.0").commit();
        startMain();
        tap(2);
        assertEquals(View.VISIBLE, main.tIntShop.getVisibility());
        assertEquals(1, main.intShop);
        assertEquals("1", main.newItem[0]);
    }

    @Test
    public void settingsToggleMusicAndAnimationAndRate() {
        startMain();
        main.findViewById(R.id.settings).performClick();
        assertTrue(main.lSettings.isShown());
        main.cMusic.performClick();
        main.cAnimation.performClick();
        // Pausing and resuming shows the unchecked boxes are saved and read back, not just drawn.
        mainController.pause().resume();
        idle();
        assertFalse(main.cMusic.isChecked());
        assertFalse(main.cAnimation.isChecked());
        assertFalse(prefs.getBoolean("music_text", true));
        // With animation off a tap shows no floating number.
        tap(1);
        assertEquals("", text(main.num[0]));
        // Turning music back on starts it at once.
        main.cMusic.performClick();
        assertTrue(BackgroundMusic.mediaPlayer.isPlaying());
        // The rate button starts a view of the game's store page.
        main.findViewById(R.id.mark).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.syberen.biceps", rate.getDataString());
        main.findViewById(R.id.close).performClick();
        assertFalse(main.lShow.isShown());
    }

    @Test
    public void resetWipesProgressButKeepsSettings() throws InterruptedException {
        // Progress and a setting are seeded so the reset can be seen to clear one and keep the
        // other.
        prefs.edit().putString("score_text", "5000.0").putString("clk_text", "3.0").putInt("lvl_text", 3)
                .putBoolean("anim_text", false).commit();
        startMain();
        main.findViewById(R.id.settings).performClick();
        main.bReset.performClick();
        assertTrue(main.lReset.isShown());
        main.reset.performClick();
        assertEquals("0", text(main.tScore));
        assertEquals("1", text(main.tLvl));
        assertEquals("1", text(main.tClk));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(R.drawable.b0, shownImage(main.arm));
        mainController.pause();
        assertFalse(prefs.getBoolean("anim_text", true));
        // The reset reaches storage on the next pause, with the score stored as 0.0.
        assertEquals("0.0", prefs.getString("score_text", ""));
    }

    @Test
    public void watchedAdPaysSevenHundredTapsAndLoadsNext() {
        // An ad pays 700 taps at the tap value: 700 times 2 is 1400.
        prefs.edit().putString("clk_text", "2.0").commit();
        startMain();
        assertEquals(View.VISIBLE, main.bAds.getVisibility());
        main.bAds.performClick();
        assertEquals("1400", text(main.tAds));
        main.bWatch.performClick();
        // Watching closes the offer and hides the ad button until the next ad has loaded.
        assertFalse(main.lShow.isShown());
        assertEquals(View.GONE, main.bAds.getVisibility());
        idle();
        assertEquals("1400", text(main.tScore));
        // The payment counts toward the level as well as the score.
        assertEquals(1400, main.lvlScore, 1e-9);
        assertEquals("1400.0", prefs.getString("score_text", ""));
        // Running the posted work loads the next ad, and the button returns.
        assertEquals(View.VISIBLE, main.bAds.getVisibility());
    }

    @Test
    public void tenthAdAndLevelUpQueueTheirBanners() throws InterruptedException {
        // The tenth ad earns its trophy, and 9500 plus 700 passes the 10000 goal, so two trophies
        // arrive together.
        prefs.edit().putString("lvl_score", "9500.0").putInt("sum_ads", 9).commit();
        startMain();
        // stderr is captured because an error on a worker thread is printed, not thrown into the
        // test.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err));
        try {
            main.bAds.performClick();
            main.bWatch.performClick();
            idle();
            settle();
        } finally {
            System.setErr(stderr);
        }
        assertEquals("1", main.cups[14]);
        assertEquals("1", main.cups[8]);
        assertEquals(2, main.sumTrophy);
        // The test expects bTrophy to end false once both banners have run.
        assertFalse(main.bTrophy);
        assertFalse(err.toString(), err.toString().contains("IllegalMonitorStateException"));
    }

    @Test
    public void backClosesPanelsBeforePressAgainExit() {
        startMain();
        main.findViewById(R.id.settings).performClick();
        main.bReset.performClick();
        // The first back closes only the reset panel and leaves settings open.
        main.onBackPressed();
        assertTrue(main.lSettings.isShown());
        main.onBackPressed();
        assertFalse(main.lShow.isShown());
        // With no panel open, the first back only shows a toast.
        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void progressIsSavedOnPauseAndReloadedOnResume() {
        startMain();
        tap(1);
        mainController.pause();
        // The score is saved as text, 1.0 after one tap, and the music pauses.
        assertEquals("1.0", prefs.getString("score_text", ""));
        assertFalse(BackgroundMusic.mediaPlayer.isPlaying());
        // A value written while paused is what resume shows, so the screen reloads on every
        // resume.
        prefs.edit().putString("score_text", "777.0").commit();
        mainController.resume();
        assertEquals("777", text(main.tScore));
        assertTrue(BackgroundMusic.mediaPlayer.isPlaying());
        // Opening the shop before the pause keeps the music playing across the change of screen.
        main.findViewById(R.id.aShop).performClick();
        mainController.pause();
        assertTrue(BackgroundMusic.mediaPlayer.isPlaying());
    }
}
