/*
 * Holds one ad card whose root view must be a NativeAdView, or the constructor's cast throws. It
 * registers each child, found by id, as the matching asset view, so the ad SDK knows which view
 * shows the headline, body, icon and the other assets.
 */
package com.calroro.maclauncher.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.newlook.apps.launcher.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    private final NativeAdView adView;

    public AdViewHolder(View view) {
        super(view);
        adView = (NativeAdView) view;
        adView.setHeadlineView(view.findViewById(R.id.ad_headline));
        adView.setBodyView(view.findViewById(R.id.ad_body));
        adView.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        adView.setIconView(view.findViewById(R.id.ad_app_icon));
        adView.setPriceView(view.findViewById(R.id.ad_price));
        adView.setStoreView(view.findViewById(R.id.ad_store));
        adView.setStarRatingView(view.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(view.findViewById(R.id.ad_advertiser));
    }

    public NativeAdView getAdView() {
        return adView;
    }
}
