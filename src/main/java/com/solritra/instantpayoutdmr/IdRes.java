/*
 * Copies six view ids from this module's R class into constants of the same names; each int equals
 * the R field it reads.
 */
package com.solritra.instantpayoutdmr;

/**
 * Resource ids used by IPPayoutMTRefund.java, taken from the generated R.
 */
public final class IdRes {
    public static final int action_submit = com.solritra.instantpayoutdmr.R.id.action_submit;
    public static final int mtTrnId = com.solritra.instantpayoutdmr.R.id.mtTrnId;
    public static final int recepientMob = com.solritra.instantpayoutdmr.R.id.recepientMob;
    public static final int selectDate = com.solritra.instantpayoutdmr.R.id.selectDate;
    public static final int senderMob = com.solritra.instantpayoutdmr.R.id.senderMob;
    public static final int viewPager = com.solritra.instantpayoutdmr.R.id.viewPager;
}
