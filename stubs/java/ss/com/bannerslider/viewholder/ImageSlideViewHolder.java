// Stand-in for the bannerslider library (not the library itself).
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.Slider;

/** Binds one slide's image into the slider's ImageView through the service given to Slider.init. */
public class ImageSlideViewHolder {

    public final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        this.imageView = imageView;
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        if (url != null) {
            Slider.getImageLoadingService().loadImage(url, placeHolder, errorDrawable, imageView);
        }
    }
}
