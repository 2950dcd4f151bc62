/*
 * A callback that hands a list of OfflineReportBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfflineReportBean;

import java.util.ArrayList;

public interface OfflineReportCallback {

    void onReportReceived(ArrayList<OfflineReportBean> transactions);
}
