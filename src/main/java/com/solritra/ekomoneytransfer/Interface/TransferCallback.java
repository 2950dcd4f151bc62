package com.solritra.ekomoneytransfer.Interface;

import com.solritra.ekomoneytransfer.Beans.RecipientBean;

import java.util.ArrayList;

/**
 * Outcome of an EKO transfer for the screen that started it.
 */
public interface TransferCallback {
    void onTransferResult(String transferId, int status, String message, ArrayList<RecipientBean> selectedBankData);

    void onTransferReset();
}
