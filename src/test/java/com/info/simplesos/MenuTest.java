/*
 * Robolectric tests of the main menu, MainActivity. The menu helper writes the normal total into
 * the "scores" preferences and then starts a new menu, because that total decides which modes are
 * open: find-SOS at 1000 normal points and hard mode at 3000, with progress bars shown toward any
 * mode still closed. Each test clicks a control and then reads back the started Intent, the dialog
 * or toast shown, or the saved preferences, using the Screens helpers. Firebase sign-in, the Play
 * Games hint and the leaderboards are covered as well.
 */
package com.info.simplesos;

import static com.info.simplesos.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The app's store page, which the star buttons open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.info.simplesos";

    private MainActivity menu(int normalScore) {
        // commit returns only after the write, so the menu started on the next line sees the new
        // total.
        prefs("scores").edit().putInt("totalScoreNrml", normalScore).commit();
        return start(MainActivity.class);
    }

    @Test
    public void menuShowsTheTotalsAndSignsInAnAnonymousUser() {
        prefs("scores").edit().putInt("totalScoreHrd", 350).putInt("totalScoreOnline", 90).commit();
        MainActivity menu = menu(1200);
        // Lets pending main-thread work, such as the anonymous sign-in, finish before the checks.
        idle(0);

        assertEquals("1200", text(menu, R.id.tvNrml));
        assertEquals("350", text(menu, R.id.tvHrd));
        assertEquals("90", text(menu, R.id.txOnlineScore));
        ProgressBar hardBar = menu.findViewById(R.id.progressBar);
        // At 1200 of 3000, the hard-mode bar shows progress 1200, while the find-SOS bar is hidden
        // because 1200 already passes 1000.
        assertEquals(View.VISIBLE, hardBar.getVisibility());
        assertEquals(1200, hardBar.getProgress());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.progressBar2).getVisibility());
        // The first star has an animation running.
        assertNotNull(menu.findViewById(R.id.imgV_Star1).getAnimation());
        // no Play Games app here: no hint
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.txtv_help).getVisibility());
        // The menu signs in an anonymous Firebase user.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void bothBarsHideOnceTheirModesOpen() {
        // 3000 opens both modes, so both bars hide; 999 opens neither, and the find-SOS bar shows
        // 999.
        MainActivity menu = menu(3000);
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.progressBar2).getVisibility());
        menu = menu(999);
        assertEquals(999, ((ProgressBar) menu.findViewById(R.id.progressBar2)).getProgress());
    }

    @Test
    public void darkThemeIsSavedAndEveryGameScreenReadsIt() {
        MainActivity menu = menu(0);
        // The theme toggle stores themeAcik as true in "settingRecord", and every game screen
        // started afterwards paints its root layout black.
        menu.findViewById(R.id.tBtnThema).performClick();

        assertTrue(prefs("settingRecord").getBoolean("themeAcik", false));
        assertEquals(Color.BLACK, menu.getWindow().getNavigationBarColor());
        for (android.app.Activity game : gameScreens()) {
            assertEquals(Color.BLACK, ((ColorDrawable) game.findViewById(R.id.main_2_CL).getBackground()).getColor());
        }
    }

    @Test
    public void gameButtonsOpenTheirScreensWithTheSoundSetting() {
        MainActivity menu = menu(0);
        menu.findViewById(R.id.btnOyna).performClick();
        // Normal play opens Main3Activity with no yZekaPlus extra and sound on.
        Intent play = started(menu);
        assertEquals(Main3Activity.class.getName(), play.getComponent().getClassName());
        assertFalse(play.hasExtra("yZekaPlus"));
        assertTrue(play.getBooleanExtra("sound", false));

        menu = menu(0);
        // Turning sound off is saved as soundAcik false and passed on as the sound extra; starting
        // the friend game also finishes the menu.
        menu.findViewById(R.id.tBtnSound).performClick();
        assertFalse(prefs("settingRecord").getBoolean("soundAcik", true));
        menu.findViewById(R.id.btnFriend).performClick();
        Intent friend = started(menu);
        assertEquals(Main2Activity.class.getName(), friend.getComponent().getClassName());
        assertFalse(friend.getBooleanExtra("sound", true));
        assertTrue(menu.isFinishing());
    }

    /** The highlighted words of a status dialog's text. */
    private static Set<String> highlighted(Dialog status) {
        // The status text is a Spanned. Each ForegroundColorSpan covers one highlighted word, and
        // collecting them in a set drops duplicates.
        Spanned text = (Spanned) ((android.widget.TextView) status.findViewById(R.id.tv_statusHardText)).getText();
        Set<String> words = new HashSet<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            words.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return words;
    }

    @Test
    public void hardModeOpensAt3000NormalPoints() {
        // At 2999, one point short, the hard button shows a status dialog that highlights 3000 and
        // normal and shows the current score. Its button starts a normal game instead.
        MainActivity menu = menu(2999);
        menu.findViewById(R.id.btnOynaZor).performClick();
        Dialog status = dialog();
        assertEquals(Set.of("3000", "normal"), highlighted(status));
        assertEquals("2999", text(status, R.id.tv_statusHard_score));
        status.findViewById(R.id.btn_statusHard).performClick();
        Intent normal = started(menu);
        assertEquals(Main3Activity.class.getName(), normal.getComponent().getClassName());
        assertFalse(normal.hasExtra("yZekaPlus"));

        // At exactly 3000, the same button starts hard mode directly.
        menu = menu(3000);
        menu.findViewById(R.id.btnOynaZor).performClick();
        Intent hard = started(menu);
        assertEquals(Main3Activity.class.getName(), hard.getComponent().getClassName());
        assertTrue(hard.getBooleanExtra("yZekaPlus", false));
    }

    @Test
    public void findSosOpensAt1000NormalPoints() {
        // At 999, the find-SOS button only shows the status dialog and launches nothing; at 1000
        // it opens SosBulActivity.
        MainActivity menu = menu(999);
        menu.findViewById(R.id.btnFindSos).performClick();
        Dialog status = dialog();
        assertEquals(Set.of("1000", "normal"), highlighted(status));
        assertNull(started(menu));

        menu = menu(1000);
        menu.findViewById(R.id.btnFindSos).performClick();
        assertEquals(SosBulActivity.class.getName(), started(menu).getComponent().getClassName());
    }

    @Test
    public void helpHidesTheHintForGoodAndLeadsToPlayGames() {
        // Registers a launcher activity for the Play Games package so the menu finds the app and
        // shows the animated hint.
        ComponentName games = new ComponentName("com.google.android.play.games", "com.google.android.play.games.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(games);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(games, launcher);
        MainActivity menu = menu(250);
        View hint = menu.findViewById(R.id.txtv_help);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNotNull(hint.getAnimation());

        // The help button is found by its text.
        withText(menu.getWindow().getDecorView(), string(R.string.button_help)).performClick();
        Dialog help = dialog();
        // Checking the box hides the hint at once, and also for menus opened later, as the last
        // line of the test shows.
        help.findViewById(R.id.checkBox).performClick();
        assertTrue(((CheckBox) help.findViewById(R.id.checkBox)).isChecked());
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // The Play Games button launches that package.
        help.findViewById(R.id.btn_play_games).performClick();
        assertEquals("com.google.android.play.games", started(menu).getComponent().getPackageName());

        assertEquals(View.INVISIBLE, menu(250).findViewById(R.id.txtv_help).getVisibility());
    }

    @Test
    public void infoMenuAndStarsOpenTheirPages() {
        MainActivity menu = menu(0);
        menu.findViewById(R.id.info_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Each menu item is passed straight to the click listener that the shadow recorded.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.item_privacy));
        assertEquals("https://app-maker.example/privacy", started(menu).getDataString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.item_terms));
        assertEquals("https://app-maker.example/terms", started(menu).getDataString());

        // The fourth star opens the store page with ACTION_VIEW.
        menu.findViewById(R.id.imgV_Star4).performClick();
        Intent store = started(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTheWindow() {
        MainActivity menu = menu(0);
        // The first press only shows the exit toast. After 2600 ms the window has passed, so the
        // next press only arms it again, and a third press right after that finishes the menu.
        menu.onBackPressed();
        assertEquals(string(R.string.exit_message), toast());
        assertFalse(menu.isFinishing());
        idle(2600);
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void leaderboardsSignInSubmitTheTotalsAndOpenTheChosenBoard() {
        // Each total has a different value, so every board button can be matched to its own score.
        prefs("scores").edit().putInt("totalScoreHrd", 400).putInt("totalScoreOnline", 70).putInt("totalScoreFindSos", 230).commit();
        MainActivity menu = menu(1500);
        menu.findViewById(R.id.btn_leaderBoard).performClick();
        AlertDialog prompt = (AlertDialog) dialog();
        // Accepting the prompt signs in; the login toast and then the board chooser appear within
        // 300 ms.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals(string(R.string.login_message), toast());

        Dialog chooser = dialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(R.id.btn_lead_hard).performClick();
        idle(0);
        // The hard board's Intent carries the hard leaderboard id and the hard total as a long.
        Intent board = started(menu);
        assertEquals(string(R.string.leaderboard_hard), board.getStringExtra("leaderboardId"));
        assertEquals(400L, board.getLongExtra("score", -1));
        chooser.findViewById(R.id.btn_lead_normal).performClick();
        idle(0);
        assertEquals(1500L, started(menu).getLongExtra("score", -1));

        // With no active network, the leaderboard button shows the internet message instead.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btn_leaderBoard).performClick();
        assertEquals(string(R.string.checkInternet), text(dialog(), android.R.id.message));
    }
}
