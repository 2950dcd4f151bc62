/*
 * Copies five layout ids from the generated R into static fields for use by the send screen. Each
 * name must match its layout file name, or the line fails to compile.
 */
package com.solritra.payscriptmoneytransfer;

/**
 * Resource ids used by PSMTSend.java, taken from the generated R.
 */
public final class LayoutResources {
    public static final int listview_raw = com.solritra.payscriptmoneytransfer.R.layout.listview_raw;
    public static final int ps_db_otp_custom_layout = com.solritra.payscriptmoneytransfer.R.layout.ps_db_otp_custom_layout;
    public static final int ps_mt_sendmoney = com.solritra.payscriptmoneytransfer.R.layout.ps_mt_sendmoney;
    public static final int ps_registration_custom_layout = com.solritra.payscriptmoneytransfer.R.layout.ps_registration_custom_layout;
    public static final int ps_send_detail_custom_view = com.solritra.payscriptmoneytransfer.R.layout.ps_send_detail_custom_view;
}
