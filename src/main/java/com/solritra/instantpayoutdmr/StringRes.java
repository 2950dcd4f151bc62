package com.solritra.instantpayoutdmr;

/**
 * Resource ids used by IPPayoutMTRefund.java, taken from the generated R.
 */
public final class StringRes {
    public static final int checkinternet = com.solritra.instantpayoutdmr.R.string.checkinternet;
    public static final int common_error = com.solritra.instantpayoutdmr.R.string.common_error;
}
