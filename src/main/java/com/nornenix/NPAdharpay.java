package com.nornenix;

import android.os.Bundle;

/**
 * Aadhaar Pay page of the module; same navigation as NPAeps.
 */
public class NPAdharpay extends NPAeps {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.aadharpay));
    }
}
