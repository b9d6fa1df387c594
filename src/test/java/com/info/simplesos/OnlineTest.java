/*
 * Robolectric tests of online play that do real reads and writes on the Firebase Realtime Database
 * nodes the app uses. systemOnline holds the service status, online_room the lobby, OnlineGame the
 * requests and moves, and online_emoji the emojis. The write and read helpers idle the main looper
 * so listeners fire before the next step. The room and match helpers give every scenario fresh
 * user names from a shared counter, so listeners left behind by earlier screens never see the new
 * players' nodes. Timeouts for waiting, requests and turns are reached by idling for their length.
 */
package com.info.simplesos;

import static com.info.simplesos.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Placeholder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /** Each room gets new players: listeners of earlier screens stay on their own players' nodes. */
    private static int players = 100000;
    /**
     * The current user's name, replaced with a numbered one by room and match.
     */
    private String ME = "Deniz123456";
    private String THEM = "Ayse654321";
    /**
     * The opponent's avatar, stored on the player as a resource name.
     */
    private static final String AVATAR = "com.info.simplesos:id/players_m3";

    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    private static void write(String path, Object value) {
        // setValue completes asynchronously; idling lets the write and the listeners it triggers
        // run before the caller continues.
        db(path).setValue(value);
        idle(0);
    }

    private static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back the snapshot; read returns
        // null if none has arrived by the end of the idle.
        DataSnapshot[] read = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return read[0];
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle(0);
    }

    /** The online room as the menu opens it for ME, with THEM there too when present. */
    private OnlinePlayersActivity room(int myScore, boolean themPresent) {
        // Each room takes two fresh numbers from the counter; for example, 100000 gives ME the
        // suffix 100000 and THEM 100001.
        ME = "Deniz" + players++;
        THEM = "Ayse" + players++;
        // Clearing the whole lobby first keeps players from earlier scenarios out of the list.
        write("online_room", null);
        prefs("settingRecord").edit().putString("username", ME).commit();
        prefs("scores").edit().putInt("totalScoreOnline", myScore).commit();
        // ME is written as present and online, just as the login step leaves it.
        write("online_room/" + ME, new OnlinePlayers(ME, "com.info.simplesos:id/players_w2", myScore, true));
        if (themPresent) {
            write("online_room/" + THEM, new OnlinePlayers(THEM, AVATAR, 500, true));
        }
        OnlinePlayersActivity room = start(OnlinePlayersActivity.class, new Intent().putExtra("sound", false));
        idle(0);
        return room;
    }

    private static View card(OnlinePlayersActivity room) {
        // With THEM as the only other player, the first card is theirs.
        return ((RecyclerView) room.findViewById(R.id.rv)).getChildAt(0);
    }

    private static void sendRequest(OnlinePlayersActivity room) {
        card(room).findViewById(R.id.btn_onlinePlay).performClick();
        idle(0);
    }

    @Test
    public void theOnlineButtonFollowsTheStatusValue() {
        MainActivity menu = start(MainActivity.class);
        // The test expects "0" to mean maintenance, 3.12.0 to ask for an update, 3.11.9 to open
        // the login dialog, and a missing value to count as maintenance too.
        write("systemOnline", "0");
        menu.findViewById(R.id.btnOnline).performClick();
        idle(0);
        assertEquals(string(R.string.bakim), text(dialog(), android.R.id.message));

        write("systemOnline", "3.12.0");
        menu.findViewById(R.id.btnOnline).performClick();
        idle(0);
        assertEquals(string(R.string.bakim_ok_updatePls), text(dialog(), android.R.id.message));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.info.simplesos", started(menu).getDataString());

        write("systemOnline", "3.11.9");
        menu.findViewById(R.id.btnOnline).performClick();
        idle(0);
        assertNotNull(dialog().findViewById(R.id.edtx_online_login));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnOnline).getVisibility());

        write("systemOnline", null);
        menu.findViewById(R.id.btnOnline).performClick();
        idle(0);
        assertEquals("no status: maintenance", string(R.string.bakim), text(dialog(), android.R.id.message));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnOnline).getVisibility());

        // With no active network, the button shows the internet message.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btnOnline).performClick();
        assertEquals(string(R.string.checkInternet), text(dialog(), android.R.id.message));
    }

    @Test
    public void aNameAndAvatarAreCheckedThenKeptForTheRoom() {
        // With this status, the button opens the login dialog.
        write("systemOnline", "1");
        MainActivity menu = start(MainActivity.class);
        menu.findViewById(R.id.btnOnline).performClick();
        idle(0);
        Dialog names = dialog();
        EditText name = names.findViewById(R.id.edtx_online_login);
        View go = names.findViewById(R.id.btn_online_login);
        name.setText("Deniz");
        // A name entered before any avatar is chosen is refused first.
        go.performClick();
        assertEquals(string(R.string.resim_secin), toast());

        names.findViewById(R.id.players_w2).performClick();
        // Once an avatar is chosen, each of these names gets its own toast: blank, a single letter
        // after trimming, eleven characters, and a name containing a digit.
        String[][] rejected = {{"  ", string(R.string.isim_girin)}, {" A ", string(R.string.isim_kucuk_olmamali)},
                {"Abcdefghijk", string(R.string.isim_buyuk_olmamali)}, {"Deniz5", string(R.string.ozel_karakter_kullanma)}};
        for (String[] entry : rejected) {
            name.setText(entry[0]);
            go.performClick();
            assertEquals(entry[0], entry[1], toast());
        }
        // No refused name reaches the lobby.
        assertFalse(read("online_room").getChildren().iterator().hasNext());

        name.setText("Denizcanim");
        go.performClick();
        idle(0);
        String saved = prefs("settingRecord").getString("username", "");
        // The saved user name is the entered name followed by six digits.
        assertTrue(saved, saved.matches("Denizcanim\\d{6}"));
        OnlinePlayers entry = read("online_room/" + saved).getValue(OnlinePlayers.class);
        assertEquals("com.info.simplesos:id/players_w2", entry.getUserAvatar());
        assertTrue(entry.isUserIsOnline());
        assertEquals(OnlinePlayersActivity.class.getName(), started(menu).getComponent().getClassName());

        // The lobby is wiped, yet a second menu reuses the saved name: the earlier dialog is still
        // the last one shown, and the user's entry is written back before the room opens.
        write("online_room", null);
        MainActivity again = start(MainActivity.class);
        again.findViewById(R.id.btnOnline).performClick();
        idle(0);
        assertSame("no name asked again", names, dialog());
        assertEquals(saved, read("online_room/" + saved).getValue(OnlinePlayers.class).getUsername());
        assertEquals(OnlinePlayersActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void anEmptyRoomWaitsThenAsksWhetherToWaitOn() {
        OnlinePlayersActivity room = room(90, false);
        // The room shows ME's name without its numeric suffix, next to the stored score.
        assertEquals("Deniz", text(room, R.id.txv_userName1));
        assertEquals("90", text(room, R.id.txv_userScore1));
        Dialog waiting = dialog();
        assertEquals(string(R.string.searching_player), text(waiting, R.id.txt_waitingPlayer));

        // After about 16 seconds alone, the searching dialog closes and a question appears;
        // choosing to wait on shows the waiting label.
        idle(16100);
        assertFalse(waiting.isShowing());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, room.findViewById(R.id.txv_waiting).getVisibility());
    }

    @Test
    public void theRoomListsOtherPlayersAndBackLeavesIt() {
        OnlinePlayersActivity room = room(90, true);
        // The list leaves ME out, so THEM is its only card.
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals("Ayse", text(card(room), R.id.txv_userName));
        assertEquals("500", text(card(room), R.id.txv_userScore));

        room.onBackPressed();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Leaving deletes ME's lobby entry.
        assertNull(read("online_room/" + ME).getValue(OnlinePlayers.class));
        assertEquals(MainActivity.class.getName(), started(room).getComponent().getClassName());
    }

    @Test
    public void aSentRequestIsAnsweredRefusedCancelledOrTimesOut() {
        OnlinePlayersActivity room = room(90, true);
        sendRequest(room);
        // The request is written at OnlineGame/THEM/THEM with ME's name and score, and both
        // players are marked offline in the lobby while it is pending.
        OnlineGamePlayers request = read("OnlineGame/" + THEM + "/" + THEM).getValue(OnlineGamePlayers.class);
        assertEquals(ME, request.getPlayerName());
        assertEquals(90, request.getPlayerScore());
        assertEquals(Boolean.FALSE, read("online_room/" + ME + "/userIsOnline").getValue(Boolean.class));
        assertEquals(Boolean.FALSE, read("online_room/" + THEM + "/userIsOnline").getValue(Boolean.class));
        // they accept: they start
        db("OnlineGame/" + THEM + "/" + THEM).updateChildren(Map.of("firstPlayer", THEM, "matchedPlayer", ME, "playerName", ME));
        idle(0);
        Intent game = started(room);
        assertEquals(OnlineGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(THEM, game.getStringExtra("child"));
        assertEquals(THEM, game.getStringExtra("firstPlayer"));

        room = room(90, true);
        sendRequest(room);
        // Deleting THEM's node counts as a refusal: ME gets the refused toast and is marked online
        // again.
        write("OnlineGame/" + THEM, null);
        assertEquals(string(R.string.istek_red), toast());
        assertEquals(Boolean.TRUE, read("online_room/" + ME + "/userIsOnline").getValue(Boolean.class));
        write("online_room/" + THEM + "/userIsOnline", true);
        // A second request followed by a refusal must raise exactly one toast; a listener still
        // attached from the first request would raise another.
        int toasts = ShadowToast.shownToastCount();
        sendRequest(room);
        write("OnlineGame/" + THEM, null);
        assertEquals("the first request's listener is gone", toasts + 1, ShadowToast.shownToastCount());

        room = room(90, true);
        sendRequest(room);
        // Cancelling the waiting dialog deletes the request.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(read("OnlineGame/" + THEM).getValue(OnlineGamePlayers.class));

        room = room(90, true);
        sendRequest(room);
        // A request left unanswered for about 12 seconds times out with a toast and is deleted.
        idle(12100);
        assertEquals(string(R.string.oyuncu_cevap_vermiyor), toast());
        assertNull(read("OnlineGame/" + THEM).getValue(OnlineGamePlayers.class));

        room = room(90, true);
        // A request to a player already marked offline is withdrawn about 1.5 seconds later.
        write("online_room/" + THEM + "/userIsOnline", false);
        sendRequest(room);
        idle(1600);
        assertEquals(string(R.string.offline), toast());
        assertNull(read("OnlineGame/" + THEM).getValue(OnlineGamePlayers.class));
    }

    @Test
    public void aReceivedRequestIsDeniedOrAcceptedWithTheLowerScoreStarting() {
        OnlinePlayersActivity room = room(90, false);
        // A request written to ME's own node opens a dialog showing the sender; denying it deletes
        // the node without a toast.
        write("OnlineGame/" + ME + "/" + ME, new OnlineGamePlayers(THEM, 500, AVATAR, "", 0));
        Dialog request = dialog();
        assertEquals("Ayse", text(request, R.id.txv_userName1));
        assertEquals("500", text(request, R.id.txv_userScore1));
        request.findViewById(R.id.btn_deny).performClick();
        idle(0);
        assertNull(read("OnlineGame/" + ME).getValue(OnlineGamePlayers.class));
        assertNull(toast());

        write("OnlineGame/" + ME + "/" + ME, new OnlineGamePlayers(THEM, 500, AVATAR, "", 0));
        // If the sender deletes the node while the dialog is open, ME gets the cancelled toast.
        write("OnlineGame/" + ME, null);
        assertEquals("sender gave up", string(R.string.istek_iptal), toast());

        write("OnlineGame/" + ME + "/" + ME, new OnlineGamePlayers(THEM, 500, AVATAR, "", 0));
        dialog().findViewById(R.id.btn_accept).performClick();
        idle(0);
        OnlineGamePlayers answer = read("OnlineGame/" + ME + "/" + ME).getValue(OnlineGamePlayers.class);
        // Accepting writes THEM as matchedPlayer and ME as firstPlayer, because ME's 90 is below
        // THEM's 500. It then starts the game on ME's node and removes ME from the lobby.
        assertEquals(THEM, answer.getMatchedPlayer());
        assertEquals(ME, answer.getFirstPlayer());
        Intent game = started(room);
        assertEquals(OnlineGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(ME, game.getStringExtra("child"));
        assertEquals(THEM, game.getStringExtra("oppPlayer"));
        assertNull(read("online_room/" + ME).getValue(OnlinePlayers.class));

        room = room(90, false);
        // With THEM at 50 against ME's 90, THEM starts.
        write("OnlineGame/" + ME + "/" + ME, new OnlineGamePlayers(THEM, 50, AVATAR, "", 0));
        dialog().findViewById(R.id.btn_accept).performClick();
        idle(0);
        assertEquals(THEM, started(room).getStringExtra("firstPlayer"));
    }

    /**
     * Starts one player's game screen as that user, with the extras a room passes on.
     */
    private static OnlineGameActivity side(String me, String opponent, String first, String child) {
        prefs("settingRecord").edit().putString("username", me).commit();
        return start(OnlineGameActivity.class, new Intent().putExtra("sound", false)
                .putExtra("oppPlayer", opponent).putExtra("firstPlayer", first).putExtra("child", child));
    }

    /** Both sides of a match ME accepted from THEM: ME starts, and the match's node is ME's. */
    private OnlineGameActivity[] match() {
        ME = "Deniz" + players++;
        THEM = "Ayse" + players++;
        // The match node that both screens use as child.
        write("OnlineGame/" + ME + "/" + ME, new OnlineGamePlayers(THEM, 0, ME, THEM, 0));
        // Both screens name ME as firstPlayer and use ME's node as child; only the user name and
        // the opponent differ.
        return new OnlineGameActivity[]{side(ME, THEM, ME, ME), side(THEM, ME, ME, ME)};
    }

    /** The last dialog shown over the screen. */
    private static Dialog shownOver(android.app.Activity screen) {
        java.util.List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searches newest first, since a later dialog sits on top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context context = shown.get(i).getContext();
            // A dialog's context can wrap its activity in other context wrappers, so this unwraps
            // until it reaches the screen or something that is not a wrapper.
            while (context instanceof android.content.ContextWrapper && context != screen) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (context == screen) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void movesAndEmojisCrossOverAndTheOneLeftWinsOnTime() {
        OnlineGameActivity[] sides = match();
        OnlineGameActivity mine = sides[0], theirs = sides[1];
        play(mine, 'S', 1);
        idle(0);
        // The move is written under hamle, and the other screen shows it as a selected red S.
        assertEquals(Integer.valueOf(11), read("OnlineGame/" + ME + "/" + ME + "/hamle").getValue(Integer.class));
        assertEquals("s_red_grikenar_selected", background(cell(theirs, 1)));
        play(theirs, 'O', 2);
        idle(0);
        assertEquals("o_red_grikenar_selected", background(cell(mine, 2)));
        play(mine, 'S', 3);
        idle(0);
        // S1 O2 S3 is ME's SOS: it counts as player one's score on ME's screen and player two's on
        // THEM's.
        assertEquals("1", text(mine, R.id.tvOyuncu1Skor));
        assertEquals("1", text(theirs, R.id.tvOyuncu2Skor));
        // The scorer moves again, so ME's S10 also crosses over.
        play(mine, 'S', 10);
        idle(0);
        assertEquals("s_red_grikenar_selected", background(cell(theirs, 10)));

        // The fab opens the emoji choices. view2 is written as emoji id 2 under ME's online_emoji
        // node and appears through the opponent's placeholder.
        mine.findViewById(R.id.fab).performClick();
        mine.findViewById(R.id.view2).performClick();
        idle(0);
        assertEquals(Integer.valueOf(2), read("online_emoji/" + ME + "/emojiID").getValue(Integer.class));
        assertSame(theirs.findViewById(R.id.view2), ((Placeholder) theirs.findViewById(R.id.placeholder)).getContent());

        theirs.onBackPressed();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Leaving sets matchedPlayer to playerLeft. After about 21 seconds, ME is told the
        // opponent left, and 1100 ms later ME's end dialog and the online total both show 110.
        assertEquals("playerLeft", read("OnlineGame/" + ME + "/" + ME + "/matchedPlayer").getValue(String.class));
        idle(21000);
        assertEquals(string(R.string.oyuncu_ayrildi), toast());
        idle(1100);
        assertEquals("110", text(shownOver(mine), R.id.end_tvScore));
        assertEquals(110, prefs("scores").getInt("totalScoreOnline", 0));
    }

    @Test
    public void aFullBoardWithoutSosIsADrawWorthFifty() {
        OnlineGameActivity[] sides = match();
        for (int number = 1; number <= 49; number++) {
            // (number + 1) % 2 alternates the screens with ME on odd cells: cell 1 gives index 0
            // and cell 2 index 1. An all-S board has no SOS, so the game is a draw.
            play(sides[(number + 1) % 2], 'S', number);
            idle(0);
        }
        idle(1100);
        // shownOver picks ME's end dialog out of the dialogs shown by both screens.
        assertEquals("50", text(shownOver(sides[0]), R.id.end_tvScore));
        assertEquals(50, prefs("scores").getInt("totalScoreOnline", 0));
    }

    @Test
    public void runningOutOfTimeOnYourTurnLoses() {
        OnlineGameActivity[] sides = match();
        // ME moves first but never plays. After about 22 seconds, ME's end dialog shows 0 and
        // THEM's shows 50, and the shared online total ends at 50.
        idle(22100);
        assertEquals("0", text(shownOver(sides[0]), R.id.end_tvScore));
        assertEquals("50", text(shownOver(sides[1]), R.id.end_tvScore));
        assertEquals(50, prefs("scores").getInt("totalScoreOnline", 0));
    }
}
