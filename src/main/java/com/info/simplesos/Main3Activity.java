/*
 * Runs a one-player SOS game on a 7×7 board against a computer opponent, with sounds, emoji
 * reactions, theme colours, ads and an end-of-game summary. A cell tap becomes a move code: ten
 * times the cell number, plus one for S or zero for O. oyna records the code in hamleler, paints
 * it and passes it to kazananiBul, which finds completed S-O-S lines, scores them and decides who
 * moves next. When the human has not just scored, yapayZeka picks the computer's code and posts it
 * back through the same oyna path after a delay. Once all 49 cells are filled, an end dialog shows
 * the result and adds any win bonus to the stored totals.
 */
package com.info.simplesos;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.gridlayout.widget.GridLayout;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Random;

/**
 * Offsets in the board arithmetic follow from the move code: one cell across is 10, one row of
 * seven down is 70, and the two diagonals are 60 (down-left) and 80 (down-right). An S or O code
 * is one of these sums, with 1 or 0 as its last digit.
 */
public class Main3Activity extends AppCompatActivity {

    /**
     * Hard mode, read from the launching intent's yZekaPlus extra; it removes the computer's
     * score-gap handicaps in yapayZeka and raises the win bonus multiplier from 10 to 50.
     */
    private boolean yZekaPlus;
    /**
     * Whether sounds play; taken from the intent's sound extra (default true), set to false in
     * onPause and read from the extra again in onResume.
     */
    private boolean sesAcik;

    /**
     * secilenHarf is the S or O button last chosen and is passed to Hucre.secilenButon to form the
     * move code; it is null until the first choice, when a cell tap falls back to S.
     */
    private Button butonS, butonO, nButon, pButon, secilenHarf = null;
    private Button btn_endGame_play, btn_endGame_exit;

    private TextView tvOyuncu1, tvOyuncu2, tvVS, tvVS2;
    private TextView tvOyuncu1Skor;
    private TextView tvOyuncu2Skor;
    private TextView tv_status1;
    private TextView end_tvScore;
    private TextView end_tvTotalScore;
    /**
     * Layer handed to Cizgi for every completed SOS.
     */
    private FrameLayout frameLayout;
    private GridLayout gridLayout;
    /**
     * Root layout; darkThemeStatus recolours it and swapView animates placeholder changes inside
     * it.
     */
    private ConstraintLayout main_2_CL;
    //for end_of_game_screen dark theme
    private ConstraintLayout endGame_CL2;
    private ConstraintLayout endGame_CL3;
    //***********************
    private Placeholder placeholder;

    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int RC_SIGN_IN = 9001;

    /**
     * 1 while the human may tap cells, 2 during the computer's turn; oyna flips it before
     * kazananiBul runs, so the scoring code sees the opposite of the side that just moved.
     */
    private int aktifOyuncu = 1;
    /**
     * The 49 board cells; cell n sits at index n - 1, which is why a move code c maps back to a
     * view as c / 10 - 1.
     */
    private Hucre[] tablo = new Hucre[49];
    /**
     * Every move code from both sides in play order; the S-O-S checks and the computer's search
     * look only at this list, so a line counts for whoever completes it, whoever placed its
     * letters. Its size reaching 49 is taken as a full board.
     */
    private ArrayList<Integer> hamleler = new ArrayList<>();
    /**
     * Only the computer's move codes, kept so its newest move can be drawn highlighted and then
     * repainted plain red after the next move.
     */
    private ArrayList<Integer> oppHamleler = new ArrayList<>();
    /**
     * Codes of both letters for every empty cell, rebuilt by yapayZeka's fallback search; an empty
     * cell 12 contributes 120 (O) and 121 (S).
     */
    private ArrayList<Integer> secilmeyenIdlr = new ArrayList<>();
    /**
     * Score gaps used by yapayZeka (fark is computer minus human, farkPlyr1 is human minus
     * computer), and id, the move code of the latest human tap.
     */
    private int farkPlyr1, fark, id;
    /**
     * SOS counts for the human (oyuncu1sos) and the computer (oyuncu2sos), changed only in
     * skorHesapla.
     */
    private int oyuncu1sos = 0;
    private int oyuncu2sos = 0;
    /**
     * Set by kazananiBul when the human completes an SOS, which makes oyna skip the computer's
     * reply so the human moves again; oyna clears it at the start of every human move.
     */
    private boolean player1Sos = false;
    /**
     * Set when the player confirms leaving; computer moves already posted check it and do nothing
     * once it is true.
     */
    private boolean isOnBackPressed = false;
    /**
     * Action chosen in the end dialog, read when the interstitial is dismissed: true restarts this
     * screen with the same extras, false returns to MainActivity.
     */
    private boolean isPlayAgain = false;

    //sound ids
    private int butonSoundID, btnSoundID, sosSoundID, winSoundID, lostSoundID, drawSoundID, gameBeginsSoundID;
    //for emoji sounds
    private int clapping_hands, screaming_face, yawning_face, grinning_face;
    //for score animation
    private boolean firstScore = false;
    /**
     * firstScore and firstOppScore let the first scoring move of each side trigger its emoji once;
     * scoreCount and oppScoreCount count scoring moves and go back to zero when they reach five.
     */
    private boolean firstOppScore = false;
    private int scoreCount = 0;
    private int oppScoreCount = 0;
    //***************************************
    private boolean animationShow = false;
    //total scores
    private SharedPreferences sp;
    /**
     * Editor for the scores preferences; each total or flag change is committed at once.
     */
    private SharedPreferences.Editor editor;
    /**
     * Six-second idle timer that every move restarts until it first fires; when it finishes it
     * shows the yawning emoji.
     */
    private CountDownTimer countDownTimer;
    /**
     * Running win-bonus totals for hard and normal mode, loaded in onCreate and written back after
     * each win.
     */
    private int totalScoreHrd, totalScoreNrml;

    //SharedPreferences for themeStatus
    private SharedPreferences getThemeStatus;

    //darkTheme changes
    public void darkThemeStatus() {
        // Looks up the label and letter views. When the settingRecord preference themeAcik is
        // true, it recolours the navigation bar, background, opponent label, VS text and letter
        // buttons for the dark theme. It reads main_2_CL, so it must run after that field is set.
        // It also assigns getThemeStatus, which every later theme check reads, so those checks
        // must not run before this method.
        tvOyuncu1 = findViewById(R.id.tvOyuncu1);
        tvOyuncu2 = findViewById(R.id.tvOyuncu2);
        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);
        tvVS = findViewById(R.id.tvVS);


        getThemeStatus = getSharedPreferences("settingRecord", MODE_PRIVATE);

        if (getThemeStatus.getBoolean("themeAcik", false)) {

            getWindow().setNavigationBarColor(Color.BLACK);
            main_2_CL.setBackgroundColor(getResources().getColor(R.color.black));

            tvOyuncu2.setBackgroundResource(R.drawable.button_background_darklight);
            tvOyuncu2.setTextColor(getResources().getColor(R.color.divider));
            tvVS.setTextColor(getResources().getColor(R.color.divider));

            butonS.setTextColor(getResources().getColor(R.color.icons));
            butonO.setBackgroundResource(R.drawable.button_background_darklight);
            butonO.setTextColor(getResources().getColor(R.color.divider));
        }
    }

    //Button Commands.
    public void onClickBtn(View view) {
        // Handles the S and O buttons: it stores the chosen button in secilenHarf and gives the
        // other button its inactive look for the current theme. After the switch the tapped view
        // gets the active background, which also happens for any other view routed here after its
        // toast.
        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);
        switch (view.getId()) {
            case R.id.butonS:
                secilenHarf = butonS;

                if (getThemeStatus.getBoolean("themeAcik", false)) {
                    butonO.setBackgroundResource(R.drawable.button_background_darklight);
                    butonO.setTextColor(getResources().getColor(R.color.divider));

                    butonS.setTextColor(getResources().getColor(R.color.icons));
                } else {
                    butonO.setBackgroundResource(R.drawable.button_background);
                }
                break;
            case R.id.butonO:
                secilenHarf = butonO;

                if (getThemeStatus.getBoolean("themeAcik", false)) {
                    butonS.setBackgroundResource(R.drawable.button_background_darklight);
                    butonS.setTextColor(getResources().getColor(R.color.divider));

                    butonO.setTextColor(getResources().getColor(R.color.icons));
                } else {
                    butonS.setBackgroundResource(R.drawable.button_background);
                }
                break;
            default:
                Toast.makeText(this, "Clicked on Button", Toast.LENGTH_LONG).show();
        }
        view.setBackgroundResource(R.drawable.button_background_active);
    }

    /**
     * Shows one emoji view by moving it into the placeholder. After 500 ms it animates the layout
     * change, disables clicks on the view and runs a scale animation with the view's own sound.
     * After 3200 ms the placeholder points back at itself and the view is hidden. Both delays are
     * posted together, so the emoji stays in place for about 2.7 seconds.
     */
    public void swapView(View v) {
        //Swap layout items with eachother from placeholder tag.
        //make smooth animation of swapping emoji views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TransitionManager.beginDelayedTransition(main_2_CL);
                // Giving the placeholder this id is what moves the emoji into its slot.
                placeholder.setContentId(v.getId());
                v.setClickable(false);
                //start scale animation
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buyume));

                //make sound of the emoji views
                sesAcik = getIntent().getBooleanExtra("sound", true);
                // The sound flag is read again from the intent here, so this sound follows the
                // launching setting, not the value onPause may have set.
                if (sesAcik) {
                    switch (v.getId()) {
                        case R.id.view1:
                            // Clapping plays at 0.4 volume and the other emojis at full volume,
                            // all at priority 2, above the move sounds.
                            soundPool.play(clapping_hands, 0.4f, 0.4f, 2, 0, 1);
                            break;
                        case R.id.view2:
                            soundPool.play(screaming_face, 1, 1, 2, 0, 1);
                            break;
                        case R.id.view3:
                            soundPool.play(yawning_face, 1, 1, 2, 0, 1);
                            break;
                        case R.id.view4:
                            soundPool.play(grinning_face, 1, 1, 2, 0, 1);
                            break;
                    }
                }
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //after few seconds reset placeholder
                placeholder.setContentId(R.id.placeholder);
                // Resetting the placeholder to its own id releases the emoji, which is then
                // hidden.
                v.setVisibility(View.INVISIBLE);
            }
        }, 3200);

    }

    //Sound Opts.
    private SoundPool soundPool;

    private static final String AD_TAG = "InterstitialAd";

    /**
     * The loaded interstitial. It is null before loading finishes, after a failed load and once it
     * has been shown and dismissed; while it is null the end-dialog buttons navigate directly.
     */
    private InterstitialAd appInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen in a set order: views and mode label, then darkThemeStatus (which sets
        // the preference every later theme check reads), sound and score preferences, the sound
        // pool, the 49 cells, the start sound, the idle timer and the ad loading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        CollapsibleBannerAd.loadBanner(this,Main3Activity.this,true);

        //for keeping screen on while the game is working
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //lay out content behind the status bar on this screen
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        main_2_CL = findViewById(R.id.main_2_CL);
        tv_status1 = findViewById(R.id.tv_status1);
        placeholder = findViewById(R.id.placeholder);

        // The hard-mode extra defaults to false, so a launch without it plays normal mode.
        yZekaPlus = getIntent().getBooleanExtra("yZekaPlus", false);
        if (yZekaPlus) {
            tv_status1.setText(R.string.button_playZor);
        }else{
            tv_status1.setText(R.string.button_play);
        }

        //darkThemeStatus method
        darkThemeStatus();

        sesAcik = getIntent().getBooleanExtra("sound", true);
        // Totals are kept per mode under totalScoreHrd and totalScoreNrml in the scores
        // preferences and start at 0 when absent.
        sp = getSharedPreferences("scores", MODE_PRIVATE);
        editor = sp.edit();
        totalScoreHrd = sp.getInt("totalScoreHrd", 0);
        totalScoreNrml = sp.getInt("totalScoreNrml", 0);

        //Sound Opts.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The pool allows one stream at a time, so one sound can stop another, and the priority
        // passed to each play call decides which one yields. Loading is asynchronous, and the IDs
        // returned here are what every later play call uses.
        butonSoundID = soundPool.load(Main3Activity.this, R.raw.button, 1);
        btnSoundID = soundPool.load(Main3Activity.this, R.raw.player_bubble_tick, 1);
        sosSoundID = soundPool.load(Main3Activity.this, R.raw.sos, 1);
        winSoundID = soundPool.load(Main3Activity.this, R.raw.win_sound_short, 1);
        lostSoundID = soundPool.load(Main3Activity.this, R.raw.lost_sound_short, 1);
        drawSoundID = soundPool.load(Main3Activity.this, R.raw.clapping_hands, 1);
        gameBeginsSoundID = soundPool.load(Main3Activity.this, R.raw.game_begins, 1);
        //emoji sounds
        clapping_hands = soundPool.load(Main3Activity.this, R.raw.clapping_hands, 1);
        screaming_face = soundPool.load(Main3Activity.this, R.raw.screaming_face, 1);
        yawning_face = soundPool.load(Main3Activity.this, R.raw.yawning_face, 1);
        grinning_face = soundPool.load(Main3Activity.this, R.raw.grinning_face, 1);
        //***********************************************

        frameLayout = findViewById(R.id.frameLayout);

        gridLayout = findViewById(R.id.gridLayout);

        butonS = findViewById(R.id.butonS);


        // Each cell is a square one seventh of the screen width, so seven cells fill a row; a
        // 1080-pixel-wide screen gives 154-pixel cells.
        int size = getResources().getDisplayMetrics().widthPixels / 7;
        int hucreNo = 0;

        for (int i = 0; i < 49; i++) {
            // hucreNo is pre-incremented, so cells are numbered 1 to 49 while the array index runs
            // 0 to 48; the theme flag lets each cell pick its dark or light look.
            tablo[i] = new Hucre(this, ++hucreNo, getThemeStatus.getBoolean("themeAcik", false));

            tablo[i].setLayoutParams(new ViewGroup.LayoutParams(size, size));

            gridLayout.addView(tablo[i]);

            tablo[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no letter chosen yet, a tap defaults to S and marks the S button
                    // active.
                    if (secilenHarf == null) {
                        secilenHarf = butonS;
                        butonS.setBackgroundResource(R.drawable.button_background_active);
                    }
                    // Taps count only on the human's turn; during the computer's turn aktifOyuncu
                    // is 2 and the tap is ignored.
                    if (aktifOyuncu == 1) {
                        // secilenButon turns the cell's id and the chosen letter into the move
                        // code that oyna and the scoring checks use.
                        id = ((Hucre) view).secilenButon(view.getId(), secilenHarf);
                        oyna(view, id);
                    }

                }
            });

        }

        if (sesAcik) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(gameBeginsSoundID, 0.8f, 0.8f, 0, 0, 1.02f);
                }
            }, 350);
        }

        //COUNTDOWN TIMER
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Runs after six seconds without a move, because oyna restarts the timer each
                // move; setting animationShow stops those restarts, so the yawning emoji appears
                // at most once per game.
                swapView(findViewById(R.id.view3));
                animationShow = true;
            }
        }.start();
        //**************************
        //Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // One interstitial is requested per screen; when one has loaded, its dismissal callback
        // below is where the end-dialog buttons end up navigating.
        AdRequest adRequest = new AdRequest.Builder().build();
        //load interstitial ad
        InterstitialAd.load(this, AdIds.getInterstitialAdId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The appInterstitialAd reference will be null until
                // an ad is loaded.
                appInterstitialAd = interstitialAd;
                Log.i(AD_TAG, "onAdLoaded");
                // Navigation waits for the ad to be dismissed, and the target depends on
                // isPlayAgain, set by the end-dialog button that showed the ad.
                appInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(AD_TAG, "Ad dismissed fullscreen content.");

                        Intent intent;
                        // The shown ad is dropped, so this screen does not show it a second time.
                        appInterstitialAd = null;

                        if (isPlayAgain) {
                            // A replay starts a new copy of this screen with the same mode and
                            // sound extras, and this one is finished so the old game does not stay
                            // on the back stack.
                            intent = new Intent(getApplicationContext(), Main3Activity.class);
                            yZekaPlus = getIntent().getBooleanExtra("yZekaPlus", false);
                            intent.putExtra("yZekaPlus", yZekaPlus);
                            intent.putExtra("sound",getIntent().getBooleanExtra("sound", true));
                        } else {
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.d(AD_TAG, "onAdLoaded");
                // After a failed load the reference stays null, which sends the end-dialog buttons
                // down their direct navigation path.
                appInterstitialAd = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation dialog; the game is left only
        // through the positive button.
        if (sesAcik) {
            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(Main3Activity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setIcon(R.drawable.ic_warning_24dp);
        builder.setTitle(R.string.backPres_title);
        builder.setMessage(R.string.backPres_message);
        builder.setPositiveButton(R.string.backPres_posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sesAcik) {
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }
                // Set before leaving, so any computer move yapayZeka has already posted does
                // nothing when its delay ends.
                isOnBackPressed = true;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(R.string.backPres_negButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sesAcik) {
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // The light dialog background is set first and replaced when the dark theme is on.
        alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
        if (getThemeStatus.getBoolean("themeAcik", false)) {
            alertDialog.getWindow().
                    setBackgroundDrawable(getResources().
                            getDrawable(R.drawable.button_background_darklight));
        }
        alertDialog.show();
    }

    /**
     * Applies one move from either side. It records the code, repaints the previous computer move,
     * paints the new one, runs kazananiBul, plays the tap sound, disables the cell and refreshes
     * the turn labels. After a human move it also starts the computer's reply unless the human
     * just scored. After a computer move the human's turn resumes unless kazananiBul handed the
     * turn straight back.
     */
    public void oyna(View view, int id) {
        Log.d("onClick", "oyna");
        //for countDownTimer
        if (!animationShow) {
            // Each move resets the six-second idle countdown, until the yawning emoji has been
            // shown.
            countDownTimer.cancel();
            countDownTimer.start();
        }

        // aktifOyuncu still names the mover here; it is flipped only after painting.
        if (aktifOyuncu == 1) {
            player1Sos = false;

            hamleler.add(id);

            // The computer's latest move loses its highlight: its code maps to a cell (231 gives
            // index 22) and a plain red S or O is drawn there. Nothing happens before the
            // computer's first move.
            if (oppHamleler.size() > 0) {
                int val = oppHamleler.get(oppHamleler.size() - 1);

                int index = val / 10 - 1;

                if (val % 10 == 1) {
                    if (getThemeStatus.getBoolean("themeAcik", false)) {
                        tablo[index].setBackgroundResource(R.drawable.s_red_grikenar_dark);
                    } else {
                        tablo[index].setBackgroundResource(R.drawable.s_red_grikenar);
                    }
                } else {
                    if (getThemeStatus.getBoolean("themeAcik", false)) {
                        tablo[index].setBackgroundResource(R.drawable.o_red_grikenar_dark);
                    } else {
                        tablo[index].setBackgroundResource(R.drawable.o_red_grikenar);
                    }
                }
            }

            // A code ending in 1 is an S and one ending in 0 is an O; the human's letters are
            // drawn blue.
            if (id % 10 == 1) {
                if (getThemeStatus.getBoolean("themeAcik", false)) {
                    view.setBackgroundResource(R.drawable.s_blue_grikenar_dark);
                } else {
                    view.setBackgroundResource(R.drawable.s_blue_grikenar);
                }
            } else {
                if (getThemeStatus.getBoolean("themeAcik", false)) {
                    view.setBackgroundResource(R.drawable.o_blue_grikenar_dark);
                } else {
                    view.setBackgroundResource(R.drawable.o_blue_grikenar);
                }
            }
            // The turn is flipped before scoring, so kazananiBul and skorHesapla see 2 while
            // handling the human's move.
            aktifOyuncu = 2;

            kazananiBul(view, id);

            // player1Sos was cleared above and is set by kazananiBul only if this move completed
            // an SOS, in which case the human keeps the turn.
            if (!player1Sos) {
                yapayZeka(hamleler, tablo);
            }
        } else {
            // A computer move goes into both lists, so the scoring sees it and it can lose its
            // highlight later.
            hamleler.add(id);
            oppHamleler.add(id);

            // The previous computer move is now second to last, and it is repainted plain red once
            // a second computer move exists.
            if (oppHamleler.size() > 1) {
                int val = oppHamleler.get(oppHamleler.size() - 2);
                int index = val / 10 - 1;

                if (val % 10 == 1) {
                    if (getThemeStatus.getBoolean("themeAcik", false)) {
                        tablo[index].setBackgroundResource(R.drawable.s_red_grikenar_dark);
                    }else{
                        tablo[index].setBackgroundResource(R.drawable.s_red_grikenar);
                    }
                } else {
                    if (getThemeStatus.getBoolean("themeAcik", false)) {
                        tablo[index].setBackgroundResource(R.drawable.o_red_grikenar_dark);
                    }else{
                        tablo[index].setBackgroundResource(R.drawable.o_red_grikenar);
                    }
                }
            }
            // The newest computer move uses the selected drawable until the next move repaints it.
            if (id % 10 == 1) {
                view.setBackgroundResource(R.drawable.s_red_grikenar_selected);
            } else {
                view.setBackgroundResource(R.drawable.o_red_grikenar_selected);
            }
            aktifOyuncu = 1;

            kazananiBul(view, id);
        }

        if (sesAcik) {
            soundPool.play(btnSoundID, 1, 1, 0, 0, 1);
        }

        // Disabling the cell keeps a tapped cell from being played again.
        view.setEnabled(false);

        aktifOyuncu();
    }

    /**
     * Chooses and schedules the computer's move. It first scans every S already played for an
     * S-O-S it can finish with one letter. If none is found, it lists both letters for every empty
     * cell. In hard mode, or when the human leads by five or more, it narrows that list to moves
     * that leave the human no one-letter finish, then picks at random. The chosen code is played
     * through oyna after 1250 ms.
     */
    public void yapayZeka(final ArrayList<Integer> hmllr, final Hucre[] tablo) {
        //Describes yourself(Player2)
        Intent intent = getIntent();
        yZekaPlus = intent.getBooleanExtra("yZekaPlus", false);
        Log.e("yZekaPlus", String.valueOf(yZekaPlus));

        // yZek1 is the candidate being tested and yZek2 the accepted move; 0 means nothing found
        // yet, and no real code is below 10.
        int yZek1 = 0, yZek2 = 0;

        // Only S codes are scanned, and the first accepted pattern ends the loop, so moves earlier
        // in hamleler are preferred.
        for (Integer i : hmllr) {

            //Artificial Intelligence won't be more aggresive than the player. Fark -> fark -> difference
            if (yZekaPlus) {
                fark = 0;
            } else {
                fark = oyuncu2sos - oyuncu1sos;
            }
            //-------------------------------------

            //Begin Difficulties
            //D1
            if (i % 10 == 1 && fark < 5) {
                // Rightwards line from an S in cell c: the O belongs at c+1 (i + 9) and the far S
                // at c+2 (i + 20). Here the far S is present and c+1 holds neither letter, so an O
                // there completes the line. i % 7 equals (3c + 1) % 7, which is 5 or 1 exactly in
                // columns 6 and 7, so S there are skipped.
                if (!hmllr.contains(i + 9) && !hmllr.contains(i + 10) && hmllr.contains(i + 20) && i % 7 != 5 && i % 7 != 1) {
                    yZek1 = i + 9;
                    // Accepts only codes of cells 1 to 49 (10 to 491); otherwise the next pattern
                    // is tried.
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                // Same line with the O already at c+1 and c+2 empty (neither i + 19 nor i + 20),
                // so an S at i + 20 finishes it.
                if (hmllr.contains(i + 9) && !hmllr.contains(i + 20) && !hmllr.contains(i + 19) && i % 7 != 5 && i % 7 != 1) {
                    yZek1 = i + 20;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }
                //******************************
                if (!hmllr.contains(i - 11) && !hmllr.contains(i - 10) && hmllr.contains(i - 20) && i % 7 != 4 && i % 7 != 0) {
                    yZek1 = i - 11;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i - 11) && !hmllr.contains(i - 20) && !hmllr.contains(i - 21) && i % 7 != 4 && i % 7 != 0) {
                    yZek1 = i - 20;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                //D2*************************
                if (!hmllr.contains(i + 69) && !hmllr.contains(i + 70) && hmllr.contains(i + 140)) {
                    yZek1 = i + 69;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i + 69) && !hmllr.contains(i + 140) && !hmllr.contains(i + 139)) {
                    yZek1 = i + 140;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }
                //******************************
                if (!hmllr.contains(i - 71) && !hmllr.contains(i - 70) && hmllr.contains(i - 140)) {
                    yZek1 = i - 71;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i - 71) && !hmllr.contains(i - 140) && !hmllr.contains(i - 141)) {
                    yZek1 = i - 140;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                //D3*************************************
                if (!hmllr.contains(i + 59) && !hmllr.contains(i + 60) && hmllr.contains(i + 120) && i % 7 != 4 && i % 7 != 0) {
                    yZek1 = i + 59;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i + 59) && !hmllr.contains(i + 120) && !hmllr.contains(i + 119) && i % 7 != 4 && i % 7 != 0) {
                    yZek1 = i + 120;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }
                //******************************
                if (!hmllr.contains(i - 61) && !hmllr.contains(i - 60) && hmllr.contains(i - 120) && i % 7 != 5 && i % 7 != 1) {
                    yZek1 = i - 61;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i - 61) && !hmllr.contains(i - 120) && !hmllr.contains(i - 121) && i % 7 != 5 && i % 7 != 1) {
                    yZek1 = i - 120;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                //D4*************************************
                if (!hmllr.contains(i + 79) && !hmllr.contains(i + 80) && hmllr.contains(i + 160) && i % 7 != 5 && i % 7 != 1) {
                    yZek1 = i + 79;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i + 79) && !hmllr.contains(i + 160) && !hmllr.contains(i + 159) && i % 7 != 5 && i % 7 != 1) {
                    yZek1 = i + 160;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }
                //******************************
                if (!hmllr.contains(i - 81) && !hmllr.contains(i - 80) && hmllr.contains(i - 160) && i % 7 != 4 && i % 7 != 0) {
                    yZek1 = i - 81;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

                if (hmllr.contains(i - 81) && !hmllr.contains(i - 160) && !hmllr.contains(i - 161) && i % 7 != 4 && i % 7 != 0) {
                    yZek1 = i - 160;
                    if (yZek1 >= 10 && yZek1 <= 491) {
                        yZek2 = yZek1;
                        break;
                    }
                }

            }
            //End Difficulties

            yZek1 = 0;
            Log.e("yZk1 ", String.valueOf(yZek1));
        }
        //*******************************************************************
        if (yZek2 == 0) {
            // Fallback: every empty cell adds both its O code and its S code.
            secilmeyenIdlr.clear();
            ArrayList<Integer> val2 = new ArrayList<>();

            for (Integer val : hmllr) {
                // Dividing by 10 drops the letter digit, leaving the cell number each recorded
                // move occupies.
                val = val / 10;
                val2.add(val);
            }
            for (int i = 1; i <= 49; i++) {
                if (!val2.contains(i)) {
                    secilmeyenIdlr.add(i * 10);
                    secilmeyenIdlr.add(i * 10 + 1);
                }
            }
            // farkPlyr1 is human minus computer score. Hard mode forces 5, so the careful filter
            // below always runs; normal mode runs it only when the human leads by five or more.
            if (yZekaPlus) {
                farkPlyr1 = 5;
            } else {
                farkPlyr1 = oyuncu1sos - oyuncu2sos;
            }

            //After this step, AI will collect the places that don't give the player an SOS chance
            //The place, that AI choose, must be included inside ArrayList secilmeyenid
            if (yZek2 == 0 && farkPlyr1 >= 5) {
                // An O candidate is kept unless some line through it has an S on one side and
                // nothing on the other, which would let the human add the second S. An O at 240 is
                // dropped if 231 (S in cell 23) is played and cell 25 holds nothing.
                ArrayList<Integer> tmp = new ArrayList<>();
                for (Integer val : secilmeyenIdlr) {
                    if (val % 10 == 0) {
                        if (!(hmllr.contains(val - 9) && !hmllr.contains(val + 10) && !hmllr.contains(val + 11)
                                || hmllr.contains(val + 11) && !hmllr.contains(val - 9) && !hmllr.contains(val - 10)
                                || hmllr.contains(val - 69) && !hmllr.contains(val + 70) && !hmllr.contains(val + 71)
                                || hmllr.contains(val + 71) && !hmllr.contains(val - 69) && !hmllr.contains(val - 70)
                                || hmllr.contains(val - 59) && !hmllr.contains(val + 60) && !hmllr.contains(val + 61)
                                || hmllr.contains(val + 61) && !hmllr.contains(val - 59) && !hmllr.contains(val - 60)
                                || hmllr.contains(val - 79) && !hmllr.contains(val + 80) && !hmllr.contains(val + 81)
                                || hmllr.contains(val + 81) && !hmllr.contains(val - 79) && !hmllr.contains(val - 80)))
                            tmp.add(val);

                    } else if (val % 10 == 1 && (!hmllr.contains(val + 9) || hmllr.contains(val + 19) || hmllr.contains(val + 20))
                            && (!hmllr.contains(val + 20) || hmllr.contains(val + 9) || hmllr.contains(val + 10))
                            && (!hmllr.contains(val - 11) || hmllr.contains(val - 21) || hmllr.contains(val - 20))
                            && (!hmllr.contains(val - 20) || hmllr.contains(val - 11) || hmllr.contains(val - 10))

                            //Second direct
                            && (!hmllr.contains(val + 69) || hmllr.contains(val + 139) || hmllr.contains(val + 140))
                            && (!hmllr.contains(val + 140) || hmllr.contains(val + 69) || hmllr.contains(val + 70))
                            && (!hmllr.contains(val - 71) || hmllr.contains(val - 141) || hmllr.contains(val - 140))
                            && (!hmllr.contains(val - 140) || hmllr.contains(val - 71) || hmllr.contains(val - 70))

                            //Third direct
                            && (!hmllr.contains(val + 59) || hmllr.contains(val + 119) || hmllr.contains(val + 120))
                            && (!hmllr.contains(val + 120) || hmllr.contains(val + 59) || hmllr.contains(val + 60))
                            && (!hmllr.contains(val - 61) || hmllr.contains(val - 121) || hmllr.contains(val - 120))
                            && (!hmllr.contains(val - 120) || hmllr.contains(val - 61) || hmllr.contains(val - 60))

                            //Fourth direct
                            && (!hmllr.contains(val + 79) || hmllr.contains(val + 159) || hmllr.contains(val + 160))
                            && (!hmllr.contains(val + 160) || hmllr.contains(val + 79) || hmllr.contains(val + 80))
                            && (!hmllr.contains(val - 81) || hmllr.contains(val - 161) || hmllr.contains(val - 160))
                            && (!hmllr.contains(val - 160) || hmllr.contains(val - 81) || hmllr.contains(val - 80))) {

                        // An S candidate passes when every direction is covered. An O one step
                        // away needs the cell two steps away already filled, and an S two steps
                        // away needs the cell one step away already filled; otherwise the human
                        // could finish the line.
                        tmp.add(val);
                    }
                }
                Random random = new Random();
                // A random candidate that passed is taken; if none passed, yZek2 stays 0 and the
                // unfiltered draw below applies.
                if (tmp.size() != 0) {
                    yZek2 = tmp.get(random.nextInt(tmp.size()));
                }
            }
            // Last resort: any empty cell with either letter, at random; with no empty cell the
            // list is empty and no code is chosen.
            if (yZek2 == 0) {
                Random random = new Random();
                if (secilmeyenIdlr.size() != 0) {
                    int rand = random.nextInt(secilmeyenIdlr.size());
                    yZek2 = secilmeyenIdlr.get(rand);
                }
            }
            Log.e("yZk2 ", String.valueOf(yZek2));

        }

        // A move is scheduled only while secilmeyenIdlr has entries; the fallback refills it on
        // each run that reaches it, and otherwise it keeps what an earlier run left.
        if (secilmeyenIdlr.size() != 0) {
            int index;
            // Both branches give the board index: for 231, (231 - 1) / 10 - 1 = 22, and for 230,
            // 230 / 10 - 1 = 22, which is cell 23.
            if (yZek2 % 10 == 1) {
                index = yZek2 - 1;
                index = index / 10 - 1;
            } else {
                index = yZek2 / 10 - 1;
            }
            Log.e("imgIndex ", String.valueOf(index));
            final ImageView v = tablo[index];
            Log.e("imgID ", String.valueOf(v.getId()));
            final int finalYZekaID = yZek2;
            // The reply reaches oyna 1250 ms later with aktifOyuncu already 2, so it takes the
            // computer branch; a confirmed back press stops it through isOnBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isOnBackPressed) {
                        oyna(v, finalYZekaID);
                    }
                }
            }, 1250);
        }
    }


    /**
     * Checks whether the move just recorded completes any S-O-S, scores each line found, decides
     * who moves next and opens the end dialog once the board is full. Each line is scored
     * separately, so one letter can earn several points. It expects id to be in hamleler already
     * and aktifOyuncu to be already flipped to the other side.
     */
    public void kazananiBul(View view, int id) {
        // A spare cell view used only for its location lookup, which turns the middle O's code
        // into the position given to Cizgi.
        Hucre hucre = new Hucre(getApplicationContext());
        // Stays -1 unless at least one line is found.
        int skor = -1;

        if (id % 10 == 1) {
            //First direction
            if (hamleler.contains(id + 9) && hamleler.contains(id + 20) && id % 7 != 5 && id % 7 != 1) {
                // A placed S is the end of a line, here S at id, O at the next cell and S two
                // cells on. Every Cizgi call receives the O's cell and a direction: 1 across, 2
                // down, 3 for the down-left diagonal, 4 for the down-right one.
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id + 9, tablo), 1);
                // skorHesapla credits the side opposite aktifOyuncu, which is the side that just
                // moved.
                skorHesapla();
                skor = aktifOyuncu;
            }
            if (hamleler.contains(id - 11) && hamleler.contains(id - 20) && id % 7 != 4 && id % 7 != 0) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id - 11, tablo), 1);
                skorHesapla();
                skor = aktifOyuncu;
            }

            //Second direction
            if (hamleler.contains(id + 69) && hamleler.contains(id + 140)) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id + 69, tablo), 2);
                skorHesapla();
                skor = aktifOyuncu;
            }
            if (hamleler.contains(id - 71) && hamleler.contains(id - 140)) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id - 71, tablo), 2);
                skorHesapla();
                skor = aktifOyuncu;
            }
            //Third direction
            if (hamleler.contains(id + 59) && hamleler.contains(id + 120) && id % 7 != 4 && id % 7 != 0) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id + 59, tablo), 3);
                skorHesapla();
                skor = aktifOyuncu;
            }
            if (hamleler.contains(id - 61) && hamleler.contains(id - 120) && id % 7 != 5 && id % 7 != 1) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id - 61, tablo), 3);
                skorHesapla();
                skor = aktifOyuncu;
            }
            //Fourth direction
            if (hamleler.contains(id + 79) && hamleler.contains(id + 160) && id % 7 != 5 && id % 7 != 1) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id + 79, tablo), 4);
                skorHesapla();
                skor = aktifOyuncu;
            }
            if (hamleler.contains(id - 81) && hamleler.contains(id - 160) && id % 7 != 4 && id % 7 != 0) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id - 81, tablo), 4);
                skorHesapla();
                skor = aktifOyuncu;
            }

        } else {
            //If the letter is O
            if (hamleler.contains(id - 9) && hamleler.contains(id + 11) && id % 7 != 3 && id % 7 != 0) {
                // A placed O is the middle of a line, with S one cell before (id - 9) and one
                // after (id + 11). id % 7 equals 3c % 7 for a code 10c, and the values 3 and 0
                // mark columns 1 and 7, which lack a neighbour on one side.
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id, tablo), 1);
                skorHesapla();
                skor = aktifOyuncu;
            }
            //Second direction
            if (hamleler.contains(id - 69) && hamleler.contains(id + 71)) {
                // Vertical lines need no column test, since off-board codes are never in hamleler.
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id, tablo), 2);
                skorHesapla();
                skor = aktifOyuncu;
            }
            //Third direction
            if (hamleler.contains(id - 59) && hamleler.contains(id + 61) && id % 7 != 3 && id % 7 != 0) {
                // Down-left diagonal through the O, with S in cells c-6 and c+6, allowed only in
                // columns 2 to 6.
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id, tablo), 3);
                skorHesapla();
                skor = aktifOyuncu;
            }
            //Fourth direction
            if (hamleler.contains(id - 79) && hamleler.contains(id + 81) && id % 7 != 3 && id % 7 != 0) {
                // Down-right diagonal through the O, with S in cells c-8 and c+8, under the same
                // column limits.
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout, cizgi, aktifOyuncu, hucre.location(id, tablo), 4);
                skorHesapla();
                skor = aktifOyuncu;
            }
        }
        // When something scored, the scorer keeps the turn: aktifOyuncu is flipped back and that
        // side moves again.
        if (skor != -1) {
            if (sesAcik) {
                soundPool.play(sosSoundID, 0.7f, 0.7f, 1, 0, 1);
            }

            //for emoji animation if player gets five score, for AI do same thing
            if (aktifOyuncu == 2) {
                // aktifOyuncu 2 means the human scored. The first scoring move shows the clapping
                // emoji (view1), and each fifth scoring move shows view2; a move finishing two
                // lines counts once here.
                if (!firstScore) {
                    swapView(findViewById(R.id.view1));
                    firstScore = true;

                }
                scoreCount = scoreCount + 1;
                if (scoreCount >= 5) {
                    swapView(findViewById(R.id.view2));
                    scoreCount = 0;
                }

                // Giving the turn back and setting player1Sos makes oyna skip the computer reply,
                // so the human taps again.
                aktifOyuncu = 1;
                player1Sos = true;

            } else {
                // The computer scored: its first scoring move and each fifth one show view4.
                if (!firstOppScore) {
                    swapView(findViewById(R.id.view4));
                    firstOppScore = true;
                }
                oppScoreCount = oppScoreCount + 1;
                if (oppScoreCount >= 5) {
                    swapView(findViewById(R.id.view4));
                    oppScoreCount = 0;
                }

                // The computer keeps the turn and yapayZeka schedules its next move now, before
                // the calling oyna disables the cell and refreshes the labels.
                aktifOyuncu = 2;
                yapayZeka(hamleler, tablo);
            }
            aktifOyuncu();
        }

        // 49 recorded moves means every cell is used; the end dialog opens one second later.
        if (hamleler.size() == 49) {
            LayoutInflater inflater = getLayoutInflater();
            // The end layout is inflated now, so its buttons exist before the delayed code wires
            // them.
            final View endOfGameLayout = inflater.inflate(R.layout.end_of_game_screen, null);

            btn_endGame_play = endOfGameLayout.findViewById(R.id.btn_endGame_play);
            btn_endGame_play.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume));
            btn_endGame_exit = endOfGameLayout.findViewById(R.id.btn_endGame_exit);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(Main3Activity.this);
                    builder.setView(endOfGameLayout);
                    // Not cancelable, so the dialog is left only through its two buttons.
                    builder.setCancelable(false);

                    btn_endGame_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sesAcik) {
                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }

                            isPlayAgain = true;
                            // Play again: with a loaded ad the ad is shown and the restart happens
                            // in its dismissal callback; without one the screen restarts at once
                            // with the same extras.
                            if (appInterstitialAd != null) {
                                appInterstitialAd.show(Main3Activity.this);
                            } else {
                                Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");

                                Intent intent = new Intent(getApplicationContext(), Main3Activity.class);
                                yZekaPlus = getIntent().getBooleanExtra("yZekaPlus", false);
                                intent.putExtra("yZekaPlus", yZekaPlus);
                                intent.putExtra("sound", getIntent().getBooleanExtra("sound",true));
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    btn_endGame_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sesAcik) {
                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }

                            // Exit takes the same route but ends in MainActivity.
                            isPlayAgain = false;
                            if (appInterstitialAd != null) {
                                appInterstitialAd.show(Main3Activity.this);
                            } else {
                                Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");

                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans2);
                    alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    // The dialog is shown only while the activity is not finishing, since the
                    // player may have left during the one-second delay.
                    if (!isFinishing()) {
                        alertDialog.show();
                    }

                    //***********************EndGame Components***********************************//
                    LottieAnimationView lottieAnimationView = endOfGameLayout.findViewById(R.id.endGameLottieAnimation);
                    TextView end_tvOyuncu1Skor = endOfGameLayout.findViewById(R.id.end_tvOyuncu1Skor);
                    TextView end_tvOyuncu2Skor = endOfGameLayout.findViewById(R.id.end_tvOyuncu2Skor);
                    end_tvScore = endOfGameLayout.findViewById(R.id.end_tvScore);
                    end_tvTotalScore = endOfGameLayout.findViewById(R.id.end_tvTotalScore);

                    //for dark theme
                    endGame_CL2 = endOfGameLayout.findViewById(R.id.endGame_CL2);
                    endGame_CL3 = endOfGameLayout.findViewById(R.id.endGame_CL3);
                    tvVS2 = endOfGameLayout.findViewById(R.id.tvVS2);


                    if (getThemeStatus.getBoolean("themeAcik", false)) {
                        endGame_CL2.setBackgroundResource(R.drawable.button_background_dark);
                        endGame_CL3.setBackgroundResource(R.drawable.end_game_layout3_dark);

                        tvVS2.setTextColor(getResources().getColor(R.color.divider));

                        end_tvScore.setBackgroundResource(R.drawable.button_background_darklight);
                        end_tvTotalScore.setBackgroundResource(R.drawable.button_background_darklight);
                        btn_endGame_play.setBackgroundResource(R.drawable.button_background_darklight);
                    }
                    //statusInfo WIN
                    if (oyuncu1sos > oyuncu2sos) {
                        // Win bonus is 100 plus the margin times 50 in hard mode or times 10 in
                        // normal mode; winning 8 to 5 gives 250 in hard mode or 130 in normal
                        // mode. The bonus is added to that mode's total and committed.
                        int score;
                        if (yZekaPlus) {
                            score = (oyuncu1sos - oyuncu2sos) * 50 + 100;
                            totalScoreHrd = totalScoreHrd + score;
                            editor.putInt("totalScoreHrd", totalScoreHrd);
                            editor.commit(); //total hard score
                            end_tvScore.setText(String.valueOf(score));
                        } else {
                            score = (oyuncu1sos - oyuncu2sos) * 10 + 100;
                            totalScoreNrml = totalScoreNrml + score;
                            editor.putInt("totalScoreNrml", totalScoreNrml);
                            editor.commit(); //total normal score
                            end_tvScore.setText(String.valueOf(score));
                        }

                        lottieAnimationView.setAnimation("win.zip");
                        end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                        end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                        if (sesAcik) {
                            soundPool.play(winSoundID, 0.6f, 0.6f, 3, 0, 1);
                        }

                        // One-time notice: if the hardToast flag is still true and the normal
                        // total has reached 2000, the snackbar appears and the flag is stored as
                        // false. The check runs after the new total is committed, so the game that
                        // crosses 2000 shows it.
                        if (sp.getBoolean("hardToast", true)) {
                            if (sp.getInt("totalScoreNrml", 0) >= 2000) {
                                //SnackBar opening...
                                final Snackbar snackBar = Snackbar.make(endOfGameLayout, R.string.snackbar, Snackbar.LENGTH_INDEFINITE)
                                        .setAction(R.string.snackbar_button, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (sesAcik) {
                                                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                                }
                                            }
                                        }).setActionTextColor(getResources().getColor(R.color.darkGreen));

                                View view = snackBar.getView();
                                view.setBackground(getResources().getDrawable(R.drawable.button_background_darklight));
                                snackBar.setTextColor(getResources().getColor(R.color.icons));

                                snackBar.show();

                                editor.putBoolean("hardToast", false);
                                editor.commit();
                            }
                        }
                    }
                    //statusInfo LOST
                    if (oyuncu2sos > oyuncu1sos) {
                        // A loss or draw shows both scores but adds nothing to the stored totals.
                        lottieAnimationView.setAnimation("lost.zip");
                        end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                        end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                        if (sesAcik) {
                            soundPool.play(lostSoundID, 1, 1, 3, 0, 1);
                        }
                    }
                    //statusInfo DRAW
                    if (oyuncu1sos == oyuncu2sos) {
                        lottieAnimationView.setAnimation("draw.zip");
                        end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                        end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                        if (sesAcik) {
                            soundPool.play(drawSoundID, 1, 1, 3, 0, 1);
                        }
                    }

                    //show the total score
                    if (yZekaPlus) {
                        // The total is read back from preferences for the current mode, so it
                        // already includes this game's bonus.
                        end_tvTotalScore.setText(String.valueOf(sp.getInt("totalScoreHrd", 0)));
                    } else {
                        end_tvTotalScore.setText(String.valueOf(sp.getInt("totalScoreNrml", 0)));
                    }
                }
            }, 1000);
        }
    }

    public void aktifOyuncu() {
        // Highlights the label of the side holding the turn and gives the other label its inactive
        // look for the current theme.
        tvOyuncu1 = findViewById(R.id.tvOyuncu1);
        tvOyuncu2 = findViewById(R.id.tvOyuncu2);

        if (aktifOyuncu == 1) {
            tvOyuncu1.setBackgroundResource(R.drawable.tv_oyuncu1_skor);
            tvOyuncu1.setTextColor(getResources().getColor(R.color.icons));

            if (getThemeStatus.getBoolean("themeAcik", false)) {
                tvOyuncu2.setBackgroundResource(R.drawable.button_background_darklight);
                tvOyuncu2.setTextColor(getResources().getColor(R.color.divider));
            } else {
                tvOyuncu2.setBackgroundResource(R.drawable.textview_background);
                tvOyuncu2.setTextColor(getResources().getColor(R.color.accentPlus));
            }
        } else {
            tvOyuncu2.setBackgroundResource(R.drawable.tv_oyuncu2_skor);
            tvOyuncu2.setTextColor(getResources().getColor(R.color.icons));

            if (getThemeStatus.getBoolean("themeAcik", false)) {
                tvOyuncu1.setBackgroundResource(R.drawable.button_background_darklight);
                tvOyuncu1.setTextColor(getResources().getColor(R.color.divider));
            } else {
                tvOyuncu1.setBackgroundResource(R.drawable.textview_background);
                tvOyuncu1.setTextColor(getResources().getColor(R.color.accentPlus));
            }
        }
    }

    public void skorHesapla() {
        // Adds one SOS and refreshes both score labels. Callers flip aktifOyuncu before scoring,
        // so 2 means the human just moved and earns the point, and 1 means the computer did.
        tvOyuncu1Skor = findViewById(R.id.tvOyuncu1Skor);
        tvOyuncu2Skor = findViewById(R.id.tvOyuncu2Skor);

        if (aktifOyuncu == 2) {
            oyuncu1sos += 1;
        } else {
            oyuncu2sos += 1;
        }
        tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
        tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sound is restored from the launching extra on return, undoing the mute set in onPause.
        sesAcik = getIntent().getBooleanExtra("sound", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Move, score and end sounds check this field when they play, so they stay silent while
        // the screen is paused.
        sesAcik = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool and every sound loaded into it.
        soundPool.release();
    }
}
