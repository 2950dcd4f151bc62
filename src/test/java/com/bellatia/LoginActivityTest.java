/*
 * Starts the login screen without any backend and checks that the user and password fields exist,
 * that the login button is visible and that the footer shows the version text.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellatia.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);
        Button login = activity.findViewById(R.id.btn);
        assertNotNull(user);
        assertNotNull(password);
        assertEquals(View.VISIBLE, login.getVisibility());
        // The footer must contain the version name followed by the version code in brackets.
        assertTrue(((TextView) activity.findViewById(R.id.footer_login)).getText().toString().contains("1.0(1)"));
    }
}
