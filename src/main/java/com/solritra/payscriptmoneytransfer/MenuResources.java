package com.solritra.payscriptmoneytransfer;

/**
 * Resource ids used by PSMTSend.java, taken from the generated R.
 */
public final class MenuResources {
    public static final int npp_add_menu = com.solritra.payscriptmoneytransfer.R.menu.npp_add_menu;
}
