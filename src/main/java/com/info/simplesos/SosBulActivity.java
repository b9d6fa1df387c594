/*
 * Runs a timed find-the-SOS puzzle on a 7×7 board. Cells are filled one at a time with a random S
 * or O, every S-O-S line is counted, and the player taps three cells to claim each line before a
 * 20-second countdown runs out. Each cell is stored in hamleler as cellNumber * 10 + letter (1 for
 * S, 0 for O), so neighbours are found by fixed offsets on that code. onCreate builds the grid and
 * schedules sirala, which fills the board, counts lines into sos and unlocks taps; the tap handler
 * gathers three picks for secilen3SosKontrol, which scores, restarts the timer and ends the game
 * once every line is claimed. When time runs out, the timer's finish step walks the board through
 * sosKaldiMi and kazananiBul to draw the unclaimed lines, and endGame then shows the success rate,
 * saves the running total and offers a replay or exit behind an interstitial ad.
 */
package com.info.simplesos;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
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

public class SosBulActivity extends AppCompatActivity {

    /**
     * The turn and score labels are looked up again inside darkThemeStatus, aktifOyuncu and
     * skorHesapla, and the end-screen labels inside endGame, so each is assigned there before it
     * is used.
     */
    private TextView tvSıra1, tvSıra1Skor, tvSıra2, tvSıra2Skor, tv_status1, tvVS, tvVS2, tx_Timer, end_tvScore, end_tvTotalScore;
    /**
     * Stays 1 everywhere except inside secilen3SosKontrol, which flips it to 2 for its checks and
     * flips it back afterwards; skorHesapla and the line drawing read whichever value is current
     * at that moment.
     */
    private int aktifOyuncu = 1;
    private GridLayout gridLayout;
    /**
     * One Hucre per square, indexed 0 to 48; index i shows cell number i + 1, and the neighbour
     * offsets used below treat it as row i / 7, column i % 7.
     */
    private Hucre[] tablo = new Hucre[49];
    /**
     * Entry i is (i + 1) * 10 + 1 for an S or (i + 1) * 10 for an O, e.g. cell 23 holding an S is
     * 231. Because each cell has exactly one code, contains on this list tells both that a
     * neighbour exists and which letter it holds.
     */
    private ArrayList<Integer> hamleler = new ArrayList<>();
    /**
     * Codes of the cells picked in the current attempt, in tap order; the tap handler never lets
     * it grow past three.
     */
    private ArrayList<Integer> secilen3List = new ArrayList<>();
    /**
     * Each claimed line as its three codes joined with trailing commas, e.g. "31,20,11,"; its size
     * is the number of lines the player found and is compared with sos to end the game.
     */
    private ArrayList<String> sosOlanSecilen3ler = new ArrayList<>();
    /**
     * sos is the total number of lines on the board, filled by sirala's counting pass. count is a
     * cell cursor shared by the fill in sirala and the reveal walk; it ends the counting pass at
     * 98 and is reset to 0 before the walk.
     */
    private int oyuncu1sos = 0, oyuncu2sos = 0, count = 0, id, sos = 0, totalScoreFindSos;
    private Button butonS, butonO, btn_endGame_play, btn_endGame_exit, btn_sos_bul_info;
    private FrameLayout frameLayout;
    private SoundPool soundPool;
    private int butonSoundID, btnSoundID, siralamaSoundID, sosSoundID, wrongSoundID, timeFinishedSoundID, winSoundID, lostSoundID, drawSoundID, geriSayimID;
    /**
     * sesAcik gates every sound. exitGame stops the reveal walk from opening the end dialog after
     * the player left through the back dialog. gameFinished blocks picks once time is up.
     * isPlayAgain tells the ad-dismiss callback which screen to open.
     */
    private boolean sesAcik, exitGame = false, gameFinished = false, isPlayAgain = false;
    /**
     * sp holds the scores and the info-checkbox flag. getThemeStatus is the settings store holding
     * the dark-theme flag and is assigned only in darkThemeStatus.
     */
    private SharedPreferences sp, getThemeStatus;
    private SharedPreferences.Editor editor;
    private ConstraintLayout main_2_CL, endGame_CL2, endGame_CL3;
    private CheckBox chbox_sos_bul_info;
    private ImageView gifView;
    /**
     * Null until geriSayim first runs; sirala checks for null so it does not start a second timer
     * when the info dialog has already started one.
     */
    private CountDownTimer countDownTimer;

    private static final String AD_TAG = "InterstitialAd";
    /**
     * Holds a loaded interstitial, or null when loading failed or after it was dismissed; the end
     * buttons navigate directly when it is null.
     */
    private InterstitialAd appInterstitialAd;

    /**
     * Shows the how-to-play dialog and holds back the countdown until it is closed. The mute is
     * posted with a delay so it lands after onResume, which sets sesAcik from the intent extra;
     * that keeps the board-filling ticks silent while the dialog is up.
     */
    public void sosBulInfo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sesAcik = false;
            }
        }, 300);

        View InfoScreen = getLayoutInflater().inflate(R.layout.sos_bul_info, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(InfoScreen);
        // Not cancelable, so only the button can close it, and with it start the round.
        builder.setCancelable(false);

        gifView = InfoScreen.findViewById(R.id.gifView);
        btn_sos_bul_info = InfoScreen.findViewById(R.id.btn_sos_bul_info);
        chbox_sos_bul_info = InfoScreen.findViewById(R.id.chbox_sos_bul_info);
        Glide.with(this).load("file:///android_asset/sos_bul_info.gif").into(gifView);

        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawableResource(R.color.trans2);
        alert.getWindow().setWindowAnimations(R.style.DialogAnimation);
        alert.show();

        btn_sos_bul_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the checkbox skips this dialog in later games; sirala then starts the
                // countdown by itself once the board is full.
                if (chbox_sos_bul_info.isChecked()) {
                    editor.putBoolean("sos_bul_info_checkbox", true);
                    editor.commit();
                }
                // A dialog ignores back presses unless it is cancelable, so the flag is turned on
                // first and onBackPressed then closes it.
                alert.setCancelable(true);
                alert.onBackPressed();
                // May start the round while the board is still filling; sirala then skips its own
                // start because countDownTimer is no longer null.
                geriSayim();
                sesAcik = getIntent().getBooleanExtra("sound", true);
            }
        });
    }

    /**
     * Must run before the grid is built and before sirala, because those read getThemeStatus and
     * this is its only assignment. When the flag is false nothing is changed.
     */
    public void darkThemeStatus() {
        tvSıra1 = findViewById(R.id.tvOyuncu1);
        tvSıra2 = findViewById(R.id.tvOyuncu2);
        tvVS = findViewById(R.id.tvVS);
        getThemeStatus = getSharedPreferences("settingRecord", MODE_PRIVATE);
        boolean setTheme = getThemeStatus.getBoolean("themeAcik", false);
        if (setTheme == true) {
            Window window_Dark_Theme = getWindow();
            window_Dark_Theme.setNavigationBarColor(Color.BLACK);

            main_2_CL.setBackgroundColor(getResources().getColor(R.color.black));
            tvSıra2.setBackgroundResource(R.drawable.button_background_darklight);
            tvSıra2.setTextColor(getResources().getColor(R.color.divider));
            tvVS.setTextColor(getResources().getColor(R.color.divider));
        }
    }

    /**
     * Fills the board one cell every 50 ms by re-posting itself: each run draws a random letter
     * for cell count + 1, stores its code, paints it and advances count. Once count reaches 49 the
     * next call skips the first block and runs the second, which counts the lines and unlocks
     * taps.
     */
    public void sirala() {
        Handler handler_onClick = new Handler();

        if (count < 49) {
            handler_onClick.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Random random = new Random();
                    int sayi = random.nextInt(2);

                    // Example: count 22 and sayi 1 give 231, cell 23 as an S.
                    id = (count + 1) * 10 + sayi;
                    hamleler.add(id); //Oluşturulan hamleleri diziye ekliyor
                    Hucre hucre = tablo[count]; //id % 10 == 1 ise S, 0 ise O

                    if (id % 10 == 1) { //S oluşturuyor
                        if (getThemeStatus.getBoolean("themeAcik", false)) {
                            hucre.setBackgroundResource(R.drawable.s_green_grikenar_dark);
                        } else {
                            hucre.setBackgroundResource(R.drawable.s_green_grikenar);
                        }
                    } else { //O oluşturuyor
                        if (getThemeStatus.getBoolean("themeAcik", false)) {
                            hucre.setBackgroundResource(R.drawable.o_green_grikenar_dark);
                        } else {
                            hucre.setBackgroundResource(R.drawable.o_green_grikenar);
                        }
                    }

                    if (sesAcik == true) {
                        soundPool.play(siralamaSoundID, 1, 1, 0, 0, 1);
                    }
                    // Advancing before the recursive call is what moves the fill forward; without
                    // it the same cell would be refilled and count would never reach 49.
                    count++;
                    sirala();
                }
            }, 50);
        }

        // Counting waits for all 49 codes, because the neighbour checks in kazananiBul look them
        // up in hamleler. With false, kazananiBul only adds to this.sos; each call also advances
        // count (to 98 after the loop) and posts sosKaldiMi, which does nothing while count is 49
        // or more.
        if (count == 49) {
            for (int i = 0; i < 49; i++) {
                kazananiBul(false, hamleler.get(i));
                // Cells were created unclickable, so no pick can be made on a half-filled board or
                // before sos is known.
                tablo[i].setClickable(true);
            }

            boolean sosBulInfoCheckbox = sp.getBoolean("sos_bul_info_checkbox", false);
            // Starts the round here only when the info dialog was skipped; otherwise that dialog's
            // button starts it.
            if (!this.isFinishing() && sosBulInfoCheckbox == true && countDownTimer == null)
                geriSayim();
        }
    }

    /**
     * Order matters here: sp and editor must exist before sosBulInfo, main_2_CL before
     * darkThemeStatus, and darkThemeStatus before the cell loop, which reads getThemeStatus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        CollapsibleBannerAd.loadBanner(this, this, false);

        //FLAG KEEP SCREEN ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //ICERIK TAM EKRAN YERLESIMI
        View decorView = getWindow().getDecorView();
        // Lets the layout extend under the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        sp = getSharedPreferences("scores", MODE_PRIVATE);
        editor = sp.edit();

        sesAcik = getIntent().getBooleanExtra("sound", true);
        // A pool with one stream plays a single sound at a time. Every sound is loaded once here
        // and played by its stored id.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        butonSoundID = soundPool.load(this, R.raw.button, 1);
        btnSoundID = soundPool.load(this, R.raw.player_bubble_tick, 1);
        siralamaSoundID = soundPool.load(this, R.raw.refresh, 1);
        sosSoundID = soundPool.load(this, R.raw.sos, 1);
        wrongSoundID = soundPool.load(this, R.raw.wrong_buzzer, 1);
        timeFinishedSoundID = soundPool.load(this, R.raw.time_s_up, 1);
        winSoundID = soundPool.load(this, R.raw.win_sound_short, 1);
        lostSoundID = soundPool.load(this, R.raw.lost_sound_short, 1);
        drawSoundID = soundPool.load(this, R.raw.draw_sound, 1);
        geriSayimID = soundPool.load(this, R.raw.geri_sayim, 1);

        // The dialog keeps appearing until its checkbox has been saved once.
        boolean sosBulInfoCheckbox = sp.getBoolean("sos_bul_info_checkbox", false);
        if (sosBulInfoCheckbox == false)
            sosBulInfo();

        main_2_CL = findViewById(R.id.main_2_CL);
        tv_status1 = findViewById(R.id.tv_status1);
        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);
        butonS.setVisibility(View.INVISIBLE);
        butonO.setVisibility(View.INVISIBLE);
        tv_status1.setText(R.string.button_findSos);

        darkThemeStatus();

        totalScoreFindSos = sp.getInt("totalScoreFindSos", 0);

        frameLayout = findViewById(R.id.frameLayout);
        gridLayout = findViewById(R.id.gridLayout);

        int genislik = getResources().getDisplayMetrics().widthPixels;
        // Seven equal squares span the screen width, e.g. 1080 px gives 154 px cells.
        int heightAndWidth = genislik / 7;

        for (int i = 0; i < 49; i++) {
            // Cell number i + 1 is passed in; the tap handler reads it back through getId,
            // treating the view id as the cell number.
            tablo[i] = new Hucre(this, i + 1, getThemeStatus.getBoolean("themeAcik", false));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(heightAndWidth, heightAndWidth);
            tablo[i].setLayoutParams(layoutParams);
            gridLayout.addView(tablo[i]);

            tablo[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gameFinished) {
                        int id2 = v.getId();
                        // The id is the 1-based cell number, so its code sits one index lower,
                        // e.g. cell 23 reads hamleler.get(22).
                        int hamleID = hamleler.get(id2 - 1);

                        // Taps after the third are ignored until the check below clears the list.
                        if (secilen3List.size() < 3) {
                            secilen3List.add(hamleID);

                            if (hamleID % 10 == 1) {
                                v.setBackgroundResource(R.drawable.s_green_grikenar_selected);
                            } else {
                                v.setBackgroundResource(R.drawable.o_green_grikenar_selected);
                            }

                            if (sesAcik == true) {
                                soundPool.play(btnSoundID, 1, 1, 0, 0, 1);
                            }

                            // Rejects a triple that was already claimed: a stored line matches
                            // when three picked codes are found among its parts. Splitting
                            // "11,20,31," gives three parts because String.split drops the
                            // trailing empty string.
                            if (secilen3List.size() == 3) {
                                boolean dahaOnceSecilmis = false;
                                loop1:
                                for (String s : sosOlanSecilen3ler) {
                                    String[] intArray = s.split(",");
                                    int bulmaSkoru = 0;
                                    for (String s1 : intArray) {
                                        for (int n : secilen3List) {
                                            if (n == Integer.parseInt(s1)) {
                                                bulmaSkoru++;
                                            }
                                            if (bulmaSkoru == 3) {
                                                dahaOnceSecilmis = true;
                                                break loop1;
                                            }
                                        }
                                    }
                                }
                                final boolean finalDahaOnceSecilmis = dahaOnceSecilmis;
                                // The 200 ms delay leaves the third highlight visible before the
                                // check clears it; gameFinished is read again inside because time
                                // may run out during the delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!finalDahaOnceSecilmis & !gameFinished) {
                                            // hamleID is the third cell tapped; secilen3SosKontrol
                                            // tests every direction from it, so a valid line is
                                            // accepted in any tapping order.
                                            secilen3SosKontrol(hamleID);
                                        } else {
                                            if (!gameFinished) {
                                                if (sesAcik == true) {
                                                    soundPool.play(wrongSoundID, 0.2f, 0.2f, 1, 0, 1);
                                                }
                                                secilenleriTemizle();
                                            }
                                        }
                                    }
                                }, 200);
                            }
                        }
                    }
                }
            });
            // setOnClickListener makes a view clickable, so taps are switched off again right
            // after it; sirala turns them back on once the board is full.
            tablo[i].setClickable(false);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sirala();
            }
        }, 500);

        tx_Timer = findViewById(R.id.tx_Timer);
        // Matches the first value geriSayim displays.
        tx_Timer.setText("20");
        tx_Timer.setVisibility(View.VISIBLE);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loaded up front so it can be shown from the end dialog; the dismiss callback then opens
        // the screen chosen through isPlayAgain and closes this one.
        InterstitialAd.load(this, AdIds.getInterstitialAdId(), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                appInterstitialAd = interstitialAd;
                Log.i(AD_TAG, "onAdLoaded");
                appInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(AD_TAG, "Ad dismissed fullscreen content.");
                        appInterstitialAd = null;
                        Intent intent;
                        if (isPlayAgain) {
                            intent = new Intent(getApplicationContext(), SosBulActivity.class);
                            // A replay keeps the player's sound choice by forwarding the same
                            // extra.
                            intent.putExtra("sound", getIntent().getBooleanExtra("sound", true));
                        } else
                            intent = new Intent(getApplicationContext(), MainActivity.class);

                        startActivity(intent);
                        SosBulActivity.this.finish();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(AD_TAG, "onAdLoaded");
                // Leaving it null makes both end buttons navigate by themselves.
                appInterstitialAd = null;
            }
        });
    }

    /**
     * Asks before leaving. The confirm path sets exitGame and cancels the timer, so neither the
     * time-up step nor a reveal walk already under way opens the end dialog afterwards.
     */
    @Override
    public void onBackPressed() {
        if (sesAcik == true) {
            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        builder.setIcon(R.drawable.ic_warning_24dp);
        builder.setTitle(R.string.backPres_title);
        builder.setMessage(R.string.backPres_message);

        builder.setPositiveButton(R.string.backPres_posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sesAcik == true) {
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                exitGame = true;

                if (countDownTimer != null)
                    countDownTimer.cancel();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton(R.string.backPres_negButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sesAcik == true) {
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        // The light background is set first and replaced when the dark flag is on.
        alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
        if (getThemeStatus.getBoolean("themeAcik", false)) {
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_darklight));
        }
        alertDialog.show();
    }

    /**
     * Starts a fresh 20-second round; it runs at the first start and again after each claimed
     * line, once the previous timer is cancelled. The 22 s span minus one per tick makes the first
     * tick show 20 (about 21 995 ms left gives 21 − 1) and a tick with about 1 995 ms left show 0.
     */
    public void geriSayim() {
        countDownTimer = new CountDownTimer(22000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before dividing, which is harmless for a
                // span this short.
                int saniye = (int) millisUntilFinished / 1000;
                saniye = saniye - 1;
                tx_Timer.setText(String.valueOf(saniye));

                // The last five seconds switch to the accent colour and beep from 5 down to 1; at
                // 0 the time-up sound plays instead.
                if (saniye <= 5) {
                    tx_Timer.setTextColor(getResources().getColor(R.color.colorAccent));
                    if (sesAcik & saniye != 0)
                        soundPool.play(geriSayimID, 1, 1, 0, 0, 1);
                } else {
                    tx_Timer.setTextColor(getResources().getColor(R.color.darkGreen_text));
                }

                // The round ends here rather than in the timer's own finish: cancel stops further
                // callbacks, so the direct onFinish call below runs the finish once.
                if (saniye == 0) {
                    gameFinished = true;
                    countDownTimer.cancel();
                    if (sesAcik == true) {
                        soundPool.play(timeFinishedSoundID, 0.6f, 0.6f, 1, 0, 1);
                    }
                    secilenleriTemizle();
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                // Announces time up, rewinds count to the first cell and, 3 s later, starts the
                // reveal walk that draws every line the player did not claim.
                SpannableString spannableString = new SpannableString(getText(R.string.find_sos_times_up));
                spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, spannableString.length(), 0);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                Snackbar snackbar = Snackbar.make(main_2_CL, spannableString, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackground(getResources().
                        getDrawable(R.drawable.tv_oyuncu2_skor));
                snackbar.show();

                // Without this reset count would still be 98 from the counting pass, and
                // sosKaldiMi would do nothing.
                count = 0;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sosKaldiMi();
                    }
                }, 3000);
            }
        }.start();
    }

    /**
     * One step of the reveal walk, checking cell count + 1; kazananiBul advances count and posts
     * this method again, so the walk stops once count reaches 49.
     */
    public void sosKaldiMi() {
        if (count < 49) {
            int hamle = hamleler.get(count);
            kazananiBul(true, hamle);
        }
    }

    /**
     * Restores the normal look of each picked cell and empties the selection. Example: code 231
     * gives 231 / 10 − 1 = 22, the index of cell 23, drawn as an S because 231 % 10 is 1.
     */
    public void secilenleriTemizle() {
        for (int n : secilen3List) {
            int s3Hucre = n / 10;
            --s3Hucre;
            if (n % 10 == 1) {
                if (getThemeStatus.getBoolean("themeAcik", false)) {
                    tablo[s3Hucre].setBackgroundResource(R.drawable.s_green_grikenar_dark);
                } else {
                    tablo[s3Hucre].setBackgroundResource(R.drawable.s_green_grikenar);
                }
            } else {
                if (getThemeStatus.getBoolean("themeAcik", false)) {
                    tablo[s3Hucre].setBackgroundResource(R.drawable.o_green_grikenar_dark);
                } else {
                    tablo[s3Hucre].setBackgroundResource(R.drawable.o_green_grikenar);
                }
            }
        }
        secilen3List.clear();
    }

    /**
     * Checks whether the three picks form a line around the last tapped cell, then scores and
     * draws it and ends the game once every counted line is claimed. One column is ±10 on the
     * code, one row ±70, and S and O differ by 1 in the last digit: for an S at 231, the O to its
     * right is 240 = 231 + 9 and the next S is 251 = 231 + 20.
     */
    public void secilen3SosKontrol(int hamle) {
        Hucre hucre2 = new Hucre(getApplicationContext());
        int skor = 0;

        // aktifOyuncu is always 1 on entry, so this flip to 2 makes skorHesapla credit the first
        // player's counter and hands 2 to the line drawing; it is flipped back after the checks.
        if (aktifOyuncu == 1)
            aktifOyuncu = 2;
        else aktifOyuncu = 1;

        // An S can start a line in eight directions; an O can only be its middle, so four axes
        // cover it.
        if (hamle % 10 == 1) {
            //1.Bölge----S SAG YATAY----
            if (secilen3List.contains(hamle + 9) & secilen3List.contains(hamle + 20)) {
                // hamle % 7 equals (3 × cell + letter) % 7, which picks out columns. For an S, 5
                // and 1 mark the last two columns (cell 6: 61 % 7 = 5; cell 7: 71 % 7 = 1), where
                // a rightward line would wrap onto the next row.
                if ((hamle % 7 != 5) & (hamle % 7 != 1)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    // Each line is drawn from its middle O (code hamle + 9 here). Direction 1 is
                    // horizontal, 2 vertical, 3 the up-right/down-left diagonal and 4 the
                    // down-right/up-left one.
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle + 9, tablo), 1);
                    skorHesapla();
                }
            }
            //2.Bölge----S SOL YATAY----
            if (secilen3List.contains(hamle - 11) & secilen3List.contains(hamle - 20)) {
                // For an S, 4 and 0 mark the first two columns (cell 1: 11 % 7 = 4; cell 2: 21 % 7
                // = 0), where a leftward line would wrap.
                if ((hamle % 7 != 4) & (hamle % 7 != 0)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle - 11, tablo), 1);
                    skorHesapla();
                }
            }
            //3.Bölge----S ALT DIKEY----
            if (secilen3List.contains(hamle + 69) & secilen3List.contains(hamle + 140)) {
                skor = 1;
                Cizgi cizgi2 = new Cizgi(this);
                cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle + 69, tablo), 2);
                skorHesapla();
            }
            //4.Bölge----S UST DIKEY----
            if (secilen3List.contains(hamle - 71) & secilen3List.contains(hamle - 140)) {
                skor = 1;
                Cizgi cizgi2 = new Cizgi(this);
                cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle - 71, tablo), 2);
                skorHesapla();
            }
            //5.Bölge----S SOL ALT EGIK----
            if (secilen3List.contains(hamle + 59) & secilen3List.contains(hamle + 120)) {
                // +59 is one row down and one column left (6 cells, letter −1), so this uses the
                // same test as the leftward line; the up-right, down-right (+79) and up-left (−81)
                // cases below mirror it with the matching column test.
                if ((hamle % 7 != 4) & (hamle % 7 != 0)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle + 59, tablo), 3);
                    skorHesapla();
                }
            }
            //6.Bölge----S SAG UST EGIK----
            if (secilen3List.contains(hamle - 61) & secilen3List.contains(hamle - 120)) {
                if ((hamle % 7 != 5) & (hamle % 7 != 1)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle - 61, tablo), 3);
                    skorHesapla();
                }
            }
            //7.Bölge----S SAG ALT EGIK----
            if (secilen3List.contains(hamle + 79) & secilen3List.contains(hamle + 160)) {
                if ((hamle % 7 != 5) & (hamle % 7 != 1)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle + 79, tablo), 4);
                    skorHesapla();
                }
            }
            //8.Bölge----S SOL UST EGIK----
            if (secilen3List.contains(hamle - 81) & secilen3List.contains(hamle - 160)) {
                if ((hamle % 7 != 4) & (hamle % 7 != 0)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle - 81, tablo), 4);
                    skorHesapla();
                }
            }

        } else {
            //1.Bölge----O YATAY----
            if (secilen3List.contains(hamle - 9) & secilen3List.contains(hamle + 11)) {
                // For an O, 3 and 0 mark the first and last columns (cell 8: 80 % 7 = 3; cell 7:
                // 70 % 7 = 0), where no S can sit on both sides of it in a row or diagonal.
                if ((hamle % 7 != 3) & (hamle % 7 != 0)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle, tablo), 1);
                    skorHesapla();
                }
            }

            //2.Bölge----O DIKEY----
            if (secilen3List.contains(hamle - 69) & secilen3List.contains(hamle + 71)) {
                skor = 1;
                Cizgi cizgi2 = new Cizgi(this);
                cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle, tablo), 2);
                skorHesapla();
            }

            //3.Bölge----O SAG UST EGIK-----
            if (secilen3List.contains(hamle - 59) & secilen3List.contains(hamle + 61)) {
                if ((hamle % 7 != 3) & (hamle % 7 != 0)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle, tablo), 3);
                    skorHesapla();
                }
            }
            //4.Bölge----O SOL UST EGIK-----
            if (secilen3List.contains(hamle - 79) & secilen3List.contains(hamle + 81)) {
                if ((hamle % 7 != 3) & (hamle % 7 != 0)) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(this);
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle, tablo), 4);
                    skorHesapla();
                }
            }
        }
        if (aktifOyuncu == 1)
            aktifOyuncu = 2;
        else aktifOyuncu = 1;

        // A hit restarts the 20 s countdown and records the triple in tap order, e.g. "31,20,11,",
        // so the same three cells are rejected later.
        if (skor == 1) {
            if (sesAcik == true) {
                soundPool.play(sosSoundID, 1, 1, 1, 0, 1);
            }

            countDownTimer.cancel();
            geriSayim();

            StringBuilder builder = new StringBuilder();
            for (int n : secilen3List) {
                builder.append(n);
                builder.append(",");
            }
            sosOlanSecilen3ler.add(builder.toString());

            // Only repaints the turn labels; the player number itself is left unchanged.
            aktifOyuncu();
        } else {
            if (sesAcik == true) {
                soundPool.play(wrongSoundID, 0.2f, 0.2f, 1, 0, 1);
            }
        }
        // Runs after hits and misses alike, so every attempt starts from an empty selection.
        secilenleriTemizle();

        // Claiming the last counted line ends the game at once; with the timer cancelled, no
        // time-up step or reveal walk follows.
        if (sosOlanSecilen3ler.size() == sos) {
            countDownTimer.cancel();
            endGame();
        }
    }

    /**
     * Returns false when all three given codes appear in one claimed line, and true otherwise,
     * including when nothing has been claimed yet. The reveal walk uses it to skip lines the
     * player already found.
     */
    public boolean sosYapilmamis(int[] intArrray) {
        boolean sosYapilmamis = true;
        loop:
        for (String s : sosOlanSecilen3ler) {
            String[] intArray2 = s.split(",");
            int dogruBilmeSkorlari = 0;
            for (String s1 : intArray2) {
                for (int n : intArrray) {
                    if (n == Integer.parseInt(s1)) {
                        dogruBilmeSkorlari++;
                    }
                    if (dogruBilmeSkorlari == 3) {
                        sosYapilmamis = false;
                        break loop;
                    }
                }
            }
        }
        return sosYapilmamis;

    }

    /**
     * Looks at the cell with code hamle2 for lines centred on it. With sos false it only adds each
     * line to this.sos; with sos true it draws and scores each unclaimed line, then advances count
     * and schedules the next sosKaldiMi step. Here sos is the boolean parameter, and the line
     * total is this.sos.
     */
    public void kazananiBul(boolean sos, int hamle2) {
        Hucre hucre2 = new Hucre(getApplicationContext());

        Handler handler = new Handler();

        int skor = 0;
        int beklemeSuresi = 0;
        // Only an O can be a line's middle, so each line is counted exactly once; S cells just
        // advance the walk.
        if (hamle2 % 10 == 0) {

            //1.Bölge----O YATAY-----
            if (hamleler.contains((hamle2 - 9)) & hamleler.contains((hamle2 + 11))) {
                // Same column test as in secilen3SosKontrol: an O in the first or last column
                // cannot centre a horizontal or diagonal line.
                if ((hamle2 % 7 != 3) & (hamle2 % 7 != 0)) {
                    // & evaluates both sides, so sosYapilmamis also runs during the counting pass,
                    // where its result has no effect.
                    if (sos & sosYapilmamis(ucID(hamle2, hamle2 - 9, hamle2 + 11))) {
                        skor = 1;
                        Cizgi cizgi2 = new Cizgi(this);
                        // aktifOyuncu is 1 here, so skorHesapla adds revealed lines to the second
                        // player's counter.
                        cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(
                                hamle2, tablo), 1);
                        skorHesapla();
                    }
                    if (sos == false) {
                        this.sos++;
                    }
                }
            }
            //2.Bölge----O DIKEY----
            if (hamleler.contains((hamle2 - 69)) & hamleler.contains((hamle2 + 71))) {
                if (sos & sosYapilmamis(ucID(hamle2, hamle2 - 69, hamle2 + 71))) {
                    skor = 1;
                    Cizgi cizgi2 = new Cizgi(getApplicationContext());
                    cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle2, tablo),
                            2);
                    skorHesapla();
                }
                if (sos == false) {
                    this.sos++;
                }
            }
            //3.Bölge----O SAG UST EGIK-----
            if (hamleler.contains((hamle2 - 59)) & hamleler.contains((hamle2 + 61))) {
                if ((hamle2 % 7 != 3) & (hamle2 % 7 != 0)) {
                    if (sos & sosYapilmamis(ucID(hamle2, hamle2 - 59, hamle2 + 61))) {
                        skor = 1;
                        Cizgi cizgi2 = new Cizgi(getApplicationContext());
                        cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle2,
                                tablo), 3);
                        skorHesapla();
                    }
                    if (sos == false) {
                        this.sos++;
                    }
                }
            }
            //4.Bölge----O SOL UST EGIK-----
            if (hamleler.contains((hamle2 - 79)) & hamleler.contains((hamle2 + 81))) {
                if ((hamle2 % 7 != 3) & (hamle2 % 7 != 0)) {
                    if (sos & sosYapilmamis(ucID(hamle2, hamle2 - 79, hamle2 + 81))) {
                        skor = 1;
                        Cizgi cizgi2 = new Cizgi(getApplicationContext());
                        cizgi2.sosuCiz(frameLayout, cizgi2, aktifOyuncu, hucre2.location(hamle2,
                                tablo), 4);
                        skorHesapla();
                    }
                    if (sos == false) {
                        this.sos++;
                    }
                }
            }
            // One sound per cell even when it centres several lines; the 1 s wait gives the drawn
            // lines time to show before the walk moves on.
            if (skor == 1) {
                if (sesAcik == true) {
                    soundPool.play(sosSoundID, 1, 1, 1, 0, 1);
                }

                aktifOyuncu();
                beklemeSuresi = 1000;
            }
        }
        //---SOS KALDIMI KONTROLUNDAN SONRA ELEMANLARI SIRALAMA BURADA DEVAM EDECEK----

        ++count;
        //Sıradaki hamle kontrol ediliyor
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sosKaldiMi();
            }
        }, beklemeSuresi);

        // Only the reveal walk reaches this end; it is skipped in the counting pass and after the
        // player has left through the back dialog.
        if (((count == 49) & sos) & !exitGame) {
            endGame();
        }
    }

    /**
     * Builds the end dialog 800 ms later with both counters, the share of counted lines the player
     * claimed and the saved running total. Each button sets isPlayAgain and shows the ad when one
     * is loaded, leaving navigation to its dismiss callback; otherwise it navigates itself.
     */
    public void endGame() {
        View end_game_layout = getLayoutInflater().inflate(R.layout.end_of_game_screen, null);

        btn_endGame_play = end_game_layout.findViewById(R.id.btn_endGame_play);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume);
        btn_endGame_play.setAnimation(animation);

        btn_endGame_exit = end_game_layout.findViewById(R.id.btn_endGame_exit);

        Handler delayedHandler = new Handler();
        delayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder endGameBuilder = new AlertDialog.Builder(SosBulActivity.this);
                endGameBuilder.setView(end_game_layout);
                endGameBuilder.setCancelable(false);

                btn_endGame_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sesAcik == true) {
                            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                        }
                        isPlayAgain = true;
                        if (appInterstitialAd != null) {
                            appInterstitialAd.show(SosBulActivity.this);
                        } else {
                            Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");

                            Intent intent = new Intent(getApplicationContext(), SosBulActivity.class);
                            intent.putExtra("sound", getIntent().getBooleanExtra("sound", true));
                            startActivity(intent);
                            SosBulActivity.this.finish();
                        }
                    }
                });
                btn_endGame_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sesAcik == true) {
                            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                        }
                        isPlayAgain = false;
                        if (appInterstitialAd != null) {
                            appInterstitialAd.show(SosBulActivity.this);
                        } else {
                            Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            SosBulActivity.this.finish();
                        }
                    }
                });
                AlertDialog alert = endGameBuilder.create();
                alert.getWindow().setBackgroundDrawableResource(R.color.trans2);
                alert.getWindow().setWindowAnimations(R.style.DialogAnimation);

                // Skipped when the activity is already finishing, so no window is opened for a
                // closing screen.
                if (!SosBulActivity.this.isFinishing())
                    alert.show();


                LottieAnimationView animationView = end_game_layout.findViewById(R.id.endGameLottieAnimation);
                animationView.setVisibility(View.INVISIBLE);
                TextView tv_end_game_find_sos_text = end_game_layout.findViewById(R.id.endGameFindSosText);
                tv_end_game_find_sos_text.setVisibility(View.VISIBLE);
                ProgressBar endGameprogressBar = end_game_layout.findViewById(R.id.endGameProgressBar);
                endGameprogressBar.setVisibility(View.VISIBLE);
                TextView tv_endTvOyuncu1Skor = end_game_layout.findViewById(R.id.end_tvOyuncu1Skor);
                TextView tv_endTvOyuncu2Skor = end_game_layout.findViewById(R.id.end_tvOyuncu2Skor);
                end_tvScore = end_game_layout.findViewById(R.id.end_tvScore);
                end_tvTotalScore = end_game_layout.findViewById(R.id.end_tvTotalScore);
                endGame_CL2 = end_game_layout.findViewById(R.id.endGame_CL2);
                endGame_CL3 = end_game_layout.findViewById(R.id.endGame_CL3);
                tvVS2 = end_game_layout.findViewById(R.id.tvVS2);

                boolean setTheme = getThemeStatus.getBoolean("themeAcik", false);
                if (setTheme == true) {
                    endGame_CL2.setBackgroundResource(R.drawable.button_background_dark);
                    endGame_CL3.setBackgroundResource(R.drawable.end_game_layout3_dark);
                    tv_end_game_find_sos_text.setTextColor(getResources().getColor(R.color.divider));
                    tvVS2.setTextColor(getResources().getColor(R.color.divider));
                    end_tvScore.setBackgroundResource(R.drawable.button_background_darklight);
                    end_tvTotalScore.setBackgroundResource(R.drawable.button_background_darklight);
                    btn_endGame_play.setBackgroundResource(R.drawable.button_background_darklight);
                }

                tv_endTvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                tv_endTvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                // Integer percentage of counted lines the player claimed: 7 of 10 gives 70 and is
                // coloured green, 3 of 10 gives 30 and takes the middle colour, anything lower
                // takes the accent colour.
                int endGameScore = (sosOlanSecilen3ler.size() * 100) / sos;
                String başarı = getResources().getString(R.string.find_sos_end_game_success_rate) + endGameScore + "%";

                SpannableString spannableString = new SpannableString(başarı);
                int n = (spannableString.length() == 17 ? spannableString.length() - 4 : spannableString.length() - 3);

                if (endGameScore >= 70) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().
                                    getColor(R.color.darkGreen_text)), n, spannableString.length(),
                            0); //YEŞİL YAZI
                } else if (endGameScore >= 30) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().
                            getColor(R.color.xp)), n, spannableString.length(), 0);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().
                            getColor(R.color.colorAccent)), n, spannableString.length(), 0);
                }

                tv_end_game_find_sos_text.setText(spannableString);

                // Adds this game's rate to the stored total and commits it synchronously before
                // reading it back for display.
                totalScoreFindSos += endGameScore;
                editor.putInt("totalScoreFindSos", totalScoreFindSos);
                editor.commit();
                end_tvScore.setText(String.valueOf(endGameScore));
                int totalScore = sp.getInt("totalScoreFindSos", 0);
                end_tvTotalScore.setText(String.valueOf(totalScore));
                // With a maximum of 1000 the bar fills to ten times the percentage, e.g. 70
                // becomes 700 of 1000, animated over 2 s.
                endGameprogressBar.setMax(1000);

                ProgressBarAnimation endGameProgressanim = new ProgressBarAnimation(endGameprogressBar, 0, endGameScore * 10);
                endGameProgressanim.setDuration(2000);
                endGameprogressBar.startAnimation(endGameProgressanim);

                if (sesAcik == true) {
                    soundPool.play(drawSoundID, 1, 1, 1, 0, 1);
                }
            }
        }, 800);
    }

    /**
     * Highlights the label of the player in aktifOyuncu and gives the other label the idle style
     * of the current theme; it reads the field but never changes it.
     */
    public void aktifOyuncu() {
        tvSıra1 = findViewById(R.id.tvOyuncu1);
        tvSıra2 = findViewById(R.id.tvOyuncu2);

        if (aktifOyuncu == 1) {
            tvSıra1.setBackgroundResource(R.drawable.tv_oyuncu1_skor);
            tvSıra1.setTextColor(getResources().getColor(R.color.icons));

            if (getThemeStatus.getBoolean("themeAcik", false)) {
                tvSıra2.setBackgroundResource(R.drawable.button_background_darklight);
                tvSıra2.setTextColor(getResources().getColor(R.color.divider));
            } else {
                tvSıra2.setBackgroundResource(R.drawable.textview_background);
                tvSıra2.setTextColor(getResources().getColor(R.color.accentPlus));
            }
        } else {
            tvSıra2.setBackgroundResource(R.drawable.tv_oyuncu2_skor);
            tvSıra2.setTextColor(getResources().getColor(R.color.icons));

            if (getThemeStatus.getBoolean("themeAcik", false)) {
                tvSıra1.setBackgroundResource(R.drawable.button_background_darklight);
                tvSıra1.setTextColor(getResources().getColor(R.color.divider));
            } else {
                tvSıra1.setBackgroundResource(R.drawable.textview_background);
                tvSıra1.setTextColor(getResources().getColor(R.color.accentPlus));
            }
        }
    }

    /**
     * Credits the player opposite to aktifOyuncu: 2 adds to the first counter, anything else to
     * the second. Both labels are rewritten each time.
     */
    public void skorHesapla() {
        tvSıra1Skor = findViewById(R.id.tvOyuncu1Skor);
        tvSıra2Skor = findViewById(R.id.tvOyuncu2Skor);

        if (aktifOyuncu == 2) {
            oyuncu1sos++;
        } else {
            oyuncu2sos++;
        }
        tvSıra1Skor.setText(String.valueOf(oyuncu1sos));
        tvSıra2Skor.setText(String.valueOf(oyuncu2sos));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the sound choice from the launching intent each time the screen returns to the
        // foreground.
        sesAcik = getIntent().getBooleanExtra("sound", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mutes while paused, so the countdown beeps and other posted callbacks stay silent in the
        // background.
        sesAcik = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool that every sound in this screen plays through.
        soundPool.release();
    }

    /**
     * Packs three codes into an array for sosYapilmamis.
     */
    public int[] ucID(int ilkID, int ikinciID, int ucuncuID) {
        int[] array = new int[3];

        array[0] = ilkID;
        array[1] = ikinciID;
        array[2] = ucuncuID;

        return array;
    }
}
