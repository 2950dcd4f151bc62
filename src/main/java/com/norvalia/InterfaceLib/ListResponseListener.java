/*
 * A callback that hands a list of ReportBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ReportBean;

import java.util.ArrayList;

public interface ListResponseListener {

    void onListReceived(ArrayList<ReportBean> reports);
}
