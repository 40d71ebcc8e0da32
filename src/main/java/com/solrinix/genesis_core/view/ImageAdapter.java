/*
 * Builds a swipeable image gallery with one full-size ImageView per URL. instantiateItem creates
 * each page on demand, hands its URL to Utils.DisplayImage and adds the view to the pager's
 * container. destroyItem removes that same view again. The view itself is the key the pager tracks
 * for each page.
 */
package com.solrinix.genesis_core.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solrinix.genesis_core.control.Utils;

import java.util.List;

/**
 * ViewPager adapter showing one image per URL, loaded with Utils.DisplayImage.
 */
public class ImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls;

    public ImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return (urls != null ? urls.size() : 0);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // only when both are the same view object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are built in code, so size, scaling and description are set here. The description
        // uses a 1-based number: position 0 reads "Image 1".
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription("Image " + (position + 1));
        // If the image call throws, the exception is dropped and the empty ImageView is still
        // added, so the page count and the adapter's positions stay in step.
        try {
            Utils.DisplayImage(context, urls.get(position), imageView);
        } catch (Exception err) {
            err.fillInStackTrace();
        }
        // The view must be in the container before it is returned, because destroyItem later
        // removes this same object from it.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
