/*
 * Copies view ids from the generated R into static fields, so code can name them through this
 * class. Each field only forwards R's value. If an id is renamed or removed in a layout, the
 * matching line here stops compiling until it is changed too.
 */
package com.solritra.payscriptmoneytransfer;

/**
 * Resource ids used by PSMTSend.java, taken from the generated R.
 */
public final class IdResources {
    /**
     * Field names are spelled and cased exactly as in R, including unusual spellings, because each
     * one is looked up by that name.
     */
    public static final int FromToDate = com.solritra.payscriptmoneytransfer.R.id.FromToDate;
    /**
     * The Sender* ids start with a capital letter and are separate ids from senderMob, senderOTP
     * and senderState below; for example, SenderMob and senderMob differ only in case but point to
     * different views.
     */
    public static final int SenderAddr1 = com.solritra.payscriptmoneytransfer.R.id.SenderAddr1;
    public static final int SenderAddr2 = com.solritra.payscriptmoneytransfer.R.id.SenderAddr2;
    public static final int SenderAddr3 = com.solritra.payscriptmoneytransfer.R.id.SenderAddr3;
    public static final int SenderCity = com.solritra.payscriptmoneytransfer.R.id.SenderCity;
    public static final int SenderFName = com.solritra.payscriptmoneytransfer.R.id.SenderFName;
    public static final int SenderLName = com.solritra.payscriptmoneytransfer.R.id.SenderLName;
    public static final int SenderMob = com.solritra.payscriptmoneytransfer.R.id.SenderMob;
    public static final int SenderPincode = com.solritra.payscriptmoneytransfer.R.id.SenderPincode;
    /**
     * One entry in this list is a menu item id; it is used like the view ids but names an item in
     * an inflated menu.
     */
    public static final int action_add_beneficiary = com.solritra.payscriptmoneytransfer.R.id.action_add_beneficiary;
    public static final int bankOption = com.solritra.payscriptmoneytransfer.R.id.bankOption;
    public static final int benOTP = com.solritra.payscriptmoneytransfer.R.id.benOTP;
    /**
     * The four bottomDialog_* ids are separate entries; each must exist in some layout or R will
     * not define it.
     */
    public static final int bottomDialog_cancel = com.solritra.payscriptmoneytransfer.R.id.bottomDialog_cancel;
    public static final int bottomDialog_register = com.solritra.payscriptmoneytransfer.R.id.bottomDialog_register;
    public static final int bottomDialog_send = com.solritra.payscriptmoneytransfer.R.id.bottomDialog_send;
    public static final int bottomDialog_submit = com.solritra.payscriptmoneytransfer.R.id.bottomDialog_submit;
    public static final int btnSubmit = com.solritra.payscriptmoneytransfer.R.id.btnSubmit;
    public static final int editotp = com.solritra.payscriptmoneytransfer.R.id.editotp;
    public static final int img_backarrow = com.solritra.payscriptmoneytransfer.R.id.img_backarrow;
    public static final int nofound = com.solritra.payscriptmoneytransfer.R.id.nofound;
    public static final int radioIMPS = com.solritra.payscriptmoneytransfer.R.id.radioIMPS;
    public static final int radioNEFT = com.solritra.payscriptmoneytransfer.R.id.radioNEFT;
    public static final int recycler_view_recycler_view = com.solritra.payscriptmoneytransfer.R.id.recycler_view_recycler_view;
    /**
     * resendDBOTPTxt, resendOTPTxt and resendotp are three separate ids despite the similar names,
     * so swapping one for another points at a different view.
     */
    public static final int resendDBOTPTxt = com.solritra.payscriptmoneytransfer.R.id.resendDBOTPTxt;
    public static final int resendOTPTxt = com.solritra.payscriptmoneytransfer.R.id.resendOTPTxt;
    public static final int resendotp = com.solritra.payscriptmoneytransfer.R.id.resendotp;
    public static final int send_amount = com.solritra.payscriptmoneytransfer.R.id.send_amount;
    public static final int senderDetailLayout = com.solritra.payscriptmoneytransfer.R.id.senderDetailLayout;
    public static final int senderInputLayout = com.solritra.payscriptmoneytransfer.R.id.senderInputLayout;
    /**
     * senderMob, sender_mobile and SenderMob are three separate ids; choose by the exact name used
     * in the layout.
     */
    public static final int senderMob = com.solritra.payscriptmoneytransfer.R.id.senderMob;
    public static final int senderOTP = com.solritra.payscriptmoneytransfer.R.id.senderOTP;
    public static final int senderState = com.solritra.payscriptmoneytransfer.R.id.senderState;
    public static final int sender_limit = com.solritra.payscriptmoneytransfer.R.id.sender_limit;
    public static final int sender_mobile = com.solritra.payscriptmoneytransfer.R.id.sender_mobile;
    public static final int sender_name = com.solritra.payscriptmoneytransfer.R.id.sender_name;
    public static final int smsPin = com.solritra.payscriptmoneytransfer.R.id.smsPin;
    public static final int summary_recepient_acno = com.solritra.payscriptmoneytransfer.R.id.summary_recepient_acno;
    public static final int summary_recepient_name = com.solritra.payscriptmoneytransfer.R.id.summary_recepient_name;
    public static final int swipe_refresh_layout_recycler_view = com.solritra.payscriptmoneytransfer.R.id.swipe_refresh_layout_recycler_view;
    public static final int text_senderOTP = com.solritra.payscriptmoneytransfer.R.id.text_senderOTP;
    public static final int tv_benefeciaryadd = com.solritra.payscriptmoneytransfer.R.id.tv_benefeciaryadd;
    public static final int txt_mobno = com.solritra.payscriptmoneytransfer.R.id.txt_mobno;
    public static final int txt_otp = com.solritra.payscriptmoneytransfer.R.id.txt_otp;
}
