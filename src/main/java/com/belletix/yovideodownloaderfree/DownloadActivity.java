/*
 * Lists the files in a folder on external storage, each with a video thumbnail, and opens a tapped
 * file in an external video viewer. onCreate wires the views and starts LoadVideosTask. That task
 * builds the list off the UI thread and hands it to onPostExecute, which swaps the shared videos
 * field and refreshes the adapter; until then the adapter serves the initial empty list. Back and
 * the Up button show the interstitial ad first when one is loaded, and onResume requests a new ad
 * whenever none is ready.
 */
package com.belletix.yovideodownloaderfree;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class DownloadActivity extends AppCompatActivity {

    private static final String PARAM1_KEY = "param1";
    private static final String PARAM2_KEY = "param2";
    private String folderPath;
    private String label;
    private ListView videoList;
    private VideoAdapter adapter;
    /**
     * Read by the adapter on the UI thread and replaced as a whole in onPostExecute. It becomes
     * null when the folder does not exist, which getCount reports as zero rows.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView noVideoText, loadingText;
    /**
     * Created in onCreate but only requested in onResume and after each close, so back and Up fall
     * through to a plain finish until a load has completed.
     */
    private InterstitialAd interstitialAd;

    private void openDownloadsFolder() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(intent);
    }

    /**
     * Runs on the background thread of LoadVideosTask and touches no views. Returns null for a
     * missing folder, and otherwise a list, possibly empty. Every entry of the folder becomes an
     * item, in listFiles order, with no filter by type.
     */
    private ArrayList<VideoItem> loadVideos() {
        // The folder resource text is appended straight to the storage root, so it must carry its
        // own leading separator.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.folder));
        ArrayList<VideoItem> res = new ArrayList<>();
        if (!folder.exists())
            res = null;
        else {
            // listFiles gives null when the folder cannot be listed, e.g. without the storage
            // permission; that shows as an empty folder.
            File[] files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                VideoItem item = new VideoItem();
                item.file = files[i];
                // Decoding a frame for each file is what makes this slow enough to need a
                // background task. The result may be null for a file with no readable video frame;
                // getView then shows an empty image for that row.
                item.thumbnail = ThumbnailUtils.createVideoThumbnail(files[i].getPath(),
                        MediaStore.Images.Thumbnails.MINI_KIND);
                res.add(item);
            }
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // Finishing waits for onAdClosed so the ad is dismissed before the activity goes; a new
        // interstitial is requested just before finishing.
        if (interstitialAd.isLoaded()) {
            // The listener is set anew on each press, replacing any earlier one.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdsStore.AD_UNIT_ID);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Downloads");
        // The banner is made visible only once an ad has loaded.
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noVideoText = (TextView) findViewById(R.id.txt_novideo);
        loadingText = (TextView) findViewById(R.id.txt_loading);

        videoList = (ListView) findViewById(R.id.lst_video);
        adapter = new VideoAdapter();
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The content URI comes from the FileProvider whose authority is the package name
                // plus .provider; getUriForFile throws IllegalArgumentException for a file outside
                // that provider's configured paths. Index i matches videos because the adapter
                // serves that same list in order.
                Uri path = FileProvider.getUriForFile(DownloadActivity.this, getPackageName() + ".provider", videos.get(i).file);
                Intent intent= new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "video/*");
                // Without this grant the receiving viewer could not read the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });

        // Loading runs once per creation, so files added later appear only when the activity is
        // created again.
        new LoadVideosTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == android.R.id.home) {
            // The Up button follows the same ad-then-finish path as onBackPressed, and the item is
            // still passed to the superclass afterwards.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // An interstitial is requested each time the screen returns with none loaded; any
            // exception from the request is ignored.
            if (!interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
        }
    }

    class VideoItem {
        File file;
        Bitmap thumbnail;
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos == null ? 0 : videos.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows map one to one onto videos, so position i is videos.get(i).
            return videos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            DownloadItemHolder holder;

            // A recycled row keeps its holder in the view tag, so the lookups by id happen only
            // when a row is first inflated.
            if (view == null) {
                holder = new DownloadItemHolder();

                view = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.item_downloaded, null);

                holder.thumbnailView = (ImageView) view.findViewById(R.id.image);
                holder.nameView = (TextView) view.findViewById(R.id.name);

                view.setTag(holder);
            } else {
                holder = (DownloadItemHolder) view.getTag();
            }

            VideoItem item = (VideoItem) getItem(i);

            holder.thumbnailView.setImageBitmap(item.thumbnail);
            holder.nameView.setText(item.file.getName());

            return view;
        }

        class DownloadItemHolder {
            ImageView thumbnailView;
            TextView nameView;
        }
    }

    private class LoadVideosTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {
        protected ArrayList<VideoItem> doInBackground(String... params) {
            // The whole list reference is replaced rather than filled in place, on the UI thread
            // in onPostExecute, together with the notifications.
            return loadVideos();
        }

        protected void onPostExecute(ArrayList<VideoItem> result) {
            videos = result;
            // Both notifications follow the swap of the list reference, so the ListView rereads
            // the count and rows from the new list.
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
            progressBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            // The empty message covers both a missing folder (null) and a folder with no files.
            // The progress indicator and loading text are hidden in either case.
            if (videos == null || videos.size() == 0) {
                noVideoText.setVisibility(View.VISIBLE);
            }
        }
    }
}
