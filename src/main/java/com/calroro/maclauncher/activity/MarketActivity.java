/*
 * Fills a market list from assets/catalogue.json. The top-level baseUrl goes to ThemeAdapter, and
 * the array named by the whichScreen extra becomes ThemeItem objects. The items list is shared
 * with the adapter and holds plain Objects, so onNativeAdLoaded can append native ads to it later.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.maclauncher.adapters.ThemeAdapter;
import com.calroro.maclauncher.model.firebase.ThemeItem;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The theme or the games market, as whichScreen says, from the catalogue in assets.
 */
public class MarketActivity extends Activity {

    private final ArrayList<Object> items = new ArrayList<>();
    private ThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String whichScreen = getIntent().getStringExtra("whichScreen");
        adapter = new ThemeAdapter(this, items, whichScreen);
        try (InputStream in = getAssets().open("catalogue.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file.
            JSONObject catalogue = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            adapter.setBaseUrl(catalogue.getString("baseUrl"));
            JSONArray list = catalogue.getJSONArray(whichScreen);
            for (int i = 0; i < list.length(); i++) {
                ThemeItem item = new ThemeItem();
                for (Field field : ThemeItem.class.getFields()) {
                    // Each public field takes the JSON key of the same name as a string; absent
                    // keys leave null.
                    field.set(item, list.getJSONObject(i).optString(field.getName(), null));
                }
                items.add(item);
            }
        } catch (Exception e) {
            // Any read or parse failure aborts onCreate.
            throw new RuntimeException("catalogue.json", e);
        }

        RecyclerView recyclerView = new RecyclerView(this);
        // Games show as a single column, themes as a two-column grid.
        recyclerView.setLayoutManager("gamesMarket".equals(whichScreen) ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    /**
     * Shows an ad card after the items, as the ad SDK hands a loaded ad.
     */
    public void onNativeAdLoaded(NativeAd nativeAd) {
        items.add(nativeAd);
        // Only the new last position is announced, so existing rows are not rebound.
        adapter.notifyItemInserted(items.size() - 1);
    }
}
