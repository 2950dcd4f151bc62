/*
 * Collects the enquirer's name, firm, contact, referral and city details plus a member type,
 * checks the required ones on Submit, and posts the escaped values as a member enquiry request.
 * The member type is chosen in a separate dialog that writes back through the two static fields,
 * so those fields are shared between this screen and the dialog while it is open. Back always
 * returns to the login screen.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.bellatia.Activity.LoginActivity;

/**
 * Membership enquiry from the login screen, sent as MENQ. MemberTypeDialog writes the chosen type
 * into memberTypeCode and memberTypeView.
 */
public class Enquiry extends AppCompatActivity {

    /**
     * Static so the dialog can set it without a reference to this screen, and an empty string
     * means no type has been picked yet.
     */
    public static String memberTypeCode = "";
    public static TextView memberTypeView;
    EditText firstNameInput, lastNameInput, firmInput, mobileInput, emailInput, refMobileInput, cityInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        // The static value outlives any one screen, so it is cleared here; otherwise a type chosen
        // on an earlier visit would pass the check below without a new pick.
        memberTypeCode = "";
        // Published as a static so the member type dialog can show its label here after a pick.
        memberTypeView = findViewById(R.id.tv_membertype);
        firstNameInput = findViewById(R.id.et_fname);
        lastNameInput = findViewById(R.id.et_lname);
        firmInput = findViewById(R.id.et_firm);
        mobileInput = findViewById(R.id.et_mobile);
        emailInput = findViewById(R.id.et_email);
        refMobileInput = findViewById(R.id.et_refmobile);
        cityInput = findViewById(R.id.et_city);

        memberTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MemberTypeDialog().show(getFragmentManager(), "membertype");
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only first name, a mobile of exactly ten characters after trimming, and a member
                // type are required; every other field may be left blank and goes out as an empty
                // string.
                if (firstNameInput.getText().toString().trim().isEmpty()) {
                    BasePage.showErrorDialog(Enquiry.this, "Please Enter First Name", R.drawable.error);
                } else if (mobileInput.getText().toString().trim().length() != 10) {
                    BasePage.showErrorDialog(Enquiry.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                } else if (memberTypeCode.isEmpty()) {
                    BasePage.showErrorDialog(Enquiry.this, "Please Select Member Type", R.drawable.error);
                } else {
                    // The builder takes first name, then firm, then last name, an order that
                    // differs from the layout's field order.
                    String request = MrRequestBuilder.getXMLFromMemberEnquiry(text(firstNameInput), text(firmInput), text(lastNameInput),
                            text(mobileInput), text(emailInput), text(refMobileInput), text(cityInput), memberTypeCode);
                    BaseActivity.postRequest(Enquiry.this, request, "MemberEnquiry", null);
                }
            }
        });
    }

    // User text is escaped before it goes into the XML request.
    private static String text(EditText input) {
        return android.text.TextUtils.htmlEncode(input.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses a login screen already in the task and drops anything stacked above it,
        // instead of piling a second copy on top.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
