package com.lanvara.bcsictquiz;

/**
 * What the adapters tell their screen about its interstitial ad.
 */
public interface AdCallback {
    /** Called on each answer reveal from the tenth on: the screen shows its interstitial. */
    void showAd();

    /** Called after a saved correction: the screen asks for its next interstitial. */
    void loadAd();
}
