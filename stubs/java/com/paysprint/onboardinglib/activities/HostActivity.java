// Stand-in for the PaySprint onboarding library (not the library itself).
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The vendor's onboarding runs on its own servers, which this build cannot reach: the activity checks
 * the extras it is given and answers at once with "status" false (not onboarded), "response" and "message".
 * Only a test may set {@link #testOnboarded} to have it answer onboarded.
 */
public class HostActivity extends Activity {

    private static final String[] REQUIRED_EXTRAS = {"pId", "pApiKey", "mCode"};

    public static boolean testOnboarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String missing = null;
        for (String key : REQUIRED_EXTRAS) {
            if (missing == null && TextUtils.isEmpty(getIntent().getStringExtra(key))) {
                missing = key;
            }
        }
        if (missing != null) {
            result.putExtra("status", false).putExtra("response", 1).putExtra("message", "Missing parameter: " + missing);
        } else if (testOnboarded) {
            result.putExtra("status", true).putExtra("response", 0).putExtra("message", "Merchant onboarded successfully");
        } else {
            result.putExtra("status", false).putExtra("response", 2).putExtra("message", "Onboarding service is not available");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
