/*
 * A callback that hands a list of VoucherBean objects to its implementer.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherBean;

import java.util.ArrayList;

public interface VoucherListCallback {

    void onVouchersLoaded(ArrayList<VoucherBean> vouchers);
}
