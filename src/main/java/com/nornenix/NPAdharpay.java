package com.nornenix;

import android.os.Bundle;
import android.view.View;

/**
 * Aadhaar Pay page of the module: NPAeps's form and capture for one payment of the amount from the
 * customer's account (Method 4); same navigation as NPAeps.
 */
public class NPAdharpay extends NPAeps {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.aadharpay));
        trnTypeSpinner.setVisibility(View.GONE);
    }

    @Override
    String method() {
        return "4";
    }

    @Override
    boolean takesAmount() {
        return true;
    }
}
