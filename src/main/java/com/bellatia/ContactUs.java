/*
 * Shows the contact details stored in AppPrefs on a read-only page: mobile, email, site, a
 * three-line address, city and state. Its back button returns to HomePage.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.Activity.HomePage;

public class ContactUs extends BaseActivity {
    TextView mobileText, emailText, siteText, addressText, cityText, stateText;

    String mobile, email, site, addressLine1, addressLine2, addressLine3, city, state, address;

    @Override
    public void onBackPressed() {
        // Follows the same return path as the other pages: CLEAR_TOP to HomePage with "backpage"
        // set to "home", and then this screen finishes.
        Intent intent = new Intent(ContactUs.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);

        setupHeader();
        String txt_contact = getResources().getString(R.string.contactus);
        setTitleOnly(txt_contact);

        ImageView btn_back = findViewById(R.id.backarrow);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        mobileText = findViewById(R.id.cumobile);
        emailText = findViewById(R.id.cuemail);
        siteText = findViewById(R.id.cusite);
        addressText = findViewById(R.id.cuaddress);
        cityText = findViewById(R.id.cucity);
        stateText = findViewById(R.id.custate);


        // The values are read once, in onCreate, so later changes in AppPrefs are not shown until
        // the page is created again.
        mobile = AppPrefs.getCustomerNo();
        email = AppPrefs.getCustomerEmail();
        site = AppPrefs.getSite();
        addressLine1 = AppPrefs.getAddressLine1();
        addressLine2 = AppPrefs.getAddressLine2();
        addressLine3 = AppPrefs.getAddressLine3();
        city = AppPrefs.getCustomerCity();
        state = AppPrefs.getState();


        mobileText.setText(mobile);
        emailText.setText(email);
        siteText.setText(site);
        // The three lines are joined with newlines even when some are empty, so an empty line
        // leaves a blank row. String concatenation also turns a null line into the text "null".
        address = addressLine1 + "\n" + addressLine2 + "\n" + addressLine3;
        addressText.setText(address);
        cityText.setText(city);
        stateText.setText(state);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still showing when this page leaves the foreground.
        BasePage.dismissProgressDialog();
    }
}
