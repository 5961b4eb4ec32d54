/*
 * Pages through images given as paths. Glide decodes each one into a bitmap, which is shown in a
 * zoomable SubsamplingScaleImageView. Each page keeps its Glide target as its view tag, so
 * destroyItem can clear that load when the pager drops the page.
 */
package com.calroro.maclauncher.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.newlook.apps.launcher.R;

import java.util.ArrayList;

/**
 * Pager adapter that shows full-size images loaded from the given paths.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final ArrayList<String> image_paths;
    Context context;

    /**
     * The list is stored, not copied, so a caller that changes it must call notifyDataSetChanged
     * for the page count to follow.
     */
    public ImagePagerAdapter(Context context, ArrayList<String> image_paths) {
        this.context = context;
        this.image_paths = image_paths;
    }

    @Override
    public int getCount() {

        return image_paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.viewpager_item, container, false);
        final SubsamplingScaleImageView imageView = viewLayout.findViewById(R.id.iv_image);

        // Glide's into returns the same CustomTarget, and it is stored on the tag so destroyItem
        // can clear it.
        viewLayout.setTag(Glide.with(context).asBitmap().load(image_paths.get(position)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                imageView.setImage(ImageSource.bitmap(resource));
            }

            // Nothing is reset here, so the view keeps its last bitmap until the page is removed.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        }));
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clearing the stored target cancels a pending load and releases the bitmap to Glide
        // before the view leaves the container.
        Glide.with(context).clear((Target<?>) ((View) object).getTag());
        container.removeView((View) object);
    }
}
