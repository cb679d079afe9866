/*
 * Holds the interstitial ad unit id and the promoted-app list. load parses the list once from the
 * raw ads resource into Ads objects, and getAds hands it out afterwards, so callers must run load
 * before reading the list.
 */
package com.belletix.yovideodownloaderfree;

import android.content.Context;

import com.belletix.yovideodownloaderfree.Data.Ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The ad unit id of the screens' interstitials, and the promoted apps that MoreActivity lists,
 * read from res/raw/ads.json at start-up.
 */
public class AdsStore {

    // A placeholder: ads are a stand-in here (stubs/).
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Replaced as a whole by load and never edited in place.
     */
    private static List<Ads> ads;

    /**
     * Null until load has read the list.
     */
    public static List<Ads> getAds() {
        return ads;
    }

    /**
     * Reads the whole raw resource as one string and expects a JSON array of objects that each
     * carry name, desc, image and link. An item lacking any of these keys makes getString throw
     * JSONException.
     */
    static void load(Context context) throws IOException, JSONException {
        try (InputStream in = context.getResources().openRawResource(R.raw.ads);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONArray array = new JSONArray(scanner.next());
            List<Ads> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new Ads(item.getString("name"), item.getString("desc"),
                        item.getString("image"), item.getString("link")));
            }
            // Assigned only after every item has parsed, so a failed load leaves the previous
            // value (null on the first run) rather than a partial list.
            ads = list;
        }
    }
}
