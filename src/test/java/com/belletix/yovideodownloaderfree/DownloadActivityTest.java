/*
 * Robolectric tests of the downloads screen, which lists the ClipSaver folder in external storage.
 * They run its loading synchronously and check the list, the no-video text, opening a file through
 * the app's content provider, and leaving the screen. Each test prepares the folder before
 * building the activity, because loading starts when the activity is created.
 */
package com.belletix.yovideodownloaderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * The folder the screen lists; setUp only computes its path, and each test decides whether it
     * exists.
     */
    private File folder;

    @Before
    public void setUp() {
        // Runs AsyncTask background work on the calling thread. Results are still posted to the
        // main looper, so tests idle it before checking the list.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = new File(Environment.getExternalStorageDirectory() + "/ClipSaver");
    }

    @Test
    public void listsAppFolderAfterLoadingAndOpensTappedFileThroughProvider() throws Exception {
        // Two files of one byte each, so both exist with content.
        folder.mkdirs();
        for (String name : new String[]{"one.mp4", "two.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(1);
            }
        }
        // Only create runs at first, so the progress bar can be seen before the loading result is
        // delivered.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).create();
        DownloadActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        controller.start().resume().visible();
        // Idling the paused main looper delivers the load result, which hides the progress bar and
        // fills the list.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.lst_video);
        assertEquals("Downloads", activity.getSupportActionBar().getTitle());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_novideo).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Names are compared as a set, so the test does not depend on the order in which the
        // folder is listed.
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("one.mp4", "two.mp4")), names);

        // Tapping the first row must start a view intent with a content URI. Its authority is the
        // package name plus .provider, and read access is granted with no other flags.
        list.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(activity.getPackageName() + ".provider", view.getData().getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void missingUnlistableOrEmptyFolderShowsNoVideoAndHomeCloses() throws Exception {
        // First case: no folder at all yields the no-video text.
        assertFalse(folder.exists());
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_novideo).getVisibility());

        // Something that exists but cannot be listed as a folder.
        assertTrue(folder.createNewFile());
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_novideo).getVisibility());

        // The plain file is replaced by an empty directory for the third case.
        assertTrue(folder.delete());
        folder.mkdirs();
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_novideo).getVisibility());
        // The toolbar's home item closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerStaysHiddenAndBackLeavesWithoutInterstitial() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The banner view is gone after full setup, and back finishes the activity directly.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
