/*
 * Asks for a user id, refuses an empty one, and posts it as a forgot password request through
 * BaseActivity.postRequest. Back starts the login screen afresh and closes this one.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.bellatia.Activity.LoginActivity;

/**
 * Forgot password, opened from the login screen: the user id goes out as FORPAS and the server's
 * STMSG is shown.
 */
public class ForgetPwd extends AppCompatActivity {

    EditText userIdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        userIdInput = findViewById(R.id.et_userid);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an id of only spaces counts as empty and is never sent.
                String userId = userIdInput.getText().toString().trim();
                if (userId.isEmpty()) {
                    BasePage.showErrorDialog(ForgetPwd.this, "Please Enter User ID", R.drawable.error);
                    // Returning early leaves the screen as is, so the user can correct the id and
                    // tap Submit again.
                    return;
                }
                BaseActivity.postRequest(ForgetPwd.this, MrRequestBuilder.getXMLFromForgotPassword(userId), "ForgotPassword", null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // LoginActivity finished itself before opening this screen.
        startActivity(new Intent(this, LoginActivity.class));
        // The slide animation is set after startActivity and before finish so it applies to this
        // transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
