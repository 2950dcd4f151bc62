/*
 * Connects the banner slider's image-loading callbacks to Picasso. Each of the three overloads
 * builds a Picasso request from a URL or a resource id and loads it straight into the given
 * ImageView.
 */
package com.bellatia;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the home banner slides with Picasso.
 */
public class SliderImageLoadingService implements ImageLoadingService {

    /**
     * The context is not stored, because Picasso.get() supplies the shared instance.
     */
    public SliderImageLoadingService(Context context) {
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        // An int resource id goes to Picasso's resource overload rather than being treated as a
        // URL.
        Picasso.get().load(resource).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // The placeholder shows while loading, and errorDrawable replaces it if the load fails.
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
