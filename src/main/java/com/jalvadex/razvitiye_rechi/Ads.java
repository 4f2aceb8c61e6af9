package com.jalvadex.razvitiye_rechi;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Ads {

    /**
     * Puts a banner for R.string.banner_ad_unit_id into the layout's banner place and loads it.
     */
    public static void showBanner(Activity activity) {
        // The layout must contain a ViewGroup with id banner, or adding the view throws; each call
        // adds one more banner.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        ((ViewGroup) activity.findViewById(R.id.banner)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
