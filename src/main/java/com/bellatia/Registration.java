/*
 * Collects a new member's personal, business and address details and submits them to the server as
 * a member registration. onCreate binds the form, fills the state spinner from a local table, then
 * chains network loads: pattern list, then group list, then, for one member level only, membership
 * schemes. A progress dialog shown at startup is dismissed by whichever step in that chain
 * finishes last. The register button validates fields in a fixed order and stops at the first
 * failure, then sends the form through MemberRegistrationTask. On success, showSuccessDialog
 * clears the form and moves on to the KYC upload screen.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.StateAdapter;
import com.norvalia.AsyncLib.GroupListTask;
import com.norvalia.AsyncLib.MemberRegistrationTask;
import com.norvalia.AsyncLib.PatternListTask;
import com.norvalia.AsyncLib.SchemeListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PatternListCallback;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.AppConstants;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.PatternSpinnerAdapter;
import com.bellatia.adapter.SchemeAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class Registration extends BaseActivity {
    /**
     * Text inputs read on each submit; only pincode and email may be left empty, and email is
     * format-checked only when something was typed.
     */
    private EditText firstNameField, lastNameField, firmField, emailField, mobileField, panField, aadharField, addressField, shopAddressField,
        cityField, pincodeField;
    Button registerButton;
    /**
     * Each instance points these fields at its own views in onCreate.
     */
    Spinner discountSpinner, groupSpinner, schemeSpinner;
    Spinner stateSpinner;

    /**
     * Values captured from the form on each submit and passed to the registration task; schemeId
     * keeps its initial value unless a scheme was picked while schemes are enabled.
     */
    String firstName, lastName, schemeId = "", firmName, mobileNo, groupId, patternId, email;

    PatternSpinnerAdapter discountAdapter, groupAdapter;
    SchemeAdapter schemeAdapter;
    StateAdapter stateAdapter;
    PatternListTask patternLoader;
    GroupListTask groupLoader;
    SchemeListTask schemeLoader;

    /**
     * Backing lists for the spinners. A spinner's selected position is used directly as an index
     * into the matching list, so each adapter must be built from the same list that the submit
     * handler reads.
     */
    ArrayList<MemberBean> patternList, groupList, schemeList;
    ArrayList<StateBean> stateList;

    MemberBean selectedScheme;

    TextView schemeLabel;
    /**
     * Set only by the scheme list callback. It is true when the server returned schemes, which
     * shows the scheme spinner and makes choosing a scheme mandatory on submit.
     */
    boolean schemeEnabled = false;

    /**
     * Also reached from the on-screen back arrow. It finishes this screen and opens HomePage with
     * CLEAR_TOP, which clears any activities stacked above an existing HomePage, passing
     * backpage=home as an extra.
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent in = new Intent(Registration.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        // Installs the crash handler only when one is not already the default, so recreating this
        // screen keeps a single handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        final ImageView backarrow = findViewById(R.id.img_backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        new DatabaseHelper(Registration.this);
        firstNameField = findViewById(R.id.fname);
        lastNameField = findViewById(R.id.lname);
        firmField = findViewById(R.id.firm);
        emailField = findViewById(R.id.email);
        mobileField = findViewById(R.id.mobile);
        panField = findViewById(R.id.pancard);
        aadharField = findViewById(R.id.aadharno);
        pincodeField = findViewById(R.id.pincode);
        cityField = findViewById(R.id.et_city);
        addressField = findViewById(R.id.et_address);
        shopAddressField = findViewById(R.id.et_shopaddress);
        registerButton = findViewById(R.id.btnRegister);
        discountSpinner = findViewById(R.id.sDiscount);
        groupSpinner = findViewById(R.id.sGroup);
        schemeSpinner = findViewById(R.id.sScheme);
        schemeLabel = findViewById(R.id.txtScheme);

        stateSpinner = findViewById(R.id.sState);
        try {
            // Levels are copied only when both stored values are non-empty. If the member level
            // parses but the max level does not, memberLevel is updated and maxLevel keeps its
            // earlier value; the exception is logged and startup continues.
            if(!AppPrefs.getMemberLevel().equalsIgnoreCase("") && !AppPrefs.getMaxLevel().equalsIgnoreCase("")){
                AppConstants.memberLevel = Integer.parseInt(AppPrefs.getMemberLevel());
                AppConstants.maxLevel = Integer.parseInt(AppPrefs.getMaxLevel());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        patternList = new ArrayList<MemberBean>();
        groupList = new ArrayList<MemberBean>();
        schemeList = new ArrayList<MemberBean>();
        stateList = new ArrayList<StateBean>();

        stateList = loadStates(Registration.this, DatabaseHelper.TABLE_STATE);
        setupStateSpinner();

        // Every path from here must dismiss this dialog: the no-network branches, the group
        // callback when schemes are not needed, or loadMembershipSchemes when they are; onPause
        // also dismisses it.
        BasePage.showProgressDialog(this);

        if (!patternList.isEmpty() && patternList.size() > 0 && !groupList.isEmpty() && groupList.size() > 0) {
            setupPatternSpinner();
            setupGroupSpinner();

            // Membership schemes are only offered one level below the maximum
            if(AppConstants.memberLevel == AppConstants.maxLevel - 1) {
                loadMembershipSchemes();
            } else{
                BasePage.dismissProgressDialog();
            }
        } else {
            // Loads run one after another: the pattern request's callback starts the group
            // request, and the group callback fills both spinners.
            if (BasePage.isNetworkConnected(Registration.this)) {
                try {
                    // The list passed to this callback is ignored; its only job is to start the
                    // group request once patterns have arrived.
                    patternLoader = new PatternListTask(Registration.this, new PatternListCallback() {
                        @Override
                        public void onListLoaded(ArrayList<MemberBean> patternListData) {
                            groupLoader.callMethod("GetGroupList");
                        }
                    }, "PATTERNID", "PATTERNNAME");

                    // The group loader is assigned before the pattern request starts below, so the
                    // pattern callback finds it already set when it calls it.
                    groupLoader = new GroupListTask(Registration.this, new PatternListCallback() {
                        @Override
                        public void onListLoaded(ArrayList<MemberBean> groupListData) {
                            // Both lists are read back from the local pattern and group tables by
                            // column name rather than taken from the callback argument.
                            patternList = loadMobilePairs(Registration.this, DatabaseHelper.TABLE_PATTERN, "PatternID", "PatternName");
                            groupList = loadMobileRows(Registration.this, DatabaseHelper.TABLE_GROUP, "GroupID", "GroupName");
                            setupPatternSpinner();
                            setupGroupSpinner();

                            // Schemes are fetched only when memberLevel is exactly one below
                            // maxLevel; for example, with maxLevel 4, level 3 loads schemes while
                            // level 2 just dismisses the progress dialog.
                            if(AppConstants.memberLevel == AppConstants.maxLevel - 1) {
                                loadMembershipSchemes();
                            } else{
                                BasePage.dismissProgressDialog();
                            }
                        }
                    }, "GROUPID", "GROUPNAME");

                    patternLoader.callMethod("GetPatternList");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            } else {
                // Without a connection, neither the pattern list nor the group list is fetched, so
                // their spinners stay without adapters and submitting stops at the discount check.
                BasePage.dismissProgressDialog();
                BasePage.showErrorDialog(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in on-screen order and return at the first failure, so only one error
                // is shown per tap: text fields get an inline error and focus, spinners get an
                // error dialog.
                if (firmField.getText().toString().length() == 0) {
                    firmField
                            .setError(getResources().getString(R.string.plsenterfirm));
                    firmField.requestFocus();
                    return;
                }
                else if (firstNameField.getText().toString().length() == 0) {
                    firstNameField
                            .setError(getResources().getString(R.string.plsenterfname));
                    firstNameField.requestFocus();
                    return;
                } else if (lastNameField.getText().toString().length() == 0) {
                    lastNameField
                            .setError(getResources().getString(R.string.plsenterlname));
                    lastNameField.requestFocus();
                    return;
                } else if (mobileField.getText().toString().length() == 0) {
                    mobileField
                            .setError(getResources().getString(R.string.plsentermobileno));
                    mobileField.requestFocus();
                    return;
                }
                else if (mobileField.getText().toString().length() != 10) {
                    mobileField.setError(getResources().getString(R.string.mobilelength));
                    mobileField.requestFocus();
                    return;
                }
                else if (panField.getText().toString().length() == 0) {
                    panField.setError(getResources().getString(R.string.plsenterpanno));
                    panField.requestFocus();
                    return;
                }
                else if (aadharField.getText().toString().length() == 0) {
                    aadharField.setError(getResources().getString(R.string.plsenteraadharno));
                    aadharField.requestFocus();
                    return;
                }
                else if (addressField.getText().toString().length() == 0) {
                    addressField.setError(getResources().getString(R.string.plsenteradres));
                    addressField.requestFocus();
                    return;
                }
                else if (shopAddressField.getText().toString().length() == 0) {
                    shopAddressField.setError(getResources().getString(R.string.plsentershopadres));
                    shopAddressField.requestFocus();
                    return;
                }
                else if (cityField.getText().toString().length() == 0) {
                    cityField.setError(getResources().getString(R.string.plsentercity));
                    cityField.requestFocus();
                    return;
                }
                else if (discountSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(Registration.this, getResources().getString(R.string.plsenterdiscount), R.drawable.error);
                    discountSpinner.requestFocus();
                    return;
                }
                else if (groupSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(Registration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    groupSpinner.requestFocus();
                    return;
                }
                else if(schemeEnabled) {
                    if (schemeSpinner.getSelectedItemPosition() < 0) {
                        BasePage.showErrorDialog(Registration.this, "Please Select Scheme", R.drawable.error);
                        schemeSpinner.requestFocus();
                        return;
                    }
                }
                // This is a separate if rather than part of the chain above, so the state check
                // runs whenever none of the earlier checks returned.
                if (stateSpinner.getSelectedItemPosition() < 0) {
                    stateSpinner.requestFocus();
                    BasePage.showErrorDialog(Registration.this, "Please Select State", R.drawable.error);
                    return;
                }
                    email = emailField.getText().toString();

                    // Email is optional; an empty value skips the format check and is sent as an
                    // empty string.
                    if (email.length() > 0) {

                        Boolean result = BasePage.isValidEmail(email);

                        Log.d("reesult", result.toString());

                        if (!result) {
                            emailField
                                    .setError(getResources().getString(R.string.plsenteremailformat));
                            emailField.requestFocus();
                            return;
                        }
                    }


                    firstName = firstNameField.getText().toString();
                    lastName = lastNameField.getText().toString();
                    firmName = firmField.getText().toString();
                    mobileNo = mobileField.getText().toString();

                    // The positions here are at least 0 because of the checks above, and they
                    // index the same lists the adapters were built from.
                    MemberBean pattern = patternList.get(discountSpinner
                            .getSelectedItemPosition());
                    patternId = pattern.getPatternId();

                    MemberBean group = groupList
                            .get(groupSpinner.getSelectedItemPosition());
                    groupId = group.getGroupId();

                    // The numeric state id is sent as a string, for example 7 becomes "7".
                    int stateId = stateList.get(stateSpinner.getSelectedItemPosition()).getStateId();

                    if(schemeEnabled)
                    {
                        selectedScheme = schemeList
                                    .get(schemeSpinner.getSelectedItemPosition());
                        schemeId = selectedScheme.getSchemeId();
                    }

                    try {
                        // Connectivity is checked again at submit time, because the network may
                        // have dropped since the lists were loaded.
                        if (BasePage.isNetworkConnected(Registration.this)) {
                            new MemberRegistrationTask(Registration.this, new ResultCallback() {
                                @Override
                                public void onResult(String result) {
                                    // The callback's result string is not used; success is read
                                    // from the stored response status, where "0" means the
                                    // registration was accepted, and the stored message is shown
                                    // either way.
                                    if (AppPrefs.getResponseStatus().equals("0")) {
                                        defaultFlag = true;
                                        showSuccessDialog(Registration.this, AppPrefs.getResponseMessage(), R.drawable.success);
                                    } else {
                                        BasePage.showErrorDialog(Registration.this, AppPrefs.getResponseMessage(), R.drawable.error);
                                    }
                                }
                            }, firstName, firmName, lastName, mobileNo, email, groupId, patternId, schemeId, panField.getText().toString(), aadharField.getText().toString(), stateId + "", pincodeField.getText().toString(), cityField.getText().toString(), addressField.getText().toString(), shopAddressField.getText().toString()).callMethod("MemberRegistration");
                        } else {
                            BasePage.showErrorDialog(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
        });
    }

    /**
     * Dismisses any progress dialog still shown by the loading chain, so it is not left up once
     * this screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }

    /**
     * Called while the startup progress dialog is showing and dismisses it in every branch. A
     * status of "0" fills and shows the scheme spinner and enables the scheme check; any other
     * status hides the spinner and its label and disables the check.
     */
    void loadMembershipSchemes()
    {
        if (BasePage.isNetworkConnected(this)) {
            try {
                schemeLoader = new SchemeListTask(Registration.this, new PatternListCallback() {
                    @Override
                    public void onListLoaded(ArrayList<MemberBean> schemeListData) {

                        if(AppPrefs.getResponseStatus().equalsIgnoreCase("0")) {
                            // The callback's list is kept as schemeList so that submit indexes the
                            // same list the adapter shows.
                            schemeList = schemeListData;

                            schemeAdapter = new SchemeAdapter(Registration.this, R.layout.listview_raw, schemeList);
                            schemeSpinner.setAdapter(schemeAdapter);
                            schemeSpinner.setVisibility(View.VISIBLE);
                            schemeLabel.setVisibility(View.VISIBLE);
                            schemeEnabled = true;
                        }
                        else{
                            schemeSpinner.setVisibility(View.GONE);
                            schemeLabel.setVisibility(View.GONE);
                            schemeEnabled = false;
                        }

                        BasePage.dismissProgressDialog();
                    }
                }, "SCMID", "SCMNAME");

                schemeLoader.callMethod("GetMembershipSchemeList");
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        } else {
            BasePage.dismissProgressDialog();
            BasePage.showErrorDialog(Registration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }


    /**
     * Rebuilds the group adapter from groupList and skips the step when the list is null; any
     * exception is logged rather than stopping the screen.
     */
    public void setupGroupSpinner() {

        try {

            if (groupList != null) {
                groupAdapter = new PatternSpinnerAdapter(Registration.this,
                        R.layout.listview_raw, groupList, false);
                groupAdapter.notifyDataSetChanged();
                groupSpinner.setAdapter(groupAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }


    /**
     * Same as the group spinner but for patternList with the adapter flag set to true; the
     * discount spinner's positions map onto patternList.
     */
    public void setupPatternSpinner() {

        try {

            if (patternList != null) {
                discountAdapter = new PatternSpinnerAdapter(Registration.this,
                        R.layout.listview_raw, patternList, true);

                discountAdapter.notifyDataSetChanged();
                discountSpinner.setAdapter(discountAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Builds the state adapter from the locally loaded stateList; submit reads getStateId from the
     * same list by position.
     */
    public void setupStateSpinner() {

        try {

            if (stateList != null) {
                stateAdapter = new StateAdapter(Registration.this,
                        R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Shows a custom untitled dialog with the given icon and message. OK resets the form and
     * leaves for the KYC upload screen, while cancel only closes the dialog and keeps the entered
     * values.
     */
    public void showSuccessDialog(final Context context, String errorMessage, int drawable) {

        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            // A transparent window background lets the layout's own background shape show;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtErrMsg = dialog.findViewById(R.id.txt_errormsg);
            Button okButton = dialog.findViewById(R.id.btn_ok);
            Button cancelButton = dialog.findViewById(R.id.btn_cancel);
            ImageView img = dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(drawable);
            txtErrMsg.setText(errorMessage);


            // Clears every text field and returns the spinners to their first item before opening
            // KYC upload and finishing this screen.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    firmField.setText("");
                    firstNameField.setText("");
                    lastNameField.setText("");
                    mobileField.setText("");
                    emailField.setText("");
                    panField.setText("");
                    aadharField.setText("");
                    addressField.setText("");
                    shopAddressField.setText("");
                    cityField.setText("");
                    pincodeField.setText("");

                    groupSpinner.setSelection(0);
                    discountSpinner.setSelection(0);
                    stateSpinner.setSelection(0);
                    firmField.requestFocus();
                    // Setting the same adapter again resets the scheme spinner to its first item,
                    // matching the other spinners reset above.
                    if(schemeEnabled)
                        schemeSpinner.setAdapter(schemeAdapter);

                    Intent intent = new Intent(Registration.this, New_KYCUpload.class);
                    startActivity(intent);
                    finish();
                }
            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                }
            });

            // Not cancelable, so back or an outside tap cannot close it; the user must press OK or
            // cancel.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
}
