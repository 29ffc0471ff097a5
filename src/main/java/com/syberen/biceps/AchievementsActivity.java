/*
 * Shows the achievements list, lets the player claim the reward for each earned trophy, and keeps
 * score, level and trophy counts in shared preferences. onCreate loads saved state through
 * loadText and hands the cups state array to AchievementsAdapter. Each row's button calls back
 * into onClick, which turns that row's reward into score, may raise the level and unlock a level
 * trophy, then asks the adapter to redraw. When the trophy total reaches 15 an overlay opens, and
 * onClickA or onBackPressed closes it. onPause writes state back through saveText, and the
 * musicLoop flag decides whether leaving pauses the shared background music.
 */
package com.syberen.biceps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("FieldCanBeLocal")
public class AchievementsActivity extends AppCompatActivity {

    private static final String SCORE_TEXT = "score_text";
    private static final String CLK_TEXT = "clk_text";
    private static final String LVL_SCORE = "lvl_score";
    private static final String LVL_TEXT = "lvl_text";
    private static final String CUP_TEXT = "cup_text";
    /**
     * Every key above is read from and written to this one preferences file, so other screens
     * using the same name see the same values.
     */
    private static final String PREF = "settings";
    private static final String MUSIC_TEXT = "music_text";
    private static final String TEXT_TROPHY = "text_trophy";
    private static final String SUM_TROPHY = "sum_trophy";
    SharedPreferences sPref;
    Animation animLayoutA;
    Animation animTrophyA;
    TextView[] tA = new TextView[3];
    ListView achieveList;
    ProgressBar trophyBar;
    LinearLayout lTrophyA;
    LinearLayout lAllTrophiesA;
    ImageView iTrophyA;
    double lvlScore;
    TextView tTrophyA;
    int lvl;
    double score;
    int intTrophy;
    String[] trophyA;
    String aOff;
    String sCup;
    int iRes;
    int sumTrophy;
    ImageView closeA;
    RelativeLayout lShowA;
    FrameLayout lFrameA;
    ImageView champCup;
    Button backA;
    String idName;
    AchievementsAdapter adapter;
    /**
     * True when the player leaves through the back button, so the next onPause keeps the music
     * playing instead of pausing it.
     */
    Boolean musicLoop;
    double clk;
    Boolean musicSet;
    /**
     * Score needed to leave each level, indexed by lvl - 1, e.g. level 1 needs 10000 and level 9
     * needs 1000000000, so there is an entry for each level below 10.
     */
    int[] lvlup = new int[]{10000, 40000, 180000, 900000, 3500000, 13000000, 40000000, 200000000, 1000000000};
    /**
     * Medal per row, read by the adapter: "2" gold, "1" silver, "0" bronze.
     */
    String[] pictures = new String[]{"2", "1", "0", "2", "1", "0", "2", "1", "0", "2", "1", "0", "2", "1", "0"};
    /**
     * Base reward per row, multiplied by clk when claimed.
     */
    String[] awards = new String[]{"2000", "1500", "1000", "2000", "1500", "1000", "2000", "1500", "1000", "2000", "1500", "1000", "2000", "1500", "1000"};
    int position;
    /**
     * Row states: "0" locked, "1" earned since the last save, "2" earned earlier but not claimed,
     * "3" claimed; loadText replaces this array with the saved list.
     */
    String[] cups = new String[15];
    private String[] achieves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievements);
        achieves = getResources().getStringArray(R.array.trophies);
        achieveList = findViewById(R.id.achieveList);
        trophyBar = findViewById(R.id.trophyBar);
        champCup = findViewById(R.id.champCup);
        lShowA = findViewById(R.id.lShowA);
        lFrameA = findViewById(R.id.lFrameA);
        lTrophyA = findViewById(R.id.lTrophyA);
        lAllTrophiesA = findViewById(R.id.lAllTrophiesA);
        iTrophyA = findViewById(R.id.iTrophyA);
        closeA = findViewById(R.id.closeA);
        tTrophyA = findViewById(R.id.tTrophyA);
        backA = findViewById(R.id.backA);
        // Looks up ids "tA0" to "tA2" by name.
        for (int q = 0; q < 3; q++) {
            idName = "tA" + Integer.toString(q);
            iRes = getResources().getIdentifier(idName, "id", getPackageName());
            tA[q] = findViewById(iRes);
        }

        // "1" only while the all-trophies overlay is shown; the adapter reads its own copy, so
        // both must be changed together.
        aOff = "0";
        trophyA = getResources().getStringArray(R.array.trophies);
        animTrophyA = AnimationUtils.loadAnimation(this, R.anim.trophy);
        animLayoutA = AnimationUtils.loadAnimation(this, R.anim.scale_layout);
        // Keeps the close button hidden while the overlay scales in, so it cannot be tapped until
        // the animation ends.
        animLayoutA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AchievementsActivity.this.closeA.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AchievementsActivity.this.closeA.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The trophy popup is visible only while its animation runs, and the trophy sound plays as
        // it starts.
        animTrophyA.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AchievementsActivity.this.lTrophyA.setVisibility(View.VISIBLE);
                Sounds.playSoundTrophy();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AchievementsActivity.this.lTrophyA.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        TextFormat.setTypeface(this, tTrophyA);
        TextFormat.setTypeface(this, backA);
        TextFormat.setTypeface(this, tA);

        // Cleared here so only a later back navigation can set it.
        musicLoop = false;
        loadText();
        // The champion cup shows once all 15 trophies are earned.
        if (sumTrophy == 15) {
            champCup.setImageResource(R.drawable.bcup);
        }
        trophyBar.setProgress(sumTrophy);
        // The footer is added before setAdapter, the order ListView needs for footers on older
        // platform versions.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.footer, null, false);
        achieveList.addFooterView(footer);
        // The adapter keeps this same cups array, so onClick's in-place state changes show after
        // notifyDataSetChanged.
        adapter = new AchievementsAdapter(this, cups, achieves, pictures, awards, aOff);
        achieveList.setAdapter(adapter);

    }

    public void onClick(View view) {
        // The adapter passes the whole row view, and its list position picks the same index in
        // cups and awards.
        position = achieveList.getPositionForView(view);
        // Only earned, unclaimed rows pay out, and nothing is claimed while the all-trophies
        // overlay is open.
        if (cups[position].equals("1") || cups[position].equals("2")) {
            if (lAllTrophiesA.getVisibility() != View.VISIBLE) {
                Sounds.playSoundBuy();
                // With clk 1.0 and award "1500", both score and lvlScore grow by 1500.0.
                score += clk * (Integer.valueOf(awards[position]));
                lvlScore += clk * (Integer.valueOf(awards[position]));
                // intTrophy counts trophies earned but not yet claimed; addTrophy raises it and
                // each claim lowers it.
                intTrophy--;
                cups[position] = "3";
                // At most one level is gained per claim, even if the reward covers several
                // thresholds; level 10 is the cap.
                if (lvl < 10) {
                    if (lvlScore >= lvlup[lvl - 1]) {
                        lvl++;
                        Sounds.playSoundLevel();
                        // After the increment, lvl - 2 is the old level's index: at level 1 with
                        // lvlScore 11000 the level becomes 2 and lvlScore becomes 11000 - 10000 =
                        // 1000.
                        lvlScore = lvlScore - lvlup[lvl - 2];
                        // Reaching levels 2, 5 and 10 unlocks the trophies at rows 8, 7 and 6 and
                        // shows the popup for each.
                        switch (lvl) {
                            case 10:
                                iTrophyA.setImageResource(R.drawable.mgold);
                                cups[6] = "1";
                                tTrophyA.setText(trophyA[6]);
                                addTrophy();
                                break;
                            case 5:
                                iTrophyA.setImageResource(R.drawable.msilver);
                                cups[7] = "1";
                                tTrophyA.setText(trophyA[7]);
                                addTrophy();
                                break;
                            case 2:
                                iTrophyA.setImageResource(R.drawable.mbronze);
                                cups[8] = "1";
                                tTrophyA.setText(trophyA[8]);
                                addTrophy();
                                break;
                        }
                        // Unlocking the last trophy opens the overlay and disables the back button
                        // until the overlay is closed.
                        if (sumTrophy == 15) {
                            backA.setClickable(false);
                            aOff = "1";
                            adapter.aOff = aOff;
                            lShowA.setVisibility(View.VISIBLE);
                            lAllTrophiesA.setVisibility(View.VISIBLE);
                            lFrameA.setVisibility(View.VISIBLE);
                            lAllTrophiesA.startAnimation(animLayoutA);
                        }
                    }
                }
                // Redraws the rows so the claimed row and any unlocked trophy show their new
                // state.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the overlay's close button and the back button, both wired from the layout by id.
     */
    public void onClickA(View view) {
        switch (view.getId()) {
            case R.id.closeA:
                Sounds.playSoundClick();
                lFrameA.setVisibility(View.INVISIBLE);
                lAllTrophiesA.setVisibility(View.GONE);
                lShowA.setVisibility(View.INVISIBLE);
                aOff = "0";
                adapter.aOff = aOff;
                adapter.notifyDataSetChanged();
                backA.setClickable(true);
                break;
            case R.id.backA:
                Sounds.playSoundClick();
                // Set before onBackPressed so the onPause that follows keeps the music running.
                musicLoop = true;
                onBackPressed();
                break;
        }
    }

    /**
     * Counts a newly unlocked trophy both as unclaimed and in the total that fills the progress
     * bar, then plays the popup.
     */
    void addTrophy() {
        intTrophy++;
        sumTrophy++;
        trophyBar.setProgress(sumTrophy);
        lTrophyA.startAnimation(animTrophyA);
    }

    @Override
    public void onBackPressed() {
        // While the overlay is open, back only closes it, in the same way as the close button, and
        // the screen stays.
        if (lAllTrophiesA.getVisibility() == View.VISIBLE) {
            lFrameA.setVisibility(View.INVISIBLE);
            lAllTrophiesA.setVisibility(View.GONE);
            lShowA.setVisibility(View.INVISIBLE);
            aOff = "0";
            adapter.aOff = aOff;
            adapter.notifyDataSetChanged();
            backA.setClickable(true);
        } else {
            musicLoop = true;
            super.onBackPressed();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }

    /**
     * Runs on every pause, so "1" rows become "2" and the 15 states are saved as a comma list such
     * as "3,2,0,…".
     */
    void saveText() {
        sPref = getSharedPreferences(PREF, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        for (int u = 0; u < 15; u++) {
            if (cups[u].equals("1"))
                cups[u] = "2";
            if (u == 0)
                sCup = cups[u];
            else {
                sCup = sCup + "," + cups[u];
            }
        }
        ed.putInt(LVL_TEXT, lvl);
        ed.putInt(TEXT_TROPHY, intTrophy);
        ed.putInt(SUM_TROPHY, sumTrophy);
        // The doubles are stored as strings and parsed back with Double.valueOf in loadText.
        ed.putString(LVL_SCORE, Double.toString(lvlScore));
        ed.putString(SCORE_TEXT, Double.toString(score));
        ed.putString(CUP_TEXT, sCup);
        // commit writes synchronously, so the values are stored before the activity goes on
        // pausing.
        ed.commit();
    }

    /**
     * Any value not yet saved falls back to a start state: level 1, zero score and trophies, clk 1
     * and music on.
     */
    void loadText() {
        try {
            sPref = getSharedPreferences(PREF, MODE_PRIVATE);
            String sScore = sPref.getString(SCORE_TEXT, "0");
            String sClk = sPref.getString(CLK_TEXT, "1");
            String sLvlScore = sPref.getString(LVL_SCORE, "0");
            lvl = sPref.getInt(LVL_TEXT, 1);
            intTrophy = sPref.getInt(TEXT_TROPHY, 0);
            musicSet = sPref.getBoolean(MUSIC_TEXT, true);
            sumTrophy = sPref.getInt(SUM_TROPHY, 0);
            sCup = sPref.getString(CUP_TEXT, "");
            // Splitting the saved comma list gives one state string per row, in list order.
            cups = sCup.split(",");
            score = Double.valueOf(sScore);
            lvlScore = Double.valueOf(sLvlScore);
            clk = Double.valueOf(sClk);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // musicSet holds the player's music setting, so the shared player resumes only when music
        // is enabled.
        if (musicSet) {
            BackgroundMusic.resumeAudio();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The flag is used once: a back navigation keeps the music and clears it, and any other
        // pause stops the music.
        if (musicLoop) {
            musicLoop = false;
        } else {
            if (musicSet) {

                try {
                    BackgroundMusic.pauseAudio();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // State is saved on every pause, whatever happened to the music.
        this.saveText();
        super.onPause();
    }
}
