/*
 * Robolectric tests of the browser screen: typing addresses, recording history and bookmarks,
 * spotting media as the WebView loads resources, downloading through DownloadManager, the storage
 * permission flow, the drawer and the back key. Helpers drive the UI the way a user would and call
 * the WebView client's callbacks by hand. A local HTTP server supplies media of known length, and
 * rows are inserted and counted straight in the URL table. setUp makes AsyncTask work synchronous,
 * so tests only need to idle the main looper to see results.
 */
package com.belletix.yovideodownloaderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granted to the app in the tests that download, and compared with what the activity asks for.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Application app;
    /**
     * Created lazily by serve and stopped in tearDown, so tests that serve nothing start no
     * server.
     */
    private HttpServer server;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Background work of the app's AsyncTasks runs at once; results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * setup drives the activity through create, start, resume and visible before the WebView is
     * looked up.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    /**
     * Fires the Go editor action on the URL field, the same path as the keyboard's Go key.
     */
    private void go(String text) {
        EditText urlField = activity.findViewById(R.id.edt_url);
        urlField.setText(text);
        urlField.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** The page finishes loading through the WebView's own client, as the host reports it. */
    private void finishPage(String url) {
        go(url);
        client().onPageFinished(webView, url);
    }

    /**
     * Returns the client the activity installed on the WebView, so its callbacks run the app's own
     * code.
     */
    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Idling lets the app's media check, whose result comes back through the looper, update the
     * download button before the caller asserts.
     */
    private void loadResource(String url) {
        client().onLoadResource(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Binding port 0 picks a free local port. Each path can be served only once per test, because
     * createContext rejects a path that is already registered.
     */
    private String serve(String path, int length) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            // A length of -1 tells the server there is no body, so the empty file goes out with
            // zero length; passing 0 would ask for chunked output instead.
            exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[length]);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private int fabColor() {
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        // The button's state shows in its background tint, read as the tint list's default color.
        return fab.getBackgroundTintList().getDefaultColor();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String dialogTitle(AlertDialog dialog) {
        // The title is looked up by the appcompat id because the app's dialogs are support
        // AlertDialogs.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that work posted by the button, such as a follow-up dialog, has run when click
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialogMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private ListView historyList() {
        return activity.findViewById(R.id.lst_history);
    }

    private String row(int i) {
        ListView list = historyList();
        // Builds the row for position i with no recycled view and returns its URL text.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.url)).getText().toString();
    }

    private void addRow(String title, String url, int bookmark) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("isBookmark", bookmark);
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            db.getWritableDatabase().insert("URL", null, values);
        }
    }

    /**
     * Counts rows matching both the URL and the flag, so a duplicate history entry would show up
     * as 2.
     */
    private long countRows(String url, int bookmark) {
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "URL", "url = ? AND isBookmark = ?",
                    new String[]{url, String.valueOf(bookmark)});
        }
    }

    /**
     * Three rows with rising ids. The list shows only the two non-bookmark rows, newest first. The
     * download button stays invisible before any page loads, and storage permission is requested
     * at start.
     */
    @Test
    public void startShowsMainScreenWithHistoryAndAsksForStorage() {
        addRow("Old", "http://old.example/", 0);
        addRow("Saved", "http://saved.example/", 1);
        addRow("New", "http://new.example/", 0);
        start();

        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertEquals(2, historyList().getAdapter().getCount());
        assertEquals("http://new.example/", row(0));
        assertEquals("http://old.example/", row(1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void goLoadsUrlsSearchesWordsAndRefusesYoutube() {
        start();
        go("example.com/page");
        assertEquals("http://example.com/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // Text containing a space is sent to a video search, with the space encoded as +.
        go("funny cats");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://www.google.com.my/search?tbm=vid&q=funny+cats"));

        // A youtube.com address is refused with a dialog and nothing new is loaded, so the last
        // loaded URL is still the search.
        go("https://www.youtube.com/watch?v=1");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("funny+cats"));
        assertEquals("Not support", dialogTitle(latestDialog()));
    }

    @Test
    public void finishedPageGoesToTopOfHistoryOnce() {
        start();
        // Finishing a, b, then a again leaves a single a row above b, and the URL field shows the
        // last finished URL.
        finishPage("http://a.example/");
        finishPage("http://b.example/");
        finishPage("http://a.example/");

        assertEquals(2, historyList().getAdapter().getCount());
        assertEquals("http://a.example/", row(0));
        assertEquals("http://b.example/", row(1));
        assertEquals(1, countRows("http://a.example/", 0));
        assertEquals("http://a.example/", ((EditText) activity.findViewById(R.id.edt_url)).getText().toString());
    }

    @Test
    public void tappingHistoryRowOpensItAndClearsBackStackAfterIt() {
        addRow("Old", "http://old.example/", 0);
        start();
        // The only non-bookmark row is at position 0.
        historyList().performItemClick(null, 0, 0);

        assertEquals("http://old.example/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Once the tapped page finishes, the WebView's earlier back-stack entries are cleared.
        client().onPageFinished(webView, "http://old.example/");
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    @Test
    public void starSavesShownPageAsBookmark() {
        start();
        go("example.com/");
        activity.findViewById(R.id.btn_bookmark).performClick();

        assertEquals(1, countRows("http://example.com/", 1));
        assertEquals("Add 'http://example.com/' to Bookmark", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaResourceTurnsDownloadButtonGreenUnlessEmptyOrYoutube() throws Exception {
        start();
        finishPage("http://page.example/");
        // A media URL of zero length leaves the button in its idle tint; one of 16 bytes changes
        // the tint.
        loadResource(serve("/empty.mp4", 0));
        assertEquals(0xffe7e7e7, fabColor());

        loadResource(serve("/clip.mp4", 16));
        assertEquals(0xff689f38, fabColor());

        // A new page drops what the previous one found.
        finishPage("http://other.example/");
        // After a new page finishes, a stylesheet resource finds nothing and the idle tint
        // returns.
        loadResource("http://other.example/style.css");
        assertEquals(0xffe7e7e7, fabColor());

        // With a back entry available, a youtube.com media resource shows the refusal dialog and
        // steps the WebView back once.
        shadowOf(webView).setCanGoBack(true);
        loadResource("https://www.youtube.com/embed/clip.mp4");
        assertEquals("Not support", dialogTitle(latestDialog()));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void downloadEnqueuesInsideAppFolderThenPromptsRatingOnce() throws Exception {
        // Permission is granted before start, so the download dialog's positive button enqueues
        // the request directly.
        shadowOf(app).grantPermissions(STORAGE);
        start();
        finishPage("http://page.example/");
        String media = serve("/clip.mp4", 16);
        loadResource(media);
        // Read after loading, because the dialog proposes the page title as the file name.
        String title = webView.getTitle();

        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Do you want to download Video", dialogTitle(dialog));
        assertEquals(title, ((EditText) dialog.findViewById(R.id.dialogEditText)).getText().toString());
        File folder = new File(Environment.getExternalStorageDirectory() + "/ClipSaver");
        assertEquals(folder.toString(), ((TextView) dialog.findViewById(R.id.dialog_path)).getText().toString());

        // The request keeps the media URL as its source and writes to the folder under the
        // proposed name. Afterwards a toast starting with Downloading: appears, followed by a
        // second dialog.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(media, request.getUri().toString());
        assertEquals(new File(folder, title).getPath(), request.getDestination().getPath());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Downloading: "));
        assertEquals("Video is downloading...", dialogTitle(latestDialog()));

        // The name as edited in the dialog names the file.
        activity.findViewById(R.id.fab).performClick();
        ((EditText) latestDialog().findViewById(R.id.dialogEditText)).setText("my clip.mp4");
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The second download is enqueued too, but the latest dialog is still the download one, so
        // the follow-up prompt appeared only the first time.
        assertEquals(2, downloads.getRequestCount());
        assertEquals(new File(folder, "my clip.mp4").getPath(), shadowOf(downloads.getRequest(1)).getDestination().getPath());
        assertEquals("Do you want to download Video", dialogTitle(latestDialog()));

        activity.findViewById(R.id.fab).performClick();
        // The negative button opens the media URL itself in a viewer instead of downloading it.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(media, open.getDataString());
    }

    @Test
    public void downloadButtonWithoutMediaShowsNoticeAndWithoutPermissionAsks() throws Exception {
        start();
        // With no media found, the button shows a notice instead of the download dialog.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(app.getString(R.string.txt_download_notice), dialogMessage(latestDialog()));

        finishPage("http://page.example/");
        loadResource(serve("/clip.mp4", 16));
        // Media is found but permission was never granted, so the positive button asks for
        // permission again and enqueues nothing.
        activity.findViewById(R.id.fab).performClick();
        Object asked = shadowOf(activity).getLastRequestedPermission();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
    }

    @Test
    public void downloadNameThatClimbsOutStaysInsideAppFolder() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        start();
        // The host's WebView titles a page by its URL, and the title names the file: this one
        // climbs out of the folder.
        webView.loadUrl("../clip");
        loadResource(serve("/clip.mp4", 16));
        activity.findViewById(R.id.fab).performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        File folder = new File(Environment.getExternalStorageDirectory() + "/ClipSaver");
        // The slash in the title becomes an underscore, so the name stays a single file directly
        // inside the folder.
        assertEquals(new File(folder, ".._clip").getPath(),
                shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath());
    }

    @Test
    public void permissionAnswerIsRememberedOrExplained() {
        start();
        // 0 is PERMISSION_GRANTED. The activity remembers it, so the downloads item then opens
        // DownloadActivity with no further request.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{0});
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // -1 is PERMISSION_DENIED and brings up the rationale dialog, whose positive button asks
        // again.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{-1});
        AlertDialog rationale = latestDialog();
        assertEquals(app.getString(R.string.txt_request_permission), dialogMessage(rationale));
        Object asked = shadowOf(activity).getLastRequestedPermission();
        click(rationale, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // An empty result array, as when the request is cancelled, also brings up a dialog. Its
        // negative button opens MoreActivity and finishes the main screen.
        activity.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[0]);
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() {
        start();
        android.view.Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

        // Without granted permission, the downloads item shows the rationale instead of opening
        // the downloads screen.
        menu.performIdentifierAction(R.id.nav_downloads, 0);
        assertEquals(app.getString(R.string.txt_request_permission), dialogMessage(latestDialog()));

        menu.performIdentifierAction(R.id.nav_rate, 0);
        // Rate opens the store page for this package, and share sends text ending with that same
        // address.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        menu.performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals(app.getString(R.string.privacy), shadowOf(activity).getNextStartedActivity().getDataString());

        menu.performIdentifierAction(R.id.nav_bookmark, 0);
        Intent bookmarks = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), bookmarks.getComponent().getClassName());
        // Bookmarks and history start the same screen and are told apart only by the bookmark
        // extra, 1 or 0.
        assertEquals(1, bookmarks.getIntExtra("bookmark", -1));

        menu.performIdentifierAction(R.id.nav_history, 0);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("bookmark", -1));
    }

    @Test
    public void touchOnClearIconEmptiesUrlField() {
        start();
        EditText urlField = activity.findViewById(R.id.edt_url);
        urlField.setText("example.com");
        // A touch at the right edge, where the clear icon sits, empties the field; one at the left
        // edge leaves the text.
        float right = urlField.getRight() - 1;
        long now = SystemClock.uptimeMillis();

        // A lone ACTION_UP is enough for the field to act on the touch.
        urlField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, urlField.getLeft() + 1, 5, 0));
        assertEquals("example.com", urlField.getText().toString());

        urlField.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, right, 5, 0));
        assertEquals("", urlField.getText().toString());
    }

    @Test
    public void backClosesDrawerThenGoesBackThenHidesPageThenLeaves() throws Exception {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but closing animates, so the loop idles and steps
        // the scroll up to 50 times, 20 ms each, until the drawer is shut.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        finishPage("http://page.example/");
        loadResource(serve("/clip.mp4", 16));
        shadowOf(webView).setCanGoBack(true);
        // With history available, back steps the WebView back and drops the found media. The
        // button takes the 0xff9f9f9f tint and shows the notice when tapped.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(0xff9f9f9f, fabColor());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(app.getString(R.string.txt_download_notice), dialogMessage(latestDialog()));

        shadowOf(webView).setCanGoBack(false);
        // With no history left, back first hides the WebView and keeps the activity open.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertFalse(activity.isFinishing());

        // A further back opens MoreActivity and finishes the main screen.
        activity.onBackPressed();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
