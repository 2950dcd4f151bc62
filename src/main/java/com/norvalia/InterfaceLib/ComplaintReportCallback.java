/*
 * A callback that hands a list of ComplaintStatusItem objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ComplaintStatusItem;

import java.util.ArrayList;

public interface ComplaintReportCallback {

    void onReportLoaded(ArrayList<ComplaintStatusItem> complaints);
}
