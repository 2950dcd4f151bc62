/*
 * A callback that hands a list of TransactionStatusBean objects to its implementing class.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TransactionStatusBean;

import java.util.ArrayList;

public interface TransactionStatusListener {

    void onStatusLoaded(ArrayList<TransactionStatusBean> transactions);
}
