/*
 * Callbacks that the ad wrappers send to their host during one ad's life.
 */
package com.solrovia.monetize.data;

public interface IAdListener {

    void onAdLoaded();

    void onAdFailed();

    void onAdClicked();

    void onAdClosed();
}
