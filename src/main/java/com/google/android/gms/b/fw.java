/*
 * Adapts an AdListener to the callback methods of the class it extends, passing each of the five
 * ad events on unchanged to the wrapped listener.
 */
package com.google.android.gms.b;

@com.google.android.gms.internal.zzhb
public final class fw extends com.google.android.gms.ads.internal.client.zzq.zza {
    /**
     * Set once in the constructor and never null-checked, so a null listener makes every callback
     * throw NullPointerException.
     */
    private final com.google.android.gms.ads.AdListener listener;

    public fw(com.google.android.gms.ads.AdListener adlistener) {
        listener = adlistener;
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is passed on as received, with no mapping or range check.
        listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLeftApplication() {
        listener.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        listener.onAdOpened();
    }
}
