package com.solritra.payscriptmoneytransfer.PSMTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.solritra.payscriptmoneytransfer.adapter.CardPagerAdapter;

/**
 * Shows the card in the middle of the pager full size and raised; a card moving off to either
 * side shrinks and sinks back to the adapter's base elevation.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    private final CardPagerAdapter adapter;

    public CardPageTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        float centred = 1f - Math.min(1f, Math.abs(position));
        page.setScaleY(0.9f + 0.1f * centred);
        ((CardView) page).setCardElevation(adapter.getBaseElevation() * (1f + 3f * centred));
    }
}
