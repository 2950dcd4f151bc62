package com.solritra.instantpayoutdmr;

/**
 * Resource ids used by IPPayoutMTRefund.java, taken from the generated R.
 */
public final class LayoutRes {
    public static final int ippayout_mt_custom_refund = com.solritra.instantpayoutdmr.R.layout.ippayout_mt_custom_refund;
}
