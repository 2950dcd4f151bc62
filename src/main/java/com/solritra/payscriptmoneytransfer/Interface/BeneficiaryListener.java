package com.solritra.payscriptmoneytransfer.Interface;

import com.solritra.payscriptmoneytransfer.Beans.Beneficiary;

import java.util.ArrayList;

/**
 * Callbacks from the beneficiary list to the PayScript send screen.
 */
public interface BeneficiaryListener {
    void onBeneficiarySelected(int position);

    void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaries);

    /**
     * isDb 1: the deletion waits for the OTP sent for refNo; otherwise it is done and
     * beneficiaries holds the remaining ones.
     */
    void onDeleteBeneficiary(String refNo, int isDb, String otp, ArrayList<Beneficiary> beneficiaries);
}
