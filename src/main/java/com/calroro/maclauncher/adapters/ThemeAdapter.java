/*
 * Shows a mixed list of theme or game entries and Google native ads in a RecyclerView. The object
 * at each position sets the view type: a NativeAd gets the unified ad layout, and anything else is
 * cast to ThemeItem. The whichScreen string picks the item layout and how it binds. "gamesMarket"
 * gives a compact row that launches the game or offers to install it. Any other value gives a
 * theme card with a banner, icon, rating, download count and an install or open button. On
 * "themeMarket", position 0 is a built-in default theme card whose button resets color preferences
 * and returns a result to the calling activity. Image URLs begin with baseUrl, which setBaseUrl
 * must supply before binding.
 */
package com.calroro.maclauncher.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calroro.maclauncher.dialogs.InstallDialog;
import com.calroro.maclauncher.model.firebase.ThemeItem;
import com.calroro.maclauncher.util.AdViewHolder;
import com.calroro.maclauncher.util.AppUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.newlook.apps.launcher.R;

import java.util.ArrayList;

/**
 * ThemeAdapter is use to show all themes & games.
 */

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity context;
    /**
     * Holds ThemeItem and NativeAd objects in display order; any other type fails the ThemeItem
     * cast when it is bound.
     */
    private final ArrayList<Object> appThemes;
    /**
     * Both onCreateViewHolder and onBindViewHolder compare this with "gamesMarket", so the layout
     * and the holder cast agree; "themeMarket" also turns on the default theme card at position 0.
     */
    private final String whichScreen; //ex: themeMarket
    /**
     * Prefix joined with each item's image names to form the image URLs; set through setBaseUrl.
     */
    private String baseUrl;
    private static final int NATIVE_AD_VIEW_TYPE = 1;
    private static final int THEME_VIEW_TYPE = 0;

    // data is passed into the constructor
    public ThemeAdapter(Activity context, ArrayList<Object> appThemes, String whichScreen) {
        this.context = context;
        this.appThemes = appThemes;
        this.whichScreen = whichScreen;
    }

    /**
     * Fills the ad view's asset views from the ad. Headline and call to action are always set.
     * Body, icon, price, store, star rating and advertiser are each hidden when the ad lacks them.
     * Hidden views are INVISIBLE, so the layout keeps their space.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // An empty body string is treated the same as a missing one.
        if (nativeAd.getBody() == null || nativeAd.getBody().isEmpty()) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating arrives as a Double and is turned into a float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public int getItemViewType(int position) {
        // Only NativeAd instances count as ads; creation and binding both branch on this result,
        // so the holder built for a position always matches its binding.
        return (appThemes.get(position) instanceof NativeAd) ? NATIVE_AD_VIEW_TYPE : THEME_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view;
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            view = inflater.inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(view);
        } else {
            // defaults to THEME_VIEW_TYPE
            switch (whichScreen) {
                case "gamesMarket":
                    view = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
                    return new LockScreenViewHolder(view);
                default:
                    view = inflater.inflate(R.layout.grid_theme_list, parent, false);
                    return new ThemeViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == NATIVE_AD_VIEW_TYPE) {
            populateNativeAdView((NativeAd) appThemes.get(position), ((AdViewHolder) holder).getAdView());
        } else {
            final ThemeItem appTheme = (ThemeItem) appThemes.get(position);
            switch (whichScreen) {
                case "gamesMarket":
                    LockScreenViewHolder lockScreenHolder = (LockScreenViewHolder) holder;
                    // Game images use baseUrl followed by the raw image name, with no folder or
                    // extension. Theme images below add "small_image/" or "big_image/" and a file
                    // extension.
                    Glide.with(context).load(baseUrl + appTheme.image)
                            .placeholder(R.drawable.loading)
                            .into(lockScreenHolder.image);

                    lockScreenHolder.name.setText(appTheme.name);
                    // The listener is set on the whole row at each bind, replacing the one left
                    // from the holder's previous item.
                    lockScreenHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null pkg does nothing. If the package has no launch intent,
                            // getLaunchIntentForPackage returns null and the Intent copy
                            // constructor throws, so the catch shows the install dialog instead.
                            try {
                                if (appTheme.pkg != null) {
                                    context.startActivity(new Intent(context.getPackageManager().getLaunchIntentForPackage(appTheme.pkg)));
                                }
                            } catch (Exception e) {
                                new InstallDialog(context, appTheme.pkg, "transparent", "", false).showDialog();
                            }
                        }
                    });

                    break;
                default:
                    ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;

                    // Position 0 on the theme market is the default theme card. It uses local
                    // resources and fixed black text on a light grey card, not the item's colors
                    // and remote images.
                    if (whichScreen.equals("themeMarket") && position == 0) {
                        Glide.with(context).load(R.drawable.promo).into(themeViewHolder.banner);
                        Glide.with(context).load(R.mipmap.ic_launcher).into(themeViewHolder.image);
                        // No remote banner loads for this card, so the spinner is hidden right
                        // away.
                        themeViewHolder.progressBar.setVisibility(View.GONE);
                        themeViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_grey_color));
                        themeViewHolder.installBtn.setText(context.getString(R.string.apply));
                        themeViewHolder.installBtn.setBackgroundResource(R.drawable.btn_bg_color_black);
                        themeViewHolder.installBtn.setTextColor(Color.BLACK);
                        themeViewHolder.downloadTxt.setTextColor(Color.BLACK);
                        themeViewHolder.rating.setTextColor(Color.BLACK);
                        themeViewHolder.rating_image.setColorFilter(Color.BLACK);
                        themeViewHolder.name.setTextColor(Color.BLACK);
                        themeViewHolder.rating.setText(appTheme.rating);
                        themeViewHolder.downloadTxt.setText(appTheme.downloads);
                    } else {
                        themeViewHolder.rating.setText(appTheme.rating);

                        // txtColor and bgColor must be strings that Color.parseColor accepts, such
                        // as "#FFFFFF" or "#80000000"; otherwise it throws
                        // IllegalArgumentException during binding.
                        themeViewHolder.name.setTextColor(Color.parseColor(appTheme.txtColor));
                        themeViewHolder.rating.setTextColor(Color.parseColor(appTheme.txtColor));
                        themeViewHolder.rating_image.setColorFilter(Color.parseColor(appTheme.txtColor));
                        themeViewHolder.cardView.setCardBackgroundColor(Color.parseColor(appTheme.bgColor));
                        themeViewHolder.downloadTxt.setText(appTheme.downloads);
                        themeViewHolder.downloadTxt.setTextColor(Color.parseColor(appTheme.txtColor));

                        themeViewHolder.installBtn.setTextColor(Color.parseColor(appTheme.txtColor));

                        // The label reflects whether the theme's package is installed at bind
                        // time: "open" if it is, "install" if not.
                        if (AppUtils.isAppInstalled(context, appTheme.pkg)) {
                            themeViewHolder.installBtn.setText(context.getString(R.string.open));
                        } else {
                            themeViewHolder.installBtn.setText(context.getString(R.string.install));
                        }

                        // White text gets the white button background and any other color gets the
                        // black one; the match ignores case, so "#ffffff" counts as white too.
                        if (appTheme.txtColor.equalsIgnoreCase("#FFFFFF")) {
                            themeViewHolder.installBtn.setBackgroundResource(R.drawable.btn_bg_color_white);
                        } else {
                            themeViewHolder.installBtn.setBackgroundResource(R.drawable.btn_bg_color_black);
                        }

                        // load image
                        Glide.with(context).load(baseUrl + "small_image/" + appTheme.icon + ".png")
                                .into(themeViewHolder.image);

                        // load image
                        Glide.with(context).load(baseUrl + "big_image/" + appTheme.image + ".jpg").listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                themeViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(themeViewHolder.banner);
                    }

                    // Set in both branches so a recycled holder always shows the current item's
                    // name.
                    themeViewHolder.name.setText(appTheme.name);
                    themeViewHolder.installBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If "Apply Default Theme" theme button is pressed
                            if (whichScreen.equals("themeMarket") && holder.getAbsoluteAdapterPosition() == 0) {
                                // Resets the taskbar and start menu colors and the taskbar height
                                // to null, and color_pos to -1, in the default shared preferences.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                editor.putString("taskbar_color", null);
                                editor.putString("startmenu_color", null);
                                editor.putInt("color_pos", -1);
                                editor.putString("taskbar_height", null);
                                editor.apply();

                                Toast.makeText(context, "Please wait....", Toast.LENGTH_LONG).show();
                                // The caller receives RESULT_OK with isApplyDefaultTheme set to
                                // true, and this activity then finishes.
                                Intent data = new Intent();
                                data.putExtra("isApplyDefaultTheme", true);
                                context.setResult(Activity.RESULT_OK, data);
                                context.finish();
                            } else if (AppUtils.isAppInstalled(context, appTheme.pkg)) {
                                // An installed theme is opened through its launch intent; if the
                                // intent is null, nothing happens.
                                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appTheme.pkg);
                                if (launchIntent != null) {
                                    context.startActivity(launchIntent);
                                }
                            } else {
                                // A theme that is not installed opens the install dialog for its
                                // package.
                                new InstallDialog(context, appTheme.pkg, "transparent", "", false).showDialog();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return appThemes.size();
    }

    /**
     * Must be called before items bind, because every remote image URL starts with this value.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // stores and recycles views as they are scrolled off screen
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView name;
        ImageView image;
        ImageView rating_image;
        ImageView banner;
        CardView cardView;
        TextView installBtn;
        TextView rating;
        TextView downloadTxt;

        ThemeViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress);
            image = itemView.findViewById(R.id.app_icon_theme);
            rating_image = itemView.findViewById(R.id.rating_image);
            cardView = itemView.findViewById(R.id.card_view);
            banner = itemView.findViewById(R.id.app_banner_theme);
            name = itemView.findViewById(R.id.app_name_theme);
            installBtn = itemView.findViewById(R.id.install_btn);
            rating = itemView.findViewById(R.id.app_rating_theme);
            downloadTxt = itemView.findViewById(R.id.downloadsTxt);
        }
    }

    // stores and recycles views as they are scrolled off screen
    static class LockScreenViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView image;
        private final RelativeLayout rl_main;

        LockScreenViewHolder(View itemView) {
            super(itemView);
            rl_main = itemView.findViewById(R.id.rl_main);
            name = itemView.findViewById(R.id.launcher_name);
            image = itemView.findViewById(R.id.launcher_icon);
        }
    }
}
