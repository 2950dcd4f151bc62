/*
 * A callback that hands a list of OutstandingBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OutstandingBean;

import java.util.ArrayList;

public interface OutstandingListener {

    void onOutstandingLoaded(ArrayList<OutstandingBean> outstandings);
}
