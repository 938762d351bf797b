package com.minerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.minerix.main.MainActivity;
import com.minerix.main.SpellCast;
import com.minerix.main.SpellChooseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Runs the app in Robolectric as a phone would: the Application first, then its launcher activity. */
public final class Host {

    private Host() {
    }

    public static SpellCast app() {
        return (SpellCast) RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run for the given time, timers and posted messages included. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the manifest names as the launcher, once SpellCast holds its GameService. */
    public static Activity launch() throws ClassNotFoundException {
        // The music lasts longer than any test: the host's player stalls when a looping medium ends.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.minerix/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup().get();
    }

    /** The intent of the activity that the given one asked for last. */
    public static Intent next(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    /** The spell choice that the start screen's single-player button opens. */
    public static SpellChooseActivity singlePlayerChoice() throws ClassNotFoundException {
        Activity start = launch();
        start.findViewById(R.id.spbutton).performClick();
        return follow(start, SpellChooseActivity.class);
    }

    /**
     * A single-player match begun from the start screen: the spell choice runs out, and the match
     * starts with the given spells and seed in place of the chosen ones.
     */
    public static ActivityController<MainActivity> singleMatch(int seed, Integer... spells) throws Exception {
        SpellChooseActivity choice = singlePlayerChoice();
        idle(15000);
        Intent intent = next(choice, MainActivity.class)
                .putIntegerArrayListExtra("spell_list", new ArrayList<Integer>(Arrays.asList(spells)))
                .putExtra("seed", seed);
        ActivityController<MainActivity> match = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(0);
        return match;
    }
}
