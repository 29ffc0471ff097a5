/*
 * Tests the achievements screen by seeding the cup list and trophy count, starting the main screen
 * and opening this one from its icon. The rows are checked against the cup codes: "3" claimed, "2"
 * and "1" claimable with "1" marked new, "0" locked. Claims are checked for the award added to
 * score and level progress, the level-up it can cause, and the overlay at the fifteenth trophy.
 */
package com.syberen.biceps;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AchievementsActivityTest extends GameTest {
    private ActivityController<AchievementsActivity> controller;
    private AchievementsActivity screen;

    private void openAchievements(String cups, int sumTrophy) {
        // Stored before startMain, since the main screen reads them when it starts and saves them
        // again when it pauses.
        prefs.edit().putString("cup_text", cups).putInt("sum_trophy", sumTrophy).commit();
        startMain();
        controller = open(R.id.aAchieve, AchievementsActivity.class);
        screen = controller.get();
    }

    private View row(int position) {
        // getChildAt counts only rows on screen, so the list position is shifted by the first
        // visible one.
        return screen.achieveList.getChildAt(position - screen.achieveList.getFirstVisiblePosition());
    }

    private void claim(int position) {
        row(position).findViewById(R.id.bAward).performClick();
        // Runs what the claim posted to the main thread before the test checks it.
        idle();
    }

    @Test
    public void rowsShowLockedNewClaimableAndClaimed() {
        // Fifteen entries, one per trophy, with a total of 15 for the progress bar.
        openAchievements("3,2,1,0,0,0,0,0,0,0,0,0,0,0,0", 15);
        Button claimed = row(0).findViewById(R.id.bAward);
        assertEquals("Claimed", claimed.getText().toString());
        assertEquals(R.drawable.selector_awardsoff, shadowOf(claimed.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.mgold, shownImage((ImageView) row(0).findViewById(R.id.cup)));
        assertEquals(R.drawable.selector_awards, shadowOf(row(1).findViewById(R.id.bAward).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.aNew).getVisibility());
        assertEquals(R.drawable.mbronze, shownImage((ImageView) row(2).findViewById(R.id.cup)));
        TextView locked = row(3).findViewById(R.id.achieve);
        assertEquals("Combo x5", text(locked));
        assertEquals(screen.getResources().getColor(R.color.colorDark), locked.getCurrentTextColor());
        assertEquals(View.INVISIBLE, row(3).findViewById(R.id.aNew).getVisibility());
        assertEquals("Award x2000", text((TextView) row(3).findViewById(R.id.award)));
        assertEquals(15, screen.trophyBar.getProgress());
        assertEquals(R.drawable.bcup, shownImage(screen.champCup));
    }

    @Test
    public void trophyEarnedOnMainIsClaimedAndStaysClaimed() {
        // One tap from 9999 reaches the 10000-tap trophy at index 2, and with clk 1.5 the tap
        // itself adds 1.5.
        prefs.edit().putInt("sum_text", 9999).putString("clk_text", "1.5").commit();
        startMain();
        tap(1);
        controller = open(R.id.aAchieve, AchievementsActivity.class);
        screen = controller.get();
        claim(2);
        // 1.5 from the tap plus 1500 from the claim.
        assertEquals(1501.5, screen.score, 1e-9);
        assertEquals(1501.5, screen.lvlScore, 1e-9);
        assertTrue(played(R.raw.buy));
        screen.backA.performClick();
        assertTrue(screen.isFinishing());
        back(controller);
        // The main screen drops the fraction of 1501.5.
        assertEquals("1501", text(main.tScore));
        assertTrue(BackgroundMusic.mediaPlayer.isPlaying());
        screen = open(R.id.aAchieve, AchievementsActivity.class).get();
        // The claim was saved, so a fresh achievements screen still shows it.
        assertEquals("Claimed", ((Button) row(2).findViewById(R.id.bAward)).getText().toString());
    }

    @Test
    public void claimPassingLevelGivesLevelTrophyAndFifteenthOpensOverlay() {
        // 500 short of the 10000 that level 1 needs, as the main screen's level-up test shows.
        prefs.edit().putString("lvl_score", "9500.0").commit();
        openAchievements("0,0,2,0,0,0,0,0,0,0,0,0,0,0,0", 14);
        claim(2);
        assertEquals(2, screen.lvl);
        // With a tap value of 1 the claim adds 1000: 9500 plus 1000 is 10500, and 500 is left
        // after the level.
        assertEquals(500, screen.lvlScore, 1e-9);
        assertEquals("1", screen.cups[8]);
        assertEquals("Level 2", text(screen.tTrophyA));
        // The level trophy is the fifteenth after the 14 seeded, so the all-trophies overlay
        // opens.
        assertTrue(screen.lAllTrophiesA.isShown());
        // Back closes the overlay instead of leaving the screen.
        screen.onBackPressed();
        assertFalse(screen.lShowA.isShown());
        assertFalse(screen.isFinishing());
        controller.pause();
        // Pausing saves the new level under lvl_text.
        assertEquals(2, prefs.getInt("lvl_text", 0));
    }

    @Test
    public void closeButtonShutsOverlay() {
        prefs.edit().putString("lvl_score", "9500.0").commit();
        openAchievements("0,0,2,0,0,0,0,0,0,0,0,0,0,0,0", 14);
        claim(2);
        // The back button stays disabled while the overlay is open.
        assertFalse(screen.backA.isClickable());
        screen.closeA.performClick();
        assertFalse(screen.lShowA.isShown());
        assertTrue(screen.backA.isClickable());
    }
}
