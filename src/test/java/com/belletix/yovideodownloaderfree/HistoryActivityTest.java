/*
 * Robolectric test of the history and bookmarks screen, reached from MainActivity's drawer. Rows
 * are inserted straight into the URL table, and the drawer's intent starts HistoryActivity. The
 * test checks which rows appear, their order, and that a tapped row is loaded by the main screen.
 * Both modes are opened through the same helper and differ only in the drawer item chosen.
 */
package com.belletix.yovideodownloaderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Kept after open so the test can read the main screen's WebView once a row is tapped.
     */
    private MainActivity main;

    /** Opens the list screen from the main screen's drawer, as the app does. */
    private HistoryActivity open(int navItem) {
        // A new MainActivity per call. The intent it starts next carries the mode set by the
        // drawer item, and HistoryActivity is built from that intent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        return Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Each insert opens and closes its own helper, so the row is written before any screen queries
     * the table.
     */
    private static void addRow(String title, String url, int bookmark) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("isBookmark", bookmark);
        try (DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication())) {
            db.getWritableDatabase().insert("URL", null, values);
        }
    }

    /**
     * getView with no recycled view inflates a fresh row, so the text comes straight from the
     * adapter's data.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsItsModeNewestFirstAndTappedRowLoadsInMainScreen() {
        // Ids rise in the order A, Saved, C. History shows only the two rows flagged 0, with C
        // first as the newest; bookmarks shows only Saved.
        addRow("A", "http://a.example/", 0);
        addRow("Saved", "http://saved.example/", 1);
        addRow("C", "http://c.example/", 0);
        HistoryActivity history = open(R.id.nav_history);
        ListView list = history.findViewById(R.id.lst_history);
        assertEquals("History", history.getSupportActionBar().getTitle());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("C", text(list, 0, R.id.title));
        assertEquals("http://c.example/", text(list, 0, R.id.url));
        assertEquals("http://a.example/", text(list, 1, R.id.url));

        // Position 1 is A. The tap hands its URL to the main screen's WebView and finishes the
        // history screen.
        list.performItemClick(null, 1, 0);
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("http://a.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(history.isFinishing());

        HistoryActivity bookmarks = open(R.id.nav_bookmark);
        list = bookmarks.findViewById(R.id.lst_history);
        assertEquals("Bookmarks", bookmarks.getSupportActionBar().getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("http://saved.example/", text(list, 0, R.id.url));

        // The home item finishes the bookmarks screen too.
        shadowOf(bookmarks).clickMenuItem(android.R.id.home);
        assertTrue(bookmarks.isFinishing());
    }
}
