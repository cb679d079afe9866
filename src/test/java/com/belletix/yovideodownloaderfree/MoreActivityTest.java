/*
 * Drives MoreActivity under Robolectric. It checks the title, the rows the adapter builds from
 * AdsStore's shipped apps, the intent a row click starts and its browser fallback, and the
 * two-press back exit. Each visit builds a fresh activity through create, start and resume. The
 * click checks use the activity and list left from the last visit.
 */
package com.belletix.yovideodownloaderfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belletix.yovideodownloaderfree.Data.Ads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Casts the found view to TextView, so an id that is absent from the row or names another kind
     * of view fails with an exception rather than a mismatch.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShippedAppsUnderHeadersAndOpensStorePage() {
        List<Ads> ads = AdsStore.getAds();
        MoreActivity activity = null;
        RecyclerView list = null;
        // A second visit shows the same rows, and the shipped list stays as it was.
        for (int visit = 0; visit < 2; visit++) {
            activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
            list = activity.findViewById(R.id.morelist);
            // Runs what was posted to the main looper within the next 500 ms, so work the activity
            // queued has run before the rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("More Apps(Ads)", activity.getSupportActionBar().getTitle());
            // The same list object is checked on every visit, so an activity that added to it or
            // dropped from it would fail the second pass.
            assertEquals(4, ads.size());

            // Binding the first row put a header in front of the four shipped apps, and binding
            // row 2 (half the shipped count) put the second one there.
            RecyclerView.Adapter adapter = list.getAdapter();
            String[] titles = new String[adapter.getItemCount()];
            for (int i = 0; i < titles.length; i++) {
                // Every position is created and bound by hand rather than read from laid-out
                // children, so rows off screen count too; the six expected are two headers plus
                // four apps.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                // View type 0 is a header, whose text sits in R.id.ad; app rows keep theirs in
                // R.id.name.
                titles[i] = adapter.getItemViewType(i) == 0 ? text(holder.itemView, R.id.ad) : text(holder.itemView, R.id.name);
            }
            assertArrayEquals(new String[]{"Recommended for You", "Pocket Notes", "New Updated Apps",
                    "Daily Steps", "Photo Frames", "Unit Converter"}, titles);
        }
        Ads first = ads.get(0);
        View shown = list.getChildAt(0);
        assertEquals(first.getName(), text(shown, R.id.name));
        assertEquals(first.getDesc(), text(shown, R.id.desc));
        assertNotNull(((ImageView) shown.findViewById(R.id.add)).getDrawable());

        // No resolution check is on yet, so the market intent is recorded as started whether or
        // not any app handles it.
        shown.performClick();
        assertEquals("market://details?id=" + first.getLink(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app, the web page of the same app opens.
        String web = "http://play.google.com/store/apps/details?id=" + first.getLink();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From here startActivity throws for intents nothing resolves, so the market intent fails
        // and only the registered browser can take the web URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        shown.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Waiting 2.1 s lets the first press expire, so the next press counts as a new first one;
        // only the third, right after it, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
