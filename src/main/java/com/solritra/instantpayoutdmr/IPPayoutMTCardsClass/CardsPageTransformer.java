package com.solritra.instantpayoutdmr.IPPayoutMTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the card in the middle of the pager full size and raised; a card moving off to either
 * side shrinks and sinks back to the adapter's base elevation.
 */
public class CardsPageTransformer implements ViewPager.PageTransformer {

    private final CardsPagerAdapter adapter;

    public CardsPageTransformer(ViewPager viewPager, CardsPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        float centred = 1f - Math.min(1f, Math.abs(position));
        page.setScaleY(0.9f + 0.1f * centred);
        ((CardView) page).setCardElevation(adapter.getBaseElevation() * (1f + 3f * centred));
    }
}
