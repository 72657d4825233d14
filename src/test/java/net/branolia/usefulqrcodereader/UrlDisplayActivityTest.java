/*
 * Robolectric tests of the screen that shows a scanned text and the history kept in
 * url_history.txt. They cover scanning through MainActivity, opening and copying the shown text,
 * history rows that open, copy and delete, clearing after a confirmation dialog, the about dialog,
 * and back and up navigation. History is set up by writing the file before the activity starts,
 * and it is read back from the file or from the RecyclerView's row views. AdsTest also uses start.
 */
package net.branolia.usefulqrcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlDisplayActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File historyFile = new File(context.getFilesDir(), "url_history.txt");

    @Before
    public void resetStatics() {
        UsefulQRCodeReaderApp.googleMobileAdsConsentManager = null;
        UsefulQRCodeReaderApp.appOpenManager = null;
    }

    /**
     * setup drives create, start and resume. The extra idle runs what the activity posted to the
     * main looper before the test looks at it.
     */
    static ActivityController<UrlDisplayActivity> start(Intent intent) {
        ActivityController<UrlDisplayActivity> controller = Robolectric.buildActivity(UrlDisplayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Writes one entry per line, each ending in a newline, or an empty file when there are none;
     * e.g. a and b give "a\nb\n", the format the tests expect the activity to write back.
     */
    private UrlDisplayActivity withHistory(String... urls) throws Exception {
        Files.writeString(historyFile.toPath(), urls.length == 0 ? "" : String.join("\n", urls) + "\n");
        return start(new Intent(context, UrlDisplayActivity.class)).get();
    }

    /**
     * Idles first so pending list updates are laid out. Only attached child views are read, so
     * this lists the rows on screen, not every adapter item.
     */
    private static List<String> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.urlHistoryRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((TextView) recycler.getChildAt(i).findViewById(R.id.urlHistoryTextView)).getText().toString());
        }
        return rows;
    }

    /**
     * index counts among the laid-out child rows.
     */
    private static View row(Activity activity, int index, int id) {
        return ((RecyclerView) activity.findViewById(R.id.urlHistoryRecyclerView)).getChildAt(index).findViewById(id);
    }

    /**
     * The file may be written after the screen is shown, so this polls up to 100 times at 50 ms,
     * about 5 s. It then returns whatever is there, so a mismatch shows in the caller's
     * assertEquals.
     */
    private String awaitHistoryFile(String expected) throws Exception {
        for (int i = 0; i < 100 && !(historyFile.exists() && expected.equals(Files.readString(historyFile.toPath()))); i++) {
            Thread.sleep(50);
        }
        return Files.readString(historyFile.toPath());
    }

    /**
     * Starts MainActivity, checks that it launched the scanner's CaptureActivity for a result, and
     * answers with the given code and text. It returns the intent MainActivity then started, which
     * is ready to pass to start.
     */
    private Intent scan(int resultCode, String text) {
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent scanner = launcher.getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
        launcher.receiveResult(scanner, resultCode, new Intent().putExtra(Intents.Scan.RESULT, text));
        return launcher.getNextStartedActivity();
    }

    /**
     * Null when nothing was copied, so "no copy" can be told apart from an empty copy.
     */
    private static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /** Lets https URLs open, as a browser would; anything else finds no activity. */
    private void onlyHttpsOpens() {
        // The filter takes VIEW intents in the DEFAULT category, the category startActivity adds
        // to implicit intents.
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities on, startActivity throws when no activity matches, which is how a
        // non-https URL fails to open here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void scannedTextIsShownAndSavedFirstInHistory() throws Exception {
        // The old entry is written before the scan, so the new text must come above it both on
        // screen and in the file.
        Files.writeString(historyFile.toPath(), "https://old.example\n");
        UrlDisplayActivity activity = start(scan(Activity.RESULT_OK, "https://new.example")).get();

        assertEquals("https://new.example", ((TextView) activity.findViewById(R.id.urlTextView)).getText().toString());
        assertEquals(List.of("https://new.example", "https://old.example"), rows(activity));
        assertEquals("https://new.example\nhttps://old.example\n", awaitHistoryFile("https://new.example\nhttps://old.example\n"));
    }

    @Test
    public void cancelledScanShowsHistoryAlone() throws Exception {
        Files.writeString(historyFile.toPath(), "https://old.example\n");
        // A cancelled scan has no contents, so the intent that MainActivity starts carries no URL
        // extra.
        Intent intent = scan(Activity.RESULT_CANCELED, null);
        assertFalse(intent.hasExtra("URL"));
        UrlDisplayActivity activity = start(intent).get();

        assertEquals("", ((TextView) activity.findViewById(R.id.urlTextView)).getText().toString());
        assertEquals(List.of("https://old.example"), rows(activity));
    }

    @Test
    public void tappingShownTextOpensIt() {
        UrlDisplayActivity activity = start(new Intent(context, UrlDisplayActivity.class).putExtra("URL", "https://a.example")).get();
        activity.findViewById(R.id.urlTextView).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://a.example", opened.getDataString());
    }

    @Test
    public void textThatDoesNotOpenTriesItsUrlsInOrder() {
        onlyHttpsOpens();
        String text = "see http://a.example and https://b.example or https://c.example";
        UrlDisplayActivity activity = start(new Intent(context, UrlDisplayActivity.class).putExtra("URL", text)).get();
        activity.findViewById(R.id.urlTextView).performClick();

        assertEquals("https://b.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.openfail) + " [" + text + "]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressCopiesShownTextOnlyWhenThereIsOne() {
        UrlDisplayActivity empty = start(new Intent(context, UrlDisplayActivity.class)).get();
        // The long press is handled even with nothing shown, but the clipboard stays empty.
        assertTrue(empty.findViewById(R.id.urlTextView).performLongClick());
        assertNull(clipboardText());

        UrlDisplayActivity activity = start(new Intent(context, UrlDisplayActivity.class).putExtra("URL", "https://a.example")).get();
        activity.findViewById(R.id.urlTextView).performLongClick();
        assertEquals("https://a.example", clipboardText());
        assertEquals(activity.getString(R.string.urlcopyclip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowsOpenCopyAndDelete() throws Exception {
        onlyHttpsOpens();
        // The second row is not itself a URL, so a tap opens the https URL found inside it.
        UrlDisplayActivity activity = withHistory("https://a.example", "text with https://b.example", "https://c.example");

        row(activity, 1, R.id.urlHistoryTextView).performClick();
        assertEquals("https://b.example", shadowOf(activity).getNextStartedActivity().getDataString());
        row(activity, 2, R.id.urlHistoryTextView).performLongClick();
        assertEquals("https://c.example", clipboardText());

        // Deleting index 1 twice removes b and then c, which has moved up to index 1. The file is
        // rewritten in the one-per-line format.
        row(activity, 1, R.id.deleteButton).performClick();
        assertEquals(List.of("https://a.example", "https://c.example"), rows(activity));
        row(activity, 1, R.id.deleteButton).performClick();
        assertEquals(List.of("https://a.example"), rows(activity));
        assertEquals("https://a.example\n", Files.readString(historyFile.toPath()));
    }

    @Test
    public void deleteOutOfRangeFailsUnlessOneEntryIsLeft() throws Exception {
        UrlDisplayActivity activity = withHistory("https://a.example", "https://b.example");
        // Index 2 is past the end of the two-entry list, so nothing is removed and the deletefail
        // toast shows.
        activity.onDeleteClick(2);
        assertEquals(activity.getString(R.string.deletefail), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(activity).size());

        // After index 0 goes, index 1 is out of range for the one entry left, yet that entry is
        // removed and the file is left empty.
        activity.onDeleteClick(0);
        activity.onDeleteClick(1);
        assertEquals(List.of(), rows(activity));
        assertEquals("", Files.readString(historyFile.toPath()));
    }

    @Test
    public void clearHistoryAsksFirst() throws Exception {
        UrlDisplayActivity activity = withHistory("https://a.example", "https://b.example");
        // The click only opens the dialog. The rows stay until the positive button is pressed, and
        // the idle after it lets the cleared list lay out.
        activity.findViewById(R.id.clearHistoryButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, rows(activity).size());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), rows(activity));
        assertEquals("", Files.readString(historyFile.toPath()));
    }

    @Test
    public void aboutShowsVersionAndPrivacyOptions() {
        UrlDisplayActivity activity = start(new Intent(context, UrlDisplayActivity.class)).get();
        // clickMenuItem returns true only when the activity handles the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        assertEquals("Version 1.0 (Build:1)", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        // In this environment, pressing GDPRReset in the dialog ends in this toast.
        dialog.findViewById(R.id.GDPRReset).performClick();
        assertEquals("The privacy options form is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndUpStartMainActivityInClearedTask() {
        // One activity leaves through onBackPressed, the other through the home (up) item. Both
        // must start MainActivity in a new, cleared task and finish, so no older screen is left
        // behind the new scan.
        UrlDisplayActivity back = start(new Intent(context, UrlDisplayActivity.class)).get();
        back.onBackPressed();
        UrlDisplayActivity up = start(new Intent(context, UrlDisplayActivity.class)).get();
        assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));

        for (UrlDisplayActivity activity : List.of(back, up)) {
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
            assertTrue(activity.isFinishing());
        }
    }
}
