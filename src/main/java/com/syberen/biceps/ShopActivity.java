/*
 * Runs the shop screen. loadText reads the progress from the shared "settings" preferences in
 * onCreate, and ShopAdapter draws one row per item from the same arrays. A row's buy button calls
 * onClick, which spends score, raises clk and moves pos to the next item. The activity and the
 * adapter share the newItem array but each holds its own pos, so onClick copies pos into the
 * adapter before asking for a redraw. Changes reach the main screen only through saveText, which
 * every onPause runs.
 */
package com.syberen.biceps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Items below pos are bought, the item at pos is on sale and the ones above it are locked. Each
 * item bought raises clk, the value of one tap, by its bonus.
 */
@SuppressWarnings("FieldCanBeLocal")
public class ShopActivity extends AppCompatActivity {

    private static final String SCORE_TEXT = "score_text";
    private static final String CLK_TEXT = "clk_text";
    private static final String POS_ITEM = "pos_item";
    private static final String TEXT_SHOP = "text_shop";
    private static final String NEW_ITEM = "new_item";
    private static final String PRICE_TEXT = "price_text";
    private static final String CUP_TEXT = "cup_text";
    private static final String PREF = "settings";
    private static final String MUSIC_TEXT = "music_text";
    private static final String TEXT_TROPHY = "text_trophy";
    private static final String SUM_TROPHY = "sum_trophy";
    SharedPreferences sPref;
    Animation animTrophyS;
    ListView shopList;
    LinearLayout lTrophyS;
    ImageView iTrophyS;
    TextView tTrophyS;
    TextView tScoreS;
    TextView tS0;
    Button backS;
    ShopAdapter adapter;
    /**
     * True only between onBackPressed and the onPause it leads to.
     */
    Boolean musicLoop;
    /**
     * The music setting read from MUSIC_TEXT; when false this screen neither pauses nor resumes
     * the music.
     */
    Boolean musicSet;
    double score;
    double clk;
    /**
     * 19, the length of bonus, means every item is bought and none is on sale.
     */
    int pos;
    /**
     * Saved under TEXT_SHOP; every purchase sets it to 0.
     */
    int intShop;
    int intTrophy;
    int sumTrophy;
    int position;
    /**
     * prices, newItem and cups are stored as comma-separated text and hold one element per entry
     * once split.
     */
    String[] items;
    String[] trophyS;
    String[] prices;
    String[] newItem;
    String[] cups;
    /**
     * What each item adds to clk, indexed like prices: the first takes clk 1 to 1.5.
     */
    double[] bonus = new double[]{0.5, 1, 2, 4, 8, 15, 25, 40, 80, 150, 250, 500, 1000, 1500, 2000, 5000, 10000, 20000, 50000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        items = getResources().getStringArray(R.array.items);
        trophyS = getResources().getStringArray(R.array.trophies);
        shopList = findViewById(R.id.shopList);
        lTrophyS = findViewById(R.id.lTrophyS);
        iTrophyS = findViewById(R.id.iTrophyS);
        tTrophyS = findViewById(R.id.tTrophyS);
        tScoreS = findViewById(R.id.tScoreS);
        tS0 = findViewById(R.id.tS0);
        backS = findViewById(R.id.backS);
        animTrophyS = AnimationUtils.loadAnimation(this, R.anim.trophy);
        // The trophy banner is visible only while its animation runs.
        animTrophyS.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ShopActivity.this.lTrophyS.setVisibility(View.VISIBLE);
                Sounds.playSoundTrophy();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ShopActivity.this.lTrophyS.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        TextFormat.setTypeface(this, tS0, tScoreS, tTrophyS, backS);

        // musicLoop is a Boolean, so it needs a value before onPause unboxes it; false means a
        // pause that is not a back press pauses the music.
        musicLoop = false;
        // Must run before the adapter is built, because the adapter takes prices, newItem and pos
        // as they are at construction.
        loadText();
        // The cast drops the fraction, so a score of 25.1 shows as 25.
        tScoreS.setText(" " + TextFormat.dfm((long) score) + " ");
        // The adapter keeps this same newItem array, so onClick's changes to it show on the next
        // redraw; pos is copied and must be set again by hand.
        adapter = new ShopAdapter(this, items, prices, bonus, newItem, pos);
        shopList.setAdapter(adapter);
    }

    /**
     * Called by a row's buy button. Only the item on sale can be bought, and only when the score
     * covers its price; the level progress is not touched.
     */
    public void onClick(View view) {
        // Rows other than the one at pos fail the test below, so their buttons do nothing.
        position = shopList.getPositionForView(view);
        // Prices are whole-number strings; with a score of 300 and prices[0] of 300 the first item
        // can be bought, with 100 it cannot.
        if (position == pos && score >= Long.valueOf(prices[pos])) {
            Sounds.playSoundBuy();
            // Trace of a first purchase: score 300 becomes 0 and clk 1 becomes 1.5.
            score -= Long.valueOf(prices[pos]);
            clk += bonus[pos];
            // Clears the count behind the main screen's shop badge, which is gone when the player
            // returns.
            intShop = 0;
            newItem[pos] = "0";
            pos++;
            // pos now counts the items bought. The next item gets "3", a value the adapter does
            // not show as new; the bound skips this when the last item was bought and no next
            // entry exists.
            if (pos < 19) newItem[pos] = "3";
            // The 1st, 10th and 19th items bought give trophies 11, 10 and 9 (bronze, silver,
            // gold).
            switch (pos) {
                case 1:
                    addTrophy(R.drawable.mbronze, 11);
                    break;
                case 10:
                    addTrophy(R.drawable.msilver, 10);
                    break;
                case 19:
                    addTrophy(R.drawable.mgold, 9);
                    break;
            }
            tScoreS.setText(" " + TextFormat.dfm((long) score) + " ");
            // Without this the rows would still place the sale on the old item, since the adapter
            // reads only its own pos.
            adapter.pos = pos;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the back button; the click sound plays, then the same path as the system back key
     * runs.
     */
    public void onClickS(View view) {
        Sounds.playSoundClick();
        onBackPressed();
    }

    /**
     * Records one newly earned trophy, both unclaimed and total, and plays the banner.
     */
    void addTrophy(int medal, int t) {
        // t indexes both cups and the trophies string array, so the banner names the same trophy
        // that is marked earned.
        cups[t] = "1";
        intTrophy++;
        sumTrophy++;
        iTrophyS.setImageResource(medal);
        tTrophyS.setText(trophyS[t]);
        // Starting the animation shows the banner and plays the trophy sound through the listener
        // set in onCreate.
        lTrophyS.startAnimation(animTrophyS);
    }

    @Override
    public void onBackPressed() {
        // Set so onPause leaves the music playing across the screen change.
        musicLoop = true;
        super.onBackPressed();
        // Comes after the finish that super.onBackPressed starts, so it sets the closing screen's
        // animations.
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    void saveText() {
        // Same file and keys that loadText reads.
        sPref = getSharedPreferences(PREF, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // SharedPreferences has no double type, so score and clk go in as text; Double.toString
        // always writes '.', which Double.valueOf reads back.
        ed.putString(SCORE_TEXT, Double.toString(score));
        ed.putString(CLK_TEXT, Double.toString(clk));
        ed.putInt(POS_ITEM, pos);
        ed.putInt(TEXT_SHOP, intShop);
        ed.putInt(TEXT_TROPHY, intTrophy);
        ed.putInt(SUM_TROPHY, sumTrophy);
        // Joined with commas to match the split in loadText, so {"0","3","0"} becomes "0,3,0".
        ed.putString(NEW_ITEM, TextUtils.join(",", newItem));
        ed.putString(CUP_TEXT, TextUtils.join(",", cups));
        // commit writes before it returns, so the values are stored by the time onPause finishes.
        ed.commit();
    }

    /**
     * The main screen saves every key on its pause, before this screen starts.
     */
    void loadText() {
        try {
            sPref = getSharedPreferences(PREF, MODE_PRIVATE);
            // Music counts as on when the setting was never saved.
            musicSet = sPref.getBoolean(MUSIC_TEXT, true);
            pos = sPref.getInt(POS_ITEM, 0);
            intShop = sPref.getInt(TEXT_SHOP, 0);
            intTrophy = sPref.getInt(TEXT_TROPHY, 0);
            sumTrophy = sPref.getInt(SUM_TROPHY, 0);
            prices = sPref.getString(PRICE_TEXT, "").split(",");
            newItem = sPref.getString(NEW_ITEM, "").split(",");
            cups = sPref.getString(CUP_TEXT, "").split(",");
            // Score defaults to 0 and clk to 1, the value of a tap with nothing bought.
            score = Double.valueOf(sPref.getString(SCORE_TEXT, "0"));
            clk = Double.valueOf(sPref.getString(CLK_TEXT, "1"));
        }
        catch (Exception e) {
            // A value that fails to parse ends the loading; fields read before it keep their new
            // values, the rest keep what they held.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // musicSet was read in onCreate, which always runs before the first onResume.
        if (musicSet) {
            BackgroundMusic.resumeAudio();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A flag set on purposeful exit skips the pause once and is cleared for the next pause.
        if (musicLoop) {
            musicLoop = false;
        } else {
            if (musicSet) {
                BackgroundMusic.pauseAudio();
            }
        }
        // Saving on every pause, not only on back, keeps the stored progress current however the
        // screen is left.
        this.saveText();
        super.onPause();
    }
}
