package com.solritra.instantpayoutdmr;

/**
 * Resource ids used by IPPayoutBasePage.java, taken from the generated R.
 */
public final class DrawableRes {
    public static final int error = com.solritra.instantpayoutdmr.R.drawable.error;
    public static final int success = com.solritra.instantpayoutdmr.R.drawable.success;
}
