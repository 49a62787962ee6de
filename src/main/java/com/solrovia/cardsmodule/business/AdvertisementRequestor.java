/*
 * Reuses CardRequestor's body encoding and result handling, sending to the advertisement address
 * and adding a key parameter beside length.
 */
package com.solrovia.cardsmodule.business;

import android.content.Context;

import com.solrovia.resmodule.CommonConfigURL;

/**
 * Fetches the advertisement cards of one placement key (at most length of them) from the
 * advertisement address. The reply's whole JSON, {"data":[card...]}, is kept for getMyResultJson.
 */
public class AdvertisementRequestor extends CardRequestor {

    public AdvertisementRequestor(Context context, String key, int length) {
        super(context, CommonConfigURL.getAdvertisement(), length);
        // Added after super() has put length, so the body carries both.
        mParams.put("key", key);
    }
}
