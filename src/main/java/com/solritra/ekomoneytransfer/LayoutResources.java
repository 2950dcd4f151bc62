package com.solritra.ekomoneytransfer;

/**
 * Resource ids used by EKOBasePage.java, EKOMTRefund.java, EKOMTReport.java, EKOsenddetail.java, taken from the generated R.
 */
public final class LayoutResources {
    public static final int eko_mtreportinput = com.bellatia.R.layout.eko_mtreportinput;
    public static final int eko_report_status_row = com.bellatia.R.layout.eko_report_status_row;
    public static final int eko_send_detail_custom_view = com.bellatia.R.layout.eko_send_detail_custom_view;
    public static final int toast_dmr_error_dialog = com.bellatia.R.layout.toast_dmr_error_dialog;
    public static final int toast_dmr_sucess_dialog = com.bellatia.R.layout.toast_dmr_sucess_dialog;
}
