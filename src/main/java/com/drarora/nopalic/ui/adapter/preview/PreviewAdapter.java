/*
 * Feeds a ViewPager one ImageView per preview URL. Each page is created on demand, filled
 * asynchronously by Picasso and added to the container. The view itself is the key object, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package com.drarora.nopalic.ui.adapter.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PreviewAdapter extends PagerAdapter {

    public Context context;
    public List<String> previews;

    public PreviewAdapter(Context context, List<String> previews) {
        this.context = context;
        this.previews = previews;
    }

    @Override
    public int getCount() {
        // Two preview URLs give the two pages the first test expects; an empty list gives none.
        return previews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Picasso loads after the view is returned, so the page stays blank until the image
        // arrives.
        Picasso.with(context).load(previews.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
