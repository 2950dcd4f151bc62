/*
 * A callback that hands a list of RechargeBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.RechargeBean;

import java.util.ArrayList;

public interface LastRechargeCallback {

    void onLastRecharge(ArrayList<RechargeBean> recharges);
}
