/*
 * Robolectric tests of the 7×7 SOS screens: Main2Activity for two players on one device, and
 * Main3Activity against the computer in normal and hard mode. Moves are made through Screens.play,
 * and the board is read back through Board, which turns each cell's background name into a letter.
 * Timed behaviour such as the computer's reply, the idle emoji and the end dialog is reached by
 * idling the main looper for a set number of milliseconds. The totals saved in the "scores"
 * preferences are checked against the end dialog.
 */
package com.info.simplesos;

import static com.info.simplesos.Board.*;
import static com.info.simplesos.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Placeholder;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Two players on one device play the moves in turn, such as "S1", "O2", "S3". */
    private static Main2Activity friendGame(String... moves) {
        Main2Activity game = start(Main2Activity.class, new Intent().putExtra("sound", false));
        for (String move : moves) {
            // The first character is the letter and the rest is the cell number 1..49, so "S15"
            // plays S on cell 15, in the third row and first column.
            play(game, move.charAt(0), Integer.parseInt(move.substring(1)));
        }
        return game;
    }

    @Test
    public void sosCountsInEveryDirectionFromEitherEndOrTheMiddle() {
        // Cells are numbered row by row, seven per row: 1-2-3 is a row, 1-8-15 a column, 1-9-17
        // the down-right diagonal and 7-13-19 the down-left one. Each line is played from either
        // end and also with the O last. The final triple covers the bottom-right corner.
        String[][] sos = {{"S1", "O2", "S3"}, {"S3", "O2", "S1"}, {"S1", "O8", "S15"}, {"S15", "O8", "S1"},
                {"S1", "O9", "S17"}, {"S17", "O9", "S1"}, {"S7", "O13", "S19"}, {"S19", "O13", "S7"},
                {"S1", "S3", "O2"}, {"S1", "S15", "O8"}, {"S1", "S17", "O9"}, {"S7", "S19", "O13"}, {"S47", "O48", "S49"}};
        for (String[] moves : sos) {
            Main2Activity game = friendGame(moves);
            assertEquals(String.join(" ", moves), "1", text(game, R.id.tvOyuncu1Skor));
            // line returns the frame layout's first child, which must be a Cizgi once an SOS has
            // scored.
            assertTrue(line(game) instanceof Cizgi);
        }
    }

    @Test
    public void lettersRunningOverARowsEndMakeNoSos() {
        // Each triple is evenly spaced by number but crosses a row edge. For example, 6-7-8 puts
        // cell 7 at the end of row one and cell 8 at the start of row two, and 7-15-23 would only
        // form a diagonal if rows wrapped around.
        String[][] wrapped = {{"S6", "O7", "S8"}, {"S8", "O7", "S6"}, {"S7", "S9", "O8"}, {"S7", "O15", "S23"}, {"S8", "O14", "S20"}, {"S14", "S22", "O15"}};
        for (String[] moves : wrapped) {
            Main2Activity game = friendGame(moves);
            assertEquals(String.join(" ", moves), "0", text(game, R.id.tvOyuncu1Skor));
            // With no SOS, nothing is added to the frame layout.
            assertNull(line(game));
        }
    }

    @Test
    public void theScorerPlaysAgainAndOtherwiseTheTurnPasses() {
        // S1 O2 S3 scores for the first player, who moves again, so S10 is still theirs in blue.
        // S10 does not score, so the turn passes and S20 is drawn in red.
        Main2Activity game = friendGame("S1", "O2", "S3", "S10");
        assertEquals("s_blue_grikenar", background(cell(game, 10)));
        play(game, 'S', 20);
        assertEquals("s_red_grikenar", background(cell(game, 20)));
    }

    @Test
    public void aFullFriendBoardEndsTheGameWithPlayAgainAndExit() throws InterruptedException {
        Main2Activity game = friendGame();
        // Forty-nine S letters can never form an SOS, which needs an O, so the board fills up as a
        // 0-0 draw.
        for (int number = 1; number <= 49; number++) {
            play(game, 'S', number);
        }
        idle(1100);
        Dialog end = dialog();
        assertTrue(end.isShowing());
        assertEquals("0", text(end, R.id.end_tvOyuncu1Skor));
        LottieAnimationView draw = end.findViewById(R.id.endGameLottieAnimation);
        // Lottie loads its composition off the main thread, so this polls up to 50 times at 20 ms,
        // about one second in total, before requiring it.
        for (int i = 0; i < 50 && draw.getComposition() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertNotNull(draw.getComposition());

        end.findViewById(R.id.btn_endGame_play).performClick();
        // Play again restarts the friend screen and keeps sound off.
        Intent again = started(game);
        assertEquals(Main2Activity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.getBooleanExtra("sound", true));
        end.findViewById(R.id.btn_endGame_exit).performClick();
        assertEquals(MainActivity.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        Main2Activity game = friendGame("S1");
        game.onBackPressed();
        AlertDialog confirm = (AlertDialog) dialog();
        // The negative button keeps the game open; the positive one below returns to the menu and
        // finishes this screen.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(game.isFinishing());
        game.onBackPressed();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(MainActivity.class.getName(), started(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void theComputerAnswersEachMoveAndTakesAnOpenSos() {
        Main3Activity game = start(Main3Activity.class, new Intent().putExtra("sound", false));
        // The status shows the normal-mode label; the hard-mode test checks the other label.
        assertEquals(string(R.string.button_play), text(game, R.id.tv_status1));
        play(game, 'S', 25);
        idle(1300);
        // Two letters are on the board: the player's and the computer's reply, which arrives
        // within 1300 ms.
        assertEquals(2, filled(game));

        // S _ S in a row, the gap open: the computer takes the SOS
        for (int first = 1; "0".equals(text(game, R.id.tvOyuncu2Skor)) && first < 49; first += 7) {
            char[] board = letters(game);
            if (board[first - 1] == ' ' && board[first] == ' ' && board[first + 1] == ' ') {
                play(game, 'S', first);
                idle(1300);
                if (letters(game)[first] == ' ' && letters(game)[first + 1] == ' ') {
                    play(game, 'S', first + 2);
                    idle(1300);
                }
            }
        }
        assertNotEquals("0", text(game, R.id.tvOyuncu2Skor));
        assertTrue(line(game) instanceof Cizgi);
    }

    @Test
    public void anIdlePlayerIsShownAnEmojiThroughThePlaceholder() {
        Main3Activity game = start(Main3Activity.class, new Intent().putExtra("sound", false));
        // After 6600 ms without a move, view3 is placed into the placeholder as an emoji; 3200 ms
        // later it is hidden again.
        idle(6600);
        Placeholder placeholder = game.findViewById(R.id.placeholder);
        assertSame(game.findViewById(R.id.view3), placeholder.getContent());
        idle(3200);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.view3).getVisibility());
    }

    @Test
    public void aWonNormalGameAddsItsScoreAndPast2000ShowsTheHardModeNote() {
        // Starts five short of 2000, so any win crosses that mark. A win adds (mine − theirs)·10 +
        // 100, and a loss or draw adds nothing; for example, winning 4 to 2 adds 120, taking 1995
        // to 2115.
        prefs("scores").edit().putInt("totalScoreNrml", 1995).commit();
        boolean won = false;
        // Greedy play can still lose to the computer, so up to five games are played until one is
        // won, with the total carried from game to game.
        for (int games = 0; games < 5 && !won; games++) {
            int before = prefs("scores").getInt("totalScoreNrml", 0);
            Main3Activity game = start(Main3Activity.class, new Intent().putExtra("sound", false));
            playAgainstTheComputer(game);
            Dialog end = dialog();
            int mine = Integer.parseInt(text(end, R.id.end_tvOyuncu1Skor));
            int theirs = Integer.parseInt(text(end, R.id.end_tvOyuncu2Skor));
            won = mine > theirs;
            int expected = before + (won ? (mine - theirs) * 10 + 100 : 0);
            assertEquals(expected, prefs("scores").getInt("totalScoreNrml", 0));
            assertEquals(String.valueOf(expected), text(end, R.id.end_tvTotalScore));
            if (won) {
                // A win shows the snackbar note and stores hardToast as false.
                assertNotNull(withText(end.getWindow().getDecorView(), string(R.string.snackbar)));
                assertFalse(prefs("scores").getBoolean("hardToast", true));
            }
        }
        assertTrue(won);
    }

    @Test
    public void aHardGameAddsToTheHardTotal() {
        // The yZekaPlus extra selects hard mode.
        Main3Activity game = start(Main3Activity.class, new Intent().putExtra("sound", false).putExtra("yZekaPlus", true));
        assertEquals(string(R.string.button_playZor), text(game, R.id.tv_status1));
        playAgainstTheComputer(game);
        Dialog end = dialog();
        int mine = Integer.parseInt(text(end, R.id.end_tvOyuncu1Skor));
        int theirs = Integer.parseInt(text(end, R.id.end_tvOyuncu2Skor));
        // Hard mode adds 50 per point of margin plus 100 to totalScoreHrd (5 to 3 gives 200),
        // while the normal total stays 0.
        assertEquals(mine > theirs ? (mine - theirs) * 50 + 100 : 0, prefs("scores").getInt("totalScoreHrd", 0));
        assertEquals(0, prefs("scores").getInt("totalScoreNrml", 0));
        end.findViewById(R.id.btn_endGame_play).performClick();
        // Play again keeps the hard-mode extra.
        assertTrue(started(game).getBooleanExtra("yZekaPlus", false));
    }
}
