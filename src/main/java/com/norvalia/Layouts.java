package com.norvalia;

/**
 * Resource ids used by EKOsenddetail.java, taken from the generated R.
 */
public final class Layouts {
    public static final int toast_dmr_sucess_dialog = com.norvalia.R.layout.toast_dmr_sucess_dialog;
    public static final int toast_sucessmsg_dialog = com.norvalia.R.layout.toast_sucessmsg_dialog;
}
