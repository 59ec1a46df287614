/*
 * Launch helpers shared with AppTest. launch resolves the app's launcher activity through the
 * package manager, builds it with Robolectric and waits for its list to fill. idleUntil is the
 * polling loop that every wait uses, and start prints each row's title.
 */
package com.drarora.nopalic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Not a test: the README's start; launches the launcher and prints its titles. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static ListView launch() throws Exception {
        // Follows whichever activity the manifest marks as launcher, rather than naming one.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.drarora.nopalic");
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Depends on the launcher setting its list as the only child of the content frame.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The wait's result is ignored, so a list that never fills comes back empty.
        idleUntil(() -> list.getCount() > 0);
        return list;
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each advancing the main looper by 50 ms and then sleeping 30 ms of
        // real time so background threads, such as OkHttp calls, can finish. That is at most about
        // 3 s of sleep and 5 s of looper time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        // Checks once more after the loop, so a condition met during the last round still counts.
        return done.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        ListView list = launch();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
    }
}
