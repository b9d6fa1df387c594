/*
 * Runs a two-player SOS game on a 7x7 board of Hucre cells, with both players sharing one device.
 * Each cell tap records an encoded move in hamleler and paints the cell in the mover's colour.
 * kazananiBul then scans hamleler for finished S-O-S lines, draws each one through Cizgi, credits
 * the mover through skorHesapla and, on a score, gives the turn back to the mover. aktifOyuncu is
 * the turn state that the tap handler, kazananiBul, skorHesapla and aktifOyuncu() all read or
 * flip, so their call order matters. When all 49 cells are filled, an end dialog shows the result
 * and leaves through an interstitial ad if one has loaded.
 */
package com.info.simplesos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class Main2Activity extends AppCompatActivity {

    private static final String AD_TAG = "InterstitialAd";

    /**
     * secilenHarf is the letter button currently chosen, either butonS or butonO; it stays null
     * until a selector is tapped, or until the first cell tap defaults it to S.
     */
    private Button secilenHarf = null, butonS, butonO;
    private boolean sesAcik;
    /**
     * Sound IDs returned by SoundPool.load in onCreate; they are only valid until onDestroy
     * releases the pool.
     */
    private int btnSoundID, butonSoundID, gameBeginsSoundID, sosSoundID, winSoundID, drawSoundID;
    private GridLayout gridLayout;
    /**
     * Whose turn it is, 1 or 2. The tap handler flips it before calling kazananiBul, so while
     * scoring runs it holds the mover's opponent.
     */
    private int aktifOyuncu = 1;
    /**
     * The 49 board cells, in the order they were added to gridLayout; cell number n sits at index
     * n - 1.
     */
    private Hucre[] tablo = new Hucre[49];
    private Hucre[] coordinates = new Hucre[49];
    /**
     * Every move value played so far. Cells are disabled after one tap, so each cell adds at most
     * one value. kazananiBul finds lines only by testing membership here, and a size of 49 ends
     * the game.
     */
    private ArrayList<Integer> hamleler = new ArrayList<>();
    /**
     * Reused buffer that getLocationInWindow fills with a tapped cell's window x and y.
     */
    private int[] hucreCoor = new int[2];
    private SoundPool soundPool;

    /**
     * SOS counts per player, raised only by skorHesapla and compared at game end to pick the
     * result.
     */
    private int oyuncu1sos = 0;
    private int oyuncu2sos = 0;
    private TextView tvOyuncu1Skor;
    private TextView tvOyuncu2Skor;

    private Button btn_endGame_play;
    private Button btn_endGame_exit;
    private TextView end_tvScore;
    private TextView end_tvScoreText;
    private TextView end_tvTotalScore;
    private TextView end_tvTotalText;

    private FrameLayout frameLayout;

    //Themes
    private ConstraintLayout main_2_CL;
    private ConstraintLayout endGame_CL, endGame_CL2, endGame_CL3;
    private TextView tvVS, tvVS2;
    private Button nButon, pButon, btnLeaderboard;
    private TextView tvOyuncu1, tvOyuncu2;

    /**
     * Settings preferences, assigned in darkThemeStatus; every themeAcik lookup in this class
     * needs it set first.
     */
    private SharedPreferences getThemeStatus;

    //AdMob
    private InterstitialAd appInterstitialAd;
    /**
     * appInterstitialAd is null until an ad loads and again after it is dismissed. isPlayAgain
     * tells the dismissal callback whether to restart this screen or go back to MainActivity.
     */
    private boolean isPlayAgain = false;

    /**
     * Handles a tap on the S or O selector. The tapped button becomes secilenHarf, the other
     * button is set back to its idle background, and the dark theme also swaps the two text
     * colours. Reads getThemeStatus, so darkThemeStatus must have run.
     */
    public void onClickBtn(View view){

        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);

        switch (view.getId()){
            case R.id.butonS:
                secilenHarf = butonS;
                if (getThemeStatus.getBoolean("themeAcik", false)){
                    butonO.setBackgroundResource(R.drawable.button_background_darklight);
                    butonO.setTextColor(getResources().getColor(R.color.divider));
                    butonS.setTextColor(getResources().getColor(R.color.icons));
                }else {
                    butonO.setBackgroundResource(R.drawable.button_background);
                }
                break;
            case R.id.butonO:
                secilenHarf = butonO;
                if (getThemeStatus.getBoolean("themeAcik", false)){
                    butonS.setBackgroundResource(R.drawable.button_background_darklight);
                    butonS.setTextColor(getResources().getColor(R.color.divider));
                    butonO.setTextColor(getResources().getColor(R.color.icons));
                }else {
                    butonS.setBackgroundResource(R.drawable.button_background);
                }
                break;
            default:
                // Any other view only shows a toast, but it still gets the active background
                // below.
                Toast.makeText(this,"Clicked on Button",Toast.LENGTH_LONG).show();
                break;
        }

        // Runs after the switch, so whichever view was tapped ends up drawn as the active choice.
        view.setBackgroundResource(R.drawable.button_background_active);
    }

    //Dark theme status
    public void darkThemeStatus(){

        // Looks up the header views and, when the themeAcik preference is true, repaints the
        // background, the player 2 label, the VS text and the S/O selectors in dark colours.
        // main_2_CL must already be found; onCreate does that first.
        tvOyuncu1 = findViewById(R.id.tvOyuncu1);
        tvOyuncu2 = findViewById(R.id.tvOyuncu2);
        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);
        tvVS = findViewById(R.id.tvVS);

        //Theme
        getThemeStatus = getSharedPreferences("settingRecord", Context.MODE_PRIVATE);
        // Only the dark case changes anything; the light look comes from the layout itself.
        if (getThemeStatus.getBoolean("themeAcik", false)){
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

    /**
     * Builds the screen: theme, sound flag, sound pool, the 49 clickable cells, the start sound,
     * and the interstitial ad load. darkThemeStatus runs early because cell construction and later
     * handlers read getThemeStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        CollapsibleBannerAd.loadBanner(this, this, true);

        // Keeps the screen awake for the whole game.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Must be found before darkThemeStatus, which paints this layout's background.
        main_2_CL = findViewById(R.id.main_2_CL);
        darkThemeStatus();

        // AudioActives settings
        Intent intent = getIntent();
        // Sound stays on when the starting intent carries no "sound" extra.
        sesAcik = intent.getBooleanExtra("sound", true);

        //Create a new SoundPool
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The pool allows one stream at a time, so a new effect can cut off the one still playing.
        butonSoundID = soundPool.load(this, R.raw.button,1);
        btnSoundID = soundPool.load(this,R.raw.player_bubble_tick, 1);
        sosSoundID = soundPool.load(this, R.raw.sos, 1);
        winSoundID = soundPool.load(this, R.raw.win_sound_short, 1);
        drawSoundID = soundPool.load(this, R.raw.clapping_hands, 1);
        gameBeginsSoundID = soundPool.load(this, R.raw.game_begins, 1);

        frameLayout = findViewById(R.id.frameLayout);
        gridLayout = findViewById(R.id.gridLayout);
        butonS = findViewById(R.id.butonS);


        // Each cell side is one seventh of the screen width, and both sides come from the width so
        // cells are square; for example, 1080 px gives 154 px cells.
        int cols = getResources().getDisplayMetrics().widthPixels/7;
        int rows = getResources().getDisplayMetrics().widthPixels/7;

        // n runs from 1 to 49, always equal to i + 1; it gives each Hucre its cell number.
        int n = 0;
        for (int i = 0; i < 49; i++){
            n += 1;
            tablo[i] = new Hucre(Main2Activity.this, n, getThemeStatus.getBoolean("themeAcik", false));
            tablo[i].setLayoutParams(new ViewGroup.LayoutParams(cols,rows));
            gridLayout.addView(tablo[i]);
            // A final copy of i for the listener; it indexes coordinates for the tapped cell.
            final int m = i;
            tablo[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    v.getLocationInWindow(hucreCoor);
                    coordinates[m] = new Hucre(getApplicationContext(), hucreCoor[0], hucreCoor[1]);

                    // A cell tapped before any letter is chosen plays S, and the S selector is
                    // highlighted to show it.
                    if (secilenHarf == null){
                        secilenHarf = butonS;
                        butonS.setBackgroundResource(R.drawable.button_background_active);
                    }

                    // Hucre turns the chosen letter into the move value that kazananiBul works on;
                    // a last digit of 1 marks an S.
                    int sonHamle = ((Hucre) v).secilenButon(v.getId(),secilenHarf);

                    // Player 1 paints blue letters and player 2 red ones, in dark or light
                    // variants. Each branch then passes the turn, before scoring is checked.
                    if (aktifOyuncu == 1) {

                        hamleler.add(sonHamle);

                        if (sonHamle % 10 == 1) {
                            if (getThemeStatus.getBoolean("themeAcik", false)){
                                v.setBackgroundResource(R.drawable.s_blue_grikenar_dark);
                            }else {
                                v.setBackgroundResource(R.drawable.s_blue_grikenar);
                            }
                        } else {
                            if (getThemeStatus.getBoolean("themeAcik", false)) {
                                v.setBackgroundResource(R.drawable.o_blue_grikenar_dark);
                            }else {
                                v.setBackgroundResource(R.drawable.o_blue_grikenar);
                            }
                        }
                        aktifOyuncu = 2;
                    }else {

                        hamleler.add(sonHamle);

                        if (sonHamle % 10 == 1) {
                            if (getThemeStatus.getBoolean("themeAcik", false)){
                                v.setBackgroundResource(R.drawable.s_red_grikenar_dark);
                            }else {
                                v.setBackgroundResource(R.drawable.s_red_grikenar);
                            }
                        }else {
                            if (getThemeStatus.getBoolean("themeAcik", false)) {
                                v.setBackgroundResource(R.drawable.o_red_grikenar_dark);
                            }else {
                                v.setBackgroundResource(R.drawable.o_red_grikenar);
                            }
                        }
                        aktifOyuncu = 1;
                    }

                    if (sesAcik)
                        soundPool.play(btnSoundID,1,1,0,0,1);
                    // Disabling the cell blocks a second move on it, which keeps hamleler free of
                    // repeats and makes 49 entries mean a full board.
                    v.setEnabled(false);
                    // Called after the turn has flipped; kazananiBul flips it back if this move
                    // scored.
                    kazananiBul(secilenHarf,sonHamle);
                    // Redraws the turn highlight for the final value of aktifOyuncu.
                    aktifOyuncu();
                }
            });
        }

        // Start sound effect
        if (sesAcik) {

            // Plays the start jingle 350 ms after onCreate, at slightly reduced volume.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(gameBeginsSoundID, 0.8f, 0.8f, 0, 0, 1.02f);
                }
            }, 350);

        }

        //Initialize AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization result is ignored; the ad load below runs without waiting for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Load Interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load completes asynchronously. Until it succeeds, the end-dialog buttons find
        // appInterstitialAd null and navigate straight away.
        InterstitialAd.load(this,AdIds.getInterstitialAdId(), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The appInterstitialAd reference will be null until
                        // an ad is loaded.
                        appInterstitialAd = interstitialAd;
                        Log.i(AD_TAG, "onAdLoaded");

                        // When an ad is shown, this dismissal callback does the navigation that
                        // the end-dialog buttons skip. It reads isPlayAgain, which the buttons set
                        // just before calling show.
                        appInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // The reference is set to null so the ad isn't shown a second time.
                                Log.d(AD_TAG, "Ad dismissed fullscreen content.");
                                appInterstitialAd = null;
                                Intent intent;
                                if (isPlayAgain == true){
                                    // A restart passes the sound flag on; the MainActivity intent
                                    // carries no extras.
                                    intent = new Intent(getApplicationContext(),Main2Activity.class);
                                    intent.putExtra("sound", sesAcik);
                                }else {
                                    intent = new Intent(getApplicationContext(),MainActivity.class);
                                }
                                startActivity(intent);
                                // Finishing removes this board from the back stack, so a restart
                                // begins with empty state.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(AD_TAG, "onAdLoaded");
                        // With no ad, both end buttons fall back to navigating directly.
                        appInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces the normal back action with a confirmation dialog; the game only ends if the
     * positive button is chosen.
     */
    @Override
    public void onBackPressed() {
        if (sesAcik)
            soundPool.play(butonSoundID, 1, 1,0,0,1);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(Main2Activity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder1.setIcon(R.drawable.ic_warning_24dp);
        builder1.setTitle(R.string.backPres_title);
        builder1.setMessage(R.string.backPres_message);
        builder1.setPositiveButton(R.string.backPres_posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (sesAcik)
                    soundPool.play(butonSoundID, 1, 1,0,0,1);
                // Confirming goes to MainActivity and finishes this screen, discarding the game.
                Intent intent = new Intent(Main2Activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The negative button only plays the click sound; the dialog closes and play continues.
        builder1.setNegativeButton(R.string.backPres_negButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (sesAcik)
                    soundPool.play(butonSoundID, 1, 1,0,0,1);
            }
        });

        // Theme backPress dialog button
        AlertDialog dialog = builder1.create();
        // Sets the light background first, then replaces it when the dark theme is on.
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
        if (getThemeStatus.getBoolean("themeAcik", false)){
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_darklight));
        }
        dialog.show();
    }

    // A move value ending in 1 (hamle % 10 == 1) is an S, otherwise an O
    public void kazananiBul(View view, int hamle){

        // Works out whether the latest move finished any S-O-S lines, using only arithmetic on the
        // values in hamleler. Every completed line is drawn, scored once and marks skor. This
        // Hucre is only used to call location for the middle O of a line.
        Hucre hucre = new Hucre(this.getApplicationContext());
        int modul = hamle % 10;
        // Stays -1 unless at least one line is found; it is only compared against -1.
        int skor = -1;

        // A new S can sit at either end of a line, so each of the four directions is checked
        // forward and backward: eight checks in all.
        if (modul == 1) {

            // These offsets require values to be cell * 10 plus a letter digit (S = 1, O = 0). For
            // example, an S on cell 3 is 31; 40 is an O on cell 4 and 51 an S on cell 5. The %7
            // guard rejects an S in the last two columns: cell 6 gives 61 % 7 = 5, so it is
            // skipped, because cell 8 is on the next row.
            if (hamleler.contains(hamle+9) && hamleler.contains(hamle+20)) {
                if (hamle%7 != 5 && hamle%7 != 1){
                    Cizgi cizgi = new Cizgi(this);
                    // Gets the location from the middle O's value. The last argument is 1 for
                    // every horizontal line, 2 for vertical, and 3 and 4 for the two diagonals.
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location(hamle+9,tablo),1);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Leftward: -11 is an O one cell left and -20 an S two cells left. The guard rejects
            // the first two columns; cell 1 gives 11 % 7 = 4 and cell 2 gives 21 % 7 = 0.
            if (hamleler.contains(hamle-11) && hamleler.contains(hamle-20)) {
                if (hamle%7 != 4 && hamle%7 != 0) {
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location(hamle-11,tablo),1);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Downward: +69 is an O on cell + 7 and +140 an S on cell + 14; for cell 3 (31) that
            // means 100 and 171. No column guard is needed because the column does not change, and
            // values past the board never appear in hamleler.
            if (hamleler.contains(hamle+69) && hamleler.contains(hamle+140)) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location((hamle+69),tablo),2);
                skorHesapla();
                skor = aktifOyuncu;
            }

            // Upward: -71 is an O on cell - 7 and -140 an S on cell - 14.
            if (hamleler.contains(hamle-71) && hamleler.contains(hamle-140)) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location((hamle-71),tablo),2);
                skorHesapla();
                skor = aktifOyuncu;
            }

            // Down-left: +59 is an O on cell + 6 and +120 an S on cell + 12; for cell 3 that means
            // 90 and 151. The guard rejects the first two columns.
            if (hamleler.contains(hamle+59) && hamleler.contains(hamle+120)) {
                if (hamle%7 != 4 && hamle%7 != 0) {
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location((hamle+59),tablo),3);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Up-right: -61 is an O on cell - 6 and -120 an S on cell - 12. The guard rejects the
            // last two columns.
            if (hamleler.contains(hamle-61) && hamleler.contains(hamle-120)) {
                if (hamle%7 != 5 && hamle%7 != 1) {
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location((hamle-61),tablo),3);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Down-right: +79 is an O on cell + 8 and +160 an S on cell + 16. The guard rejects
            // the last two columns.
            if (hamleler.contains(hamle+79) && hamleler.contains(hamle+160)) {
                if (hamle%7 != 5 && hamle%7 != 1) {
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location((hamle+79),tablo),4);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Up-left: -81 is an O on cell - 8 and -160 an S on cell - 16. The guard rejects the
            // first two columns.
            if (hamleler.contains(hamle-81) && hamleler.contains(hamle-160)) {
                if (hamle%7 != 4 && hamle%7 != 0){
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location((hamle-81),tablo),4);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }
        }

        else{

            // A new O can only be the middle of a line, so there is one check per direction,
            // looking for an S on both sides. Here -9 is an S on cell - 1 and +11 an S on cell +
            // 1. The guard rejects the edge columns: cell 1 gives 10 % 7 = 3 and cell 7 gives 70 %
            // 7 = 0.
            if (hamleler.contains(hamle-9) && hamleler.contains(hamle+11)) {
                if (hamle%7 != 3 && hamle%7 != 0){
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location(hamle,tablo),1);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Vertical: an S on cell - 7 (-69) and an S on cell + 7 (+71).
            if (hamleler.contains(hamle-69) && hamleler.contains(hamle+71)) {
                Cizgi cizgi = new Cizgi(this);
                cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location(hamle,tablo),2);
                skorHesapla();
                skor = aktifOyuncu;
            }

            // Anti-diagonal: an S on cell - 6 (-59) and an S on cell + 6 (+61).
            if (hamleler.contains(hamle-59) && hamleler.contains(hamle+61)) {
                if (hamle%7 != 3 && hamle%7 != 0) {
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location(hamle,tablo),3);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }

            // Main diagonal: an S on cell - 8 (-79) and an S on cell + 8 (+81).
            if (hamleler.contains(hamle-79) && hamleler.contains(hamle+81)) {
                if (hamle%7 != 3 && hamle%7 != 0) {
                    Cizgi cizgi = new Cizgi(this);
                    cizgi.sosuCiz(frameLayout,cizgi,aktifOyuncu,hucre.location(hamle,tablo),4);
                    skorHesapla();
                    skor = aktifOyuncu;
                }
            }
        }

        //Sound effect
        if (skor != -1) {
            // The SOS sound plays once per scoring move, however many lines it finished.
            if (sesAcik)
                soundPool.play(sosSoundID,0.7f,0.7f,1,0,1);

            // Undoes the tap handler's flip, so the player who scored moves again.
            if (aktifOyuncu == 2) {
                aktifOyuncu = 1;

            } else {
                aktifOyuncu = 2;

            }
            aktifOyuncu();
        }


        // Each cell can be played once, so 49 moves means every cell is filled. The score fields
        // of the end layout are hidden here.
        if (hamleler.size() == 49){

            final View endOfGameLayout = getLayoutInflater().inflate(R.layout.end_of_game_screen,null);
            btn_endGame_play = endOfGameLayout.findViewById(R.id.btn_endGame_play);
            btn_endGame_play.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.kuculme_buyume));
            btn_endGame_exit = endOfGameLayout.findViewById(R.id.btn_endGame_exit);
            end_tvScore = endOfGameLayout.findViewById(R.id.end_tvScore);
            end_tvScore.setVisibility(View.INVISIBLE);
            end_tvScoreText = endOfGameLayout.findViewById(R.id.end_tvScoreText);
            end_tvScoreText.setVisibility(View.INVISIBLE);
            end_tvTotalScore = endOfGameLayout.findViewById(R.id.end_tvTotalScore);
            end_tvTotalScore.setVisibility(View.INVISIBLE);
            end_tvTotalText = endOfGameLayout.findViewById(R.id.end_tvTotalText);
            end_tvTotalText.setVisibility(View.INVISIBLE);

            // The result dialog opens one second after the final move.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
                    builder.setView(endOfGameLayout);
                    // The dialog cannot be cancelled, so it closes only through the play or exit
                    // button.
                    builder.setCancelable(false);
                    btn_endGame_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sesAcik)
                                soundPool.play(butonSoundID,1,1,0,0,1);

                            // Must be set before show, because the ad's dismissal callback reads
                            // it to choose the restart.
                            isPlayAgain = true;

                            // With an ad loaded, navigation is left to its dismissal callback;
                            // without one, the board restarts at once.
                            if(appInterstitialAd != null) {
                                appInterstitialAd.show(Main2Activity.this);
                            } else {
                                Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");

                                Intent intent = new Intent(getApplicationContext(),Main2Activity.class);
                                intent.putExtra("sound", sesAcik);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                    btn_endGame_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sesAcik)
                                soundPool.play(butonSoundID,1,1,0,0,1);

                            // False sends the dismissal callback to MainActivity.
                            isPlayAgain = false;

                            if(appInterstitialAd != null) {
                                appInterstitialAd.show(Main2Activity.this);
                            } else {
                                Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");

                                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawableResource(R.color.trans2);
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    dialog.show();

                    LottieAnimationView lottieView = endOfGameLayout.findViewById(R.id.endGameLottieAnimation);
                    TextView end_tvOyuncu1Skor = endOfGameLayout.findViewById(R.id.end_tvOyuncu1Skor);
                    TextView end_tvOyuncu2Skor = endOfGameLayout.findViewById(R.id.end_tvOyuncu2Skor);

                    endGame_CL2 = endOfGameLayout.findViewById(R.id.endGame_CL2);
                    endGame_CL3 = endOfGameLayout.findViewById(R.id.endGame_CL3);
                    tvVS2 = endOfGameLayout.findViewById(R.id.tvVS2);

                    //Theme
                    if (getThemeStatus.getBoolean("themeAcik", false)){
                        endGame_CL2.setBackgroundResource(R.drawable.button_background_dark);
                        endGame_CL3.setBackgroundResource(R.drawable.end_game_layout3_dark);
                        tvVS2.setTextColor(getResources().getColor(R.color.divider));
                        btn_endGame_play.setBackgroundResource(R.drawable.button_background_darklight);
                    }

                    // The three comparisons cannot both be true, so exactly one result animation
                    // and sound is chosen; both scores are shown in every case.
                    if (oyuncu1sos > oyuncu2sos){
                        lottieView.setAnimation("blue_win.lottie");
                        end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                        end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
                        if (sesAcik)
                            soundPool.play(winSoundID,0.6f,0.6f, 1, 0, 1);

                    }if (oyuncu2sos > oyuncu1sos){
                        lottieView.setAnimation("red_win.lottie");
                        end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                        end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
                        if (sesAcik)
                            soundPool.play(winSoundID,0.6f,0.6f, 1, 0, 1);

                    }if (oyuncu1sos == oyuncu2sos){

                        lottieView.setAnimation("draw.zip");
                        end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                        end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
                        if (sesAcik)
                            soundPool.play(drawSoundID,1, 1, 1, 0, 1);
                    }

                }
            }, 1000);

        }

    }

    /**
     * Highlights the label of the player whose turn is held in the aktifOyuncu field and resets
     * the other label, using theme-dependent colours. Needs getThemeStatus to be set.
     */
    public void aktifOyuncu(){

        tvOyuncu1 = findViewById(R.id.tvOyuncu1);
        tvOyuncu2 = findViewById(R.id.tvOyuncu2);

        if (aktifOyuncu == 1){
            tvOyuncu1.setBackgroundResource(R.drawable.tv_oyuncu1_skor);
            tvOyuncu1.setTextColor(getResources().getColor(R.color.icons));
            if (getThemeStatus.getBoolean("themeAcik", false)) {
                tvOyuncu2.setBackgroundResource(R.drawable.button_background_darklight);
                tvOyuncu2.setTextColor(getResources().getColor(R.color.divider));
            }else {
                tvOyuncu2.setBackgroundResource(R.drawable.textview_background);
                tvOyuncu2.setTextColor(getResources().getColor(R.color.accentPlus));
            }
        }else {
            tvOyuncu2.setBackgroundResource(R.drawable.tv_oyuncu2_skor);
            tvOyuncu2.setTextColor(getResources().getColor(R.color.icons));
            if (getThemeStatus.getBoolean("themeAcik", false)) {
                tvOyuncu1.setBackgroundResource(R.drawable.button_background_darklight);
                tvOyuncu1.setTextColor(getResources().getColor(R.color.divider));
            }else {
                tvOyuncu1.setBackgroundResource(R.drawable.textview_background);
                tvOyuncu1.setTextColor(getResources().getColor(R.color.accentPlus));
            }
        }
    }

    /**
     * Credits the mover, which is the opposite of aktifOyuncu because the turn flips before
     * kazananiBul runs. For example, player 1 taps, aktifOyuncu becomes 2, and oyuncu1sos goes up.
     * It is called once per completed line, so a move that finishes two lines adds 2.
     */
    public void skorHesapla(){

        tvOyuncu1Skor = findViewById(R.id.tvOyuncu1Skor);
        tvOyuncu2Skor = findViewById(R.id.tvOyuncu2Skor);

        if (aktifOyuncu == 2){
            oyuncu1sos += 1;
        }else {
            oyuncu2sos += 1;
        }
        tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
        tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
    }

    /**
     * Releases the sound pool; after this none of the stored sound IDs can be played.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

}
