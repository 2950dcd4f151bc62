/*
 * Maps icon names to drawable resource ids, so other code can pick a menu icon or a dialog mark by
 * a constant instead of going through R. Each field copies one id from the generated R class, and
 * the class holds no other state.
 */
package com.norvalia;

/**
 * Drawable ids of the menu icons and of the error/success marks in the message dialogs.
 */
public class IconType {

    /**
     * Each field name matches its drawable's file name exactly, spelling included, because the
     * right-hand side names that resource. Renaming or deleting a drawable makes its line fail to
     * compile, so rename both together.
     */
    public static final int addmoney = R.drawable.addmoney;
    public static final int aeps = R.drawable.aeps;
    public static final int broadband = R.drawable.broadband;
    public static final int bus = R.drawable.bus;
    public static final int card = R.drawable.card;
    public static final int creditcard = R.drawable.creditcard;
    public static final int dth = R.drawable.dth;
    public static final int education = R.drawable.education;
    public static final int electricity = R.drawable.electricity;
    public static final int emicollection = R.drawable.emicollection;
    public static final int entertaiment = R.drawable.entertaiment;
    /**
     * The dialog marks sit among the menu icons in alphabetical order. The order of the fields has
     * no effect, so a new icon can go anywhere.
     */
    public static final int error = R.drawable.error;
    public static final int fastag = R.drawable.fastag;
    public static final int flight = R.drawable.flight;
    public static final int hospital = R.drawable.hospital;
    public static final int housingsociety = R.drawable.housingsociety;
    public static final int ic_voucher = R.drawable.ic_voucher;
    public static final int imagenotavailable = R.drawable.imagenotavailable;
    public static final int insurance = R.drawable.insurance;
    public static final int landline = R.drawable.landline;
    public static final int loaninstallment = R.drawable.loaninstallment;
    public static final int loanrepayment = R.drawable.loanrepayment;
    public static final int lpggas = R.drawable.lpggas;
    public static final int moneytransfer = R.drawable.moneytransfer;
    public static final int mucipal = R.drawable.mucipal;
    public static final int postpaid = R.drawable.postpaid;
    public static final int prepaid = R.drawable.prepaid;
    public static final int registration = R.drawable.registration;
    public static final int subscription = R.drawable.subscription;
    public static final int success = R.drawable.success;
    public static final int topup = R.drawable.topup;
    public static final int topup_transfer = R.drawable.topup_transfer;
    public static final int topuprequest = R.drawable.topuprequest;
    public static final int voucherentry = R.drawable.voucherentry;
    public static final int wallet = R.drawable.wallet;
    public static final int wallet_icon = R.drawable.wallet_icon;
    public static final int wallet_white = R.drawable.wallet_white;
    public static final int waterbill = R.drawable.waterbill;
}
