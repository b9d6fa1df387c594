/*
 * Shows one card per online player and, when a card's play button is tapped, runs a timed match
 * request over Firebase Realtime Database. The user is first marked offline under online_room. A
 * non-cancelable waiting dialog and a 12-second timer then start, and the opponent's online_room
 * entry is read once. If the opponent is online, they are marked offline and a request record is
 * written under OnlineGame/<opponent>; that node's child events decide the outcome: a matching
 * matchedPlayer opens OnlineGameActivity, and a removal ends the request. A timeout, the cancel
 * button or an offline opponent each abandon the request and mark the user online again.
 */
package com.info.simplesos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below belong to the adapter, not to a card, so every card shares one request flag,
 * one dialog and one timer. While a request is pending, haveRequest keeps taps on any card from
 * starting a second one.
 */
public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.CardObjects> {
    private List<OnlinePlayers> onlinePlayersList;
    private Context context;
    private Activity activity;
    /**
     * Set to true when the timeout's deletion of the request node succeeds, or when the user
     * presses cancel. It is read inside onChildRemoved's completion callback, and the rejection
     * toast is shown only while it is still false.
     */
    private boolean isTimerFinis=false;
    /**
     * Stays true from the tap until the request ends. It is cleared when the first offline write
     * fails, when a cancel deletion succeeds, and when the dialog is closed by the timeout, a
     * rejection or oppNoOnline.
     */
    private boolean haveRequest=false;
    private FirebaseDatabase database;
    /**
     * online_room holds each player's presence record keyed by username. OnlineGame holds request
     * records keyed by the requested opponent's username. Both references are assigned on the
     * first tap.
     */
    private DatabaseReference refOnlinePlayers,reference;
    /**
     * sp is assigned by every CardObjects constructor and again on each tap. All of those
     * assignments open the same settingRecord preferences file.
     */
    private SharedPreferences scores,sp;
    private SharedPreferences.Editor editor;
    private CountDownTimer countDownTimerRequest;
    /**
     * Overwritten by every CardObjects constructor, so it ends up pointing at the layout of the
     * most recently created card.
     */
    private ConstraintLayout card_CL;
    private String userAvatar;
    private AlertDialog alertDialog;
    /**
     * Static, so one pool and one loaded click sound serve every adapter instance. Both are
     * created lazily on the first bind.
     */
    private static SoundPool soundPool;
    private static int butonSoundID;
    /**
     * Copied from the hosting activity's intent extra "sound" on every bind, defaulting to true
     * when the extra is absent. It gates both the card-button sound and the cancel-button sound.
     */
    private boolean sesAcik;




    /**
     * Holds a card's views. After a tap, the request dialog's root layout and waiting text are
     * also stored here, in requestCL and txt_waitingPlayer.
     */
    public class CardObjects extends RecyclerView.ViewHolder {

        private TextView txv_userName,txv_userScore,txt_waitingPlayer;
        private Button btn_onlinePlay;
        private ConstraintLayout requestCL;
        private Context context;
        private ImageView iv_userPic;
        /**
         * Applies the dark palette to the card background and both text views when the themeAcik
         * setting is true; otherwise the layout's own colors stay. It writes the adapter's sp and
         * card_CL fields rather than fields of its own.
         */
        private CardObjects(@NonNull final View itemView) {
            super(itemView);
            txv_userName =itemView.findViewById(R.id.txv_userName);
            txv_userScore=itemView.findViewById(R.id.txv_userScore);
            iv_userPic=itemView.findViewById(R.id.iv_userPic);
            btn_onlinePlay=itemView.findViewById(R.id.btn_onlinePlay);
            context=itemView.getContext();
            sp=context.getSharedPreferences("settingRecord",Context.MODE_PRIVATE);
            card_CL=itemView.findViewById(R.id.card_CL);
            if (sp.getBoolean("themeAcik",false)){
                card_CL.setBackgroundColor(context.getResources().getColor(R.color.black));
                txv_userName.setTextColor(context.getResources().getColor(R.color.divider));
                txv_userScore.setTextColor(context.getResources().getColor(R.color.divider));
           }

        }


    }

    /**
     * Keeps the list by reference, and getItemCount reads its size on each call. The activity must
     * be an OnlinePlayersActivity for the cast in oppNoOnline to succeed. userAvatar is the value
     * written into every outgoing request.
     */
    public OnlineAdapter(Activity activity, Context context, List<OnlinePlayers> onlinePlayersList, String userAvatar){
        this.activity=activity;
        this.context=context;
        this.onlinePlayersList=onlinePlayersList;
        this.userAvatar =userAvatar;

    }

    @NonNull
    @Override
    public CardObjects onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so the card's layout params are resolved against it.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.card_online_players,parent,false);
        CardObjects cardObjects= new CardObjects(view);
        return  cardObjects;
    }

    @Override
    public void onBindViewHolder(@NonNull final CardObjects holder, final int position) {
        // The pool is created once, with a single simultaneous stream. SoundPool loads
        // asynchronously, so a tap that comes before loading finishes may play nothing.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            butonSoundID = soundPool.load(context, R.raw.button, 1);
        }
        Intent intent=activity.getIntent();
        sesAcik=intent.getBooleanExtra("sound",true);


        // The displayed name drops the username's last six characters (see getName). An avatar
        // string that matches no known case yields resource id 0.
        final OnlinePlayers onlinePlayers=onlinePlayersList.get(position);
        holder.txv_userName.setText(onlinePlayers.getName(onlinePlayers.getUsername()));
        holder.txv_userScore.setText(String.valueOf(onlinePlayers.getUserScore()));
        holder.iv_userPic.setBackgroundResource(onlinePlayers.getDrawable(onlinePlayers.getUserAvatar()));
        // The click listener captures this position's OnlinePlayers, so the request targets the
        // player that was on the card when it was bound.
        holder.btn_onlinePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sesAcik)
                    soundPool.play(butonSoundID, 1, 1, 0, 0, 1);

                // The flag is set before any asynchronous work starts, so a quick second tap, on
                // this card or any other, is ignored.
                if (!haveRequest){
                    haveRequest=true;
                    database=FirebaseDatabase.getInstance();
                    refOnlinePlayers=database.getReference("online_room");
                    reference=database.getReference("OnlineGame");
                    sp=context.getSharedPreferences("settingRecord",Context.MODE_PRIVATE);
                    editor=sp.edit();
                    scores=context.getSharedPreferences("scores",Context.MODE_PRIVATE);
                    // If the username setting is missing, the fallback text is used as-is and
                    // becomes this user's online_room key.
                    final String playerName=sp.getString("username", "Username failed!");
                    final String oppPlayer=onlinePlayers.getUsername();
                    final int onlineScore=scores.getInt("totalScoreOnline",0);
                    // Marking the user offline first means everything below waits for this write.
                    // If the write fails, no dialog appears and only the flag is reset.
                    Map<String,Object> onlineMap=new HashMap<>();
                    onlineMap.put("userIsOnline",false);
                    refOnlinePlayers.child(playerName).updateChildren(onlineMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()){
                                // Reset for each new request, so an earlier timeout or cancel
                                // cannot suppress this request's rejection toast.
                                isTimerFinis=false;
                                // Inflated with no parent because the dialog takes ownership of
                                // the view.
                                View requestLayout= LayoutInflater.from(holder.context).inflate(R.layout.request_layout,null);
                                AlertDialog.Builder builder=new AlertDialog.Builder(holder.context,R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                                builder.setView(requestLayout);
                                // With cancelable set to false, back presses and outside taps do
                                // nothing. Each close path therefore calls setCancelable(true)
                                // before onBackPressed.
                                builder.setCancelable(false);
                                holder.requestCL=requestLayout.findViewById(R.id.requestCL);
                                holder.txt_waitingPlayer=requestLayout.findViewById(R.id.txt_waitingPlayer);
                                if (sp.getBoolean("themeAcik",false)){
                                    holder.requestCL.
                                    setBackground(context.getResources().getDrawable(R.drawable.ma_background_dark));
                                    holder.txt_waitingPlayer.setTextColor(context.getResources().getColor(R.color.divider));
                                }
                                // Runs 12000 ms with 1000 ms ticks. onTick does nothing, so only
                                // onFinish matters, and it fires once after 12 seconds unless
                                // cancel is called first.
                                countDownTimerRequest=new CountDownTimer(12000,1000) {
                                    @Override
                                    public void onTick(long l) {
                                    }

                                    // Timeout path. Deleting OnlineGame/<opponent> also deletes
                                    // the request child beneath it, so the child listener
                                    // registered further down receives onChildRemoved for it.
                                    @Override
                                    public void onFinish() {
                                        //Document deletion starts,
                                        reference.child(onlinePlayers.getUsername()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()){
                                                    // Marks the deletion as this side's own timeout,
                                                    // which is what suppresses the rejection toast in
                                                    // onChildRemoved.
                                                    isTimerFinis=true;
                                                    Map<String,Object> onlineMap=new HashMap<>();
                                                    onlineMap.put("userIsOnline",true);
                                                    refOnlinePlayers.child(playerName).updateChildren(onlineMap);
                                                    // The dialog is closed only while the activity is
                                                    // alive and the dialog is still showing.
                                                    // onBackPressed closes it only because cancelable
                                                    // has just been switched on.
                                                    if (!activity.isFinishing()) {
                                                        if (alertDialog != null) {
                                                            if (alertDialog.isShowing()) {
                                                                alertDialog.setCancelable(true);
                                                                alertDialog.onBackPressed();
                                                                haveRequest=false;

                                                            }
                                                        }
                                                    }
                                                    // The toast uses the adapter's context, so it shows
                                                    // even if the activity is finishing.
                                                    Toast.makeText(context, R.string.oyuncu_cevap_vermiyor,
                                                            Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                        });

                                    }
                                }.start();

                                // The only button, and it cancels the request. AlertDialog buttons
                                // dismiss the dialog after their click, so no explicit dismiss is
                                // needed.
                                builder.setPositiveButton(R.string.gameService_loginNegButton, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //If the request is canceled
                                        if (sesAcik)
                                            soundPool.play(butonSoundID, 1, 1, 0, 0, 1);

                                        // The timer is stopped and isTimerFinis is set before the
                                        // deletion. This keeps both the timeout toast and the
                                        // rejection toast from following the user's own cancel.
                                        countDownTimerRequest.cancel();
                                        isTimerFinis=true;
                                        reference.child(onlinePlayers.getUsername()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()){
                                                    // haveRequest is cleared and the user is marked
                                                    // online only after the deletion succeeds.
                                                    haveRequest=false;
                                                    Map<String,Object> onlineMap=new HashMap<>();
                                                    onlineMap.put("userIsOnline",true);
                                                    refOnlinePlayers.child(playerName).updateChildren(onlineMap);

                                                }
                                            }
                                        });

                                    }
                                });

                                // The window background is replaced with the transparent drawable,
                                // or with the dark one when the theme setting is on.
                                alertDialog=builder.create();
                                alertDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transp_btn_background));
                                if (sp.getBoolean("themeAcik",false)){
                                    alertDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_background_dark));
                                }
                                alertDialog.show();
                                // Read once, after the dialog is shown. A missing entry and an
                                // entry with userIsOnline false both lead to oppNoOnline.
                                refOnlinePlayers.child(onlinePlayers.getUsername()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override //Check whether the other player is still online, then send the request.
                                    public void onDataChange(@NonNull DataSnapshot requestSnapshot) {
                                        Log.e("FirebaseListener","addListenerForSingleValueEvent");
                                        // The object mapping fills OnlinePlayers through its
                                        // no-argument constructor and setters.
                                        final OnlinePlayers playerIsOnline=requestSnapshot.getValue(OnlinePlayers.class);
                                        if (playerIsOnline==null){
                                            oppNoOnline(playerName);

                                        }else {
                                            if (playerIsOnline.isUserIsOnline()){
                                                // Marks the opponent offline before writing the
                                                // request, so they stop being shown as available.
                                                Map<String,Object> offlineMap=new HashMap<>();
                                                offlineMap.put("userIsOnline",false);
                                                refOnlinePlayers.child(playerIsOnline.getUsername()).updateChildren(offlineMap).
                                                        addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()){
                                                                    // Arguments follow the constructor's positional
                                                                    // order. The user's avatar therefore lands in
                                                                    // firstPlayer, matchedPlayer starts empty and hamle
                                                                    // starts at 0. onChildChanged below waits for
                                                                    // matchedPlayer to equal this user's name.
                                                                    OnlineGamePlayers onlineGamePlayers=new OnlineGamePlayers(playerName,onlineScore,userAvatar,"",0);
                                                                    // Written at OnlineGame/<opponent>/<opponent>, a
                                                                    // single child under the node the listener below
                                                                    // watches.
                                                                    reference.child(playerIsOnline.getUsername()).child(playerIsOnline.getUsername()).setValue(onlineGamePlayers).
                                                                            addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                @Override
                                                                                public void onComplete(@NonNull final Task<Void> task) {
                                                                                    if (task.isSuccessful()){
                                                                                        // The listener watches the parent node. The existing
                                                                                        // request child is reported through onChildAdded,
                                                                                        // which is ignored; later updates arrive through
                                                                                        // onChildChanged and deletion through
                                                                                        // onChildRemoved.
                                                                                        reference.child(playerIsOnline.getUsername()).addChildEventListener(new ChildEventListener() {
                                                                                            @Override
                                                                                            public void onChildAdded(@NonNull DataSnapshot child, @Nullable String s) {
                                                                                            }

                                                                                            @Override
                                                                                            //If the player has respond to my request
                                                                                            public void onChildChanged(@NonNull DataSnapshot child, @Nullable String s) {
                                                                                                // The isFinishing check keeps this path from
                                                                                                // starting an activity or touching the dialog once
                                                                                                // this screen is closing.
                                                                                                if (!activity.isFinishing()) {
                                                                                                    OnlineGamePlayers playerWaitingResponse = child.getValue(OnlineGamePlayers.class);
                                                                                                    // Only a change whose matchedPlayer equals this
                                                                                                    // user's name counts as acceptance. Any other change
                                                                                                    // is ignored, and the listener stays attached.
                                                                                                    if (playerName.equals(playerWaitingResponse.getMatchedPlayer())) {
                                                                                                        // The listener detaches first, so later changes to
                                                                                                        // this node cannot run this path again.
                                                                                                        reference.child(playerIsOnline.getUsername()).removeEventListener(this);
                                                                                                        countDownTimerRequest.cancel();
                                                                                                        alertDialog.dismiss();
                                                                                                        // The opponent's name is passed under both oppPlayer
                                                                                                        // and child. firstPlayer is taken from the changed
                                                                                                        // record.
                                                                                                        Intent onlineGame = new Intent(context, OnlineGameActivity.class);
                                                                                                        onlineGame.putExtra("oppPlayer", oppPlayer);
                                                                                                        onlineGame.putExtra("firstPlayer", playerWaitingResponse.getFirstPlayer());
                                                                                                        onlineGame.putExtra("child", oppPlayer);
                                                                                                        // Needed because startActivity is called on the
                                                                                                        // context passed to the constructor, which need not
                                                                                                        // be an Activity.
                                                                                                        onlineGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                                        context.startActivity(onlineGame);
                                                                                                        // This screen finishes, and this user's online_room
                                                                                                        // entry is removed outright rather than flagged
                                                                                                        // offline.
                                                                                                        activity.finish();
                                                                                                        refOnlinePlayers.child(playerName).removeValue();
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                                                                                                //The request was removed, e.g. rejected by the other player
                                                                                                reference.child(playerIsOnline.getUsername()).removeEventListener(this);
                                                                                                // The listener has already been removed above,
                                                                                                // before this check, so this path runs at most once
                                                                                                // even when the screen is gone.
                                                                                                if (!activity.isFinishing()) {
                                                                                                    Log.e("FirebaseListener", "addChildEventListener");

                                                                                                    // Stopping the timer here prevents a later onFinish
                                                                                                    // from deleting the node again and showing its own
                                                                                                    // toast.
                                                                                                    countDownTimerRequest.cancel();
                                                                                                    Map<String, Object> onlineMap = new HashMap<>();
                                                                                                    onlineMap.put("userIsOnline", true);
                                                                                                    // The username is read from settings again here; it
                                                                                                    // comes from the same key, and the same fallback, as
                                                                                                    // playerName.
                                                                                                    refOnlinePlayers.child(sp.getString("username", "Username failed!"))
                                                                                                            .updateChildren(onlineMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                        @Override
                                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                                            // The dialog is closed and haveRequest cleared only
                                                                                                            // after the user's online flag write succeeds.
                                                                                                            if (task.isSuccessful()) {
                                                                                                                if (!activity.isFinishing()) {
                                                                                                                    if (alertDialog != null) {
                                                                                                                        if (alertDialog.isShowing()) {
                                                                                                                            alertDialog.setCancelable(true);
                                                                                                                            alertDialog.onBackPressed();
                                                                                                                            haveRequest=false;

                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                                if (!isTimerFinis) {//Document has not been deleted yet
                                                                                                                    Toast.makeText(context, R.string.istek_red,
                                                                                                                            Toast.LENGTH_SHORT).show();
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void onChildMoved(@NonNull DataSnapshot child, @Nullable String s) {
                                                                                            }

                                                                                            @Override
                                                                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                                                            }
                                                                                        });

                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        });

                                            }else {
                                                oppNoOnline(playerName);

                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }
                                });

                            } else {
                                // The offline write failed, so no dialog or timer exists yet.
                                // Clearing the flag lets the user tap again.
                                haveRequest=false;
                            }
                        }
                    });

                }

            }
        });

    }
    /**
     * Handles an opponent who is missing from online_room or marked offline. It stops the timer,
     * marks this user online again, and 1.5 seconds later refreshes the list, closes the waiting
     * dialog and shows a long offline toast. It relies on countDownTimerRequest and
     * refOnlinePlayers having been set by a previous tap.
     */
    public void oppNoOnline(final String playerName){
        countDownTimerRequest.cancel();
        Map<String,Object> onlineMap=new HashMap<>();
        onlineMap.put("userIsOnline",true);
        refOnlinePlayers.child(playerName).updateChildren(onlineMap);

        // Handler() binds to the calling thread's looper. Because it is called from a database
        // callback on the main thread, the delayed work runs there too, 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This cast succeeds only when the activity given to the constructor is an
                // OnlinePlayersActivity.
                OnlinePlayersActivity onlinePlayersActivity=(OnlinePlayersActivity)activity;
                onlinePlayersActivity.onlineListRefresh();
                if (!activity.isFinishing()) {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.setCancelable(true);
                            alertDialog.onBackPressed();
                            haveRequest=false;

                        }
                    }
                }
                Toast.makeText(context,R.string.offline,Toast.LENGTH_LONG).show();

            }
        },1500);

    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often.
        int size=onlinePlayersList.size();
        Log.e("Size",String.valueOf(size));
        return size;
}
}
