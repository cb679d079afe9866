/*
 * Runs a browser screen that finds audio and video files on web pages and hands them to the system
 * download service. Typed text is either loaded as a URL or sent as a video search, and every
 * finished page is saved as a history row in the URL table and mirrored at the front of the
 * in-memory entries list. Each resource a page loads is checked: if its extension maps to a video
 * or audio MIME type, a background probe confirms it, and the result becomes the download
 * candidate held in currentUrl, pendingTitle and pendingUrl, with a green FAB tint. Pressing the
 * FAB opens a dialog that enqueues the file into the app folder, after an interstitial ad when one
 * is loaded, and only once the storage-permission flag is set. Moving to another page, or going
 * back, drops the candidate.
 */
package com.belletix.yovideodownloaderfree;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The drawer calls back through onNavigationItemSelected and HistoryActivity through
 * onEntrySelected; the suppression covers ignored return values such as the one from mkdirs.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, HistoryActivity.HistoryListener {
    /**
     * Hidden until a page is loaded; grey tint means no candidate and green means one is ready.
     */
    FloatingActionButton downloadFab;
    private ArrayList<HistoryEntry> spareEntries = new ArrayList<>();
    /**
     * Newest-first mirror of history rows. HistoryAdapter and the list click handler both index it
     * by position, so the order shown on screen is this order.
     */
    private ArrayList<HistoryEntry> entries = new ArrayList<>();
    private EditText urlField;
    private ImageView bookmarkButton;
    private ProgressBar progressBar;
    private WebView webView;
    private HistoryAdapter historyAdapter;
    private ListView historyList;
    /**
     * Together with pendingTitle, records the page URL at the moment a media resource passed its
     * check. onLoadResource compares it with the WebView's current URL to tell that the user has
     * left that page.
     */
    private String pendingUrl = null;
    private String pendingTitle = null;
    private String lastUrl;
    /**
     * Set to true only by requestStoragePermission or a granted permission result, and nothing
     * here sets it back to false. Downloads and the downloads screen both check it.
     */
    private boolean hasWritePermission = false;
    /**
     * Limits the rating prompt to one showing per activity instance.
     */
    boolean rateDialogShown = false;
    private DatabaseHelper dbHelper;
    /**
     * Chooses the dialog wording and the MIME type given to the download request.
     */
    private boolean videoMode = true;
    private String titleCache;
    private String pathCache;
    private String urlCache;
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Set by loadPage and onEntrySelected. The web client reads it and resets it after the next
     * finished page or accepted media resource.
     */
    private boolean clearHistoryOnLoad;
    /**
     * Holds either the address being loaded by searchOrLoad or the media URL from rememberPage.
     * The FAB only offers a download when this and pendingTitle are both non-null.
     */
    private String currentUrl = null;

    /**
     * isBookmark is the flag as text, "0" or "1". Rows come newest first and are appended to
     * entries.
     */
    private void loadEntries(String isBookmark) {
        String[] selectionArgs = {isBookmark};
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        // Descending _id puts the most recently inserted row first, because saveEntry deletes and
        // re-inserts on every visit.
        Cursor query = readableDatabase.query("URL", new String[]{"title", "url", "isBookmark"}, "isBookmark=?", selectionArgs, null, null, "_id DESC");
        query.moveToFirst();
        // The body always runs at least once. On an empty result the first getString throws, the
        // empty catch swallows it, and the loop stops once the cursor reports it is past the last
        // row.
        do {
            try {
                String title = query.getString(query.getColumnIndexOrThrow("title"));
                String url = query.getString(query.getColumnIndexOrThrow("url"));
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.title = title;
                historyEntry.url = url;
                entries.add(historyEntry);
                // The cursor advances only after a row has been read, so a row that fails to read
                // does not advance it.
                query.moveToNext();
            } catch (Exception e) {
            }
        } while (!query.isAfterLast());
        // Only the cursor is closed; the database stays held by the helper.
        query.close();
    }

    private void removeBookmark(String url, int isBookmark) {
        String[] whereArgs = {url, String.valueOf(isBookmark)};
        // Removes every row whose URL and flag both match, so a URL keeps at most one history row
        // and one bookmark row after saveEntry runs.
        this.dbHelper.getReadableDatabase().delete("URL", "url = ? AND isBookmark = ?", whereArgs);
    }

    /**
     * Shown only when both title and URL are non-null.
     */
    private void showDownloadDialog(String title, final String mediaUrl) {
        // Both values come from the FAB handler, which has already checked them; this guard keeps
        // other callers from opening an empty dialog.
        if (!(mediaUrl == null || title == null)) {
            @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download, null);
            final EditText editText = dialogView.findViewById(R.id.dialogEditText);
            TextView textView = dialogView.findViewById(R.id.dialog_path);
            getResources().getDrawable(R.mipmap.ic_launcher);
            editText.setText(title);
            // Shows the same folder path that enqueueDownload builds: the external storage root
            // followed by the folder string resource.
            textView.setText(Environment.getExternalStorageDirectory().toString() + getString(R.string.folder));
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (videoMode) {
                builder.setTitle("Do you want to download Video");
            } else {
                builder.setTitle("Do you want to download Audio");
            }
            builder.setView(dialogView);
            builder.create();
            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, int i) {
                    // With permission, the file is enqueued either when the loaded interstitial
                    // closes or at once. Without permission, control falls through to the
                    // permission request.
                    if (hasWritePermission) {
                        if (interstitialAd.isLoaded()) {
                            // The listener is replaced on each click so that its close handler
                            // captures this dialog's URL and edited name.
                            interstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    // Starts loading the next ad so that a later download or back
                                    // press can show one.
                                    interstitialAd.loadAd(adRequest);
                                    // The file name is the dialog text as edited.
                                    new DownloadTask().execute(mediaUrl, editText.getText().toString());
                                    Toast.makeText(MainActivity.this, "Downloading: " + editText.getText().toString(), Toast.LENGTH_SHORT).show();
                                    dialogInterface.dismiss();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            new DownloadTask().execute(mediaUrl, editText.getText().toString());
                            Toast.makeText(MainActivity.this, "Downloading: " + editText.getText().toString(), Toast.LENGTH_SHORT).show();
                            dialogInterface.dismiss();
                            // Skips the permission request below, which is only needed when the
                            // flag is unset.
                            return;
                        }
                    }
                    // Reached when permission is missing, and also after the interstitial is
                    // shown; in that second case permission is already granted, so this call only
                    // sets the flag again.
                    requestStoragePermission();
                }
            });
            builder.setNegativeButton("Open", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaUrl));
                    // setDataAndType replaces the data set in the constructor and asks for an MP4
                    // viewer, whatever videoMode is.
                    intent.setDataAndType(Uri.parse(mediaUrl), "video/mp4");
                    startActivity(intent);}
            });
            builder.show();
        }
    }

    private void saveEntry(String title, String url, int isBookmark) {

        // Drops the first in-memory entry with the same URL, whatever its flag, so a revisit moves
        // the entry to the top. Example: with entries [a, b, c], saving b gives [b, a, c].
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).url.equals(url)) {
                entries.remove(i);
                break;
            }
        }
        HistoryEntry historyEntry = new HistoryEntry();
        historyEntry.title = title;
        historyEntry.url = url;
        historyEntry.bookmark = isBookmark;
        // Deleting and then inserting gives the row a new, higher _id, which is what puts it first
        // in loadEntries order.
        removeBookmark(url, isBookmark);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("url", url);
        contentValues.put("isBookmark", isBookmark);
        // _id is passed as the null-column hack; the values are never empty, so it does not take
        // effect here.
        writableDatabase.insert("URL", "_id", contentValues);
        // The list removes duplicates by URL only, while the table removes them by URL and flag.
        // Bookmarking a page therefore removes its history copy from the list but not from the
        // table.
        entries.add(0, historyEntry);

        historyAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetInvalidated();
    }

    private void rememberPage(String mediaUrl) {
        if (mediaUrl.contains("http://") || mediaUrl.contains("https://")) {
            currentUrl = mediaUrl;
            // Records the page that was showing when the check finished; onLoadResource later
            // compares pendingUrl with the WebView's URL.
            pendingTitle = webView.getTitle();
            pendingUrl = webView.getUrl();
            downloadFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#689f38")));
        }
    }

    /**
     * Runs off the main thread from DownloadTask. name becomes both the notification title and the
     * file name inside the app's folder.
     */
    private void enqueueDownload(String url, String name) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // mkdirs returns false when the folder already exists; that result is ignored and the
        // request goes ahead either way.
        File file = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.folder));
        file.mkdirs();
        // resolveInFolder keeps a name edited in the dialog from pointing outside the app folder.
        Uri destination = Uri.fromFile(resolveInFolder(file, name));
        if (videoMode) {
            request.setDestinationUri(destination).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setTitle(name).setDescription("Downloading").setMimeType("video/mp4");
        } else {
            request.setDestinationUri(destination).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setTitle(name).setDescription("Downloading").setMimeType("audio/*");
        }
        // Older platforms only offer the running-notification switch; newer ones take a visibility
        // mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            request.setShowRunningNotification(true);
        } else {
            // The notification stays after the download ends.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The returned download id is not kept. The transfer runs in the system download service,
        // so it continues after this task ends.
        downloadManager.enqueue(request);
    }

    private static File resolveInFolder(File base, String name) {
        File target = new File(base, name);
        try {
            // Canonical paths resolve links and dot segments. The trailing separator also rejects
            // a sibling folder that shares the prefix, and it rejects a name that resolves to the
            // folder itself. Example: with base /sdcard/Vid, clip.mp4 gives /sdcard/Vid/clip.mp4
            // and passes.
            if (target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            // An I/O failure while resolving paths falls through to the sanitising path below
            // instead of failing the download.
            e.printStackTrace();
        }
        // Turns every separator into an underscore. Example: ../x becomes .._x, which stays inside
        // the base folder.
        String leaf = name.replace(File.separatorChar, '_').replace('/', '_').replace('\\', '_');
        if (leaf.equals(".") || leaf.equals("..")) {
            // A name that is only dots would still mean the current or parent folder, so its dots
            // become underscores. Example: .. becomes __.
            leaf = leaf.replace('.', '_');
        }
        return new File(base, leaf);
    }

    private void initDatabase() {
        dbHelper = new DatabaseHelper(this);
        // Only history rows (flag 0) go into entries; bookmarks are loaded elsewhere through
        // HistoryActivity.
        loadEntries("0");
    }

    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.txt_request_permission));
        builder.create();
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Request code 0 matches the case handled in onRequestPermissionsResult. A second
                // denial brings this dialog back again.
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            }
        }).setNegativeButton("Quit App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Runs the full back chain, so it may close the drawer or step back in the browser
                // before it reaches the exit branch.
                onBackPressed();
            }
        });
        builder.show();
    }

    private void setupViews() {
        adView = findViewById(R.id.adView);
        AdRequest build = new AdRequest.Builder().build();
        // The banner request is sent before the listener is attached; the view becomes visible
        // only once an ad has loaded.
        adView.loadAd(build);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar_url);
        bookmarkButton = findViewById(R.id.btn_bookmark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Bookmarks only while the browser is showing, saving the current page with flag 1
                // through the same path as history.
                if (webView.getVisibility() == View.VISIBLE) {
                    saveEntry(webView.getTitle(), webView.getUrl(), 1);
                    Toast.makeText(MainActivity.this, "Add '" + webView.getUrl() + "' to Bookmark", Toast.LENGTH_SHORT).show();
                }
            }
        });
        urlField = findViewById(R.id.edt_url);
        urlField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean z) {
                if (!z) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(urlField.getApplicationWindowToken(), 2);
                }
            }
        });
        urlField.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch counts as a tap on the clear icon only when its raw X lies within the
                // right-hand compound drawable's width, measured from the field's right edge. Any
                // other touch returns false, so normal editing goes on.
                if (motionEvent.getAction() != 1 || motionEvent.getRawX() < ((float) (urlField.getRight() - urlField.getCompoundDrawables()[2].getBounds().width()))) {
                    return false;
                }
                urlField.setText("");
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(urlField, 1);
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);

        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int i) {
                // Makes the bar visible again when a new load starts below 100, then hides it once
                // progress reaches 100.
                if (i < 100 && progressBar.getVisibility() == 8) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(i);
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new BrowserWebViewClient());
        urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only one editor action code starts a load. Returning false leaves the default
                // handling of the action in place.
                if (i == 2) {
                    searchOrLoad();
                }
                return false;
            }
        });
        historyList = findViewById(R.id.lst_history);
        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Passes true so that, after the page finishes, Back no longer returns to the
                // pages visited before this entry.
                loadPage(entries.get(i).url, true);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(urlField.getApplicationWindowToken(), 2);
            }
        });

    }

    private void searchOrLoad() {
        currentUrl = urlField.getText().toString().trim();
        // Input that mentions youtube.com is refused unless it contains the encoded exclusion term
        // that this method's own search URLs carry.
        if (!currentUrl.toLowerCase().contains("youtube.com") || currentUrl.toLowerCase().contains("-site%3ayoutube.com")) {
            // Keeps the raw trimmed input for the search query, before any scheme is added.
            String str = currentUrl;
            if (!currentUrl.contains("http://") && !currentUrl.contains("https://")) {
                currentUrl = "http://" + currentUrl;
            }
            if (Patterns.WEB_URL.matcher(currentUrl).matches()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                downloadFab.setVisibility(View.VISIBLE);
                webView.loadUrl(currentUrl);
            } else {
                // Text that is still not a URL becomes a video search. Example: funny cats gives
                // q=funny+cats+-youtube+-site%3Ayoutube.com. The youtube checks compare in lower
                // case, so this URL is not refused.
                currentUrl = "http://www.google.com.my/search?tbm=vid&q=" + URLEncoder.encode(str + " -youtube -site:youtube.com");
                webView.setVisibility(View.VISIBLE);
                downloadFab.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(currentUrl);
            }
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(urlField.getApplicationWindowToken(), 2);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Not support");
        builder.setMessage("Youtube is not support by this app! Please try a supported website");
        builder.create();
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    private void clearPendingState() {
        // Drops the candidate so that the FAB shows the notice dialog, and restores the grey tint.
        currentUrl = null;
        pendingTitle = null;
        pendingUrl = null;
        downloadFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#e7e7e7")));
    }

    private void promptRating() {
        // The flag is set before the dialog is built, so this prompt can show at most once per
        // activity instance.
        if (!rateDialogShown) {
            rateDialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Video is downloading...");
            builder.setMessage("Please rate us on goolge play store if you like this app :)");
            final    AlertDialog dialog = builder.create();
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    String packageName = getApplicationContext().getPackageName();
                    try {
                        // Tries the store app's scheme first; if no app handles it, the web
                        // listing opens instead.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void openDownloads() {
        // The downloads screen opens only once the permission flag is set; otherwise the rationale
        // dialog asks again.
        if (hasWritePermission) {
            startActivity(new Intent(this, DownloadActivity.class));
        } else {
            showPermissionRationale();
        }
    }

    private void shareApp() {
        // Builds a plain-text share of the store listing link, offered through a chooser.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(524288);
        intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(intent, "Share link!"));
    }

    private void reportProblem() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@example.com"});
        intent.putExtra("android.intent.extra.SUBJECT", "Report app: " + getResources().getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", "");
        // The message/rfc822 type makes the chooser offer email clients.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    @Override
    public void onEntrySelected(String url, boolean clearHistory) {

        Log.e("hathoda", url);

        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        downloadFab.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        clearHistoryOnLoad = clearHistory;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_downloads) {
            goToDownloads();
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else if (itemId == R.id.nav_rate) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else if (itemId == R.id.nav_share) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", "Get Amazing  " + getString(R.string.app_name) + " App at here : \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(intent);
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else if (itemId == R.id.nav_privacy) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.privacy))));
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        } else {
            if (itemId == R.id.nav_bookmark) {
                // The bookmark extra uses the same 1 and 0 values as the isBookmark column, so
                // HistoryActivity can filter rows the same way loadEntries does.
                startActivity(new Intent(this, HistoryActivity.class).putExtra("bookmark", 1));
            } else if (itemId == R.id.nav_history) {
                startActivity(new Intent(this, HistoryActivity.class).putExtra("bookmark", 0));
            }
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * With clearHistory true, the back stack is cleared once this page finishes, so Back no longer
     * returns to earlier pages.
     */
    public void loadPage(String url, boolean clearHistory) {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        downloadFab.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // The flag is set after loadUrl returns. This works because loadUrl does not block, and
        // the finished-page callback arrives later on the main thread.
        clearHistoryOnLoad = clearHistory;
    }

    /**
     * When the system says a rationale is due, no request is made here.
     */
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            hasWritePermission = true;
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // When a rationale is due, nothing is requested and the flag stays false until the
            // rationale dialog's OK asks again.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
    }

    public String getTitleCache() {
        return titleCache;
    }

    public String getPathCache() {
        return pathCache;
    }

    public String getUrlCache() {
        return urlCache;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void goToDownloads() {
        // Public entry point for the drawer; it applies the same permission check as
        // openDownloads.
        openDownloads();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.activity_main);

        try {
            // Other activities reach this one through a static field. onDestroy clears it only if
            // it still points here, so a newer instance's registration is not lost.
            HistoryActivity.listener = this;
        } catch (Exception e) {
        }

        interstitialAd = new InterstitialAd(this);
        // Only the ad unit is set here; onResume, which runs after onCreate, sends the first load
        // request.
        interstitialAd.setAdUnitId(AdsStore.AD_UNIT_ID);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        downloadFab = findViewById(R.id.fab);
        downloadFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#e7e7e7")));
        downloadFab.setVisibility(View.INVISIBLE);

        downloadFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The download dialog needs both a media URL and the title of the page it came
                // from. A typed address alone sets currentUrl but not pendingTitle, so it only
                // brings up the notice.
                if (!(pendingTitle == null || currentUrl == null)) {
                    showDownloadDialog(pendingTitle, currentUrl);
                } else if (pendingTitle == null || currentUrl == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage(getResources().getString(R.string.txt_download_notice));
                    builder.create();
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            }
        });

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // Syncs the toolbar icon with the drawer's current open state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Views must be wired before the permission check and history load, because later
        // callbacks use the WebView, adapter and FAB set up there.
        setupViews();
        requestStoragePermission();
        initDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HistoryActivity.listener == this) {
            HistoryActivity.listener = null;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Handles back in this order: drawer, then fragment back stack, then WebView history, then
        // hiding the browser, then leaving for MoreActivity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (webView.canGoBack()) {
            webView.goBack();
            // Going back drops the candidate and uses a darker grey. pendingUrl is kept, so the
            // next resource load sees a different page URL and clears the rest through
            // clearPendingState.
            pendingTitle = null;
            downloadFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#9f9f9f")));
            currentUrl = null;
        } else if (webView.getVisibility() == View.VISIBLE) {
            // Hides the browser without clearing it, so the next back press moves on to the exit
            // branches.
            webView.setVisibility(View.INVISIBLE);
            downloadFab.setVisibility(View.INVISIBLE);
        } else if (interstitialAd.isLoaded()) {
            // The exit waits for the interstitial to close, then loads the next ad before opening
            // MoreActivity and finishing.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest request = new AdRequest.Builder().build();
                    interstitialAd.loadAd(request);
                    startActivity(new Intent(MainActivity.this, MoreActivity.class).setFlags(67108864));
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(this, MoreActivity.class).setFlags(67108864));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty result array, as when the request is interrupted, counts as a denial
                // and brings the rationale back.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasWritePermission = true;
                    return;
                }
                showPermissionRationale();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        try {
            // Loads a new interstitial whenever none is ready, so one may be available for
            // downloads and exit. Any failure is swallowed.
            if (!interstitialAd.isLoaded()) {
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Feeds entries to the list, showing only each URL. getItem and getItemId return no real data,
     * so callers index entries by position instead.
     */
    class HistoryAdapter extends BaseAdapter {
        public int getCount() {
            return entries.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Reuses a recycled row through the holder stored in its tag, and inflates a new row
            // only when none is offered.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_history, null);
                viewHolder.urlLabel = view.findViewById(R.id.url);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.urlLabel.setText(((HistoryEntry) entries.get(i)).url);
            return view;
        }

        class ViewHolder {
            TextViewUnderLine urlLabel;

            ViewHolder() {
            }
        }
    }

    class HistoryEntry {
        /**
         * Set only by saveEntry; entries read by loadEntries keep the default 0.
         */
        public int bookmark;
        public String title;
        public String url;

        HistoryEntry() {
        }
    }

    public final class BrowserWebViewClient extends WebViewClient {

        /**
         * Never read or written.
         */
        private boolean ignoreNextLoad;


        public void onPageFinished(WebView view, String str) {
            super.onPageFinished(view, str);
            // Shows the URL as first requested, while the history row below stores the WebView's
            // current URL.
            urlField.setText(view.getOriginalUrl());

            // Saves every finished page as history (flag 0), which moves a repeated visit to the
            // top of both the list and the table.
            saveEntry(webView.getTitle(), webView.getUrl(), 0);

            if (clearHistoryOnLoad) {
                // Clearing after the page finishes leaves the new page as the only entry in the
                // back stack.
                webView.clearHistory();
                clearHistoryOnLoad = false;
            }
        }

        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            urlField.setText(str);
        }

        public final void onLoadResource(WebView view, String str) {
            super.onLoadResource(view, str);

            // Runs for every resource the page loads. Once the WebView's URL differs from the page
            // where the candidate was found, the candidate is dropped.
            if (!(pendingUrl == null || webView.getUrl().equals(pendingUrl))) {
                clearPendingState();
            }

            String extension = MimeTypeMap.getFileExtensionFromUrl(str);
            if (extension != null) {
                // Guesses the MIME type from a made-up file name carrying the extension. Example:
                // .../clip.mp4?x=1 gives mp4 and video/mp4, which is accepted; style.css gives
                // text/css and returns early.
                String mimeType = URLConnection.guessContentTypeFromName("placeholder." + extension);
                // The null check runs first, so the contains calls below never see a null type.
                if (mimeType == null
                        || str.contains("youtube.com") && !str.toLowerCase().contains("-site%3ayoutube.com")
                        || !mimeType.contains("video") && !mimeType.contains("audio")) {
                    if (str.contains("youtube.com") && !str.toLowerCase().contains("-site%3ayoutube.com")) {
                        if (webView.canGoBack()) {
                            // On a youtube.com resource the WebView steps back when it can, then
                            // warns with a toast and a dialog.
                            webView.goBack();
                        }
                        Toast.makeText(MainActivity.this, "Can't access or download Video from Youtube!", Toast.LENGTH_SHORT).show();
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Not support");
                        builder.setMessage("Youtube is not support by this app! Please try a supported website");
                        builder.create();
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.show();
                    }
                    // A rejected resource is still accepted when three things hold: the page URL
                    // contains one particular host name, the extension is php and the resource URL
                    // contains .mp4. Otherwise the method returns here.
                    if (!webView.getUrl().contains("prodownloader.info") || !extension.equals("php") || !str.contains(".mp4")) {
                        return;
                    }
                }
                videoMode = true;
                // The probe runs on a background thread, and rememberPage runs afterwards on the
                // main thread from onPostExecute.
                new UrlCheckTask().execute(str);
                if (clearHistoryOnLoad) {
                    webView.clearHistory();
                    clearHistoryOnLoad = false;
                }
            }
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private DownloadTask() {
        }

        @Override
        protected String doInBackground(String... strArr) {
            // Takes the URL and the file name in that order, as passed from the dialog. The null
            // result is what onPostExecute receives.
            enqueueDownload(strArr[0], strArr[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // Runs on the main thread after enqueueing, so the rating prompt follows the first
            // download started in this activity.
            onDownloadFinished(str);
        }

        protected void onDownloadFinished(String str) {
            promptRating();
        }
    }

    private class UrlCheckTask extends AsyncTask<String, Integer, String> {
        private UrlCheckTask() {
        }

        @Override
        protected String doInBackground(String... strArr) {
            return checkUrlValid(strArr);
        }

        @Override
        protected void onPostExecute(String str) {
            onUrlChecked(str);
        }

        @Nullable
        protected String checkUrlValid(String[] strArr) {
            String str = strArr[0];
            try {
                URL url = new URL(str);
                try {
                    URLConnection openConnection = url.openConnection();
                    openConnection.connect();
                    // Only a reported length of exactly zero rejects the URL. An unknown length is
                    // reported as -1, so that URL is kept.
                    if (openConnection.getContentLength() == 0) {
                        str = null;
                    }
                    // Only HTTP connections are disconnected; other URL schemes are left as they
                    // are.
                    if (openConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) openConnection).disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            } catch (MalformedURLException e3) {
                e3.printStackTrace();
            }
            return str;
        }

        protected void onUrlChecked(String str) {
            // A null result means the server reported zero bytes; anything else goes to
            // rememberPage, which applies the scheme check.
            if (str != null) {
                rememberPage(str);
            }
        }
    }
}
