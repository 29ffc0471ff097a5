/*
 * A tapping game screen: each touch on the tap button adds clk times the combo multiplier to score
 * and lvlScore, raises the combo, and calls updateProgress to advance levels, swap the arm image
 * and award trophies. A Timer decays the combo once taps stop, and trophies are recorded in cups
 * and shown one by one through showTrophy, whose worker threads wait on the shared bTrophy flag
 * that the animTrophy listener clears. A rewarded video grants clk*700 and holds back level
 * trophies in intAm/intAt until the ad trophy has been queued. All progress lives in the
 * "settings" SharedPreferences: loadText reads it in onCreate, onResume and on reset, and saveText
 * writes it in onPause and after a reward, joining the string arrays with commas. Popup panels
 * (settings, ads, reset, all trophies) cover the game through lShow and lFrame, while unClickable
 * blocks the main controls.
 */
package com.syberen.biceps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own listener: onTouch handles the tap button, and onClick dispatches on the view
 * id for every button and checkbox of the screen and its panels.
 */
public class BicepsActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener{

    /**
     * touch is what one tap adds right now (clk * combo), score is the running total, lvlScore is
     * the progress inside the current level, and clk is the base value of a tap.
     */
    double touch, lvlScore, score, clk;
    /**
     * fx and fy are the random start offsets of the next floating label; combo is the tap
     * multiplier, moving in steps of 0.1 between 1 and 5.
     */
    float fx, fy, combo;
    /**
     * comboTaps counts taps toward comboGoal; intM/intT hold the medal (1 bronze, 2 silver, 3
     * gold) and trophy index of the last award, and intAm/intAt hold a level award deferred during
     * an ad; intTrophy and intShop drive the badge counters; sumTrophy is the lifetime trophy
     * count; pos indexes the next shop item in prices and newItem; lvl runs from 1 to 10.
     */
    int comboTaps,numIndex,iRes,intM,intT,intTrophy,sumTrophy,intShop,lvl,pos,comboGoal,sumAds,sumClk,intAm,intAt;
    Animation animOn, animOff, animTrophy, animLayout, animStart;
    Button bAds,tap,bWatch,bReset,reset;
    /**
     * These flags are boxed Booleans, null until onCreate or loadText assigns them. bDraw gates
     * the arm-image threads, musicLoop keeps the music running across a switch of screens, and
     * bTrophy is true while a trophy banner owns lTrophy.
     */
    Boolean start,bDraw,numAnim,musicSet,musicLoop,bCombo,rewTrophy,boolAds,lvlAds,bTrophy;
    ImageView bSettings,bPrizes,bShop,close,arm,iStart,iTrophy;
    LinearLayout lSettings,lAllTrophies,lReset,lAds,lTrophy;
    FrameLayout lFrame;
    RelativeLayout lShow;
    ProgressBar lvlBar;
    SharedPreferences sPref;
    Timer timer;
    CheckBox cMusic,cAnimation;
    TextView tAds,tClk,tCombo,tIntShop,tIntTrophy,tLvl,tScore,tTrophy;
    /**
     * Pool of 10 floating "+N" labels, reused round-robin through numIndex (0..9) so a new tap
     * never needs a new view.
     */
    TextView[] num=new TextView[10];
    /**
     * Trophy names from R.array.trophies, indexed by the t argument of showTrophy.
     */
    String[] trophy;
    /**
     * One "0"/"1" flag per trophy, 15 in all. This activity sets indices 0-2 for tap counts, 3-5
     * for combo values, 6-8 for levels and 12-14 for watched ads.
     */
    String[] cups={"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
    /**
     * One flag per shop item, 19 in all. Any value other than "1" or "2" lets the item at pos be
     * flagged as new once score reaches its price; flagging writes "1".
     */
    String[] newItem={"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
    /**
     * Prices are kept as strings so that saveText/loadText can join and split them together with
     * the other arrays; callers parse them with Long.valueOf.
     */
    String[] prices={"300","1200","2700","6000","12500","33000","58000","112000","230000","480000","835000",
            "1720000","3510000","6000000","9000000","24000000","50000000","110000000","300000000"};
    /**
     * The d-prefixed arrays are defaults, cloned into the live arrays on reset; dnewItem starts
     * item 0 at "3".
     */
    String[] dcups={"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
    String[] dnewItem={"3","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};
    String[] dprices={"300","1200","2700","6000","12500","33000","58000","112000","230000","480000",
            "835000","1720000","3510000","6000000","9000000","24000000","50000000","110000000","300000000"};
    String resName, sCup, sPrice, sNew;
    Random rnd=new Random();
    /**
     * Leaving level n needs lvlScore of at least lvlup[n-1]. Nine thresholds cover levels 1 to 9,
     * and level 10 is the maximum.
     */
    int[]  lvlup={10000,40000,180000,900000,3500000,13000000,40000000,200000000,1000000000};
    /**
     * Written by the background arm-image threads and applied on the UI thread by handler.
     */
    Drawable armDrawable;
    /**
     * Created in onCreate on the UI thread, so handleMessage runs there and may touch views.
     */
    Handler handler;

    /**
     * Keys for the values saveText writes to the PREF preferences file.
     */
    private static final String LVL_SCORE = "lvl_score";
    private static final String ANIM_TEXT = "anim_text";
    private static final String MUSIC_TEXT= "music_text";
    private static final String TEXT_START = "text_start";
    private static final String SCORE_TEXT= "score_text";
    private static final String LVL_TEXT = "lvl_text";
    private static final String CLK_TEXT = "clk_text";
    private static final String SUM_TEXT ="sum_text";
    private static final String POS_ITEM ="pos_item";
    private static final String TEXT_TROPHY ="text_trophy";
    private static final String TEXT_SHOP ="text_shop";
    private static final String NEW_ITEM ="new_item";
    private static final String PRICE_TEXT ="price_text";
    private static final String CUP_TEXT ="cup_text";
    private static final String PREF = "settings";
    private static final String SUM_ADS ="sum_ads";
    private static final String SUM_TROPHY ="sum_trophy";

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String ZONE_ID = "YOUR_ZONE_ID";
    /**
     * Store URI opened by the mark button.
     */
    private static final String MARK = "market://details?id=com.syberen.biceps";

    /**
     * Time of the last back press that reached the exit branch; a second press within 2500 ms
     * closes the activity.
     */
    private static long back_pressed;
    /**
     * Replaced with a freshly loading ad after each close or failed load.
     */
    private RewardedAd mAdVideo;
    private AdView mAdBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Views, animations and listeners are set up first, then loadText restores saved state;
        // onResume later refreshes the views from that state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biceps);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdBanner = findViewById(R.id.adBanner);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdBanner.loadAd(adRequestBanner);

        // The ad only starts loading here; bAds appears once onRewardedAdLoaded fires.
        mAdVideo = createAndLoadRewardedAd();
        animOn = AnimationUtils.loadAnimation(this, R.anim.scale_on);
        animOff = AnimationUtils.loadAnimation(this, R.anim.scale_off);
        animTrophy = AnimationUtils.loadAnimation(this, R.anim.trophy);
        animLayout = AnimationUtils.loadAnimation(this, R.anim.scale_layout);
        animStart = AnimationUtils.loadAnimation(this, R.anim.start);

        // The ten label views are looked up by the names num0..num9, so the layout must contain
        // all ten ids.
        for (int i=0;i<10;i++)
        {
            resName= "num"+Integer.toString(i);
            iRes=getResources().getIdentifier(resName, "id", getPackageName());
            num[i]=findViewById(iRes);
        }
        // The views t0..t10 are looked up by name the same way and are only given a typeface here.
        t=new TextView[11];
        for (int i=0;i<11;i++){
            resName= "t"+Integer.toString(i);
            iRes=getResources().getIdentifier(resName, "id", getPackageName());
            t[i]=findViewById(iRes);
        }

        arm=findViewById(R.id.arm);
        lvlBar=findViewById(R.id.lvlBar);

        // Per-label animation slots, parallel to num and refilled on each tap that shows a label.
        animT=new Animation[10];
        animA=new Animation[10];
        set=new AnimationSet[10];

        tClk= findViewById(R.id.tClk);
        tAds= findViewById(R.id.tAds);
        tCombo= findViewById(R.id.tCombo);
        tTrophy= findViewById(R.id.tTrophy);
        tLvl= findViewById(R.id.lvl);
        tIntTrophy= findViewById(R.id.tIntTrophy);
        tIntShop= findViewById(R.id.tIntShop);
        tScore= findViewById(R.id.score);
        trophy=getResources().getStringArray(R.array.trophies);

        iStart=findViewById(R.id.iStart);
        iTrophy=findViewById(R.id.iTrophy);

        bSettings=findViewById(R.id.settings);
        bPrizes=findViewById(R.id.aAchieve);
        bShop=findViewById(R.id.aShop);

        close=findViewById(R.id.close);

        lSettings=findViewById(R.id.lSettings);
        lAds=findViewById(R.id.lAds);
        lReset=findViewById(R.id.lReset);
        lAllTrophies=findViewById(R.id.lAllTrophies);
        lTrophy=findViewById(R.id.lTrophy);
        lFrame = findViewById(R.id.lFrame);
        lShow=findViewById(R.id.lShow);

        cMusic=findViewById(R.id.music);
        cAnimation=findViewById(R.id.animation);

        bAds=findViewById(R.id.bAds);
        bReset=findViewById(R.id.bReset);
        bWatch=findViewById(R.id.bWatch);
        reset=findViewById(R.id.reset);
        tap=findViewById(R.id.tap);

        tap.setOnTouchListener(this);
        bReset.setOnClickListener(this);
        reset.setOnClickListener(this);
        bWatch.setOnClickListener(this);
        bAds.setOnClickListener(this);

        TextFormat.setTypeface(this, new Button[]{tap,bAds,bReset,bWatch,reset});
        TextFormat.setTypeface(this, tScore,tAds,tClk,tCombo,tLvl,tTrophy,tIntTrophy,tIntShop);
        TextFormat.setTypeface(this, t);
        TextFormat.setTypeface(this, num);

        // score is still 0 at this point because loadText runs below; onResume writes the stored
        // score later.
        tScore.setText(" "+ TextFormat.dfm((long) score)+" ");
        // Combo state is never saved, so every launch starts at x1 with a goal of 25 taps.
        comboGoal=25;
        combo=1;
        clk=1;
        // bDraw stays false until onResume, so arm-image threads started before then wait.
        bDraw=boolAds=lvlAds=bTrophy=musicLoop=rewTrophy=bCombo=false;
        timer=null;

        // On first launch the stored array strings are empty, so loadText keeps the field
        // initialisers.
        loadText();

        // Writes "3" at the current shop position on each start; pos 19 means every item is past.
        if(pos<19) newItem[pos]="3";

        // Applies the drawable a background thread prepared and marks drawing as allowed again.
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                arm.setImageDrawable(armDrawable);
                bDraw=true;
            }
        };
        // The banner is visible only while the animation runs. Clearing bTrophy at the end lets
        // the next queued showTrophy worker show its trophy.
        animTrophy.setAnimationListener(new Animation.AnimationListener(){
            @Override public void onAnimationStart(Animation a) {
                lTrophy.setVisibility(View.VISIBLE);
                Sounds.playSoundTrophy();
            }
            @Override public void onAnimationRepeat(Animation a) {
            }
            @Override public void onAnimationEnd(Animation a) {
                lTrophy.setVisibility(View.GONE);
                bTrophy=false;
            }});

        // close is hidden while a panel scales in, so the panel cannot be dismissed mid-animation.
        animLayout.setAnimationListener(new Animation.AnimationListener(){
            @Override public void onAnimationStart(Animation a) {
                close.setVisibility(View.INVISIBLE);
            }
            @Override public void onAnimationRepeat(Animation a) {
            }
            @Override public void onAnimationEnd(Animation a) {
                close.setVisibility(View.VISIBLE);
            }});

        Sounds.soundStart(this);
        // musicSet comes from loadText above, so the saved music setting decides this call.
        if(musicSet) BackgroundMusic.startAudio(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens settings over the game and blocks the main controls until close or back.
            case R.id.settings:
                Sounds.playSoundClick();
                unClickable();
                lShow.setVisibility(View.VISIBLE);
                lSettings.setVisibility(View.VISIBLE);
                lFrame.setVisibility(View.VISIBLE);
                lSettings.startAnimation(animLayout);
                break;
            case R.id.aAchieve:
                Sounds.playSoundClick();
                // musicLoop makes the next onPause skip pausing the music while the other screen
                // opens.
                musicLoop = true;
                startActivity(new Intent(this, AchievementsActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.aShop:
                Sounds.playSoundClick();
                musicLoop = true;
                startActivity(new Intent(this, ShopActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                break;
            // Closes the first visible panel in the order ads, settings, all trophies, reset.
            // Closing reset goes back to settings rather than to the game, so the controls stay
            // blocked.
            case R.id.close:
                Sounds.playSoundClick();
                if(lAds.getVisibility()==View.VISIBLE){
                    lFrame.setVisibility(View.INVISIBLE);
                    lAds.setVisibility(View.GONE);
                    lShow.setVisibility(View.INVISIBLE);
                    Clickable();
                }
                else if(lSettings.getVisibility()==View.VISIBLE) {
                    lFrame.setVisibility(View.INVISIBLE);
                    lSettings.setVisibility(View.GONE);
                    lShow.setVisibility(View.INVISIBLE);
                    Clickable();
                }
                else if(lAllTrophies.getVisibility()==View.VISIBLE) {
                    lFrame.setVisibility(View.INVISIBLE);
                    lAllTrophies.setVisibility(View.GONE);
                    lShow.setVisibility(View.INVISIBLE);
                    Clickable();
                }
                else if(lReset.getVisibility()==View.VISIBLE) {
                    lReset.setVisibility(View.GONE);
                    lSettings.setVisibility(View.VISIBLE);
                    lSettings.startAnimation(animLayout);
                }
                break;
            case R.id.bAds:
                // Ignored while any panel covers the game.
                if(lShow.getVisibility()!=View.VISIBLE) {
                    Sounds.playSoundClick();
                    unClickable();
                    // Previews the reward, clk*700: for example, clk 2.5 shows 1750.
                    tAds.setText(" " + TextFormat.dfm((long) (Double.valueOf(TextFormat.df(clk)) * 700)) + " ");
                    lShow.setVisibility(View.VISIBLE);
                    lAds.setVisibility(View.VISIBLE);
                    lFrame.setVisibility(View.VISIBLE);
                    lAds.startAnimation(animLayout);
                }
                break;
            case R.id.bWatch:
                Sounds.playSoundClick();
                RewardedAdCallback adCallback = new RewardedAdCallback() {

                    @Override public void onUserEarnedReward(RewardItem rewardItem) {
                        // The reward counts toward both the total and the level; with clk 3 each
                        // adds 2100.
                        score+= clk*700;
                        lvlScore+=clk*700;
                        // Same shop check as in onTouch: only the item at pos, and only once.
                        if (pos<19&&score>=Long.valueOf(prices[pos])) {
                            if (!newItem[pos].equals("1") && !newItem[pos].equals("2")) {
                                setIntShop();
                                newItem[pos] = "1";
                            }
                        }
                        // While boolAds is true, updateProgress() only records a level trophy in
                        // intAm/intAt instead of showing it, so level trophies appear after the ad
                        // trophy below.
                        boolAds=true;
                        updateProgress();
                        boolAds=false;
                        sumAds++;
                        // Ad trophies are awarded when sumAds equals exactly 10, 50 or 100, so
                        // each one fires once.
                        switch(sumAds){
                            case 10:
                                setIntTrophy();
                                cups[14]="1";
                                intM=1;
                                intT=14;
                                rewTrophy=true;
                                break;
                            case 50:
                                setIntTrophy();
                                cups[13]="1";
                                intM=2;
                                intT=13;
                                rewTrophy=true;
                                break;
                            case 100:
                                setIntTrophy();
                                cups[12]="1";
                                intM=3;
                                intT=12;
                                rewTrophy=true;
                                break;
                        }
                        // Saved before the banners are queued, so the trophy flags and counters
                        // are already stored.
                        saveText();
                        if(rewTrophy){
                            showTrophy(intM, intT);
                            rewTrophy = false;
                        }
                        // level trophies reached during the reward are shown only now
                        if(lvlAds){
                            showTrophy(intAm, intAt);
                            lvlAds = false;
                        }
                    }
                    @Override public void onRewardedAdClosed() {
                        // The next ad loads only after this one closes; bAds stays hidden until it
                        // has loaded.
                        mAdVideo = createAndLoadRewardedAd();
                    }

                    @Override
                    public void onRewardedAdOpened() {

                    }


                };
                // The panel closes and bAds hides at once; the reward arrives later through
                // adCallback.
                mAdVideo.show(this, adCallback);
                bAds.setVisibility(View.GONE);
                lAds.setVisibility(View.GONE);
                lFrame.setVisibility(View.INVISIBLE);
                lShow.setVisibility(View.INVISIBLE);
                Clickable();
                break;
            case R.id.mark:
                Sounds.playSoundClick();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(MARK));
                startActivity(intent);
                break;
            // Swaps the settings panel for the reset confirmation.
            case R.id.bReset:
                Sounds.playSoundClick();
                lSettings.setVisibility(View.GONE);
                lReset.setVisibility(View.VISIBLE);
                lReset.startAnimation(animLayout);
                break;
            case R.id.reset:
                Sounds.playSoundClick();
                // Wipes every stored value, then rebuilds the defaults in memory below.
                sPref=getSharedPreferences(PREF, MODE_PRIVATE);
                SharedPreferences.Editor editor=sPref.edit();
                editor.clear();
                editor.commit();
                // Resets the arm to b0 through handler once bDraw allows drawing.
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        while(!bDraw){
                            try {
                                Thread.sleep(50);
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        armDrawable = getResources().getDrawable(R.drawable.b0);
                        handler.sendEmptyMessage(0);
                    }
                }).start();
                // Stops a running decay so it cannot change combo after the reset.
                if(timer!=null) timer.cancel();
                timer=null;
                // keep the user's settings across the reset
                Boolean anim=numAnim, music=musicSet;
                // Clones keep the default arrays unchanged when the live ones are written later.
                cups=dcups.clone();
                newItem=dnewItem.clone();
                prices=dprices.clone();
                // With cleared preferences, loadText yields score 0, clk 1, lvl 1 and start true,
                // and it keeps the arrays just cloned because the stored strings are empty.
                loadText();
                numAnim=anim; musicSet=music;
                combo=1;
                comboGoal=25;
                // The bar is set back to level 1's threshold, 10000.
                lvlBar.setMax(lvlup[0]);
                lvlBar.setProgress(0);
                tCombo.setVisibility(View.INVISIBLE);
                tIntTrophy.setVisibility(View.GONE);
                tIntShop.setVisibility(View.GONE);
                iStart.setVisibility(View.VISIBLE);
                iStart.startAnimation(animStart);
                tScore.setText(" "+ TextFormat.dfm((long) score)+" ");
                tLvl.setText(Integer.toString(lvl));
                tClk.setText(" "+ Integer.toString((int) clk)+" ");
                Toast.makeText(this,R.string.done, Toast.LENGTH_SHORT).show();
                lReset.setVisibility(View.GONE);
                lSettings.setVisibility(View.VISIBLE);
                lSettings.startAnimation(animLayout);
                break;
            // Toggles the music at once; musicSet is stored on the next saveText.
            case R.id.music:
                Sounds.playSoundClick();
                if(cMusic.isChecked()){
                    BackgroundMusic.startAudio(this);
                    musicSet=true;
                }
                else {
                    BackgroundMusic.stopAudio();
                    musicSet=false;
                }
                break;
            case R.id.animation:
                Sounds.playSoundClick();
                if(cAnimation.isChecked()) numAnim=true;
                else numAnim=false;
                break;
        }
    }
    TextView[] t;
    Animation[] animT, animA;
    AnimationSet[] set;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The first tap removes the start hint; start false is saved in saveText, so the
                // hint stays off after a restart.
                if(start){
                    iStart.getAnimation().cancel();
                    iStart.clearAnimation();
                    iStart.setVisibility(View.GONE);
                    start = false;
                }
                Sounds.playSoundTap();
                // The label starts at a horizontal offset from -300 to 299 and a vertical offset
                // from 200 to 499.
                fx=rnd.nextInt(600)-300;
                fy=rnd.nextInt(300)+200;
                comboTaps++;
                // Every comboGoal taps the combo grows by 0.1, up to 5. Each step below 5 also makes
                // the next one need 2 more taps: 25, then 27, then 29, and so on.
                if(comboTaps>=comboGoal){
                    if(combo<5){
                        comboGoal+=2;
                        combo+=0.1f;
                    }
                    // combo goes through TextFormat.df and back before the exact comparisons with
                    // 2, 4 and 5.
                    combo=Float.valueOf(TextFormat.df(combo));
                    // Combo trophies: x2 gives bronze at index 5, x4 silver at 4 and x5 gold at 3,
                    // each only while its cups flag is "0".
                    if(combo==2){
                        if (cups[5].equals("0")){
                            setIntTrophy();
                            cups[5]="1";
                            intM=1;
                            intT=5;
                            showTrophy(1, 5);
                        }
                    }
                    else if (combo==4){
                        if (cups[4].equals("0")){
                            setIntTrophy();
                            cups[4]="1";
                            intM=2;
                            intT=4;
                            showTrophy(2, 4);
                        }
                    }
                    else if (combo==5){
                        if (cups[3].equals("0")){
                            setIntTrophy();
                            cups[3]="1";
                            intM=3;
                            intT=3;
                            showTrophy(3, 3);
                        }
                    }
                    // The first step, to 1.1, reveals tCombo. Later steps show whole values as
                    // "x2" and others as "x1.5".
                    if(combo==1.1f) tCombo.setVisibility(View.VISIBLE);
                    else if(combo==(long)combo) tCombo.setText(" x"+ Integer.toString((int) combo)+" ");
                    else tCombo.setText(" x"+ String.valueOf(combo)+" ");
                    comboTaps=0;
                }
                // Worked example: clk 2 with combo 1.5 gives touch 3.0, which is shown as "3".
                touch=clk*combo;
                touch=Double.valueOf(TextFormat.df(touch));
                combo=Float.valueOf(TextFormat.df(combo));
                // Every tap restarts the decay, so it begins 350 ms after the last tap.
                if(timer!=null) timer.cancel();
                // while no taps come in, the combo decays step by step back to 1
                timer=new Timer();
                final Timer decay=timer;
                // Runs on a timer thread, so views are only touched through runOnUiThread. Every
                // 100 ms it removes 0.1 from combo and 2 from comboGoal until combo is 1, then the
                // timer cancels itself. For example, x1.5 returns to x1 at the tick 750 ms after the
                // last tap.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(combo!=1){
                            comboGoal-=2;
                            combo-=0.1f;
                            bCombo=true;
                        }
                        touch=clk*combo;
                        touch=Double.valueOf(TextFormat.df(touch));
                        combo=Float.valueOf(TextFormat.df(combo));
                        if(bCombo){
                            runOnUiThread(new Runnable()
                            {
                                public void run() {
                                    if(combo==1) tCombo.setVisibility(View.INVISIBLE);
                                    else if(combo==(long)combo) tCombo.setText(" x" + Integer.toString((int) combo)+ " ");
                                    else tCombo.setText(" x"+ String.valueOf(combo)+" ");
                                    if(touch==(long)touch) tClk.setText(" "+ Integer.toString((int) touch)+" ");
                                    else tClk.setText(" "+String.valueOf(touch)+" ");
                                }
                            });
                            bCombo=false;
                        }
                        // The first tick comes 350 ms after a tap, so a pause that long also drops
                        // the partial count toward the next combo step.
                        comboTaps=0;
                        // A tap may have started a new timer meanwhile, so only this task's own
                        // timer is cancelled and cleared.
                        if(combo==1){
                            decay.cancel();
                            if(timer==decay) timer=null;
                        }
                    }
                }, 350, 100);
                // Whole values are printed without a decimal part.
                if(touch==(long)touch) tClk.setText(" "+ Integer.toString((int) touch)+" ");
                else tClk.setText(" "+String.valueOf(touch)+" ");
                // Labels are reused round-robin, so the 11th quick tap restarts the animation of
                // the first label.
                if(numAnim){
                    if(touch==(long)touch) num[numIndex].setText(" +"+Integer.toString((int) touch)+" ");
                    else num[numIndex].setText(" +"+String.valueOf(touch)+" ");
                    set[numIndex]=new AnimationSet(true);
                    // The label rises 300 px from its start and fades out over 1300 ms, speeding
                    // up as it goes.
                    animT[numIndex]=new TranslateAnimation(fx, fx, fy, fy-300);
                    animA[numIndex]=new AlphaAnimation(1.0f, 0.0f);
                    set[numIndex].addAnimation(animT[numIndex]);
                    set[numIndex].addAnimation(animA[numIndex]);
                    set[numIndex].setInterpolator(new AccelerateInterpolator());
                    set[numIndex].setDuration(1300);
                    num[numIndex].startAnimation(set[numIndex]);
                    numIndex++;
                    if(numIndex==10) numIndex=0;
                }
                // Pressed pose on ACTION_DOWN; ACTION_UP plays animOff.
                arm.startAnimation(animOn);
                sumClk++;
                score+=touch;
                lvlScore+= touch;
                // Tap-count trophies at exactly 10000, 50000 and 100000 taps.
                if(sumClk==10000){
                    if (cups[2].equals("0")){
                        setIntTrophy();
                        cups[2]="1";
                        intM=1;
                        intT=2;
                        showTrophy(1, 2);
                    }
                }
                else if(sumClk==50000){
                    if (cups[1].equals("0")){
                        setIntTrophy();
                        cups[1]="1";
                        intM=2;
                        intT=1;
                        showTrophy(2, 1);
                    }
                }
                else if(sumClk==100000){
                    if (cups[0].equals("0")){
                        setIntTrophy();
                        cups[0]="1";
                        intM=3;
                        intT=0;
                        showTrophy(3, 0);
                    }
                }
                // Flags the next shop item once the score reaches its price; "1" stops a repeat.
                if (pos<19&&score>=Long.valueOf(prices[pos])) {
                    if (!newItem[pos].equals("1") && !newItem[pos].equals("2")) {
                        setIntShop();
                        newItem[pos] = "1";
                    }
                }
                // Updates the score text and may advance at most one level.
                updateProgress();
                break;
            case MotionEvent.ACTION_UP:
                arm.startAnimation(animOff);
                break;
        }
        // Returning true consumes ACTION_DOWN, which is needed to receive the matching ACTION_UP.
        return true;
    }

    /**
     * Restores the main controls; reattaching the touch listener is what re-enables tapping.
     */
    void Clickable(){
        tap.setOnTouchListener(this);
        bAds.setClickable(true);
        bSettings.setClickable(true);
        bPrizes.setClickable(true);
        bShop.setClickable(true);
    }

    /**
     * Blocks the main controls while a panel is open; tapping is blocked by detaching the touch
     * listener.
     */
    void unClickable(){
        tap.setOnTouchListener(null);
        bAds.setClickable(false);
        bSettings.setClickable(false);
        bPrizes.setClickable(false);
        bShop.setClickable(false);
    }

    /**
     * Called once per award before showTrophy, so showTrophy sees the updated sumTrophy.
     */
    void setIntTrophy(){
        sumTrophy++;
        intTrophy++;
        tIntTrophy.setVisibility(View.VISIBLE);
    }

    void setIntShop(){
        intShop++;
        tIntShop.setVisibility(View.VISIBLE);
    }

    /**
     * Advances at most one level per call: below level 10, the level rises when lvlScore reaches
     * lvlup[lvl-1]. For example, at level 1 with lvlScore 10500 the player reaches level 2, 500
     * carries over and the bar's maximum becomes 40000. A larger surplus advances again on the
     * next call.
     */
    void updateProgress(){
        tScore.setText(" "+TextFormat.dfm((long) score)+" ");
        if(lvl<10&&lvlScore>=lvlup[lvl-1]){
            // The image is named after the level being left: leaving level 1 loads b1, matching
            // onResume's b(lvl-1).
            resName= "b"+Integer.toString(lvl);
            iRes=getResources().getIdentifier(resName, "drawable", getPackageName());
            // Waits until bDraw is true, which onResume sets, so a level-up before the first
            // resume still gets its image.
            new Thread(new Runnable(){
                @Override
                public void run(){
                    while(!bDraw){
                        try {
                            Thread.sleep(50);
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    armDrawable = getResources().getDrawable(iRes);
                    handler.sendEmptyMessage(0);
                }
            }).start();
            lvl++;
            Sounds.playSoundLevel();
            // Level trophies at levels 2, 5 and 10. While boolAds is set, the award is stored in
            // intAm/intAt and lvlAds instead of being shown.
            switch (lvl){
                case 2:
                    setIntTrophy();
                    cups[8]="1";
                    if(!boolAds){
                        intM=1;
                        intT=8;
                        showTrophy(1, 8);
                    }
                    else{
                        intAm = 1;
                        intAt = 8;
                        lvlAds = true;
                    }
                    break;
                case 5:
                    setIntTrophy();
                    cups[7]="1";
                    if(!boolAds){
                        intM=2;
                        intT=7;
                        showTrophy(2, 7);
                    }
                    else{
                        intAm = 2;
                        intAt = 7;
                        lvlAds = true;
                    }
                    break;
                case 10:
                    setIntTrophy();
                    cups[6]="1";
                    if(!boolAds){
                        intM=3;
                        intT=6;
                        showTrophy(3, 6);
                    }
                    else{
                        intAm = 3;
                        intAt = 6;
                        lvlAds = true;
                    }
                    break;
            }
            // At the maximum the bar is filled with lvlup[8], and lvlScore is left as is.
            if(lvl==10){
                tLvl.setText(R.string.max);
                lvlBar.setMax(lvlup[lvl-2]);
                lvlBar.setProgress(lvlup[lvl-2]);
            }
            else{
                tLvl.setText(Integer.toString(lvl));
                lvlBar.setMax(lvlup[lvl-1]);
                // Subtracts the threshold just passed, so the surplus counts toward the new level.
                lvlScore-=lvlup[lvl-2];
                lvlBar.setProgress((int) lvlScore);
            }
        }
        else lvlBar.setProgress((int) lvlScore);
    }

    /**
     * Queues a banner for medal m (1 bronze, 2 silver, 3 gold) and trophy name index t. Each call
     * starts its own waiting thread, so banners show one after another, while the 15-trophy check
     * runs at once on the calling thread.
     */
    void showTrophy(final int m, final int t){
        new Thread(new Runnable(){
            @Override
            public void run(){
                // The worker waits while another banner is showing, then claims the banner before
                // posting to the UI thread.
                // The lock makes the check and the claim one step, so two workers cannot both
                // find the banner free.
                synchronized(BicepsActivity.this){
                    while(bTrophy){
                        try {
                            Thread.sleep(50);
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    bTrophy=true;
                }
                runOnUiThread(new Runnable(){
                    public void run(){
                        switch (m) {
                            case 1:
                                iTrophy.setImageResource(R.drawable.mbronze);
                                break;
                            case 2:
                                iTrophy.setImageResource(R.drawable.msilver);
                                break;
                            case 3:
                                iTrophy.setImageResource(R.drawable.mgold);
                                break;
                        }
                        tTrophy.setText(trophy[t]);
                        lTrophy.startAnimation(animTrophy);
                    }
                });
            }
        }).start();
        // When sumTrophy reaches 15, the all-trophies panel opens over the game and blocks the
        // controls.
        if(sumTrophy==15) {
            unClickable();
            lShow.setVisibility(View.VISIBLE);
            lAllTrophies.setVisibility(View.VISIBLE);
            lFrame.setVisibility(View.VISIBLE);
            lAllTrophies.startAnimation(animLayout);
        }
    }

    @Override
    public void onBackPressed(){
        if(lAds.getVisibility()==View.VISIBLE){
            lFrame.setVisibility(View.INVISIBLE);
            lAds.setVisibility(View.GONE);
            lShow.setVisibility(View.INVISIBLE);
            Clickable();
        }
        else if(lSettings.getVisibility()==View.VISIBLE) {
            lFrame.setVisibility(View.INVISIBLE);
            lSettings.setVisibility(View.GONE);
            lShow.setVisibility(View.INVISIBLE);
            Clickable();
        }
        else if(lAllTrophies.getVisibility()==View.VISIBLE) {
            lFrame.setVisibility(View.INVISIBLE);
            lAllTrophies.setVisibility(View.GONE);
            lShow.setVisibility(View.INVISIBLE);
            Clickable();
        }
        else if(lReset.getVisibility()==View.VISIBLE) {
            lReset.setVisibility(View.GONE);
            lSettings.setVisibility(View.VISIBLE);
            lSettings.startAnimation(animLayout);
        }
        else {
            // Presses at 0 ms and 2000 ms exit; presses at 0 ms and 3000 ms only show the toast
            // again, because each press restarts the window.
            if(back_pressed+ 2500 > System.currentTimeMillis()) super.onBackPressed();
            else Toast.makeText(getBaseContext(),R.string.press_again, Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Doubles are stored as strings, read back with Double.valueOf in loadText, and commit writes
     * synchronously.
     */
    void saveText(){
        sPref = getSharedPreferences(PREF, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ANIM_TEXT,numAnim);
        ed.putBoolean(MUSIC_TEXT,musicSet);
        ed.putBoolean(TEXT_START, start);
        ed.putString(SCORE_TEXT, Double.toString(score));
        ed.putInt(LVL_TEXT, lvl);
        ed.putString(CLK_TEXT, Double.toString(clk));
        ed.putInt(SUM_TEXT,sumClk);
        ed.putString(LVL_SCORE, Double.toString(lvlScore));
        ed.putInt(POS_ITEM,pos);
        ed.putInt(SUM_ADS,sumAds);
        ed.putInt(SUM_TROPHY,sumTrophy);
        ed.putInt(TEXT_TROPHY,intTrophy);
        ed.putInt(TEXT_SHOP,intShop);
        // Joins the first 19 prices and newItem entries with commas, so both arrays must hold at
        // least 19 values.
        for(int i=0;i<19;i++){
            if(i==0){
                sPrice=prices[i];
                sNew=newItem[i];
            }
            else {
                sPrice += "," + prices[i];
                sNew += "," + newItem[i];
            }
        }
        // Joins the 15 trophy flags the same way.
        for(int i=0;i<15;i++){
            if(i==0) sCup = cups[i];
            else sCup += ","+cups[i];
        }
        ed.putString(CUP_TEXT,sCup);
        ed.putString(PRICE_TEXT,sPrice);
        ed.putString(NEW_ITEM,sNew);
        ed.commit();
    }

    /**
     * Reads every key with a default. When a stored array string is empty, the current array is
     * kept. Any exception, such as an unparsable number, is printed and skips the remaining
     * assignments, and the doubles are parsed last.
     */
    void loadText(){
        try {
            sPref = getSharedPreferences(PREF, MODE_PRIVATE);
            String sScore= sPref.getString(SCORE_TEXT, "0");
            String sClk = sPref.getString(CLK_TEXT, "1");
            String sLvlScore = sPref.getString(LVL_SCORE, "0");
            numAnim= sPref.getBoolean(ANIM_TEXT, true);
            musicSet=sPref.getBoolean(MUSIC_TEXT, true);
            start=sPref.getBoolean(TEXT_START,true);
            lvl = sPref.getInt(LVL_TEXT, 1);
            sumClk = sPref.getInt(SUM_TEXT,0);
            pos = sPref.getInt(POS_ITEM,0);
            sumAds = sPref.getInt(SUM_ADS,0);
            sumTrophy = sPref.getInt(SUM_TROPHY,0);
            intTrophy = sPref.getInt(TEXT_TROPHY,0);
            intShop= sPref.getInt(TEXT_SHOP,0);
            sCup=sPref.getString(CUP_TEXT,"");
            sPrice=sPref.getString(PRICE_TEXT,"");
            sNew=sPref.getString(NEW_ITEM,"");
            // split keeps the stored order, so an index means the same entry as before saving.
            if(!sCup.equals("")) cups= sCup.split(",");
            if(!sPrice.equals("")) prices= sPrice.split(",");
            if(!sNew.equals("")) newItem= sNew.split(",");
            score= Double.valueOf(sScore);
            lvlScore= Double.valueOf(sLvlScore);
            clk = Double.valueOf(sClk);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume(){
        loadText();
        if(start){
            iStart.setVisibility(View.VISIBLE);
            iStart.startAnimation(animStart);
        }
        if(musicSet) BackgroundMusic.resumeAudio();
        else cMusic.setChecked(false);
        if(!numAnim) cAnimation.setChecked(false);
        // While a decay timer runs, the timer task owns tClk and shows clk*combo, so only base clk
        // is written here.
        if(timer==null){
            clk=Double.valueOf(TextFormat.df(clk));
            if(clk==(long)clk) tClk.setText(" "+Integer.toString((int) clk)+" ");
            else tClk.setText(" "+TextFormat.df(clk)+" ");
        }
        // Badges follow the stored counters, shown only when their count is not zero.
        if(intTrophy!=0) tIntTrophy.setVisibility(View.VISIBLE);
        else tIntTrophy.setVisibility(View.GONE);
        if(intShop!=0) tIntShop.setVisibility(View.VISIBLE);
        else tIntShop.setVisibility(View.GONE);
        tScore.setText(" "+ TextFormat.dfm((long) score)+" ");
        // Repeats the shop check in case the stored score already covers the next price.
        if (pos<19&&score>=Long.valueOf(prices[pos])) {
            if (!newItem[pos].equals("1") && !newItem[pos].equals("2")) {
                setIntShop();
                newItem[pos] = "1";
            }
        }
        // Level 1 keeps the layout's arm image; higher levels load b(lvl-1).
        if(lvl>1){
            resName= "b"+Integer.toString(lvl-1);
            iRes=getResources().getIdentifier(resName,"drawable", getPackageName());
            armDrawable= getResources().getDrawable(iRes);
            arm.setImageDrawable(armDrawable);
            if(lvl==10){
                tLvl.setText(R.string.max);
                lvlBar.setMax(lvlup[lvl-2]);
                lvlBar.setProgress(lvlup[lvl-2]);
            }
            else{
                tLvl.setText(Integer.toString(lvl));
                lvlBar.setMax(lvlup[lvl-1]);
                lvlBar.setProgress((int) lvlScore);
            }
        }
        else {
            lvlBar.setMax(lvlup[0]);
            lvlBar.setProgress((int) lvlScore);
        }
        bDraw=true;
        super.onResume();
    }

    @Override
    protected void onPause(){
        if(musicLoop) musicLoop=false;
        else{
            if(musicSet) BackgroundMusic.pauseAudio();
        }
        // Saves on every pause, the main point where progress is written.
        saveText();
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        if(musicSet) BackgroundMusic.stopAudio();
        // Stops the decay thread so it does not outlive the activity.
        if(timer!=null) timer.cancel();
        mAdBanner.destroy();
        Sounds.soundStop();
        super.onDestroy();
    }

    /**
     * Creates an ad and starts loading it, returning before the load finishes. Each failed load
     * starts another one, which replaces mAdVideo.
     */
    public RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(this, getResources().getString(R.string.ad_video_id));
        RewardedAdLoadCallback mAdLoad = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                bAds.setVisibility(View.VISIBLE);
                bAds.startAnimation(animLayout);
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                mAdVideo = createAndLoadRewardedAd();
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, mAdLoad);
        return rewardedAd;
    }
}
