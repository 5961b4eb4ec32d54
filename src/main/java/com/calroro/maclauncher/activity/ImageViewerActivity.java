/*
 * Shows the given image files in a swipeable pager built in code, opening at the given index; the
 * adapter takes the path list straight from the intent.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.calroro.maclauncher.adapters.ImagePagerAdapter;

/**
 * Pages through the full-size images of its "image_paths" extra, from its "position" extra on.
 */
public class ImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter(this, getIntent().getStringArrayListExtra("image_paths")));
        // Called after setAdapter so the index refers to loaded pages; ViewPager clamps it into
        // range, and a missing extra means page 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(viewPager);
    }
}
