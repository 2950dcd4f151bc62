/*
 * A callback that hands a list of TopupRequestBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupRequestBean;

import java.util.ArrayList;

public interface TopupRequestListCallback {

    void onTopupRequestList(ArrayList<TopupRequestBean> requests);
}
