package com.norvalia;

/**
 * Resource ids used by IPPayoutBasePage.java, taken from the generated R.
 */
public final class ModuleIdRes {
    public static final int btn_cancel = com.norvalia.R.id.btn_cancel;
    public static final int btn_ok = com.norvalia.R.id.btn_ok;
    public static final int error_icon = com.norvalia.R.id.error_icon;
    public static final int txt_errormsg = com.norvalia.R.id.txt_errormsg;
}
