/*
 * Runs the online lobby screen. It reads the "online_room" node once per refresh and lists every
 * other player whose userIsOnline flag is true. It also listens under "OnlineGame/<username>" for
 * incoming match requests and shows an accept or deny dialog for them. On startup it clears this
 * user's "OnlineGame" and "online_emoji" nodes, and it attaches the request listener only after
 * the "OnlineGame" removal succeeds. Presence is kept in "online_room/<username>": it is removed
 * in onPause and rewritten on later resumes. The fields first, isThereRequest, deny, alertDialog,
 * waitingDialog and countDownTimer are shared between the refresh callbacks and the request
 * listener callbacks.
 */
package com.info.simplesos;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OnlinePlayersActivity extends AppCompatActivity {
    private FirebaseDatabase database;
    private DatabaseReference reference, refEmoji, refOnlineGames;
    private ImageView iv_userPic1;
    private TextView txv_userName1, txv_userScore1, text_player, text_score, txt_waitingPlayer, text_refresh;
    private TextView txv_waiting, txv_wait_note;
    private Button btn_refresh;
    private ConstraintLayout onlinePlyrAct_mainCL, onlinePlyrAct_CL, requestCL;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp, scores;
    private String username, userAvatar, oppPlayer;
    /**
     * first counts how far the empty-room sequence has gone. At 1 the next empty refresh opens the
     * searching dialog. At 2 it shows the wait-or-leave dialog. At 3 it shows the waiting text.
     * Above 3 it only toasts. resumeCount lets onResume skip its first call.
     */
    private int onlineScore, first = 1, resumeCount = 0, butonSoundID, refreshID, receiving_requestID;
    private OnlineAdapter onlineAdapter;
    private ArrayList<OnlinePlayers> onlinePlayersList;
    private Toolbar toolbar;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog, waitingDialog;
    private SoundPool soundPool;
    private CountDownTimer countDownTimer;
    private ChildEventListener requestListener;
    /**
     * isThereRequest lets only one request dialog open at a time. deny marks that the removal seen
     * in onChildRemoved came from this user's own deny button, so the "request cancelled" toast is
     * skipped.
     */
    private boolean sesAcik, isThereRequest = false, deny = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_players);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The pool plays at most one stream at once, so a new click sound can cut off one that is
        // still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        butonSoundID = soundPool.load(this, R.raw.button, 1);
        refreshID = soundPool.load(this, R.raw.refresh, 1);
        receiving_requestID = soundPool.load(this, R.raw.receiving_request, 1);

        // Defaults to true when the starting intent carries no "sound" extra. Every dialog button
        // checks this flag before playing its click sound.
        sesAcik = getIntent().getBooleanExtra("sound", true);

        database = FirebaseDatabase.getInstance();
        reference = database.getReference("online_room");
        refEmoji = database.getReference("online_emoji");

        sp = getSharedPreferences("settingRecord", MODE_PRIVATE);
        editor = sp.edit();
        // All database paths below use this value as a child key, so the fallback text becomes the
        // key when no username was saved.
        username = sp.getString("username", "Username failed!");

        scores = getSharedPreferences("scores", MODE_PRIVATE);
        onlineScore = scores.getInt("totalScoreOnline", 0);

        OnlinePlayers onlinePlayers = new OnlinePlayers();

        text_player = findViewById(R.id.text_player);
        txv_userName1 = findViewById(R.id.txv_userName1);
        txv_userName1.setText(onlinePlayers.getName(username));

        text_score = findViewById(R.id.text_score);
        txv_userScore1 = findViewById(R.id.txv_userScore1);
        txv_userScore1.setText(String.valueOf(onlineScore));

        iv_userPic1 = findViewById(R.id.iv_userPic1);
        txv_waiting = findViewById(R.id.txv_waiting);
        txv_wait_note = findViewById(R.id.txv_wait_note);
        btn_refresh = findViewById(R.id.btn_refresh);
        text_refresh = findViewById(R.id.text_refresh);
        onlinePlyrAct_mainCL = findViewById(R.id.onlinePlyrAct_mainCL);
        onlinePlyrAct_CL = findViewById(R.id.onlinePlyrAct_CL);

        if (sp.getBoolean("themeAcik", false)) {
            getWindow().setNavigationBarColor(Color.BLACK);
            onlinePlyrAct_mainCL.setBackground(getResources().getDrawable(R.drawable.ma_background_dark));
            onlinePlyrAct_CL.setBackground(getResources().getDrawable(R.drawable.ma_background_dark));
            text_player.setTextColor(getResources().getColor(R.color.primary_dark));
            text_score.setTextColor(getResources().getColor(R.color.primary_dark));
            txv_userName1.setTextColor(getResources().getColor(R.color.divider));
            txv_userScore1.setTextColor(getResources().getColor(R.color.divider));
            text_refresh.setTextColor(getResources().getColor(R.color.divider));
        }

        onlinePlayersList = new ArrayList<>();

        // The first refresh finds the player's own entry and so sets the avatar and userAvatar.
        // With an empty room it also moves first from 1 to 2 by opening the searching dialog.
        onlineListRefresh();

        refOnlineGames = database.getReference("OnlineGame");
        // The request listener is attached only after the old request node is gone. A child
        // listener reports existing children as added, so a leftover request would otherwise pop
        // up as new.
        refOnlineGames.child(username).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    receivingRequest();
                }
            }
        });
        refEmoji.child(username).removeValue();

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the extra again instead of sesAcik. It gives the same value, since both
                // come from the same intent key with the same default.
                if (getIntent().getBooleanExtra("sound", true)) {
                    soundPool.play(refreshID, 1, 1, 0, 0, 1);
                }
                onlineListRefresh();
            }
        });

    }

    /**
     * Builds and shows a non-cancelable "searching" dialog with a 16-second timer. When the timer
     * ends, or the user presses the negative button, the room is refreshed again, which lets first
     * drive the next step.
     */
    public void waitingOnlinePlayers() {//waiting layout designs and actions
        View waitingView = getLayoutInflater().inflate(R.layout.request_layout, null);
        AlertDialog.Builder waitingBuilder = new AlertDialog.Builder(OnlinePlayersActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        waitingBuilder.setView(waitingView);
        waitingBuilder.setCancelable(false);


        requestCL = waitingView.findViewById(R.id.requestCL);
        txt_waitingPlayer = waitingView.findViewById(R.id.txt_waitingPlayer);
        txt_waitingPlayer.setText(R.string.searching_player);

        if (sp.getBoolean("themeAcik", false)) {
            requestCL.setBackground(getResources().getDrawable(R.drawable.ma_background_dark));
            txt_waitingPlayer.setTextColor(getResources().getColor(R.color.divider));
        }

        // 16000 ms in total with 1000 ms ticks. onTick does nothing, so only onFinish matters.
        countDownTimer = new CountDownTimer(16000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The dialog was created non-cancelable, so it is made cancelable first. Then
                // onBackPressed can dismiss it.
                if (!isFinishing() && waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.setCancelable(true);
                    waitingDialog.onBackPressed();

                }
                // Runs whether or not the dialog was still showing. With first now 2 and the room
                // still empty, this refresh opens the wait-or-leave dialog.
                onlineListRefresh();
            }
        }.start();

        waitingBuilder.setNegativeButton(R.string.gameService_loginNegButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (sesAcik) {
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }

                // Stops the timer so that onFinish does not run a second refresh after this one.
                countDownTimer.cancel();
                onlineListRefresh();
            }
        });

        waitingDialog = waitingBuilder.create();
        waitingDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transp_btn_background));
        if (sp.getBoolean("themeAcik", false)) {
            // The dark-theme background replaces the one set just above, so the last call wins.
            waitingDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_dark));
        }
        waitingDialog.show();

    }

    @SuppressLint("ResourceAsColor")
    public void onlineListRefresh() {
        btn_refresh.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.donme));
        // A single-value read fetches the room once and does not keep listening. New players
        // appear only on the next refresh.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Cleared inside the callback so that each refresh rebuilds the list from the
                // latest snapshot instead of adding to the old one.
                onlinePlayersList.clear();
                for (DataSnapshot datasnapshot : snapshot.getChildren()) {
                    OnlinePlayers onlinePlayers = datasnapshot.getValue(OnlinePlayers.class);

                    // Entries without a username are skipped. The own entry sets the avatar
                    // instead of being listed, and other entries are listed only when flagged
                    // online.
                    if (onlinePlayers.getUsername() != null) {

                        if (!onlinePlayers.getUsername().equals(username)) {
                            if (onlinePlayers.isUserIsOnline()) {
                                onlinePlayersList.add(onlinePlayers);
                            }
                        } else {
                            iv_userPic1.setBackgroundResource(onlinePlayers.getDrawable(onlinePlayers.getUserAvatar()));
                            userAvatar = onlinePlayers.getUserAvatar();
                        }
                    }

                }

                // An empty list is handled by the current value of first. Any non-empty result
                // falls through to the final else, which resets the waiting UI.
                if (onlinePlayersList.size() == 0 && first == 1) {
                    waitingOnlinePlayers();
                    first++;

                } else if (onlinePlayersList.size() == 0 && first == 2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePlayersActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);//eğer onlinePlayer bulunamadıysa!!
                    builder.setIcon(R.drawable.ic_online_room_24dp);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.online_room);
                    builder.setMessage(R.string.wait_dialog);
                    builder.setPositiveButton(R.string.wait, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //beklemeseslendirme
                            if (sesAcik) {
                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }
                            // While waiting, the refresh button stays unclickable. A later refresh
                            // that finds players turns it back on in the final else branch.
                            btn_refresh.setClickable(false);
                            txv_waiting.setVisibility(View.VISIBLE);
                            txv_waiting.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));

                            // Two increments move first from 2 to 4, so later empty refreshes only
                            // show the toast.
                            first++;
                            first++;
                        }
                    });
                    builder.setNegativeButton(R.string.backPres_posButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (sesAcik) {
                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }
                            // Removes this player's presence entry before going back to the main
                            // screen. The navigation runs on completion, whether or not the
                            // removal succeeded.
                            reference.child(username).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Intent intent = new Intent(OnlinePlayersActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
                    if (sp.getBoolean("themeAcik", false)) {
                        alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_darklight));
                    }
                    // The read callback can arrive after the activity has started finishing, and
                    // showing a dialog then is avoided.
                    if (!isFinishing()) {
                        alertDialog.show();
                    }
                } else if (onlinePlayersList.size() == 0 && first == 3) {
                    txv_waiting.setVisibility(View.VISIBLE);
                    txv_waiting.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.yanip_sonme));
                    // The extra note is shown only when the device's default language display name
                    // equals this Turkish name.
                    if (Locale.getDefault().getDisplayLanguage().equals("Türkçe")) {
                        txv_wait_note.setVisibility(View.VISIBLE);
                    }
                    first++;
                } else if (onlinePlayersList.size() == 0 && first > 3) {
                    Toast.makeText(OnlinePlayersActivity.this, R.string.no_online_player, Toast.LENGTH_SHORT).show();
                } else {
                    // Reached whenever at least one player is listed. It stops the blinking text
                    // and lets the user refresh again.
                    txv_waiting.clearAnimation();
                    txv_waiting.setVisibility(View.INVISIBLE);
                    btn_refresh.setClickable(true);
                }

                // The layout manager and adapter are replaced on every refresh. userAvatar is
                // still null if no refresh has yet found this player's own entry.
                RecyclerView rv = findViewById(R.id.rv);
                rv.setHasFixedSize(true);
                rv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                onlineAdapter = new OnlineAdapter(OnlinePlayersActivity.this, getApplicationContext(), onlinePlayersList, userAvatar);
                rv.setAdapter(onlineAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Watches "OnlineGame/<username>". A new child shows a request dialog, and a removed child
     * closes it, restores online status and refreshes the room after a delay.
     */
    public void receivingRequest() {
        sesAcik = getIntent().getBooleanExtra("sound", true);
        // The returned listener is kept so that onDestroy can detach it from the same path.
        requestListener = refOnlineGames.child(username).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // A second child that arrives while a request is open is ignored. isThereRequest
                // is cleared again after a deny or a removal.
                if (!isFinishing() && !isThereRequest) {
                    // An incoming request replaces the searching dialog. The timer is cancelled
                    // first so that its onFinish does not refresh underneath the request.
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        countDownTimer.cancel();
                        waitingDialog.setCancelable(true);
                        waitingDialog.onBackPressed();
                    }
                    isThereRequest = true;
                    if (sesAcik) {
                        soundPool.play(receiving_requestID, 1, 1, 0, 0, 1);
                    }

                    OnlineGamePlayers onlineGamePlayers = snapshot.getValue(OnlineGamePlayers.class);
                    View requestView = getLayoutInflater().inflate(R.layout.receiving_request_layout, null);
                    builder = new AlertDialog.Builder(OnlinePlayersActivity.this);
                    builder.setView(requestView);
                    builder.setCancelable(false);

                    ImageView iv_userPic1 = requestView.findViewById(R.id.iv_userPic1);
                    TextView txv_userName1 = requestView.findViewById(R.id.txv_userName1);
                    TextView txv_userScore1 = requestView.findViewById(R.id.txv_userScore1);
                    Button btn_accept = requestView.findViewById(R.id.btn_accept);
                    Button btn_deny = requestView.findViewById(R.id.btn_deny);
                    ConstraintLayout backgroundCL = requestView.findViewById(R.id.receivingCL2);
                    backgroundCL.setBackgroundResource(R.drawable.button_background);
                    if (sp.getBoolean("themeAcik", false)) {
                        backgroundCL.setBackgroundResource(R.drawable.button_background_darklight);
                    }

                    // A missing requester name falls back to a placeholder string. That
                    // placeholder is also what gets stored if the request is accepted.
                    if (onlineGamePlayers.getPlayerName() != null) {
                        oppPlayer = onlineGamePlayers.getPlayerName();
                    } else {
                        oppPlayer = getString(R.string.null_name);
                    }

                    txv_userName1.setText(new OnlinePlayers().getName(oppPlayer));
                    txv_userScore1.setText(String.valueOf(onlineGamePlayers.getPlayerScore()));

                    // The avatar is taken from the request's firstPlayer field.
                    iv_userPic1.setBackgroundResource(new OnlinePlayers().getDrawable(onlineGamePlayers.getFirstPlayer()));

                    btn_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sesAcik) {
                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }
                            String firstPlayer;
                            // The player with the lower score goes first, and a tie goes to this
                            // user. For example, a requester with 120 points against this user's
                            // 80 makes this user first, while a requester with 50 points against
                            // 80 makes the requester first.
                            if (onlineGamePlayers.getPlayerScore() > onlineScore) {
                                firstPlayer = username;
                            } else if (onlineGamePlayers.getPlayerScore() < onlineScore) {
                                firstPlayer = onlineGamePlayers.getPlayerName();
                            } else {
                                firstPlayer = username;
                            }
                            Map<String, Object> hashMap = new HashMap<>();
                            hashMap.put("firstPlayer", firstPlayer);
                            hashMap.put("matchedPlayer", oppPlayer);
                            hashMap.put("playerName", oppPlayer);
                            // The match data is written at "OnlineGame/<username>/<username>". The
                            // game screen gets the same node through the "child" extra.
                            refOnlineGames.child(username).child(username).updateChildren(hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Intent intent = new Intent(getApplicationContext(), OnlineGameActivity.class);
                                        intent.putExtra("oppPlayer", oppPlayer);
                                        intent.putExtra("firstPlayer", firstPlayer);
                                        intent.putExtra("child", username);
                                        startActivity(intent);
                                        // The dialog is dismissed before finish. The presence
                                        // entry is then removed, so other lobbies stop listing
                                        // this player as the game starts.
                                        alertDialog.dismiss();
                                        finish();
                                        reference.child(username).removeValue();
                                    }
                                }
                            });
                        }
                    });

                    btn_deny.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sesAcik) {
                                soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                            }
                            // deny is set before the removal starts, so the onChildRemoved that
                            // follows sees it and shows no cancellation toast.
                            deny = true;
                            refOnlineGames.child(username).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // After the request node is deleted, the user can take a
                                        // new request and is marked online again. onChildRemoved
                                        // also runs for the same removal and sets these again.
                                        isThereRequest = false;
                                        playerStatusOnline();
                                    }
                                }
                            });
                        }
                    });

                    alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans2);
                    alertDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                    alertDialog.show();
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                // This runs both when the requester withdraws and when this user denies. The deny
                // flag is what separates the two cases.
                if (!isFinishing()) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        // The request dialog was built non-cancelable, so it is made cancelable
                        // before onBackPressed can close it.
                        alertDialog.setCancelable(true);
                        alertDialog.onBackPressed();
                    }
                    if (!deny) {
                        Toast.makeText(getApplicationContext(), R.string.istek_iptal, Toast.LENGTH_SHORT).show();
                    }
                    deny = false;
                    isThereRequest = false;

                    // The refresh waits 1.5 seconds so that the presence write from
                    // playerStatusOnline below can land first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onlineListRefresh();
                        }
                    }, 1500);
                    playerStatusOnline();
                }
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
     * Updates only the userIsOnline field, leaving the other fields of the player's entry
     * unchanged. If the entry does not exist, only that field is created.
     */
    public void playerStatusOnline() {
        Map<String, Object> hasMap = new HashMap<>();
        hasMap.put("userIsOnline", true);
        reference.child(username).updateChildren(hasMap);
    }

    public void playerStatusOffline() {
        Map<String, Object> hasMap = new HashMap<>();
        hasMap.put("userIsOnline", false);
        reference.child(username).updateChildren(hasMap);
    }

    /**
     * Asks for confirmation instead of leaving at once. Confirming deletes the presence entry and
     * then opens the main screen. Declining only plays the click sound.
     */
    @Override
    public void onBackPressed() {
        if (sesAcik) {
            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setIcon(R.drawable.ic_warning_24dp);
        builder.setTitle(R.string.backPres_title);
        builder.setMessage(R.string.pressBack_onlineRoom);
        builder.setPositiveButton(R.string.backPres_posButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sesAcik) {
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);
                }
                reference.child(username).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Intent intent = new Intent(OnlinePlayersActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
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
        alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background));
        if (sp.getBoolean("themeAcik", false)) {
            alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_darklight));
        }
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("System", "onResume");
        // The first resume after creation does not write presence. Later resumes rebuild the whole
        // entry that onPause deleted, with the online flag set.
        resumeCount++;
        if (resumeCount > 1) {
            reference.child(username).setValue(new OnlinePlayers(username, userAvatar, onlineScore, true));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("System", "onPause");
        // Each pause removes the entry completely, so other players' refreshes stop listing this
        // user until it resumes.
        reference.child(username).removeValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the request listener stops request callbacks after destruction. Releasing the
        // pool frees its loaded sounds.
        if (requestListener != null) {
            refOnlineGames.child(username).removeEventListener(requestListener);
        }
        soundPool.release();
    }
}
