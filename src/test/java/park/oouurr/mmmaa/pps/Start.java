/*
 * Serves both as an entry point and as the launcher the other tests share. BridgeTest and
 * FlushTest call launch to reach the first screen. main runs the start test through JUnit so that
 * Robolectric's runner builds the Android environment first.
 */
package park.oouurr.mmmaa.pps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android does: the package manager resolves the launcher
 * activity of the manifest, which is created, started and resumed; then prints what its screen
 * shows. Run by README's start command; it asserts nothing, so it is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up the application; calling
        // launch straight from main would have no Android environment.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exits with 0 only when the run passed, otherwise with 1, after printing each failure's
        // trace to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Resolves the MAIN/LAUNCHER activity through the package manager and starts it. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // This picks the manifest activity with MAIN and LAUNCHER. The class is then loaded by
        // name, so no activity is hard-coded.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during creation, so callers see the finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws ClassNotFoundException {
        print(launch().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden subtrees are skipped, and empty TextViews print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Visits children depth first in index order, so texts come out in view tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
