/*
 * Re-exports view ids from another package's generated R class as constants in this package, so
 * the screens here can name them without importing that R. Each constant has the same name as the
 * R field it copies. Renaming an id in a layout therefore means changing both the R reference and
 * every use of the constant. The values are plain ints and match views only in layouts compiled
 * into that same R.
 */
package com.solritra.ekomoneytransfer;

/**
 * Resource ids used by EKOBasePage.java, EKOMTRefund.java, EKOMTReport.java, EKOsenddetail.java, taken from the generated R.
 */
public final class IdResources {
    public static final int bank_summary = com.bellatia.R.id.bank_summary;
    public static final int bottomDialog_send = com.bellatia.R.id.bottomDialog_send;
    public static final int btn_cancel = com.bellatia.R.id.btn_cancel;
    public static final int btn_ok = com.bellatia.R.id.btn_ok;
    public static final int btn_trnreport = com.bellatia.R.id.btn_trnreport;
    public static final int error_icon = com.bellatia.R.id.error_icon;
    public static final int fromDate = com.bellatia.R.id.fromDate;
    public static final int img_backarrow = com.bellatia.R.id.img_backarrow;
    public static final int impsSchedule = com.bellatia.R.id.impsSchedule;
    public static final int llstatus = com.bellatia.R.id.llstatus;
    public static final int mtStatus = com.bellatia.R.id.mtStatus;
    public static final int radioIMPS = com.bellatia.R.id.radioIMPS;
    public static final int radioNEFT = com.bellatia.R.id.radioNEFT;
    public static final int recepientMob = com.bellatia.R.id.recepientMob;
    public static final int send_amount = com.bellatia.R.id.send_amount;
    public static final int senderMob = com.bellatia.R.id.senderMob;
    public static final int smsPin = com.bellatia.R.id.smsPin;
    public static final int summary_recepient_acno = com.bellatia.R.id.summary_recepient_acno;
    public static final int summary_recepient_name = com.bellatia.R.id.summary_recepient_name;
    public static final int title = com.bellatia.R.id.title;
    public static final int toDate = com.bellatia.R.id.toDate;
    public static final int tvfilter = com.bellatia.R.id.tvfilter;
    public static final int txt_errormsg = com.bellatia.R.id.txt_errormsg;
    public static final int viewPager = com.bellatia.R.id.viewPager;
}
