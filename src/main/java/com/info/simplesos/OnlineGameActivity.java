/*
 * Runs a two-player online SOS match on a 7x7 grid and syncs moves and emoji reactions through
 * Firebase Realtime Database nodes keyed by the "child" intent extra. onCreate builds the 49
 * cells, starts a 21-second turn timer and registers listeners in al(). A local tap and a received
 * move both go through oyna, which paints the cell, hands over the turn and calls kazananiBul to
 * draw SOS lines and score; gonder then publishes local moves. Shared fields such as aktifOyuncu,
 * hamleler and the two SOS counters link these steps. endGame settles the result, saves points and
 * shows an interstitial on exit.
 */
package com.info.simplesos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import androidx.annotation.Nullable;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * In this class player 1 is the local device and player 2 the remote opponent: tvOyuncu1 shows
 * playerName, cell taps act only while aktifOyuncu is 1, and oyuncu1sos counts the local player's
 * SOS lines.
 */
public class OnlineGameActivity extends AppCompatActivity {

    /**
     * The four emoji views revealed by the fab menu; swapView maps them to emoji IDs 1 to 4 in
     * this order.
     */
    private View view1, view2, view3, view4;
    private TextView tvOyuncu1, tvOyuncu2, tvOyuncu1Skor,
            tvOyuncu2Skor, tx_emoji, tv_status1, tvVS, tvVS2;
    private TextView end_tvScore, end_tvTotalScore;

    private Button btn_endGame_play, btn_endGame_exit, butonS, butonO;

    private ConstraintLayout main_2_CL, endGame_CL2, endGame_CL3;
    private Placeholder placeholder;
    private FloatingActionButton fab;

    /**
     * True while the emoji menu is expanded; animateFab toggles it, and swapView and the timer
     * close the menu through fab.callOnClick when it is set.
     */
    private boolean isOpen = false;
    /**
     * False during the 2.7 second emoji cooldown, so timer ticks above 6 seconds do not re-enable
     * the fab before swapView's delayed runnable does.
     */
    private boolean fabClickable = true;

    /**
     * Letter button currently chosen; it stays null until the first S/O pick, and a cell tap in
     * that state defaults it to S.
     */
    private Button secilenHarf = null;
    /**
     * Whose turn it is, 1 for local and 2 for opponent; onCreate sets it from firstPlayer, oyna
     * flips it after each move, and kazananiBul flips it back after a scoring move.
     */
    private int aktifOyuncu = 1;

    /**
     * Cells in row-major order; the cell numbered n (1 to 49) sits at index n - 1.
     */
    private Hucre[] tablo = new Hucre[49];
    /**
     * Last move code: the cell number times ten plus a letter digit, where digit 1 is S and
     * anything else is treated as O; e.g. 231 is S in cell 23, stored at index 22.
     */
    private int id;

    /**
     * Every move code played by either side in order; kazananiBul searches it for neighbouring
     * letters, and a size of 49 means the board is full.
     */
    private ArrayList<Integer> hamleler = new ArrayList<Integer>();
    /**
     * Only the opponent's move codes, so oyna can find the opponent's previous letter and repaint
     * it from highlighted to plain red.
     */
    private ArrayList<Integer> oppHamleler = new ArrayList<Integer>();
    /**
     * Emoji IDs passed through swapView on this device, used to alter an ID that repeats the
     * previous one.
     */
    private ArrayList<Integer> emojiIDList = new ArrayList<Integer>();

    /**
     * SOS counts for the local player and the opponent, incremented only by skorHesapla and
     * compared in endGame.
     */
    private int oyuncu1sos = 0;
    private int oyuncu2sos = 0;
    private SharedPreferences sp, getThemeStatus, getPlayerInfo;
    private SharedPreferences.Editor editor, editorInfo;
    /**
     * Sound switch read from the "sound" intent extra; onPause forces it false so nothing plays
     * while the activity is in the background.
     */
    private boolean sesAcik;
    /**
     * Set after a local move is sent, so the move listener skips the change event caused by that
     * write and then clears it.
     */
    private boolean isGonder = false;
    /**
     * Becomes 1 when the turn timer runs out, which sends endGame to its timeout branch instead of
     * the full-board branch.
     */
    private int playerFail = 0;
    /**
     * Set after a timeout ends the game; from then on both listeners ignore incoming events.
     */
    private boolean isEndGame = false;
    /**
     * Set when the watched node reports "playerLeft"; afterwards no moves, emojis or leave notice
     * are written.
     */
    private boolean playerLeft = false;
    /**
     * True right after swapView writes an emoji, so gelenEmoji does not replay this device's own
     * write when it comes back as an event.
     */
    private boolean isEmojiGonder = false;

    //SoundPool
    private SoundPool soundPool;
    /**
     * Sound IDs returned by SoundPool.load in onCreate and passed to play.
     */
    private int butonSoundID, btnSoundID, sosSoundID, winSoundID, lostSoundID, drawSoundID, gameBeginsSoundID, geriSayimID;
    private int clapping_hands, screaming_face, yawning_face, grinning_face;
    /**
     * Running online score loaded from the "scores" preferences; endGame adds the points of each
     * finished match and commits it back.
     */
    private int totalScoreOnline;
    /**
     * Points for a win: 100 plus 10 per SOS of margin.
     */
    private int fark;
    /**
     * Current turn timer; geriSayim replaces it on every move event, so the old one must be
     * cancelled first or both would keep ticking.
     */
    private CountDownTimer countDownTimer;
    private FrameLayout frameLayout;
    private GridLayout gridLayout;

    //Firebase
    private FirebaseDatabase database;
    /**
     * Root "OnlineGame"; moves and the leave notice are written under child/child, and the move
     * listener watches the child node.
     */
    private DatabaseReference reference;
    /**
     * Root "online_emoji"; emoji IDs are written under child as "emojiID" and heard by the emoji
     * listener.
     */
    private DatabaseReference refEmoji;
    /**
     * Kept so onDestroy can detach exactly these listeners.
     */
    private ChildEventListener moveListener, emojiListener;

    // Player's name information
    private String playerName;
    private String oppPlayer;
    /**
     * Compared with playerName in onCreate to pick who moves first.
     */
    private String firstPlayer;

    private static final String AD_TAG = "InterstitialAd";
    /**
     * Stays null until an interstitial loads and goes back to null after it is dismissed; the end
     * dialog's exit button checks it.
     */
    private InterstitialAd appInterstitialAd;
    private GoogleApiClient apiClient;

    /**
     * Handles the S and O buttons: records the chosen letter, resets the other button's background
     * and marks the clicked one active; the dark theme also swaps text colours.
     */
    public void onClickBtn(View v) {

        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);

        switch (v.getId()) {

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
                Toast.makeText(OnlineGameActivity.this, "Clicked on Button", Toast.LENGTH_LONG).show();
        }

        // Runs after the switch, so the clicked view always ends with the active background,
        // including a view that reached the default branch.
        v.setBackgroundResource(R.drawable.button_background_active);
    }

    /**
     * Returns true only when an active network exists and reports connected, so no network at all
     * gives false; geriSayim checks it on every tick and at finish.
     */
    public boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Loads "settingRecord" into getThemeStatus, which later code reads for "themeAcik", so it
     * must run before those reads and after main_2_CL is found. In dark mode the screen turns
     * black and O starts dimmed.
     */
    public void darkThemeStatus() {

        butonS = findViewById(R.id.butonS);
        butonO = findViewById(R.id.butonO);
        tvVS = findViewById(R.id.tvVS);

        // get Shared Settings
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

    /**
     * Plays one emoji reaction: moves the view into the placeholder with a transition, plays its
     * sound, sends its ID, and after 2.7 seconds puts it back and re-enables the fab. Local taps
     * and gelenEmoji both call it.
     */
    public void swapView(View view) {

        // Closing the menu first keeps the other emoji views from staying clickable while this one
        // is shown.
        if (isOpen) {

            fab.callOnClick();
        }

        TransitionManager.beginDelayedTransition(main_2_CL);
        placeholder.setContentId(view.getId());

        fab.setClickable(false);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.arkaPlanCizgi)));
        // The cooldown flag keeps geriSayim's ticks from re-enabling the fab until the runnable
        // below clears it.
        fabClickable = false;
        int emojiID = 0;

        view.setClickable(false);
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buyume));

        sesAcik = getIntent().getBooleanExtra("sound", true);

        switch (view.getId()) {

            case R.id.view1:
                if (sesAcik) {
                    soundPool.play(clapping_hands, 0.4f, 0.4f, 2, 0, 1f);
                }
                emojiID = 1;
                break;

            case R.id.view2:
                if (sesAcik) {
                    soundPool.play(screaming_face, 1f, 1f, 2, 0, 1f);
                }
                emojiID = 2;
                break;

            case R.id.view3:
                if (sesAcik) {
                    soundPool.play(yawning_face, 1f, 1f, 2, 0, 1f);
                }
                emojiID = 3;
                break;

            case R.id.view4:
                if (sesAcik) {
                    soundPool.play(grinning_face, 1f, 1f, 2, 0, 1f);
                }
                emojiID = 4;
                break;
        }

        // A repeat of the previous ID is multiplied by 11 so the stored value differs from the
        // last one; e.g. three taps on emoji 2 send 2, 22, 2, because the third compares against
        // 22. gelenEmoji maps both forms to the same view.
        if (emojiIDList.size() > 0) {

            if (emojiID == emojiIDList.get(emojiIDList.size() - 1)) {

                emojiID = emojiID + (emojiID * 10);
            }
        }

        emojiIDList.add(emojiID);

        if (!playerLeft) {

            Map<String, Object> mapValue = new HashMap<>();
            mapValue.put("emojiID", emojiID);
            refEmoji.child(getIntent().getStringExtra("child")).updateChildren(mapValue);
        }

        // For a local tap this lets gelenEmoji skip the event raised by the write above; when
        // gelenEmoji itself calls this method, it clears the flag right after.
        isEmojiGonder = true;

        // 2.7 saniye gecikme
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                placeholder.setContentId(R.id.placeholder);
                view.setVisibility(View.INVISIBLE);

                fab.setClickable(true);
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.oyuncu1)));
                fabClickable = true;
            }
        }, 2700);
    }

    /**
     * Toggles the emoji menu: rotates the fab, plays open or close animations on all four views
     * and sets their clickability to match, so hidden views cannot be tapped.
     */
    public void animateFab() {

        if (isOpen) {

            fab.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward));

            view1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close));
            view2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close));
            view3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close));
            view4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close));

            view1.setClickable(false);
            view2.setClickable(false);
            view3.setClickable(false);
            view4.setClickable(false);

            isOpen = false;

        } else {

            fab.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward));

            view1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open));
            view2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open));
            view3.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open));
            view4.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open));

            view1.setClickable(true);
            view2.setClickable(true);
            view3.setClickable(true);
            view4.setClickable(true);


            isOpen = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Always false here, so the banner loader is told the user is not premium.
        boolean isPremium = false;
        CollapsibleBannerAd.loadBanner(this, this, isPremium);
        // Keeps the screen on for the whole match, since turns are timed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        database = FirebaseDatabase.getInstance();
        reference = database.getReference("OnlineGame");
        refEmoji = database.getReference("online_emoji");

        getPlayerInfo = getSharedPreferences("settingRecord", MODE_PRIVATE);
        editorInfo = getPlayerInfo.edit();
        // Falls back to "Username failed!" when no name is stored; the same value is compared with
        // firstPlayer below.
        playerName = getPlayerInfo.getString("username", "Username failed!");
        oppPlayer = getIntent().getStringExtra("oppPlayer");

        tvOyuncu1 = findViewById(R.id.tvOyuncu1);
        tvOyuncu2 = findViewById(R.id.tvOyuncu2);

        OnlinePlayers onlinePlayers = new OnlinePlayers();
        tvOyuncu1.setText(onlinePlayers.getName(playerName));
        tvOyuncu2.setText(onlinePlayers.getName(oppPlayer));

        firstPlayer = getIntent().getStringExtra("firstPlayer");

        // first player starts
        if (playerName.equals(firstPlayer)) {
            aktifOyuncu = 1;

        } else {

            aktifOyuncu = 2;
        }

        // call geri sayim
        geriSayim();

        main_2_CL = findViewById(R.id.main_2_CL);
        placeholder = findViewById(R.id.placeholder);

        fab = findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);
        tx_emoji = findViewById(R.id.tx_emoji);
        tx_emoji.setVisibility(View.VISIBLE);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        // emoji menu button
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1.0f, 1.0f, 0, 0, 1f);
                }

                animateFab();
            }
        });

        tv_status1 = findViewById(R.id.tv_status1);
        tv_status1.setVisibility(View.INVISIBLE);

        // Must run before the cell loop and aktifOyuncu(), which read the theme preferences it
        // loads.
        darkThemeStatus();

        // Shared preference set
        sesAcik = getIntent().getBooleanExtra("sound", true);
        sp = getSharedPreferences("scores", MODE_PRIVATE);
        editor = sp.edit();
        totalScoreOnline = sp.getInt("totalScoreOnline", 0);

        // SoundPool set
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        butonSoundID = soundPool.load(this, R.raw.button, 1);
        btnSoundID = soundPool.load(this, R.raw.player_bubble_tick, 1);
        sosSoundID = soundPool.load(this, R.raw.sos, 1);
        winSoundID = soundPool.load(this, R.raw.win_sound_short, 1);
        lostSoundID = soundPool.load(this, R.raw.lost_sound_short, 1);
        drawSoundID = soundPool.load(this, R.raw.clapping_hands, 1);
        gameBeginsSoundID = soundPool.load(this, R.raw.game_begins, 1);
        geriSayimID = soundPool.load(this, R.raw.geri_sayim, 1);

        //soundpool load online game emoji's
        clapping_hands = soundPool.load(this, R.raw.clapping_hands, 1);
        screaming_face = soundPool.load(this, R.raw.screaming_face, 1);
        yawning_face = soundPool.load(this, R.raw.yawning_face, 1);
        grinning_face = soundPool.load(this, R.raw.grinning_face, 1);

        frameLayout = findViewById(R.id.frameLayout);
        gridLayout = findViewById(R.id.gridLayout);

        butonS = findViewById(R.id.butonS);

        // Each cell is a seventh of the screen width so seven fit a row; e.g. 1080 px gives 154 px
        // cells.
        int w = getResources().getDisplayMetrics().widthPixels;
        int size = w / 7;

        int k = 0;

        // The pre-increment numbers the cells 1 to 49 at indexes 0 to 48, matching the index =
        // cell - 1 rule used when moves are decoded.
        for (int i = 0; i < 49; i++) {

            tablo[i] = new Hucre(OnlineGameActivity.this, ++k, getThemeStatus.getBoolean("themeAcik", false));

            ViewGroup.LayoutParams parametre = new ViewGroup.LayoutParams(size, size);
            tablo[i].setLayoutParams(parametre);
            gridLayout.addView(tablo[i]);

            // Taps act only while aktifOyuncu is 1, so taps during the opponent's turn are
            // ignored. Hucre.secilenButon turns the cell and letter into a move code, oyna applies
            // it locally, and gonder publishes it.
            tablo[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // null kontrolu
                    if (secilenHarf == null) {
                        secilenHarf = butonS;
                        butonS.setBackgroundResource(R.drawable.button_background_active);
                    }

                    if (aktifOyuncu == 1) {
                        Hucre h = (Hucre) v;
                        id = h.secilenButon(v.getId(), secilenHarf);

                        oyna(v, id);

                        if (!playerLeft) {
                            gonder(id);
                        }

                        // Tells the move listener that the next change event comes from this
                        // device's own write.
                        isGonder = true;
                    }
                }
            });
        }

        // The start sound is delayed by 350 ms.
        if (sesAcik) {

            // 350 ms gecikmeli
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    soundPool.play(gameBeginsSoundID, 0.8f, 0.8f, 0, 0, 1.02f);
                }
            }, 350);
        }


        // Paints the turn labels, then attaches the move and emoji listeners.
        aktifOyuncu();
        al();


        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the interstitial at start so it may be ready by the end dialog; when it is
        // dismissed, the app returns to MainActivity and finishes, like the exit path when no ad
        // exists.
        InterstitialAd.load(this, AdIds.getInterstitialAdId(), adRequest, new InterstitialAdLoadCallback() {

                    @Override

                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The appInterstitialAd reference will be null until
                        // an ad is loaded.

                        appInterstitialAd = interstitialAd;
                        Log.i(AD_TAG, "onAdLoaded");
                        appInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(AD_TAG, "Ad dismissed fullscreen content.");
                                appInterstitialAd = null;
                                Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                                OnlineGameActivity.this.startActivity(intentMain);
                                OnlineGameActivity.this.finish();
                            }

                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(AD_TAG, "onAdLoaded");
                        // On failure the reference stays null, so the exit button goes straight to
                        // MainActivity.
                        appInterstitialAd = null;
                    }

                });

    }

    /**
     * Asks before leaving. Confirming cancels the timer so its onFinish cannot end the game
     * afterwards, writes the leave notice and returns to the main screen; declining only plays a
     * click.
     */
    @Override
    public void onBackPressed() {

        if (sesAcik) {
            soundPool.play(butonSoundID, 1.0f, 1.0f, 0, 0, 1f);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(R.drawable.ic_warning_24dp);

        alertDialog.setTitle(R.string.backPres_title);

        alertDialog.setMessage(R.string.backPres_message);
        alertDialog.setPositiveButton(R.string.backPres_posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1.0f, 1.0f, 0, 0, 1f);
                }

                countDownTimer.cancel();

                // player gonder
                if (!playerLeft) {

                    Map<String, Object> mapValue = new HashMap<>();
                    mapValue.put("matchedPlayer", "playerLeft");
                    // Writes "playerLeft" as matchedPlayer into the same node that moves use,
                    // which the move listener turns into playerLeft = true.
                    reference.child(getIntent().getStringExtra("child")).child(getIntent().getStringExtra("child")).updateChildren(mapValue);
                }

                OnlineGameActivity.this.goMainIntent();
            }
        });

        alertDialog.setNegativeButton(R.string.backPres_negButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1.0f, 1.0f, 0, 0, 1f);
                }
            }
        });

        // The dialog background follows the theme; the dark drawable replaces the default one.
        AlertDialog alert = alertDialog.create();
        alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
        if (getThemeStatus.getBoolean("themeAcik", false)) {
            alert.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_darklight));
        }
        alert.show();
    }

    /**
     * Applies a move code to a cell for the side named by aktifOyuncu, then hands over the turn
     * and checks for SOS. A local move is drawn blue; an opponent move goes into both lists and is
     * drawn highlighted red. The cell is then disabled and the labels refreshed.
     */
    public void oyna(View v, int id) {

        switch (aktifOyuncu) {

            case 1:

                hamleler.add(id);

                if (oppHamleler.size() > 0) {

                    int lastLetter = oppHamleler.get(oppHamleler.size() - 1);
                    // Decodes the opponent's last move to repaint it without the highlight; e.g.
                    // 350 gives cell 35, index 34, digit 0, so an O.
                    int index = (lastLetter / 10) - 1;

                    if (lastLetter % 10 == 1) {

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

                if (id % 10 == 1) {

                    if (getThemeStatus.getBoolean("themeAcik", false)) {

                        v.setBackgroundResource(R.drawable.s_blue_grikenar_dark);

                    } else {

                        v.setBackgroundResource(R.drawable.s_blue_grikenar);
                    }

                } else {

                    if (getThemeStatus.getBoolean("themeAcik", false)) {

                        v.setBackgroundResource(R.drawable.o_blue_grikenar_dark);

                    } else {

                        v.setBackgroundResource(R.drawable.o_blue_grikenar);
                    }
                }

                // The turn is flipped before kazananiBul, so kazananiBul and skorHesapla see the
                // next player; a scoring move flips it back there.
                aktifOyuncu = 2;
                kazananiBul(v, id);

                break;

            case 2:

                hamleler.add(id);
                oppHamleler.add(id);

                if (oppHamleler.size() > 1) {

                    // Uses size - 2 because the newest move was just added; e.g. after three
                    // opponent moves the second is repainted plain red.
                    int lastLetter = oppHamleler.get(oppHamleler.size() - 2);
                    int index = (lastLetter / 10) - 1;

                    if (lastLetter % 10 == 1) {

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

                if (id % 10 == 1) {
                    v.setBackgroundResource(R.drawable.s_red_grikenar_selected);

                } else {
                    v.setBackgroundResource(R.drawable.o_red_grikenar_selected);
                }

                aktifOyuncu = 1;
                kazananiBul(v, id);

                break;
        }

        if (sesAcik) {

            soundPool.play(btnSoundID, 1.0f, 1.0f, 0, 0, 1f);
        }

        // Disabling the cell stops it from being played again.
        v.setEnabled(false);

        aktifOyuncu();
    }

    /**
     * Starts a 21-second countdown with one-second ticks. Each tick shows the seconds, warns when
     * offline, turns red and beeps from 5 down, and locks the emoji menu below 7. The move
     * listener restarts it on every move event, and running out ends the game.
     */
    public void geriSayim() {

        TextView tx_Timer = findViewById(R.id.tx_Timer);
        tx_Timer.setVisibility(View.VISIBLE);

        countDownTimer = new CountDownTimer(21000, 1000) {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isOnline()) {

                    Toast.makeText(OnlineGameActivity.this, R.string.checkInternet, Toast.LENGTH_SHORT).show();
                }

                // The cast applies before the division; e.g. 6400 ms left gives 6 - 1 = 5, shown
                // red with a beep, and the last tick's negative value is clamped to 0.
                int saniye = (int) millisUntilFinished / 1000 - 1;

                if (saniye < 0) {

                    saniye = 0;
                }

                tx_Timer.setText(String.valueOf(saniye));

                if (saniye > 5) {

                    tx_Timer.setTextColor(getResources().getColor(R.color.darkGreen_text));

                } else {

                    tx_Timer.setTextColor(getResources().getColor(R.color.colorAccent));

                    if (sesAcik) {

                        soundPool.play(geriSayimID, 1.0f, 1.0f, 0, 0, 1f);
                    }
                }

                // emoji lock
                if (saniye < 7) {

                    // close the emoji menu
                    if (isOpen) {

                        fab.callOnClick();
                    }

                    fab.setClickable(false);
                    fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.arkaPlanCizgi)));

                } else {

                    if (fabClickable) {

                        fab.setClickable(true);
                        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.oyuncu1)));
                    }
                }
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish() {

                // An offline device takes the loss, because turn 1 at timeout leads to the losing
                // branch in endGame. When the opponent's turn ran out, a toast says the opponent
                // left. isEndGame is set after endGame so listeners then ignore late events.
                if (!isOnline()) {

                    aktifOyuncu = 1;
                }

                playerFail = 1;

                if (aktifOyuncu == 2) {

                    Toast.makeText(getApplicationContext(), R.string.oyuncu_ayrildi, Toast.LENGTH_LONG).show();
                }

                endGame();
                isEndGame = true;

            }
        }.start();
    }

    // Hamleyi Firebase'e gonder
    public void gonder(int value) {

        Map<String, Object> mapValue = new HashMap<>();

        mapValue.put("hamle", value);
        // mapvalue ekle id ye
        reference.child(getIntent().getStringExtra("child")).child(getIntent().getStringExtra("child")).updateChildren(mapValue);
    }

    // Karsilikli hamleleri alip sonuca gore dizilere atmak
    public void al() {

        moveListener = reference.child(getIntent().getStringExtra("child")).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {


                Log.e("onChildAdded", "Data Eklendi");
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                Log.e("onChildChanged", "Data De\u011fi\u015ftirildi");

                // IllegalArgumentException: You cannot start a load for a destroyed activity hatasina karsi
                if (!isFinishing() && !isEndGame) {

                    // Each change is read as OnlineGamePlayers; a matchedPlayer of "playerLeft"
                    // marks the opponent gone, and anything else is handled as a move.
                    OnlineGamePlayers onlineGamePlayers = snapshot.getValue(OnlineGamePlayers.class);

                    if (onlineGamePlayers.getMatchedPlayer().equals("playerLeft")) {

                        playerLeft = true;

                    } else {

                        // Every move event, this device's own write included, cancels and restarts
                        // the timer, so each turn gets a fresh 21 seconds.
                        countDownTimer.cancel();

                        // Yeni geri sayim
                        geriSayim();

                        id = onlineGamePlayers.getHamle();

                        // The cell number is id / 10, and only 1 to 49 is used; e.g. a hamle of 0
                        // gives 0 and is skipped.
                        int i = (id / 10);

                        if (i > 0 && i < 50) {

                            // notify the button
                            Hucre element = tablo[i - 1];

                            // send and receive
                            if (!(isGonder)) {

                                oyna(element, id);
                            }

                            isGonder = false;
                        }
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Added and changed events both go to gelenEmoji, so the first emoji written and later
        // updates are both shown.
        emojiListener = refEmoji.child(getIntent().getStringExtra("child")).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                gelenEmoji(snapshot);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                gelenEmoji(snapshot);
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Shows the emoji in a snapshot unless this device just sent one.
     */
    public void gelenEmoji(DataSnapshot snapshot) {
        // IllegalArgumentException: You cannot start a load for a destroyed activity hatasina karsi
        if (!isFinishing() && !isEndGame) {

            View view = null;
            if (!isEmojiGonder) {

                // The value is read as an Integer; 1 and 11 both select the first emoji and so on,
                // undoing swapView's repeat marking.
                int emojiID = snapshot.getValue(Integer.class);

                switch (emojiID) {

                    case 1:
                    case 11:
                        view = findViewById(R.id.view1);
                        break;

                    case 2:
                    case 22:
                        view = findViewById(R.id.view2);
                        break;

                    case 3:
                    case 33:
                        view = findViewById(R.id.view3);
                        break;

                    case 4:
                    case 44:
                        view = findViewById(R.id.view4);
                        break;

                }

                // swapView also records the ID in emojiIDList and, unless playerLeft, writes it
                // back to the same emoji node.
                swapView(view);
            }

            // Cleared in both cases: after skipping this device's own write, and after swapView
            // set it for a received emoji.
            isEmojiGonder = false;
        }
    }

    /**
     * Opens MainActivity and finishes this one, so back does not return to the finished match.
     */
    public void goMainIntent() {

        Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intentMain);
        finish();
    }


    /**
     * Does nothing unless the board holds 49 moves or the timer ran out. Otherwise, after a
     * 1-second delay, it shows a non-cancelable result dialog where only the exit button is
     * visible, and it scores and saves the result.
     */
    public void endGame() {

        if (hamleler.size() == 49 || playerFail == 1) {

            // CustomAlertDialog layout inflate
            final View endOfGameLayout = getLayoutInflater().inflate(R.layout.end_of_game_screen, null);

            btn_endGame_play = endOfGameLayout.findViewById(R.id.btn_endGame_play);
            btn_endGame_play.setVisibility(View.INVISIBLE);

            btn_endGame_exit = endOfGameLayout.findViewById(R.id.btn_endGame_exit);

            new Handler().postDelayed(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {

                    AlertDialog.Builder endGameBuilder = new AlertDialog.Builder(OnlineGameActivity.this);
                    endGameBuilder.setView(endOfGameLayout);
                    endGameBuilder.setCancelable(false);

                    // AlertDialog's Buttons Listeners
                    btn_endGame_exit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (sesAcik) {

                                soundPool.play(butonSoundID, 1.0f, 1.0f, 0, 0, 1f);
                            }

                            // Shows the interstitial if one loaded; its dismiss callback then
                            // opens MainActivity, otherwise this branch does so directly.
                            if (appInterstitialAd != null) {

                                appInterstitialAd.show(OnlineGameActivity.this);

                            } else {

                                Log.d(AD_TAG, "The interstitial ad wasn't ready yet.");
                                Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                                OnlineGameActivity.this.startActivity(intentMain);
                                OnlineGameActivity.this.finish();
                            }
                        }
                    });


                    // CustomAlertDialog = set + showing AlertDialog
                    final AlertDialog alert = endGameBuilder.create();
                    alert.getWindow().setBackgroundDrawableResource(R.color.trans2);
                    alert.getWindow().setWindowAnimations(R.style.DialogAnimation);

                    // IllegalArgumentException: You cannot start a load for a destroyed activity hatasina karsi
                    if (!isFinishing()) {

                        alert.show();
                    }

                    LottieAnimationView endGameLottieAnimation = endOfGameLayout.findViewById(R.id.endGameLottieAnimation);
                    TextView end_tvOyuncu1Skor = endOfGameLayout.findViewById(R.id.end_tvOyuncu1Skor);
                    TextView end_tvOyuncu2Skor = endOfGameLayout.findViewById(R.id.end_tvOyuncu2Skor);
                    end_tvScore = endOfGameLayout.findViewById(R.id.end_tvScore);
                    end_tvTotalScore = endOfGameLayout.findViewById(R.id.end_tvTotalScore);

                    endGame_CL2 = endOfGameLayout.findViewById(R.id.endGame_CL2);
                    endGame_CL3 = endOfGameLayout.findViewById(R.id.endGame_CL3);
                    tvVS2 = endOfGameLayout.findViewById(R.id.tvVS2);

                    if (getThemeStatus.getBoolean("themeAcik", false)) {

                        endGame_CL2.setBackgroundResource(R.drawable.button_background_dark);
                        endGame_CL3.setBackgroundResource(R.drawable.end_game_layout3_dark);
                        tvVS2.setTextColor(getResources().getColor(R.color.divider));
                        end_tvScore.setBackgroundResource(R.drawable.button_background_darklight);
                        end_tvTotalScore.setBackgroundResource(R.drawable.button_background_darklight);
                    }

                    // Timeout case: turn 1 at timeout means the local player's time ran out, a
                    // loss with no points. Otherwise the local player wins, earning the margin
                    // points when ahead, e.g. 6 vs 3 gives 30 + 100 = 130, and a flat 50 when not
                    // ahead.
                    if (playerFail == 1) {

                        if (aktifOyuncu == 1) {

                            endGameLottieAnimation.setAnimation("lost.zip");
                            end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                            end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
                            if (sesAcik) {

                                soundPool.play(lostSoundID, 1.0f, 1.0f, 2, 0, 1f);
                            }

                        } else {

                            if (sesAcik) {

                                soundPool.play(winSoundID, 0.6f, 0.6f, 2, 0, 1f);

                            }

                            if (oyuncu1sos > oyuncu2sos) {

                                fark = ((oyuncu1sos - oyuncu2sos) * 10) + 100;
                                totalScoreOnline += fark;
                                editor.putInt("totalScoreOnline", totalScoreOnline);
                                editor.commit();
                                end_tvScore.setText(String.valueOf(fark));

                                // Lottie Animation
                                endGameLottieAnimation.setAnimation("win.zip");
                                end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                                end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                            } else {

                                totalScoreOnline += 50;
                                editor.putInt("totalScoreOnline", totalScoreOnline);
                                editor.commit();
                                end_tvScore.setText(String.valueOf(50));

                                // Lottie Animation
                                endGameLottieAnimation.setAnimation("win.zip");
                                end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                                end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
                            }
                        }

                    } else {

                        // Full board case: the timer is cancelled so its onFinish cannot call
                        // endGame again. A win earns margin points, a loss adds nothing and a draw
                        // adds 50; the three conditions exclude each other.
                        countDownTimer.cancel();

                        if (oyuncu1sos > oyuncu2sos) {

                            fark = ((oyuncu1sos - oyuncu2sos) * 10) + 100;
                            totalScoreOnline += fark;
                            editor.putInt("totalScoreOnline", totalScoreOnline);
                            editor.commit();
                            end_tvScore.setText(String.valueOf(fark));

                            // Lottie Animation
                            endGameLottieAnimation.setAnimation("win.zip");
                            end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                            end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                            if (sesAcik) {

                                soundPool.play(winSoundID, 0.6f, 0.6f, 2, 0, 1f);
                            }
                        }

                        if (oyuncu2sos > oyuncu1sos) {

                            // Lottie Animation
                            endGameLottieAnimation.setAnimation("lost.zip");
                            end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                            end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                            if (sesAcik) {

                                soundPool.play(lostSoundID, 1.0f, 1.0f, 2, 0, 1f);
                            }
                        }

                        if (oyuncu1sos == oyuncu2sos) {

                            totalScoreOnline += 50;
                            editor.putInt("totalScoreOnline", totalScoreOnline);
                            editor.commit();
                            end_tvScore.setText(String.valueOf(50));

                            // Lottie Animation
                            endGameLottieAnimation.setAnimation("draw.zip");
                            end_tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
                            end_tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));

                            if (sesAcik) {

                                soundPool.play(drawSoundID, 1.0f, 1.0f, 2, 0, 1f);
                            }
                        }
                    }

                    // The total is read back from the preferences after commit, so it shows the
                    // saved value.
                    end_tvTotalScore.setText(String.valueOf(sp.getInt("totalScoreOnline", 0)));
                }
            }, 1000);
        }
    }

    /**
     * Checks whether the letter just placed completes SOS lines with letters already in hamleler.
     * In move codes +10 is the next column, +70 the next row, and the last digit tells S (1) from
     * O (0); e.g. S 231 completes rightward with O 240 and S 251. Each line found is drawn and
     * scored, so one move can score several times.
     */
    public void kazananiBul(View v, int id) {

        int skor = -1;

        // Used only for location(), which gives the middle O cell's position where the line is
        // drawn.
        Hucre h = new Hucre(getApplicationContext());

        if (id % 10 == 1) { // ilk - S

            // Yatay - sag
            if (hamleler.contains(id + 9) && hamleler.contains(id + 20)) {

                // For S codes id % 7 identifies the column; 5 or 1 means column 6 or 7 (61 % 7 =
                // 5, 71 % 7 = 1), where a rightward line would wrap into the next row.
                if (!(id % 7 == 5) && !(id % 7 == 1)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id + 9, tablo), 1);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Yatay - sol
            if (hamleler.contains(id - 11) && hamleler.contains(id - 20)) {

                // Leftward needs two columns to the left; 4 or 0 means column 1 or 2 (11 % 7 = 4,
                // 21 % 7 = 0).
                if (!(id % 7 == 4) && !(id % 7 == 0)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id - 11, tablo), 1);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Dikey - asagi
            if (hamleler.contains(id + 69) && hamleler.contains(id + 140)) {

                Cizgi c = new Cizgi(this);
                c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id + 69, tablo), 2);
                skor = aktifOyuncu;
                skorHesapla();
            }

            // Dikey - yukari
            if (hamleler.contains(id - 71) && hamleler.contains(id - 140)) {

                Cizgi c = new Cizgi(this);
                c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id - 71, tablo), 2);
                skor = aktifOyuncu;
                skorHesapla();
            }

            // Capraz - sol asagi
            if (hamleler.contains(id + 59) && hamleler.contains(id + 120)) {

                // Down-left steps by six cells (+60), so like the leftward line it excludes
                // columns 1 and 2.
                if (!(id % 7 == 4) && !(id % 7 == 0)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id + 59, tablo), 3);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Capraz - sag yukari
            if (hamleler.contains(id - 61) && hamleler.contains(id - 120)) {

                // Up-right steps by six cells back (-60), so like the rightward line it excludes
                // columns 6 and 7.
                if (!(id % 7 == 5) && !(id % 7 == 1)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id - 61, tablo), 3);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Capraz - sag asagi
            if (hamleler.contains(id + 79) && hamleler.contains(id + 160)) {

                // Down-right steps by eight cells (+80) and needs two columns to the right, so
                // columns 6 and 7 are excluded.
                if (!(id % 7 == 5) && !(id % 7 == 1)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id + 79, tablo), 4);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Capraz - sol yukari
            if (hamleler.contains(id - 81) && hamleler.contains(id - 160)) {

                // Up-left steps by eight cells back (-80) and needs two columns to the left, so
                // columns 1 and 2 are excluded.
                if (!(id % 7 == 4) && !(id % 7 == 0)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id - 81, tablo), 4);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

        } else {// son - O

            // Yatay
            if (hamleler.contains(id - 9) && hamleler.contains(id + 11)) {

                if (!(id % 7 == 3) && !(id % 7 == 0)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id, tablo), 1);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Dikey
            if (hamleler.contains(id - 69) && hamleler.contains(id + 71)) {

                Cizgi c = new Cizgi(this);
                c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id, tablo), 2);
                skor = aktifOyuncu;
                skorHesapla();
            }

            // Capraz - sag yukaridan sol asagiya
            if (hamleler.contains(id - 59) && hamleler.contains(id + 61)) {

                if (!(id % 7 == 3) && !(id % 7 == 0)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id, tablo), 3);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }

            // Capraz - sol yukaridan sag asagiya
            if (hamleler.contains(id - 79) && hamleler.contains(id + 81)) {

                if (!(id % 7 == 3) && !(id % 7 == 0)) {

                    Cizgi c = new Cizgi(this);
                    c.sosuCiz(frameLayout, c, aktifOyuncu, h.location(id, tablo), 4);
                    skor = aktifOyuncu;
                    skorHesapla();
                }
            }
        }

        // After a score the turn is flipped back so the scorer moves again; e.g. a local SOS: oyna
        // set 2, this sets 1, so the local player keeps tapping.
        if (skor != -1) {

            if (sesAcik) {

                soundPool.play(sosSoundID, 0.7f, 0.7f, 1, 0, 1f);
            }

            if (aktifOyuncu == 2) {

                aktifOyuncu = 1;

            } else {

                aktifOyuncu = 2;
            }

            aktifOyuncu();
        }

        // A full board ends the game right after the last move is scored.
        if (hamleler.size() == 49) {

            endGame();
        }
    }

    /**
     * Highlights the label of the player whose turn it is and dims the other one, using the theme
     * colours.
     */
    public void aktifOyuncu() {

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

    /**
     * Credits the player who just moved: oyna has already flipped aktifOyuncu, so a value of 2
     * means player 1 made the SOS. Both score labels are then refreshed.
     */
    public void skorHesapla() {

        tvOyuncu1Skor = findViewById(R.id.tvOyuncu1Skor);
        tvOyuncu2Skor = findViewById(R.id.tvOyuncu2Skor);

        if (aktifOyuncu == 2) {

            oyuncu1sos++;

        } else {

            oyuncu2sos++;
        }

        tvOyuncu1Skor.setText(String.valueOf(oyuncu1sos));
        tvOyuncu2Skor.setText(String.valueOf(oyuncu2sos));
    }

    /**
     * Restores sound from the intent extra, undoing onPause's mute.
     */
    protected void onResume() {
        super.onResume();

        sesAcik = getIntent().getBooleanExtra("sound", true);
    }

    /**
     * Mutes sounds while the activity is not in the foreground.
     */
    protected void onPause() {
        super.onPause();

        sesAcik = false;
    }

    /**
     * Detaches both Firebase listeners so no callbacks reach the destroyed activity, then frees
     * the SoundPool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        reference.child(getIntent().getStringExtra("child")).removeEventListener(moveListener);
        refEmoji.child(getIntent().getStringExtra("child")).removeEventListener(emojiListener);
        soundPool.release();
    }

}
