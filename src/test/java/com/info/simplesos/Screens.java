package com.info.simplesos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** What the tests do as the user and the system would: start screens, wait, look and click. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The four screens that share the game layout, the online one opened on a match. */
    static Activity[] gameScreens() {
        Intent match = new Intent().putExtra("oppPlayer", "Ayse123456").putExtra("firstPlayer", "Ayse123456").putExtra("child", "Ayse123456");
        return new Activity[]{start(Main2Activity.class), start(Main3Activity.class),
                start(SosBulActivity.class), start(OnlineGameActivity.class, match)};
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The view whose text is the given one, at or below root. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Board cell 1..49, as the game numbers them: row by row, seven to a row. */
    static View cell(Activity game, int number) {
        return ((GridLayout) game.findViewById(R.id.gridLayout)).getChildAt(number - 1);
    }

    /** Picks the letter with its button, then taps the cell. */
    static void play(Activity game, char letter, int number) {
        game.findViewById(letter == 'S' ? R.id.butonS : R.id.butonO).performClick();
        cell(game, number).performClick();
    }

    /** The drawable resource a view shows as its background, by name, such as "s_blue_grikenar". */
    static String background(View view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }
}
