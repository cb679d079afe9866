/*
 * Shows URLs stored in the URL table of DatabaseHelper, newest first, as history or as bookmarks
 * depending on the bookmark extra, and hands a tapped URL back through the static listener.
 * onResume rebuilds the entries list from the database on each visit, and the adapter draws
 * straight from that list. On a tap, if an interstitial is loaded it is shown, and the URL is
 * reported and the screen finished when the ad closes; otherwise both happen at once.
 */
package com.belletix.yovideodownloaderfree;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and stays set after this activity finishes.
     * notifyListener does nothing while it is null.
     */
    public static HistoryListener listener;
    private ListView historyList;
    private HistoryAdapter adapter;
    /**
     * 0 selects history and any other value selects bookmarks. It is sent to the query as text, so
     * 1 matches rows whose isBookmark is 1.
     */
    private int bookmarkMode = 0;
    private InterstitialAd interstitialAd;

    public interface HistoryListener {
        void onEntrySelected(String url, boolean clearHistory);
    }

    private ArrayList<HistoryEntry> entries = new ArrayList<>();

    class HistoryEntry {
        public String title, url;
        public int id;
    }

    private DatabaseHelper dbHelper;

    /**
     * Fills entries in place from rows whose isBookmark equals the argument, ordered by _id
     * descending. Only title and url are copied. It reads dbHelper, so reloadEntries must set that
     * field first.
     */
    private void loadEntries(String isBookmark) {
        entries.clear();
        String selection = "isBookmark=?";
        String[] selectionArgs = { isBookmark.toString() };
        String[] projection = {"title", "url", "isBookmark"};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("URL", projection, selection, selectionArgs, null, null, "_id DESC");

        // The do-while reads a row before it tests isAfterLast. On an empty result moveToFirst
        // finds no row, the first read throws into the empty catch, and isAfterLast then ends the
        // loop with entries still empty.
        cursor.moveToFirst();

        do {
            try {
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                HistoryEntry entry = new HistoryEntry();
                entry.title = title;
                entry.url = url;
                entries.add(entry);
                cursor.moveToNext();
            } catch (Exception e) {

            }
        } while (!cursor.isAfterLast());

        cursor.close();
    }

    private void notifyListener(String url, boolean clearHistory) {
        if(listener != null)
            listener.onEntrySelected(url, clearHistory);
    }

    /**
     * A new helper is opened for each reload and closed once the cursor is read, so no database
     * handle is held between visits. The adapter is notified afterwards so the list redraws.
     */
    private void reloadEntries() {
        dbHelper = new DatabaseHelper(this);
        loadEntries(bookmarkMode + "");
        dbHelper.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdsStore.AD_UNIT_ID);

        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // getInt returns 0 when the bookmark key is absent, which selects history.
        bookmarkMode = getIntent().getExtras().getInt("bookmark");
        if (bookmarkMode == 0) {
            getSupportActionBar().setTitle("History");
        } else {
            getSupportActionBar().setTitle("Bookmarks");
        }

        historyList = (ListView) findViewById(R.id.lst_history);
        // The adapter starts with no rows; entries are first filled by reloadEntries in onResume,
        // which runs after onCreate.
        adapter = new HistoryAdapter();

        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the ad-close callback reports the row actually tapped. The
                // listener is always told false for clearHistory, and it runs before finish.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitialAd.loadAd(adRequest);
                            notifyListener(entries.get(position).url, false);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    notifyListener(entries.get(position).url, false);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // Unlike a row tap, Up finishes without showing the interstitial.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An interstitial is requested when none is loaded, with any exception ignored, before
            // the rows are read again.
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
        }

        reloadEntries();
    }


    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int i) {
            // Drawing does not use getItem; getView reads entries by position directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HistoryViewHolder holder;
            if (view == null) {
                holder = new HistoryViewHolder();

                view = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_history_fragment, null);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                // The row layout must hold a TextViewUnderLine with id url, or this cast fails.
                holder.urlView = (TextViewUnderLine) view.findViewById(R.id.url);

                view.setTag(holder);
            } else {
                holder = (HistoryViewHolder) view.getTag();
            }

            holder.titleView.setText(entries.get(i).title);
            holder.urlView.setText(entries.get(i).url);

            return view;
        }

        class HistoryViewHolder {
            TextView titleView;
            TextViewUnderLine urlView;
        }
    }


}
