/*
 * Shows one CardView page per CardItem in a ViewPager, putting the transaction id and date in the
 * title, then the status and details. Items are appended with addCardItem, and getCount follows
 * the list size. Each inflated card is both the page view and the key object the pager keeps, so
 * isViewFromObject compares by identity and destroyItem removes that same view. The first card
 * inflated also supplies baseElevation.
 */
package com.solritra.payscriptmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardItem;
import com.solritra.payscriptmoneytransfer.R;

import java.util.ArrayList;

/**
 * Pages of the report pager, one card per transaction.
 */
public class CardPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<CardItem> items = new ArrayList<>();
    private float baseElevation;

    public CardPagerAdapter(Context context) {
        this.context = context;
    }

    public void addCardItem(CardItem item) {
        items.add(item);
    }

    /**
     * The elevation the card layout declares, read from the first card made.
     */
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the card is added at the return below; with true, inflate
        // would return the container and the CardView cast would fail.
        CardView card = (CardView) LayoutInflater.from(context).inflate(R.layout.cardpageradapter, container, false);
        CardItem item = items.get(position);
        ((TextView) card.findViewById(R.id.card_title)).setText(item.getTransactionId() + "  " + item.getTransactionDate());
        ((TextView) card.findViewById(R.id.card_status)).setText(item.getStatus());
        ((TextView) card.findViewById(R.id.card_details)).setText(item.getDetails());
        // Zero means no card has been read yet, so the elevation is taken once; a layout elevation
        // of 0 would be read again for every page.
        if (baseElevation == 0) {
            baseElevation = card.getCardElevation();
        }
        // The pager expects instantiateItem to put the page in the container itself.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
