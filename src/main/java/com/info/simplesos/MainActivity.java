/*
 * Runs the app's main menu: it loads saved settings and scores, themes the screen, and routes the
 * player into the local, hard, find, friend and online game screens. Scores kept in shared
 * preferences decide which modes are open and what the progress bars and help hint show. Play
 * Games sign-in and leaderboards go through a chain of dialog callbacks: the leaderboard button,
 * silentSignIn, onActivityResult, and a delayed re-click of the button. The online button reads a
 * status value from the Realtime Database, then either writes the player straight into the online
 * room or first asks for a name and avatar.
 */
package com.info.simplesos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Everything runs on the main thread through lifecycle and click callbacks. onCreate must finish
 * wiring views and preferences before any handler runs, and onStart then makes sure an anonymous
 * Firebase user exists.
 */
public class MainActivity extends AppCompatActivity {

    //Leaderboard
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for launching the leaderboard screens. onActivityResult handles only
     * RC_SIGN_IN, so results that come back with this code get no handling beyond the superclass.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * The leaderboard chooser dialog that was shown most recently, or null before the first click.
     * The sign-in callbacks close it through onBackPressed before the chooser is reopened.
     */
    private AlertDialog leadDialog;
    private ConstraintLayout cL2_leaderboardSelect;

    private ImageView imgV1, imgV2, imgV3, imgV_Star1, imgV_Star2, imgV_Star3, imgV_Star4, imgV_Star5;
    private FrameLayout frame;
    private TextView tvNrml, tvHrd, tvDark, tvSound, tvSupport, tv_statusHardText, txOnlineScore;
    private ToggleButton tBtnThema, tBtnSound;
    private SharedPreferences sp, getScores;
    private SharedPreferences.Editor editor;
    private SoundPool soundPool;
    /**
     * Holds the ID that soundPool.load returns for the click sound. Every click handler plays it
     * only while sesAcik is true, and sesAcik always mirrors the sound toggle and its saved
     * "soundAcik" value.
     */
    private int butonSoundID;
    private boolean sesAcik;
    private Button btn_leaderBoard, btnOyna, btnOynaZor, btnFindSos, btnOnline, btnKey, btnFriend, btn_statusHard, btn_online_login, btn_play_games;
    private ImageView imgv_help1, imgv_help2;
    private TextView tv_statusHard_score, txtv_help, tv_progress_online;
    private ConstraintLayout cL2_statusHard, mainCL, mainCL_oyna, cL_findSOS, keyCL_right, constraint_progress_online, userCL2;
    /**
     * onCreate reads the totals from the "scores" preferences once. They are not reloaded during
     * this activity's life, so the gates and leaderboard submissions use the values from the
     * moment the screen opened.
     */
    private int normalScore, hardScore, totalScoreNrml, key, onlineScore, findSosScore;
    private ProgressBar progressBar, progressBar2, progressBar_online;
    private CountDownTimer countDownTimer;
    /**
     * Back presses counted inside the current 2.5 second window. onBackPressed increments it and
     * every timer it starts resets it to 0.
     */
    private int exitTick = 0;
    private Button infoButton;
    private CheckBox checkBox;
    private EditText edtx_online_login;

    //RewardedAd
    private RewardedAd rewardedAd;
    private RewardedAdLoadCallback adLoadCallback;

    //FirebaseAuth
    private FirebaseAuth mAuth;

    //FirebaseDatabase
    private FirebaseDatabase database;
    /**
     * Reused for whichever database node was used last: "systemOnline" while the status is read,
     * then "online_room" when the player is written.
     */
    private DatabaseReference reference;
    /**
     * The stored online name, including its numeric suffix once usernameDone has saved it. The
     * name dialog overwrites it with the raw typed text.
     */
    private String username;
    /**
     * Resource name of the avatar view tapped last. The name dialog resets it to null, and null
     * blocks submission until an avatar is tapped.
     */
    private String userAvatar;

    /**
     * Thresholds compared against normalScore. The find mode opens at 1000 points and the hard
     * mode at 3000 points, and both progress bars show normalScore until their threshold is
     * reached.
     */
    private static final int findSosGameOpeningScore = 1000;
    private static final int hardGameOpeningScore = 3000;
    // regex pattern object
    private static final String USERNAME_PATTERN = "^[a-zA-Z\u00e7\u00c7\u011f\u011e\u0131\u0130\u00f6\u00d6\u015f\u015e\u00fc\u00dc]*$";
    /**
     * matches() has to cover the whole name, so any character outside ASCII letters and the
     * escaped letter set (digits, spaces, symbols) fails. The * would accept an empty string, but
     * the length checks run before this pattern is used.
     */
    private static final Pattern usernamePattern = Pattern.compile(USERNAME_PATTERN);

    private int[] cord = new int[2];
    /**
     * Collects every avatar view tapped while the current name dialog is open, so onClickAvatar
     * can clear the highlight on all the others. It is emptied each time the dialog is built.
     */
    private HashSet<View> avatar = new HashSet<View>();


    /**
     * Needs two presses to leave. Trace: the first press sets exitTick to 1 and shows the exit
     * toast. A second press within 2.5 s makes it 2 and calls super, which closes the screen. If
     * no press comes for 2.5 s, a timer resets the count to 0.
     */
    @Override
    public void onBackPressed() {
        exitTick++;

        if (sesAcik) {
            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }

        // A new timer starts on every press and earlier ones keep running. Any of them finishing
        // resets the count, so the window ends 2.5 s after the first still-running press, not the
        // last one.
        countDownTimer = new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                exitTick = 0;
            }
        }.start();

        if (exitTick == 1) {

            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT).show();

        } else if (exitTick > 1) {

            //hemen kapanması için tekrar 'geri'
            super.onBackPressed();
        }
    }

    /**
     * Builds and shows a new help dialog on every call. The clicked view is not used, and the
     * imgv_help fields point at the newest dialog's images.
     */
    public void onClickHelp(View v) {

        if (sesAcik) {

            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }

        View helpView = getLayoutInflater().inflate(R.layout.help_scores, null);
        imgv_help1 = helpView.findViewById(R.id.imgv_help1);
        imgv_help2 = helpView.findViewById(R.id.imgv_help2);

        // getDisplayLanguage names the language in the default locale's own language, so the
        // Turkish images replace the layout's defaults only when the device language is Turkish.
        if(Locale.getDefault().getDisplayLanguage().equals("Türkçe")){

            imgv_help1.setImageResource(R.drawable.help_scores_1_tr);
            imgv_help2.setImageResource(R.drawable.help_scores_2_tr);
        }

        btn_play_games = helpView.findViewById(R.id.btn_play_games);
        btn_play_games.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume));
        btn_play_games.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                PackageManager packageManager = getPackageManager();
                // The launch intent is null when the Play Games app is not installed. In that case
                // its store page is opened instead.
                Intent packageIntent = packageManager.getLaunchIntentForPackage("com.google.android.play.games");
                if (packageIntent!=null) {
                    startActivity(packageIntent);
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.play.games"));
                    startActivity(intent);
                }


            }
        });

        checkBox = helpView.findViewById(R.id.checkBox);

        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only ticking the box is saved; unticking it writes nothing. Once "helpCheckbox"
                // is true, the blinking hint is hidden now and stays hidden on later starts
                // through the check in onCreate.
                if(checkBox.isChecked()){
                    txtv_help.clearAnimation();
                    txtv_help.setVisibility(View.INVISIBLE);
                    editor.putBoolean("helpCheckbox", true);
                    editor.commit();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(helpView);

        // This button only plays the click sound. AlertDialog closes itself after any of its
        // buttons is clicked.
        builder.setNegativeButton(R.string.endGame_negButton,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

            }
        });

        builder.show();


    }

    /**
     * Reads the current toggle state and applies one of two fixed resource sets to the same list
     * of views. It dereferences every themed view, so it may only be called after onCreate has
     * looked all of them up.
     */
    public void darkThemeStatus() {
        if (tBtnThema.isChecked()) {

            // The navigation bar sits outside the layout, so it is recolored through the window
            // rather than through a view background.
            Window window = this.getWindow();
            window.setNavigationBarColor(Color.BLACK);

            tBtnThema.setTextColor(getResources().getColor(R.color.darkGreen_text));
            mainCL.setBackgroundResource(R.drawable.ma_background_dark);
            mainCL_oyna.setBackgroundResource(R.drawable.button_background_dark);
            cL_findSOS.setBackgroundResource(R.drawable.button_background_darklight);
            keyCL_right.setBackgroundResource(R.drawable.button_background_dark);
            constraint_progress_online.setBackgroundResource(R.drawable.button_background_dark);
            imgV1.setBackgroundResource(R.drawable.letter_s_blue_dark);
            imgV2.setBackgroundResource(R.drawable.letter_o_blue_dark);
            imgV3.setBackgroundResource(R.drawable.letter_s_blue_dark);
            tvNrml.setBackgroundResource(R.drawable.button_background_darklight);
            tvHrd.setBackgroundResource(R.drawable.button_background_darklight);
            txOnlineScore.setBackgroundResource(R.drawable.button_background_dark);
            btnOyna.setTextColor(getResources().getColor(R.color.black));
            btnOynaZor.setTextColor(getResources().getColor(R.color.black));
            btnFindSos.setBackgroundResource(R.drawable.button_background_dark);
            btnFriend.setBackgroundResource(R.drawable.button_background_dark);
            btnOnline.setBackgroundResource(R.drawable.button_background_dark);
            tBtnThema.setBackgroundResource(R.drawable.button_background_dark);
            tBtnSound.setBackgroundResource(R.drawable.button_background_dark);
            tvDark.setTextColor(getResources().getColor(R.color.divider));
            tvSound.setTextColor(getResources().getColor(R.color.divider));
            imgV_Star1.setImageResource(R.drawable.ic_star_dark_24dp);
            imgV_Star2.setImageResource(R.drawable.ic_star_dark_24dp);
            imgV_Star3.setImageResource(R.drawable.ic_star_dark_24dp);
            imgV_Star4.setImageResource(R.drawable.ic_star_dark_24dp);
            imgV_Star5.setImageResource(R.drawable.ic_star_dark_24dp);
            // The hard button keeps the same background in both themes; only its text color
            // changes.
            btnOynaZor.setBackgroundResource(R.drawable.tv_oyuncu1_skor);
            btnOynaZor.setTextColor(getResources().getColor(R.color.black));
        } else {
            Window window = this.getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.lightBackgroundEndColor));
            tBtnThema.setTextColor(getResources().getColor(R.color.accentPlus));
            mainCL.setBackgroundResource(R.drawable.ma_background);
            mainCL_oyna.setBackgroundResource(R.drawable.button_background);
            cL_findSOS.setBackgroundResource(R.drawable.button_background_active);
            keyCL_right.setBackgroundResource(R.drawable.button_background);
            constraint_progress_online.setBackgroundResource(R.drawable.button_background);
            imgV1.setBackgroundResource(R.drawable.letter_s_blue);
            imgV2.setBackgroundResource(R.drawable.letter_o_blue);
            imgV3.setBackgroundResource(R.drawable.letter_s_blue);
            tvNrml.setBackgroundResource(R.drawable.button_background_active);
            tvHrd.setBackgroundResource(R.drawable.button_background_active);
            txOnlineScore.setBackgroundResource(R.drawable.button_background);
            btnOyna.setTextColor(getResources().getColor(R.color.icons));
            btnOynaZor.setTextColor(getResources().getColor(R.color.icons));
            btnFindSos.setBackgroundResource(R.drawable.button_background);
            btnFriend.setBackgroundResource(R.drawable.button_background);
            btnOnline.setBackgroundResource(R.drawable.button_background);
            tBtnThema.setBackgroundResource(R.drawable.button_background);
            tBtnSound.setBackgroundResource(R.drawable.button_background);
            tvDark.setTextColor(getResources().getColor(R.color.icons));
            tvSound.setTextColor(getResources().getColor(R.color.icons));
            imgV_Star1.setImageResource(R.drawable.ic_star_24dp);
            imgV_Star2.setImageResource(R.drawable.ic_star_24dp);
            imgV_Star3.setImageResource(R.drawable.ic_star_24dp);
            imgV_Star4.setImageResource(R.drawable.ic_star_24dp);
            imgV_Star5.setImageResource(R.drawable.ic_star_24dp);
            btnOynaZor.setBackgroundResource(R.drawable.tv_oyuncu1_skor);
            btnOynaZor.setTextColor(getResources().getColor(R.color.icons));
        }
    }

    /**
     * Returns false when there is no active network at all (null info) as well as when the active
     * network is not connected. It does not check whether the internet can actually be reached.
     */
    public boolean isOnline() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the AppCompat resources load in light mode. Dark styling
        // comes only from the app's own toggle through darkThemeStatus.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the screen on while the menu is visible. The layout then extends behind the status
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The completion callback is empty, so nothing here waits for the ad SDK to be ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mainCL = findViewById(R.id.mainCL);
        mainCL_oyna = findViewById(R.id.mainCL_oyna);
        cL_findSOS = findViewById(R.id.cL_findSOS);
        keyCL_right = findViewById(R.id.keyCL_right);
        constraint_progress_online = findViewById(R.id.constraint_progress_online);
        txtv_help = findViewById(R.id.txtv_help);
        tv_progress_online = findViewById(R.id.tv_progress_online);

        // "settingRecord" holds the toggles, one-time flags, name and avatar, while "scores" holds
        // only point totals. The single editor is shared by every handler below.
        sp = getSharedPreferences("settingRecord", MODE_PRIVATE);
        editor = sp.edit();


        // The pool allows one stream at a time, so a new click sound cuts off one that is still
        // playing. load runs asynchronously, so a click in the first moments may play nothing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        butonSoundID = soundPool.load(MainActivity.this, R.raw.button, 1);

        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();

        // Until usernameDone has saved "isUserReset" as true, every start clears "isUserNameDone".
        // This forces the name dialog on the next online attempt even if a name was stored
        // earlier.
        if(!(sp.getBoolean("isUserReset", false))){
            editor.putBoolean("isUserNameDone", false);
            editor.apply();
        }

        // The fallback text is only ever sent online if "isUserNameDone" is true, and usernameDone
        // always stores a real name in the same commit.
        username = sp.getString("username", "Username failed!");
        getScores = getSharedPreferences("scores",MODE_PRIVATE);
        normalScore = getScores.getInt("totalScoreNrml",0);
        hardScore = getScores.getInt("totalScoreHrd",0);
        onlineScore = getScores.getInt("totalScoreOnline",0);
        findSosScore = getScores.getInt("totalScoreFindSos",0);

        PackageManager packageManager = getPackageManager();
        Intent packageIntent = packageManager.getLaunchIntentForPackage("com.google.android.play.games");

        // The hint is hidden when both the normal and online scores are 0, when Play Games is
        // missing, or when the help box was ticked. Example: normalScore 250 with the app
        // installed and the box unticked gives the blinking hint.
        if((normalScore==0 && onlineScore==0) || packageIntent==null || sp.getBoolean("helpCheckbox", false)){
            txtv_help.setVisibility(View.INVISIBLE);
        }else{
            txtv_help.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));
        }

        tvNrml = findViewById(R.id.tvNrml);
        tvHrd = findViewById(R.id.tvHrd);
        txOnlineScore = findViewById(R.id.txOnlineScore);

        tvNrml.setText(String.valueOf(normalScore));
        tvHrd.setText(String.valueOf(hardScore));
        txOnlineScore.setText(String.valueOf(onlineScore));

        progressBar = findViewById(R.id.progressBar);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar_online = findViewById(R.id.progressBar_online);

        // The hard bar disappears once the mode is open. Below 3000 its progress is the raw
        // normalScore; the visual fill depends on the bar's max set in the layout.
        if(normalScore>=hardGameOpeningScore){

            progressBar.setVisibility(View.INVISIBLE);
        }else{
            progressBar.setProgress(normalScore);
        }

        // Same rule for the find mode against 1000: a normalScore of 1200 hides this bar while the
        // hard bar still shows 1200.
        if(normalScore>=findSosGameOpeningScore){

            progressBar2.setVisibility(View.INVISIBLE);
        }else{
            progressBar2.setProgress(normalScore);
        }

        tBtnThema=findViewById(R.id.tBtnThema);
        // Defaults apply on first run: dark theme off and sound on. sesAcik is taken from the
        // toggle so both always agree.
        tBtnThema.setChecked(sp.getBoolean("themeAcik", false));
        tBtnSound = findViewById(R.id.tBtnSound);
        tBtnSound.setChecked(sp.getBoolean("soundAcik", true));
        sesAcik=tBtnSound.isChecked();

        btn_leaderBoard=findViewById(R.id.btn_leaderBoard);
        btnOyna=findViewById(R.id.btnOyna);
        btnOynaZor=findViewById(R.id.btnOynaZor);
        btnFindSos=findViewById(R.id.btnFindSos);
        btnFriend=findViewById(R.id.btnFriend);
        btnOnline=findViewById(R.id.btnOnline);
        tvDark=findViewById(R.id.tvDark);
        tvSound=findViewById(R.id.tvSound);
        tvSupport=findViewById(R.id.tvSupport);

        infoButton=findViewById(R.id.info_button);

        imgV_Star1=findViewById(R.id.imgV_Star1);
        imgV_Star2=findViewById(R.id.imgV_Star2);
        imgV_Star3=findViewById(R.id.imgV_Star3);
        imgV_Star4=findViewById(R.id.imgV_Star4);
        imgV_Star5=findViewById(R.id.imgV_Star5);

        // Opens a popup with two items that each hand a web address to an external viewer.
        // Returning true marks the item as handled, and unknown items return false.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                PopupMenu popupMenu = new PopupMenu(MainActivity.this, view);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.terms_and_privacy, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_privacy:


                                Intent intent_Privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/privacy"));
                                startActivity(intent_Privacy);

                                return true;
                            case R.id.item_terms:
                                Intent intent_Terms = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/terms"));
                                startActivity(intent_Terms);
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                popupMenu.show();

            }
        });

        // The pulse animation plays only on the first start after the hard mode opens. The flag is
        // cleared at once, so later starts show a still button.
        if(sp.getBoolean("hardButton_anim", true) && normalScore>=hardGameOpeningScore) {

            btnOynaZor.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume));
            editor.putBoolean("hardButton_anim", false);
            editor.commit();
        }

        // Same one-time pulse for the find mode. Its flag is separate, so a player can see each
        // pulse once, at different starts.
        if(sp.getBoolean("findSosButton_anim", true) && normalScore>=findSosGameOpeningScore) {

            btnFindSos.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume));
            editor.putBoolean("findSosButton_anim", false);
            editor.commit();
        }

        imgV1=findViewById(R.id.imgV1);
        imgV2=findViewById(R.id.imgV2);
        imgV3=findViewById(R.id.imgV3);

        // Entry animations for the three title letters, plus a repeating rotation on each star.
        imgV1.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.soldan_saga));
        imgV2.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yukaridan_asagiya));
        imgV3.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sagdan_sola));

        imgV_Star1.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.repeat_rotate));
        imgV_Star2.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.repeat_rotate));
        imgV_Star3.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.repeat_rotate));
        imgV_Star4.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.repeat_rotate));
        imgV_Star5.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.repeat_rotate));

        // Must come after every themed view has been looked up, including imgV1 to imgV3 just
        // above. Otherwise darkThemeStatus would dereference a null field.
        darkThemeStatus();


        // A ToggleButton has already flipped its checked state when onClick runs, so
        // darkThemeStatus sees the new value. The choice is then saved asynchronously with apply.
        tBtnThema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                darkThemeStatus();
                editor.putBoolean("themeAcik", tBtnThema.isChecked());
                editor.apply();
            }
        });

        // Matches the sound toggle's text color to its saved state at startup. The click listener
        // repeats the same choice on each change.
        if(tBtnSound.isChecked()){
            tBtnSound.setTextColor(getResources().getColor(R.color.darkGreen_text));
        }else{
            tBtnSound.setTextColor(getResources().getColor(R.color.accentPlus));
        }

        tBtnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sesAcik is updated before the sound plays. Switching sound on therefore clicks
                // audibly, and switching it off is silent.
                sesAcik=tBtnSound.isChecked();

               if(sesAcik){
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
               }

                if(tBtnSound.isChecked()){
                    tBtnSound.setTextColor(getResources().getColor(R.color.darkGreen_text));
                }else{
                    tBtnSound.setTextColor(getResources().getColor(R.color.accentPlus));
                }

                // commit writes synchronously, so a game screen started right after reads the new
                // "soundAcik" value through the extras.
                editor.putBoolean("soundAcik", tBtnSound.isChecked());
                editor.commit();
            }
        });

        // Opens a chooser of four leaderboards. Without a signed-in Google account it goes to
        // silentSignIn, and the sign-in callbacks later re-click this button to rebuild the
        // chooser. With an account and a network, it first submits all four scores and then wires
        // the chooser's buttons.
        btn_leaderBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                // Stops any pulse that was started on this button.
                btn_leaderBoard.clearAnimation();
                View leaderboardSelectLayout = getLayoutInflater().inflate(R.layout.leaderboard_select, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setView(leaderboardSelectLayout);
                cL2_leaderboardSelect = leaderboardSelectLayout.findViewById(R.id.cL2_leaderboardSelect);

                // A new dialog is inflated on each click, so the dark background must be reapplied
                // every time.
                if(tBtnThema.isChecked()){

                    cL2_leaderboardSelect.setBackgroundResource(R.drawable.button_leaderboard);
                }

                leadDialog = builder.create();
                // The transparent window background lets the layout's own rounded background show.
                // leadDialog is reassigned so later callbacks close this instance.
                leadDialog.getWindow().setBackgroundDrawableResource(R.color.trans2);
                leadDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                leadDialog.show();

                // The chooser is shown before this check, so the sign-in prompt appears on top of
                // an empty chooser that the sign-in callbacks close later.
                if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) == null) {

                    silentSignIn();
                } else {

                    if (isOnline()) {
                        // Pushes the locally stored totals first, so the leaderboard the player
                        // opens next already includes them.
                        submitScore();

                        Button btn_lead_normal = leaderboardSelectLayout.findViewById(R.id.btn_lead_normal);
                        Button btn_lead_hard = leaderboardSelectLayout.findViewById(R.id.btn_lead_hard);
                        Button btn_lead_online = leaderboardSelectLayout.findViewById(R.id.btn_lead_online);
                        Button btn_lead_findSos = leaderboardSelectLayout.findViewById(R.id.btn_lead_findSos);

                        btn_lead_normal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(sesAcik){

                                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                }

                                // The account is read again on each tap because it can be signed
                                // out while the chooser is open. If it is gone, the chooser is
                                // simply closed.
                                if(GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null){

                                    // The blink runs until the intent arrives. If the request
                                    // fails there is no failure listener, so the blink keeps
                                    // running.
                                    btn_lead_normal.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));
                                    Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                            .getLeaderboardIntent(getString(R.string.leaderboard_normal))
                                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                                                    btn_lead_normal.clearAnimation();
                                                }
                                            });

                                }else{

                                    // Dialog.onBackPressed cancels the dialog when it is
                                    // cancelable, which closes it here.
                                    leadDialog.onBackPressed();
                                }
                            }
                        });

                        btn_lead_hard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(sesAcik){

                                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                }

                                if(GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null){

                                    btn_lead_hard.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));
                                    Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                            .getLeaderboardIntent(getString(R.string.leaderboard_hard))
                                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                                                    btn_lead_hard.clearAnimation();
                                                }
                                            });

                                }else{

                                    leadDialog.onBackPressed();
                                }
                            }
                        });

                        btn_lead_online.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(sesAcik){

                                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                }

                                if(GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null){

                                    btn_lead_online.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));
                                    Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                            .getLeaderboardIntent(getString(R.string.leaderboard_online))
                                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                                                    btn_lead_online.clearAnimation();
                                                }
                                            });

                                }else{

                                    leadDialog.onBackPressed();
                                }
                            }
                        });

                        btn_lead_findSos.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(sesAcik){

                                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                }

                                if(GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null){

                                    btn_lead_findSos.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));
                                    Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                            .getLeaderboardIntent(getString(R.string.leaderboard_find_sos))
                                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                                @Override
                                                public void onSuccess(Intent intent) {
                                                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                                                    btn_lead_findSos.clearAnimation();
                                                }
                                            });

                                }else{

                                    leadDialog.onBackPressed();
                                }
                            }
                        });

                    } else {

                        // Reached only when an account exists but there is no network. In that
                        // case scores are not submitted and the buttons get no listeners.
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(R.string.checkInternet)
                                .setNeutralButton(R.string.snackbar_button, null)
                                .show();
                    }
                }
            }
        });

        // Every game launch passes the saved sound setting as an extra and finishes this activity,
        // removing the menu from the back stack.
        btnOyna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                Intent intent_Oyna = new Intent(MainActivity.this, Main3Activity.class);
                intent_Oyna.putExtra("sound", sp.getBoolean("soundAcik",true));
                startActivity(intent_Oyna);
                finish();

            }
        });

        btnOynaZor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                // Hard mode needs normalScore of at least 3000. Below that, a status dialog shows
                // the current score and offers the normal mode instead.
                if(normalScore>=hardGameOpeningScore){

                    Intent intent_Zor = new Intent(MainActivity.this, Main3Activity.class);
                    intent_Zor.putExtra("sound", sp.getBoolean("soundAcik",true));
                    // This extra is the only difference from the normal launch: same target
                    // screen, same sound extra.
                    intent_Zor.putExtra("yZekaPlus", true);
                    startActivity(intent_Zor);
                    finish();
                }else{

                    AlertDialog.Builder builder;

                    View statusLayout = getLayoutInflater().inflate(R.layout.hard_status, null);
                    builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setView(statusLayout);

                    cL2_statusHard = statusLayout.findViewById(R.id.cL2_statusHard);
                    tv_statusHardText = statusLayout.findViewById(R.id.tv_statusHardText);
                    tv_statusHard_score = statusLayout.findViewById(R.id.tv_statusHard_score);
                    btn_statusHard = statusLayout.findViewById(R.id.btn_statusHard);
                    btn_statusHard.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume));

                    // The two colored spans use fixed character offsets that differ by language.
                    // If the string resources change, these offsets must change with them, or
                    // setSpan throws when a range runs past the end of the text.
                    SpannableString spannableString = new SpannableString (getText(R.string.hard_status_text));

                    if(Locale.getDefault().getDisplayLanguage().equals("Türkçe")){

                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.oyuncu1)), 0, 6, 0 );
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xp)), 14, 18, 0 );

                    }else{

                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.oyuncu1)), 28, 34, 0 );
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xp)), 13, 17, 0 );
                    }

                    tv_statusHardText.setText(spannableString);
                    // Shows the player's current normalScore next to the explanation, for example
                    // 1850 when 3000 is needed.
                    tv_statusHard_score.setText(String.valueOf(normalScore));

                    // The dialog is inflated fresh each time, so the dark colors are applied here
                    // and not by darkThemeStatus.
                    if(tBtnThema.isChecked()){
                        cL2_statusHard.setBackgroundResource(R.drawable.button_background_dark);
                        tv_statusHardText.setTextColor(getResources().getColor(R.color.divider));
                        tv_statusHard_score.setBackgroundResource(R.drawable.button_background_darklight);
                        tv_statusHard_score.setTextColor(getResources().getColor(R.color.xp));
                        btn_statusHard.setTextColor(getResources().getColor(R.color.black));
                    }

                    AlertDialog infoAlert = builder.create();
                    infoAlert.getWindow().setBackgroundDrawableResource(R.color.trans2);
                    infoAlert.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    infoAlert.show();

                    // Starts the game screen without "yZekaPlus", the same as the normal-mode
                    // button. The listener is attached after show(), which is fine because nothing
                    // can be clicked before this code returns.
                    btn_statusHard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (sesAcik) {

                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }

                            Intent intent_Zor = new Intent(MainActivity.this, Main3Activity.class);
                            intent_Zor.putExtra("sound", sp.getBoolean("soundAcik",true));
                            startActivity(intent_Zor);
                            finish();
                        }
                    });


                }
            }
        });

        btnFindSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                // The find mode needs normalScore of at least 1000 and launches a different
                // activity from the other modes.
                if(normalScore>=findSosGameOpeningScore){

                    Intent intent_FindSos = new Intent(MainActivity.this, SosBulActivity.class);
                    intent_FindSos.putExtra("sound", sp.getBoolean("soundAcik",true));
                    startActivity(intent_FindSos);
                    finish();
                }else{

                    AlertDialog.Builder builder1;

                    // Reuses the hard status layout and overwrites the same cL2_statusHard and
                    // related fields. The fields therefore refer to whichever status dialog was
                    // built last.
                    View statusLayout1 = getLayoutInflater().inflate(R.layout.hard_status, null);
                    builder1 = new AlertDialog.Builder(MainActivity.this);
                    builder1.setView(statusLayout1);

                    cL2_statusHard = statusLayout1.findViewById(R.id.cL2_statusHard);
                    tv_statusHardText = statusLayout1.findViewById(R.id.tv_statusHardText);
                    tv_statusHard_score = statusLayout1.findViewById(R.id.tv_statusHard_score);
                    btn_statusHard = statusLayout1.findViewById(R.id.btn_statusHard);
                    btn_statusHard.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kuculme_buyume));

                    // Same fixed span offsets as the hard dialog, applied to the find-mode text.
                    // Both resource strings must keep their highlighted words at those positions.
                    SpannableString spannableString = new SpannableString (getText(R.string.findSos_status_text));

                    if(Locale.getDefault().getDisplayLanguage().equals("Türkçe")){

                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.oyuncu1)), 0, 6, 0 );
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xp)), 14, 18, 0 );

                    }else{

                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.oyuncu1)), 28, 34, 0 );
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xp)), 13, 17, 0 );
                    }


                    tv_statusHardText.setText(spannableString);
                    tv_statusHard_score.setText(String.valueOf(normalScore));

                    if(tBtnThema.isChecked()){
                        cL2_statusHard.setBackgroundResource(R.drawable.button_background_dark);
                        tv_statusHardText.setTextColor(getResources().getColor(R.color.divider));
                        tv_statusHard_score.setBackgroundResource(R.drawable.button_background_darklight);
                        tv_statusHard_score.setTextColor(getResources().getColor(R.color.xp));
                        btn_statusHard.setTextColor(getResources().getColor(R.color.black));
                    }

                    AlertDialog infoAlert = builder1.create();
                    infoAlert.getWindow().setBackgroundDrawableResource(R.color.trans2);
                    infoAlert.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    infoAlert.show();

                    btn_statusHard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (sesAcik) {

                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }

                            // Opens the same screen and extras as the normal-mode button, not the
                            // find screen.
                            Intent intent_FindSos = new Intent(MainActivity.this, Main3Activity.class);
                            intent_FindSos.putExtra("sound", sp.getBoolean("soundAcik",true));
                            startActivity(intent_FindSos);
                            finish();
                        }
                    });


                }
            }
        });

        btnFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                // Starts the friend game screen with the saved sound setting and finishes the
                // menu, the same pattern as the other game launches.
                Intent intent_Friend = new Intent(MainActivity.this, Main2Activity.class);
                intent_Friend.putExtra("sound", sp.getBoolean("soundAcik",true));
                startActivity(intent_Friend);
                finish();
            }
        });

        // Requires a network, then reads the "systemOnline" value once. "1" or the exact version
        // text continues, "0" or no value shows a maintenance notice, and any other value asks the
        // player to update. A failed read asks the player to check the connection.
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sesAcik){

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }


                if(isOnline()) {

                    // Hides the online button and shows the spinner, so a second tap cannot start
                    // another read while this one is running.
                    onlineProgressActivated();

                    reference = database.getReference("systemOnline");
                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                            // getValue returns null if the node is missing, which is handled as
                            // maintenance.
                            String value = dataSnapshot.getValue(String.class);
                            // "1" or this app's version opens online play, "0" means maintenance
                            if ("1".equals(value) || BuildConfig.VERSION_NAME.equals(value)) {
                                key = 1;

                                if(key==0){
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setIcon(R.drawable.ic_key_24dp)
                                            .setTitle(R.string.key)
                                            .setMessage(R.string.key_finished)
                                            .setPositiveButton(R.string.btn_OK,new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (sesAcik) {

                                                        soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                                    }
                                                }

                                            })
                                            .show();
                                }else {

                                    // The read completes asynchronously, and the activity may
                                    // already be finishing by then (for example after another
                                    // button started a game). UI work is skipped in that case.
                                    if (!isFinishing()) {

                                        // A saved name goes straight to the room. Otherwise the
                                        // name and avatar dialog collects one first.
                                        if(sp.getBoolean("isUserNameDone", false)) {

                                            userAvatar = sp.getString("userAvatar", "userAvatar failed!");
                                            reference = database.getReference("online_room");
                                            // Writes or replaces this player's entry under
                                            // online_room/<username> and opens the online screen
                                            // once the write finishes, whether it succeeded or
                                            // failed.
                                            reference.child(username).setValue(new OnlinePlayers(username, userAvatar, onlineScore, true)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {

                                                    onlineIntent();

                                                }
                                            });

                                        }else{

                                            // Starts the avatar choice from empty, so highlights
                                            // and a stale userAvatar from an earlier dialog cannot
                                            // pass the avatar check.
                                            avatar.clear();

                                            userAvatar = null;
                                            View usernameView = getLayoutInflater().inflate(R.layout.username_layout, null);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                            builder.setView(usernameView);
                                            edtx_online_login = usernameView.findViewById(R.id.edtx_online_login);
                                            btn_online_login = usernameView.findViewById(R.id.btn_online_login);
                                            userCL2 = usernameView.findViewById(R.id.userCL2);

                                            // Reads the saved theme flag instead of the toggle;
                                            // both hold the same value because the toggle's
                                            // listener saves every change.
                                            if(sp.getBoolean("themeAcik",false)){
                                                userCL2.setBackgroundResource(R.drawable.button_background_darklight);
                                                edtx_online_login.setHintTextColor(getResources().getColor(R.color.divider));
                                                edtx_online_login.setTextColor(getResources().getColor(R.color.primary_light));
                                                btn_online_login.setTextColor(getResources().getColor(R.color.black));

                                            }

                                            final AlertDialog alertDialog = builder.create();
                                            alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans2);
                                            alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

                                            // Checked again because the dialog is created inside
                                            // an asynchronous callback.
                                            if (!isFinishing()) {
                                                alertDialog.show();
                                            }

                                            btn_online_login.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (sesAcik) {

                                                        soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                                    }

                                                    // The trimmed text is written to the username field
                                                    // before validation, so a rejected entry still
                                                    // replaces the field's value until a valid one is
                                                    // saved.
                                                    username = edtx_online_login.getText().toString();
                                                    username = username.trim();
                                                    int userNameLength = username.length();

                                                    // The avatar is checked before the name. Without a
                                                    // tapped avatar, only the "pick an image" toast
                                                    // appears, whatever was typed.
                                                    if (userAvatar != null) {

                                                        // Length limits on the trimmed name are 2 to 10
                                                        // characters. For example, "  a " trims to "a"
                                                        // (length 1) and is rejected as too short, while an
                                                        // 11-letter name is too long.
                                                        if (userNameLength == 0) {

                                                            Toast.makeText(getApplicationContext(), R.string.isim_girin, Toast.LENGTH_SHORT).show();

                                                        } else if (userNameLength < 2) {

                                                            Toast.makeText(getApplicationContext(), R.string.isim_kucuk_olmamali, Toast.LENGTH_LONG).show();
                                                        }else if(userNameLength > 10){

                                                            Toast.makeText(getApplicationContext(), R.string.isim_buyuk_olmamali, Toast.LENGTH_LONG).show();

                                                        } else {

                                                            // Runs only after the length checks pass, so the
                                                            // pattern's acceptance of an empty string is never
                                                            // reached.
                                                            if(usernameControl(username)){

                                                                reference = database.getReference("online_room");
                                                                Random rnd = new Random();
                                                                // nextInt(899999) returns 0 to 899998, so the suffix
                                                                // runs from 100000 to 999998 and always has six
                                                                // digits. Example: "Deniz" plus 523417 gives
                                                                // "Deniz523417". A clash with an existing entry is
                                                                // not checked; a write to the same key replaces it.
                                                                final String user = username + (rnd.nextInt(899999) + 100000);
                                                                Log.e("RandomUserName", user);
                                                                reference.child(user).setValue(new OnlinePlayers(user, userAvatar, onlineScore, true)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {

                                                                        // The name and avatar are saved only after the
                                                                        // database accepted the entry. After that the player
                                                                        // goes to the online screen.
                                                                        if (task.isSuccessful()) {

                                                                            usernameDone(user);

                                                                            onlineIntent();

                                                                        } else {

                                                                            // On a failed write the dialog closes and a toast is
                                                                            // shown. Nothing is saved, so the next attempt shows
                                                                            // the dialog again.
                                                                            alertDialog.onBackPressed();
                                                                            Toast.makeText(getApplicationContext(), R.string.gameService_loginFailedMessage, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                            }else{

                                                                Toast.makeText(getApplicationContext(), R.string.ozel_karakter_kullanma, Toast.LENGTH_LONG).show();
                                                            }

                                                        }

                                                    } else {

                                                        Toast.makeText(getApplicationContext(), R.string.resim_secin, Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            });

                                        }

                                    }

                                }

                                // Runs right after the dialog is shown or the room write is
                                // started, not after it finishes, so the online button reappears
                                // while the write may still be pending.
                                onlineProgressDeactivated();

                            }else if(value == null || value.equals("0")){
                                // Maintenance: the spinner is removed and an informational dialog
                                // is shown.
                                onlineProgressDeactivated();
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(R.string.bakim)
                                        .setNeutralButton(R.string.snackbar_button, null)
                                        .show();

                            }else{ //version
                                // Any value other than "1", the version text or "0" is handled as
                                // a request to update. The positive button opens the app's store
                                // page.
                                onlineProgressDeactivated();
                                new AlertDialog.Builder(MainActivity.this)
                                        .setMessage(R.string.bakim_ok_updatePls)
                                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (sesAcik) {

                                                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                                                }
                                                Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.info.simplesos"));
                                                startActivity(mainIntent);
                                            }
                                        })
                                        .setNegativeButton(R.string.gameService_loginNegButton, null)
                                        .show();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            onlineProgressDeactivated();
                            new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(R.string.checkInternet)
                                    .setNeutralButton(R.string.snackbar_button, null)
                                    .show();
                        }
                    });

                }else{

                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(R.string.checkInternet)
                            .setNeutralButton(R.string.snackbar_button, null)
                            .show();
                }

            }
        });

    }

    /**
     * Swaps the online button for the loading panel. onlineProgressDeactivated reverses exactly
     * these four visibility changes.
     */
    private void onlineProgressActivated() {

        btnOnline.setVisibility(View.INVISIBLE);
        constraint_progress_online.setVisibility(View.VISIBLE);
        progressBar_online.setVisibility(View.VISIBLE);
        tv_progress_online.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE for the panel, so it takes no layout space after loading.
     */
    private void onlineProgressDeactivated(){

        constraint_progress_online.setVisibility(View.GONE);
        progressBar_online.setVisibility(View.GONE);
        tv_progress_online.setVisibility(View.GONE);
        btnOnline.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the suffixed name and the chosen avatar in one synchronous commit. Setting
     * "isUserReset" keeps onCreate from clearing "isUserNameDone" on later starts, so the dialog
     * is skipped from then on.
     */
    public void usernameDone(String user){

        editor.putString("username", user);
        editor.putBoolean("isUserNameDone", true);
        editor.putBoolean("isUserReset", true);
        editor.putString("userAvatar", userAvatar);
        editor.commit();
    }
    
    /**
     * Opens the online players screen with the saved sound setting and finishes the menu.
     */
    public void onlineIntent(){

        Intent intent = new Intent(MainActivity.this, OnlinePlayersActivity.class);
        intent.putExtra("sound", sp.getBoolean("soundAcik",true));
        startActivity(intent);
        finish();
    }

    /**
     * Takes the tapped avatar view from the name dialog, highlights it and clears the background
     * of every avatar tapped before. The last tap wins.
     */
    public void onClickAvatar(View v){                //AVATAR
        if(sesAcik){
            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }

        avatar.add(v);
        v.setBackgroundResource(R.drawable.button_background_active);

        // Only views already in the set are reset. An avatar that was never tapped keeps whatever
        // background its layout gave it.
        for (View x : avatar) {
            if(x!=v){
                x.setBackgroundResource(0);
            }
        }

        // getResourceName returns the full "package:type/entry" form of the view's ID, for example
        // "com.info.simplesos:id/<entry>". That full string is what gets stored and sent as the
        // avatar.
        userAvatar = (v.getResources().getResourceName(v.getId()));
    }

    /**
     * Opens the app's store page so the player can rate it.
     */
    public void onClickStar(View v){

        if (sesAcik) {

            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.info.simplesos"));
        startActivity(intent);

    }



    /**
     * Runs on every start, so a missing Firebase user is created before the player can reach the
     * online flow.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Acts only when no Firebase user exists: it signs in anonymously and calls itself with the
     * result. Success passes a non-null user and stops. Failure calls it again with null, so
     * sign-in is retried immediately for as long as it keeps failing.
     */
    public void updateUI(FirebaseUser user){

        if(user==null){

            mAuth.signInAnonymously()
                    .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                //Sign in success, update UI with the signed-in user's information
                                Log.d("signInAnonymously", "signInAnonymously:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                updateUI(user);
                            } else {
                                //If sign in fails, try again
                                Log.w("signInAnonymously", "signInAnonymously:failure", task.getException());
                                updateUI(null);
                            }
                        }
                    });

        }

    }

    /**
     * Sends the four locally stored totals to their matching leaderboards, one client call each.
     * Nothing waits for the results, and nothing is sent without a signed-in account.
     */
    public void submitScore() {

        if (GoogleSignIn.getLastSignedInAccount(MainActivity.this) != null) {

            Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                    .submitScore(getString(R.string.leaderboard_normal), normalScore);

            Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                    .submitScore(getString(R.string.leaderboard_hard), hardScore);

            Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                    .submitScore(getString(R.string.leaderboard_online), onlineScore);

            Games.getLeaderboardsClient(MainActivity.this, GoogleSignIn.getLastSignedInAccount(MainActivity.this))
                    .submitScore(getString(R.string.leaderboard_find_sos), findSosScore);
        }
    }

    /**
     * Handles only the interactive sign-in started from silentSignIn. A success closes the chooser
     * and reopens it signed in; a failure shows the status message or a default text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The intent carries the sign-in outcome. A cancelled or failed login ends up in the
            // failure branch below.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                result.getSignInAccount();

                Toast.makeText(getApplicationContext(), R.string.login_message, Toast.LENGTH_SHORT).show();
                if(leadDialog!=null && leadDialog.isShowing()){
                    leadDialog.onBackPressed();
                }

                // The 250 ms delay lets the old chooser finish closing before the button is
                // clicked again. The new click finds the account and builds a working chooser.
                // Handler() posts to the main thread that runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_leaderBoard.callOnClick();

                    }
                }, 250);


            } else {
                // Falls back to the app's own message when the status has no text, so the dialog
                // never shows an empty message.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.gameService_loginFailedMessage);
                }
                new AlertDialog.Builder(this).setMessage(message)
                        .setCancelable(false).setNeutralButton(R.string.snackbar_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sesAcik) {

                            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                        }

                        if(leadDialog!=null && leadDialog.isShowing()){
                            leadDialog.onBackPressed();
                        }
                    }
                }).show();

            }
        }

    }

    /**
     * Shows a non-cancelable prompt before any sign-in. The positive button tries a silent Play
     * Games sign-in and falls back to the interactive sign-in screen, whose result goes to
     * onActivityResult. The negative button just closes the waiting leaderboard chooser.
     */
    public void silentSignIn() {

        // A separate dialog style is used here, so this prompt looks the same whatever theme the
        // menu has.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_play_games);
        builder.setTitle("Google Play Games");
        builder.setMessage(R.string.gameService_loginMessage);

        builder.setPositiveButton(R.string.gameService_loginPosButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                if(isOnline()){

                    GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
                    // The sign-in attempt runs only when the last account lacks the games scopes;
                    // otherwise the click does nothing more.
                    if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(MainActivity.this),gso.getScopeArray())) {
                        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(MainActivity.this, gso);
                        // Silent sign-in avoids showing a screen when a suitable account can be
                        // reused. On success it reopens the chooser the same way onActivityResult
                        // does.
                        mGoogleSignInClient.silentSignIn()
                                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<GoogleSignInAccount>() {
                                    @Override
                                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                        if (task.isSuccessful()) {

                                            GoogleSignInAccount account = task.getResult();

                                            Toast.makeText(getApplicationContext(), R.string.login_message, Toast.LENGTH_SHORT).show();

                                            if(leadDialog!=null && leadDialog.isShowing()){
                                                leadDialog.onBackPressed();
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btn_leaderBoard.callOnClick();

                                                }
                                            }, 250);

                                        } else {
                                            // If the silent attempt fails, the interactive sign-in
                                            // screen is launched with RC_SIGN_IN, so
                                            // onActivityResult continues the flow.
                                            GoogleSignInClient signInClient = GoogleSignIn.getClient(MainActivity.this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                                            Intent intent = signInClient.getSignInIntent();
                                            startActivityForResult(intent, RC_SIGN_IN);
                                        }
                                    }
                                });
                    }

                }else{

                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(R.string.checkInternet)
                            .setNeutralButton(R.string.snackbar_button, null)
                            .show();
                }


            }
        });

        builder.setNegativeButton(R.string.gameService_loginNegButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (sesAcik) {

                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                // Declining closes the empty chooser that was opened behind this prompt.
                if(leadDialog!=null && leadDialog.isShowing()){
                    leadDialog.onBackPressed();
                }
            }
        });

        builder.show();
    }

    /**
     * Returns true only when the whole name matches the letters-only pattern. For example "Ayse"
     * passes, while "Ayse1" or "Ay se" fail.
     */
    public boolean usernameControl(String name){

        if(usernamePattern.matcher(name).matches()){

            return true;
        }else{

            return false;
        }
    }

}
