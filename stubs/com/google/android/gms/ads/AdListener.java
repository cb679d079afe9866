// Stand-in for the ads SDK's listener (stubs/): ads are not rebuilt here, so nothing ever calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
