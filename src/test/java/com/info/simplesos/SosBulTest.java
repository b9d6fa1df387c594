/*
 * Plays one round of the find-SOS screen as a player would: it ticks the info dialog's checkbox
 * and closes it, claims one SOS, sees a repeat pick and a non-SOS pick rejected, then waits out
 * the clock for the end dialog. It checks that the success rate is 100 divided by the number of
 * SOSes found on the board, that the rate is added to the stored total, and that a second start
 * shows no info dialog.
 */
package com.info.simplesos;

import static com.info.simplesos.Board.*;
import static com.info.simplesos.Screens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SosBulTest {

    private static void pick(SosBulActivity game, int[] cells) {
        for (int number : cells) {
            cell(game, number).performClick();
        }
        // Runs the main looper for 300 ms so work posted by the taps is done before the caller
        // reads the score.
        idle(300);
    }

    @Test
    public void claimsScoreOnceEachAndTheEndSavesTheSuccessRate() {
        // Seeded at 40 so the end check can tell the rate was added to the total rather than
        // written over it.
        prefs("scores").edit().putInt("totalScoreFindSos", 40).commit();
        SosBulActivity game = start(SosBulActivity.class, new Intent().putExtra("sound", false));
        Dialog info = dialog();
        assertNotNull(info.findViewById(R.id.gifView));
        info.findViewById(R.id.chbox_sos_bul_info).performClick();
        info.findViewById(R.id.btn_sos_bul_info).performClick();
        assertTrue(prefs("scores").getBoolean("sos_bul_info_checkbox", false));
        idle(4000);

        List<int[]> soses = soses(letters(game));
        assertEquals(49, filled(game));
        pick(game, soses.get(0));
        assertEquals("1", text(game, R.id.tvOyuncu1Skor));
        assertTrue(line(game) instanceof Cizgi);
        pick(game, soses.get(0));
        assertEquals("repeat rejected", "1", text(game, R.id.tvOyuncu1Skor));
        char[] board = letters(game);
        int[] threeS = new int[3];
        // Takes the first three S cells in board order, turning index i into cell number i + 1;
        // the board needs at least three S letters.
        for (int i = 0, n = 0; n < 3; i++) {
            if (board[i] == 'S') {
                threeS[n++] = i + 1;
            }
        }
        pick(game, threeS);
        assertEquals("not an SOS", "1", text(game, R.id.tvOyuncu1Skor));
        idle(17500);
        cell(game, 1).performClick();
        assertTrue("22 s from the last SOS, not from the info", background(cell(game, 1)).endsWith("_selected"));

        // Polls one second at a time, for at most 90 seconds, until the latest dialog is a new one
        // that is showing.
        for (int second = 0; second < 90 && (dialog() == info || !dialog().isShowing()); second++) {
            idle(1000);
        }
        Dialog end = dialog();
        // Integer division: 4 SOSes give 25, 7 give 14.
        int rate = 100 / soses.size();
        assertEquals(View.VISIBLE, end.findViewById(R.id.endGameFindSosText).getVisibility());
        assertEquals(string(R.string.find_sos_end_game_success_rate) + rate + "%", text(end, R.id.endGameFindSosText));
        assertEquals(String.valueOf(rate), text(end, R.id.end_tvScore));
        assertEquals(40 + rate, prefs("scores").getInt("totalScoreFindSos", 0));
        idle(2100);
        // The bar holds ten times the rate, so a rate of 25 shows as 250.
        assertEquals(rate * 10, ((ProgressBar) end.findViewById(R.id.endGameProgressBar)).getProgress());

        start(SosBulActivity.class);
        // The latest dialog is still the end one, so the new screen opened no dialog.
        assertSame("no info the second time", end, dialog());
    }
}
