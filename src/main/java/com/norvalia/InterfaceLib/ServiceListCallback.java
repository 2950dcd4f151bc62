/*
 * A callback that hands a list of ServiceBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ServiceBean;

import java.util.ArrayList;

public interface ServiceListCallback {

    void onServiceListLoaded(ArrayList<ServiceBean> services);
}
