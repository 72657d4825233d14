/*
 * Shows a scanned URL passed in the launching intent's "URL" extra, records it at the head of a
 * history list kept one entry per line in a private file, and lists that history in a RecyclerView
 * whose adapter calls back here to open, delete or copy entries. onCreate reads display size and
 * density into static fields, derives banner dimensions from them and creates the banner helper.
 * The layout itself is built only by setscreen, which runs on every onResume and configuration
 * change, so views and listeners are looked up and bound again each time. When the usable height
 * is large enough, setscreen also requests a native ad and fills its views once it loads. A
 * one-second timer, started in onResume and cancelled in onPause, forwards ticks to the banner
 * helper on the main thread, and consent gathering and ads SDK setup happen at startup only when
 * Google Play services are available.
 */
package net.branolia.usefulqrcodereader;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlDisplayActivity extends AppCompatActivity implements UrlHistoryAdapter.OnItemClickListener, UrlHistoryAdapter.OnItemLongClickListener {

    /**
     * History file in the app's internal storage, one URL per line, newest first, because
     * addUrlToHistory inserts at index 0 and saveUrlHistory writes the list in order.
     */
    private static final String FILE_NAME = "url_history.txt";
    private TextView urlTextView;
    private RecyclerView urlHistoryRecyclerView;
    private UrlHistoryAdapter urlHistoryAdapter;
    /**
     * In-memory history handed to the adapter's constructor; each change made to it in this class
     * is followed by a notify call on the adapter so the list view stays in step.
     */
    private List<String> urlHistory;
    private Button clearHistoryButton;
    /**
     * URL from the current intent, or an empty string when there is none; the click and long-click
     * listeners on urlTextView read it and do nothing while it is empty.
     */
    private static String gurl = "";
    FirebaseAnalytics mFirebaseAnalytics;
    UsefulQRCodeReaderApp app;
    /**
     * Display density and size in pixels, first read from DisplayMetrics in onCreate; getsize then
     * overwrites the width and height, and calcadsh reads all three.
     */
    static float gdens = 0;
    static int gwidth = 0;
    static int gheight = 0;
    static int grot = 0;
    private AdBranolia adkatapu = null;
    /**
     * Banner height in pixels, set by calcadsh as a dp height times the density.
     */
    static int ADS_HEIGHTP = 50;
    static int ADS_HEIGHTPP = 50; //for space
    /**
     * Width in pixels and height in dp that setscreen passes to setadview; calcadsh sets the width
     * to the full screen width.
     */
    static int adwidthp = 320;
    static int adwidthl = 320;
    static int adheightp = 50;
    static int adheightl = 50;

//for admob
    private FrameLayout adframe;
    private NativeAdView adView;
    private TextView adspacetext;
    private TextView tvAdvertiser;
    private TextView tvBody;
    private Button btnCta;
    private TextView tvHeadline;
    private ImageView ivAppIcon;
    private TextView tvStore;
    private TextView adAttribution;
    /**
     * Native ad currently on screen; it is destroyed when a newer ad replaces it and in onDestroy.
     */
    private NativeAd nativeAdShown = null;

    /**
     * True when the default locale's language is "ja"; passed to the banner helper's constructor.
     */
    boolean fjapanese = true;
    LinearLayout layoutads = null;
    /**
     * Both are non-null only between onResume and onPause.
     */
    MyTimerTask timerTask = null;
    Timer mTimer = null;
//for thread
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Full physical display size in pixels from getRealSize, which includes the areas behind the
     * system bars.
     */
    public Point getDisplaySizePreR(Activity activity)
    {
        WindowManager wm = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point point = new Point();
        disp.getRealSize(point);
        return(point);
    }

    /**
     * Visible display frame of the decor view, meaning the window area left after system
     * decorations; getsize uses its width and height below Android R.
     */
    public Rect getDisplayInsetsPreR(Activity activity) {
        Rect decorFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(decorFrame);
        return(decorFrame);
    }

    /**
     * Size the display reports through Display.getSize, used by getsize on Android R and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public Point getDisplaySize(Activity activity) {
        Point point = new Point();
        Display disp = activity.getWindowManager().getDefaultDisplay();
        disp.getSize(point);
        return(point);
    }

    /**
     * Returns system bar thicknesses on each side packed into a Rect, not screen coordinates;
     * ignoring visibility means a hidden status bar is still counted. For example, a 63 px status
     * bar gives top 63.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public Rect getDisplayInsets(Activity activity) {
        final WindowMetrics wm = activity.getWindowManager().getCurrentWindowMetrics();

        int viewMask = WindowInsets.Type.systemBars();  // for statusbar/naviagion

        Insets insetsignvis = wm.getWindowInsets().getInsetsIgnoringVisibility(viewMask);
        Rect statusdecorFrame = new Rect(insetsignvis.left, insetsignvis.top, insetsignvis.right, insetsignvis.bottom);
        return (statusdecorFrame);
    }

    /**
     * Picks the usable width and height for the running API level and stores them in gwidth and
     * gheight. On R and later the status bar inset is taken off the height, so a 1080 x 2274
     * display with a 63 px top inset gives 1080 x 2211.
     */
    private void getsize() {
        int wwidth;
        int wheight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Point point;

            point = getDisplaySize(this);
            Rect statusdecorFrame;

            statusdecorFrame = getDisplayInsets(this);
            wwidth = point.x;
            wheight = point.y-statusdecorFrame.top;
        } else {
            Rect statusdecorFrame;

            statusdecorFrame = getDisplayInsetsPreR(this);
            wwidth = statusdecorFrame.right - statusdecorFrame.left;
            wheight = statusdecorFrame.bottom - statusdecorFrame.top;
        }

        gwidth = wwidth;
        gheight = wheight;
    }

    /**
     * Chooses a 90 dp banner when the usable height is above 720 dp, else 50 dp. With density 2.75
     * the threshold is 1980 px, so a height of 2211 px gives ADS_HEIGHTP = (int)(90 * 2.75) = 247
     * and adheightp = 90; the cast truncates.
     */
    static void calcadsh() {
        if (gheight > (int) (720 * gdens)) {
            ADS_HEIGHTP = (int) (90 * gdens);
            adwidthp = gwidth;
            adwidthl = gwidth;
            adheightp = 90;
        } else {
            ADS_HEIGHTP = (int) (50 * gdens);
            adwidthp = gwidth;
            adwidthl = gwidth;
            adheightp = 50;
        }
        ADS_HEIGHTPP = ADS_HEIGHTP;
    }

    /**
     * Expects wwidth in pixels and hheight in dp, and must run after setContentView because it
     * looks up R.id.layoutads in the current layout.
     */
    private void setadview(int wwidth, int hheight) {
        // Empties the container found by the previous call before the new layout's container
        // replaces it.
        if (layoutads != null) {
            layoutads.removeAllViews();
        }
        layoutads = findViewById(R.id.layoutads);
        // Height converted to pixels here, for example 50 dp at density 2.75 gives 137 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wwidth, (int) (hheight * gdens));
        params.gravity = Gravity.CENTER;
        layoutads.setLayoutParams(params);
        layoutads.requestLayout();
        // A view can have only one parent, so the banner view is detached from the old layout
        // first; addView would otherwise throw IllegalStateException.
        if (adkatapu.layoutad.getParent() != null) {
            ((ViewGroup) (adkatapu.layoutad.getParent())).removeView(adkatapu.layoutad);
        }
        layoutads.addView(adkatapu.layoutad);
        adkatapu.setsize(wwidth, hheight,false);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status, such as missing, outdated
     * or disabled services, gives false.
     */
    private boolean checkGooglePlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            //play service available
            return true;
        } else {
            //Google Play Services not available
            return false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without Play services the whole consent and ads setup below is skipped.
        if (checkGooglePlayServices(this)) {
            UsefulQRCodeReaderApp.googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(this);

            try {
                app = (UsefulQRCodeReaderApp) getApplication();
                // The callback initialises the ads SDK once consent gathering ends and ads may be
                // requested, whether or not an error was reported.
                UsefulQRCodeReaderApp.googleMobileAdsConsentManager.gatherConsent(
                        consentError -> {
                            if (UsefulQRCodeReaderApp.googleMobileAdsConsentManager.canRequestAds()) {
                                app.initializeMobileAdsSdk();
                            }
                        });


                // Load ads using consent obtained in a previous session.
                if (UsefulQRCodeReaderApp.googleMobileAdsConsentManager.canRequestAds()) {
                    app.initializeMobileAdsSdk();
                }
                // Kept in a static field, so only the first launch in a process creates it.
                if (UsefulQRCodeReaderApp.appOpenManager == null) {
                    UsefulQRCodeReaderApp.appOpenManager = new AppOpenManager(app);
                }
            } catch (Exception e) {

            }
        }

        // requestWindowFeature has to come before setContentView, which is only called later from
        // setscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // gdens is set only here, so getsize and calcadsh depend on onCreate having run first.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        grot = display.getRotation();
        gwidth = dm.widthPixels;
        gheight = dm.heightPixels;
        gdens = dm.density;

        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("ja")) {
            fjapanese = true;
        } else {
            fjapanese = false;
        }
        // Sizes are computed before the banner helper is built because its constructor takes
        // adwidthp and adheightp.
        getsize();
        calcadsh();
        adkatapu = new AdBranolia(this, false, fjapanese, adwidthp, adheightp,false);


        // loadUrlHistory assigns a new list to urlHistory, so it has to run before the adapter is
        // given that list.
        loadUrlHistory();
        urlHistoryAdapter = new UrlHistoryAdapter(urlHistory, this, this);
        // A missing extra gives null, which is turned into an empty string meaning no URL.
        gurl = getIntent().getStringExtra("URL");
        if (gurl == null) {
            gurl = "";
        }

        // Each launch with a URL adds it again, so duplicates are kept; the file is written on a
        // new thread rather than the UI thread.
        if (!gurl.equals("")) {
            addUrlToHistory(gurl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveUrlHistory();
                }
            }).start();

        }
        // The up arrow reports android.R.id.home, which onOptionsItemSelected sends to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Collects every http or https address found in free text, in order of appearance; empty input
     * or text with none gives an empty list.
     */
    public static ArrayList<String> extractUrls(String input) {
        ArrayList<String> result = new ArrayList<String>();

        // The class [$-_@.&+] is a range from '$' to '_', so it admits digits, upper-case letters
        // and characters such as '/', ':', '?' and '='. A match therefore ends at the first space
        // or other character outside every class.
        String pattern= "http[s]?://(?:[a-zA-Z]|[0-9]|[$-_@.&+]|[!*\\(\\),]|(?:%[0-9a-fA-F][0-9a-fA-F]))+";

        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        while(m.find()) {
            result.add(m.group());
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and About are consumed here; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_about) {
            showAboutDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Built inside a post to the main-thread handler, so it runs on the UI thread whatever thread
     * calls it.
     */
    private void showAboutDialog() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UrlDisplayActivity.this);
                builder.setView(R.layout.dialog_about);
                builder.setPositiveButton("OK", null);
                AlertDialog dialog = builder.create();
                dialog.show();

                // Views from the custom layout are looked up only after show(), once the dialog
                // has inflated its content.
                TextView versionTextView = dialog.findViewById(R.id.version);
                try {
                    // The label reads "Version <versionName> (Build:<versionCode>)"; if the
                    // package lookup fails, the text view keeps its layout text.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                    String version = packageInfo.versionName;
                    int versionCode = packageInfo.versionCode;
                    String versionText = "Version " + version + " (Build:" + versionCode + ")";
                    versionTextView.setText(versionText);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                TextView linkTextView = dialog.findViewById(R.id.linkTextView);
                // The link view gets both link movement and a click listener; the listener opens a
                // fixed project page.
                linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

                linkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("https://github.com/journeyapps/zxing-android-embedded");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // resolveActivity returning null means no app can handle the page, so
                        // startActivity is skipped and no ActivityNotFoundException is thrown.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });

                // Reopens the privacy options form so the user can change ad consent; a form error
                // is shown as a toast and any exception is swallowed.
                Button GDPRreset = dialog.findViewById(R.id.GDPRReset);
                GDPRreset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            UsefulQRCodeReaderApp.googleMobileAdsConsentManager.showPrivacyOptionsForm(
                                    UrlDisplayActivity.this,
                                    formError -> {
                                        if (formError != null) {
                                            Toast.makeText(getApplicationContext(), formError.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Needs adView already found by setscreen. It registers each asset view with the NativeAdView
     * so the SDK can match assets to views, fills only the assets the ad supplies (a null asset
     * leaves the view's current content in place), and calls setNativeAd last.
     */
    private void populateNativeAdView(NativeAd nativeAd) {
        tvAdvertiser = findViewById(R.id.tv_advertiser);
        tvBody = findViewById(R.id.tv_body);
        btnCta = findViewById(R.id.btn_cta);
        tvHeadline = findViewById(R.id.tv_headline);
        ivAppIcon = findViewById(R.id.iv_app_icon);
        tvStore = findViewById(R.id.tv_store);
        adAttribution = this.findViewById(R.id.ad_attribution);

        // Associate the Native ad view with the native ad object.
        adView.setAdvertiserView(tvAdvertiser);
        adView.setBodyView(tvBody);
        adView.setCallToActionView(btnCta);
        adView.setHeadlineView(tvHeadline);
        adView.setIconView(ivAppIcon);
        adView.setStoreView(tvStore);

        if (nativeAd.getAdvertiser() != null) {
            tvAdvertiser.setText(nativeAd.getAdvertiser());
        }
        if (nativeAd.getBody() != null) {
            tvBody.setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() != null) {
            btnCta.setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getHeadline() != null) {
            tvHeadline.setText(nativeAd.getHeadline());
        }
        if (nativeAd.getIcon() != null) {
            ivAppIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getStore() != null) {
            tvStore.setText(nativeAd.getStore());
        }

        // Fixed label shown for every native ad.
        adAttribution.setText("Ad");

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Newest entry goes first; the caller is responsible for saving the file.
     */
    private void addUrlToHistory(String url) {
        urlHistory.add(0, url);
        urlHistoryAdapter.notifyItemInserted(0);
    }

    /**
     * Starts MainActivity in a fresh task that clears the current one, then finishes, so back
     * never returns to screens stacked earlier.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * MODE_PRIVATE truncates the file, so each call rewrites the whole history; an empty list
     * leaves an empty file. Text is encoded with the default charset, and a URL containing a
     * newline would load back as two entries. Failures are only printed.
     */
    private void saveUrlHistory() {
        try (FileOutputStream fos = openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            for (String url : urlHistory) {
                fos.write((url + "\n").getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from an empty list, so on a first run, when openFileInput throws because the file
     * does not exist, the history stays empty.
     */
    private void loadUrlHistory() {
        urlHistory = new ArrayList<>();
        FileInputStream fis = null;
        try {
            fis = openFileInput(FILE_NAME);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    urlHistory.add(line);
                }
            }
            if (fis != null) {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Yes button clears; No just closes the dialog.
     */
    private void showClearHistoryConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.deleteconftitle)
                .setMessage(R.string.deleteconfmsg)
                .setPositiveButton(R.string.yes, (dialog, which) -> clearUrlHistory())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Clears, refreshes every row and writes the empty file on the calling thread.
     */
    private void clearUrlHistory() {
        urlHistory.clear();
        urlHistoryAdapter.notifyDataSetChanged();
        saveUrlHistory();
    }

    /**
     * The adapter passes the row's position; a valid index removes that entry, updates the rows
     * after it so they pick up their new positions, and saves the file.
     */
    @Override
    public void onDeleteClick(int position) {
        if ((position >= 0) && (position < urlHistory.size())) {
            urlHistory.remove(position);
            urlHistoryAdapter.notifyItemRemoved(position);
            urlHistoryAdapter.notifyItemRangeChanged(position, urlHistory.size());
            saveUrlHistory();
        } else {
            // An out-of-range position with exactly one entry still clears it, for example size 1
            // with position 1 or -1; any other bad position, such as 5 with three entries, only
            // shows a toast.
            if ((position<=1)&&(urlHistory.size()==1)){
                urlHistory.clear();
                urlHistoryAdapter.notifyDataSetChanged();
                saveUrlHistory();
            }else{
                Toast.makeText(this, R.string.deletefail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tries the stored text as a URI first. If startActivity throws, it pulls the http(s)
     * addresses out of the text and tries them in order, returning at the first that opens and
     * showing a toast with the entry for each failure; when none are found nothing happens.
     */
    @Override
    public void onBrowserClick(int position) {
        try {//OK
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlHistory.get(position)));
            startActivity(browserIntent);
        } catch (Exception e) {
            ArrayList<String> murl = extractUrls(urlHistory.get(position));
            for(String url : murl) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    return;
                } catch (Exception e1) {
                    Toast.makeText(this, getString(R.string.openfail) + " [" + urlHistory.get(position) + "]", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies the entry to the clipboard with the label "URL"; returning true consumes the long
     * click.
     */
    @Override
    public boolean onLongClick(int position) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("URL", urlHistory.get(position));
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.urlcopyclip, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Called from onResume and onConfigurationChanged; it replaces the content view, so every view
     * field is reassigned here. Sizes are recomputed before setadview so a rotated screen gets
     * banner sizes matching its new dimensions.
     */
    synchronized private void setscreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_url_display);
        getsize();
        calcadsh();
        setadview(adwidthp, adheightp);
        urlTextView = findViewById(R.id.urlTextView);
        adView = findViewById(R.id.ad_view);
        adframe = findViewById(R.id.adframe);
        adspacetext = findViewById(R.id.ad_spacetext);
        urlHistoryRecyclerView = findViewById(R.id.urlHistoryRecyclerView);
        clearHistoryButton = findViewById(R.id.clearHistoryButton);
        tvBody = findViewById(R.id.tv_body);
        btnCta = findViewById(R.id.btn_cta);
        tvHeadline = findViewById(R.id.tv_headline);
        ivAppIcon = findViewById(R.id.iv_app_icon);
        tvStore = findViewById(R.id.tv_store);

        clearHistoryButton.setOnClickListener(view -> showClearHistoryConfirmationDialog());

        // Shows the intent's URL, or an empty line when there is none.
        urlTextView.setText(gurl);

        // The same adapter is attached to each new RecyclerView, so the history survives layout
        // rebuilds.
        urlHistoryRecyclerView.setAdapter(urlHistoryAdapter);
        urlHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Opens gurl with the same fallback as onBrowserClick: the raw text first, then each
        // extracted address until one starts.
        urlTextView.setOnClickListener(view -> {
            if (gurl.equals("")) {
                //NOP
            } else {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gurl));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    ArrayList<String> murl = extractUrls(gurl);
                    for(String url : murl) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                            return;
                        } catch (Exception e1) {
                            Toast.makeText(this, getString(R.string.openfail) + " [" + gurl + "]", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });

        // Copies only a non-empty URL, but returns true either way so no other long-click handling
        // runs.
        urlTextView.setOnLongClickListener(view -> {
            if (!gurl.equals("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("URL", gurl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, R.string.urlcopyclip, Toast.LENGTH_SHORT).show();
            }
            return true;
        });

        // native ad
        if (gheight < (int) (500 * gdens)) {
            // Under 500 dp of usable height the native ad area is hidden and no ad is requested;
            // at density 2.75 that means below 1375 px.
            adframe.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            adspacetext.setVisibility(View.GONE);
        } else {
            // The placeholder text fills the space until an ad arrives.
            adframe.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            adspacetext.setVisibility(View.VISIBLE);
            // Built on every setscreen call, so each resume or rotation requests a new native ad.
            AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // An ad arriving after the activity is destroyed is released at once
                            // instead of being shown.
                            if (isDestroyed()) {
                                nativeAd.destroy();
                                return;
                            }
                            // Only one native ad is kept; the previous one is destroyed before the
                            // new one replaces it.
                            if (nativeAdShown != null) {
                                nativeAdShown.destroy();
                            }
                            nativeAdShown = nativeAd;
                            // Show the ad.
                            adspacetext.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            // On failure the space falls back to the placeholder text.
                            adView.setVisibility(View.GONE);
                            adspacetext.setVisibility(View.VISIBLE);
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Removes the banner view from its parent before destroying the helper, then releases the
     * native ad; both fields are nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adkatapu != null) {
            if (adkatapu.layoutad.getParent() != null) {
                ((ViewGroup) (adkatapu.layoutad.getParent())).removeView(adkatapu.layoutad);
            }

            adkatapu.doDestroy();
            adkatapu = null;
        }
        if (nativeAdShown != null) {
            nativeAdShown.destroy();
            nativeAdShown = null;
        }
    }


    /**
     * When a configuration change is delivered here instead of recreating the activity, the layout
     * is rebuilt for the new dimensions.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setscreen();
    }

    /**
     * The timer is created only when none exists, so repeated resumes never stack timers.
     * Timer(true) runs on a daemon thread, with the first tick after one second and then one every
     * second.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setscreen();
        if (adkatapu!=null) {
            adkatapu.doResume();
        }
        if (mTimer == null) {
            mTimer = new Timer(true);
            timerTask = new MyTimerTask();
            mTimer.schedule(timerTask, 1 * 1000, 1 * 1000);
        }
    }
    @Override
    protected void onPause() {
        // A cancelled Timer cannot be scheduled again, so the fields are nulled and onResume will
        // make a new one.
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            timerTask = null;
        }
        if (adkatapu!=null) {
            adkatapu.doPause();
        }

    }

    /**
     * Runs on the timer's thread and posts each tick to the main thread so timerexec runs on the
     * UI thread; adkatapu is checked at that point because onDestroy may have cleared it in the
     * meantime.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adkatapu != null) {
                        adkatapu.timerexec();
                    }
                }
            });
        }
    }

}
