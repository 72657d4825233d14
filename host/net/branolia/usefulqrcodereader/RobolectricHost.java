package net.branolia.usefulqrcodereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command's host, not a test: Robolectric stands in for Android. It starts the app from
 * its launcher, plays the camera's part by answering each scan with the next line of the "scans"
 * property, and prints what UrlDisplayActivity then shows. The person then goes back to scan again.
 */
@RunWith(RobolectricTestRunner.class)
public class RobolectricHost {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (String text : System.getProperty("scans", "").split("\n")) {
            ShadowActivity launcher = shadowOf(launch(next).get());
            ShadowActivity.IntentForResult scanner = launcher.getNextStartedActivityForResult();
            launcher.receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
            ActivityController<? extends Activity> display = launch(launcher.getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            Activity screen = display.get();
            System.out.println("Scanned: " + text);
            System.out.println("URL: " + ((TextView) screen.findViewById(R.id.urlTextView)).getText());
            RecyclerView rows = screen.findViewById(R.id.urlHistoryRecyclerView);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView row = rows.getChildAt(i).findViewById(R.id.urlHistoryTextView);
                System.out.println("History " + (i + 1) + ": " + row.getText());
            }
            screen.onBackPressed();
            next = shadowOf(screen).getNextStartedActivity();
            display.pause().stop().destroy();
            // A person takes a moment before the next scan.
            Thread.sleep(1000);
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }
}
