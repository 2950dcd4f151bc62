// Stand-in for the bannerslider library (not the library itself).
package ss.com.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/** Shows one slide at a time; a horizontal fling moves to the next or previous slide, with dot indicators below. */
public class Slider extends FrameLayout {

    /**
     * The indicators are text characters, each pair being a selected and an unselected mark,
     * unlike the library, which draws its indicator shapes.
     */
    private static final String[] INDICATORS = {"\u25CF\u25CB", "\u25A0\u25A1", "\u25FC\u25FB", "\u25AC\u25AD"};
    private static ImageLoadingService imageLoadingService;

    private final ImageView imageView;
    private final TextView indicator;
    private final GestureDetector gestureDetector;
    private SliderAdapter adapter;
    private int selectedSlide;
    private int indicatorStyle;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (adapter == null || adapter.getItemCount() == 0 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int count = adapter.getItemCount();
                setSelectedSlide((selectedSlide + (velocityX < 0 ? 1 : count - 1)) % count);
                return true;
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        if (imageLoadingService == null) {
            throw new IllegalStateException("Call Slider.init(ImageLoadingService) before using the slider");
        }
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        setSelectedSlide(0);
    }

    /** 0 circle, 1 square, 2 round square, 3 dash. */
    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle >= 0 && indicatorStyle < INDICATORS.length ? indicatorStyle : 0;
        updateIndicator();
    }

    public void setSelectedSlide(int position) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        selectedSlide = position;
        // Each change rebinds the one shared ImageView through a new view holder, so slides switch
        // with no paging animation, unlike the library, which pages its slides in a RecyclerView.
        adapter.onBindImageSlide(position, new ImageSlideViewHolder(imageView));
        updateIndicator();
    }

    private void updateIndicator() {
        StringBuilder dots = new StringBuilder();
        int count = adapter != null ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            dots.append(INDICATORS[indicatorStyle].charAt(i == selectedSlide ? 0 : 1));
        }
        indicator.setText(dots);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
