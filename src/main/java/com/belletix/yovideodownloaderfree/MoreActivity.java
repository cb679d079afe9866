/*
 * Lists promoted apps from AdsStore in a RecyclerView and opens a tapped app's store page.
 * AppsAdapter works on a copy of the list. While binding, it inserts null entries that
 * getItemViewType turns into header rows: one before the first app and one at half the original
 * count. A missing ad list finishes the screen at once, and back must be pressed twice within two
 * seconds to leave.
 */
package com.belletix.yovideodownloaderfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belletix.yovideodownloaderfree.Data.Ads;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends AppCompatActivity {


    private RecyclerView appList;
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; a second press
     * while it is set exits.
     */
    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            finish();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("More Apps(Ads)");


        appList = (RecyclerView) findViewById(R.id.morelist);
        appList.setLayoutManager(new LinearLayoutManager(this));
        // With no ad data there is nothing to list, so the activity closes instead. The header
        // interval is half the list size by integer division: 10 ads give 5, and 7 ads give 3.
        if(AdsStore.getAds() != null) {
            AppsAdapter adapter = new AppsAdapter(AdsStore.getAds(), AdsStore.getAds().size() / 2);
            appList.setAdapter(adapter);
        } else {
            finish();
        }

    }

    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Ads> apps;
        /**
         * Position at which the second header row is inserted.
         */
        private int adInterval;

        public AppsAdapter(List<Ads> app, int adInterval) {
            this.adInterval = adInterval;
            // A copy, so the header rows do not go into AdsStore's list on every visit.
            this.apps = new ArrayList<>(app);
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries are header rows (type 0); every other entry is an app row (type 1).
            if (apps.get(position) == null) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            // Only app rows get a click listener, so header rows do not respond to taps.
            if (viewType == 1) {

                final View editView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.add_item, parent, false);
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent playerIntents;
                        try {
                            // The position is looked up at click time rather than captured at
                            // creation, so it stays correct after header rows shift the list or
                            // the view is recycled. The market scheme opens the store app; when
                            // nothing handles it, ActivityNotFoundException leads to the web store
                            // address for the same link.
                            playerIntents = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(appList.getChildAdapterPosition(editView)).getLink()));

                            startActivity(playerIntents);

                        } catch (ActivityNotFoundException anfe) {
                            playerIntents = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + apps.get(appList.getChildAdapterPosition(editView)).getLink()));
                            startActivity(playerIntents);
                        }

                    }
                });

                holder = new AppViewHolder(editView);
            } else {
                View view = LayoutInflater.from(MoreActivity.this).inflate(R.layout.other_item, parent, false);
                holder = new HeaderViewHolder(view);
            }

            return holder;
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView nameView, descView;

            public AppViewHolder(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.add);
                nameView = (TextView) view.findViewById(R.id.name);
                descView = (TextView) view.findViewById(R.id.desc);

            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public HeaderViewHolder(View view) {
                super(view);

                titleView = (TextView) view.findViewById(R.id.ad);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headers are inserted only from app rows: when the app row at position 0 or at
            // adInterval is bound, a null is queued for insertion at that position, pushing that
            // app one row down.
            if (holder instanceof AppViewHolder) {
                final AppViewHolder myholder = (AppViewHolder) holder;

                // Picasso loads the image asynchronously into the row's ImageView.
                Picasso.with(MoreActivity.this)
                        .load(apps.get(position).getImage())
                        .into(myholder.imageView);

                myholder.nameView.setText(apps.get(position).getName());
                myholder.descView.setText(apps.get(position).getDesc());
                // A null entry marks a header row: one at the top, one at the middle
                if(position == 0){
                    try {
                        insertHeaderAfterLayout(position);
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        if (position == adInterval) {
                            insertHeaderAfterLayout(position);
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                HeaderViewHolder myHolder = (HeaderViewHolder) holder;
                try {
                    // The header at the top gets one title, and any other header gets the second.
                    if (position == 0) {
                        myHolder.titleView.setText("Recommended for You");
                    } else {
                        myHolder.titleView.setText("New Updated Apps");
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * The list may not change while it is laid out, so the header row goes in after the layout.
         */
        private void insertHeaderAfterLayout(final int position) {
            appList.post(new Runnable() {
                @Override
                public void run() {
                    apps.add(position, null);
                    notifyItemInserted(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps == null ? 0 : apps.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
}
