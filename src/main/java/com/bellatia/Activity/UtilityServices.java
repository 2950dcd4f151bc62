/*
 * Runs a bill-payment screen whose input form is built at runtime from a field list that the
 * server returns for the service id in the launching intent. onCreate calls loadFieldList, which
 * records each field in fieldList and adds an EditText tagged "FIELD"+id or a Spinner tagged
 * "spinner"+id to detailContainer; every later step finds the inputs again by rebuilding those
 * tags from fieldList. The verify button builds fieldParams with validateAndBuildVerifyParams,
 * posts it, and then opens showBillDialog or lists the returned values. The recharge button and
 * the bill dialog's pay button rebuild fieldParams with validateAndCollectParams and go through
 * showConfirmDialog, whose OK button posts the payment. Verify and recharge stop early while
 * AppPrefs holds no latitude, longitude and accuracy; requestLocation and onLocationChanged store
 * those values.
 */
package com.bellatia.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AmountOption;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.FieldInfo;
import com.norvalia.InterfaceLib.AmountChangeListener;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.bellatia.adapter.AmountCheckAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the LocationListener that requestLocation registers with both providers, and as an
 * AmountChangeListener whose onAmountChanged recomputes the bill totals. It is passed to
 * AmountCheckAdapter as that adapter's first argument.
 */
public class UtilityServices extends BaseActivity implements LocationListener, AmountChangeListener {
    EditText operatorNameEdit;
    /**
     * A new Dialog is created on each showBillDialog call, and the bill-view fields below are
     * rebound to that dialog's views at the same time, so they always refer to the latest dialog.
     */
    Dialog billDialog;

    /**
     * Holds the options parsed from AMTOPT for the current bill dialog. showBillDialog replaces it
     * with a new empty list before parsing.
     */
    ArrayList<AmountOption> amountOptions;
    TextView billerNameView;
    TextView customerNameView;
    TextView billDateView;
    TextView billPeriodView;
    TextView billNumberView;
    TextView dueDateView;
    /**
     * totalAmountView, amountAfterCcfView and ccfAmountEdit belong to the bill dialog.
     * onAmountChanged, buildFieldSummary and the CCF TextWatcher read them, so they are null until
     * showBillDialog has run once.
     */
    TextView totalAmountView;
    TextView amountAfterCcfView;
    private EditText ccfAmountEdit;

    /**
     * The form's amount EditText, looked up by amountFieldTag once the field list has loaded. It
     * is null when no view carries that tag, which is why every use is guarded by a null check.
     */
    EditText amountEdit;
    /**
     * Last-known fix read in requestLocation. Because it is a field, it persists between calls;
     * once it is non-null, requestLocation skips its GPS request.
     */
    Location lastLocation;
    /**
     * Mirrors the most recent fix. Every writer also copies the three values into AppPrefs as
     * strings, which is what the payment and verify requests send.
     */
    double latitude, longitude, accuracy;
    protected LocationManager locationManager;
    ImageView backArrowView;
    /**
     * Fine and coarse location, requested with permissionRequestCode when AppPrefs has no stored
     * location.
     */
    String[] locationPermissions;
    TextView utilityNameView;
    Button verifyButton;
    Button rechargeButton;
    /**
     * Parent of every generated input. Lookups use findViewWithTag on it, which searches nested
     * children, so the per-field LinearLayout wrappers from addInputField don't hide the
     * EditTexts.
     */
    LinearLayout detailContainer;
    /**
     * Field descriptors in server order, assigned by loadFieldList on STCODE 0. The validators and
     * summaries walk this list and pair each entry with its view by tag, so the entries and the
     * views must come from the same load.
     */
    private ArrayList<FieldInfo> fieldList;
    /**
     * Reassigned to a new empty list when a master list reply with STCODE 0 arrives. The rows
     * themselves go into the spinner's SpinnerItemList, not into this list.
     */
    ArrayList<SpinnerItem> masterItems;
    /**
     * Set to "FIELD"+id for a field named exactly "Customer Name", and only in the array branch of
     * loadFieldList.
     */
    String customerNameTag;
    /**
     * Tag of the field with ISAF 1. When several fields have ISAF 1, the last one parsed wins.
     */
    String amountFieldTag;
    /**
     * BAMT text from the bill last shown in showBillDialog. onAmountChanged parses it as the base
     * of the total.
     */
    String billAmount = "";
    /**
     * Confirmation text that buildFieldSummary builds for the bill dialog's pay button.
     */
    String fieldSummary = "";
    /**
     * Confirmation text for the recharge button. It is cleared after a successful payment reply.
     */
    String selectedSummary;
    /**
     * Field values joined for the server. Both validators write it, and the verify post and
     * showConfirmDialog read it, so whichever validator ran last decides the format that gets
     * sent.
     */
    private String fieldParams;
    /**
     * Points at the SpinnerItemList of the most recently added spinner. The summary and verify
     * code look up a value in this list by a spinner's selected position, whichever spinner that
     * position came from.
     */
    private SpinnerItemList masterList;
    String operatorName;
    String serviceId;
    /**
     * Value of the "backpage" extra. onBackPressed compares it with "Homepage", and the operator
     * picker receives it.
     */
    String backPage;
    boolean gpsEnabled, networkEnabled;
    /**
     * Request code passed to ActivityCompat.requestPermissions for the location permissions.
     */
    int permissionRequestCode;


    /**
     * One spinner row: name is the text the row shows, and value is what goes into fieldParams and
     * the summaries. The "--- Select ---" row at position 0 carries an empty value.
     */
    class SpinnerItem {
        String name;
        String value;

        String getName() {
            return name;
        }

        String getValue() {
            return value;
        }

        void setName(String s) {
            name = s;
        }

        void setValue(String s) {
            value = s;
        }
    }

    /**
     * Wraps the ArrayList that backs one spinner. getItems returns the live list, which
     * ServiceSpinnerAdapter also keeps as its items, so inserts made here are the rows that
     * adapter draws.
     */
    public class SpinnerItemList {

        private ArrayList<SpinnerItem> items;

        public SpinnerItemList() {
            items = new ArrayList<>();
        }

        /**
         * ArrayList.add(position, item) requires 0 ≤ position ≤ size. The master list handler
         * inserts at 0, 1, 2, … in order, which stays within that range.
         */
        public void insert(int position, SpinnerItem item) {
            items.add(position, item);
        }

        public SpinnerItem getItem(int position) {
            return items.get(position);
        }

        public ArrayList<SpinnerItem> getItems() {
            return items;
        }
    }

    /**
     * Gives operatorName, serviceId and backPage empty non-null defaults before onCreate reads the
     * extras. The list created here is a local variable, so the masterItems field stays null until
     * a master list reply assigns it.
     */
    public UtilityServices() {
        ArrayList<SpinnerItem> masterItems = new ArrayList<>();
        operatorName = "";
        serviceId = "";
        backPage = "";
        gpsEnabled = false;
        networkEnabled = false;
        permissionRequestCode = 1;
    }

    /**
     * The bill dialog's pay button runs this before validateAndCollectParams. It first copies the
     * dialog's total into the amount EditText, so the params collected next carry the total shown
     * in the dialog, and then builds the confirmation text. Example: "Consumer No" = "12345" plus
     * amount field "Amount" with a dialog total of "550" gives "Please conform bill payment
     * details\nConsumer No:12345\nAmount:550". An exception shows an error dialog, but the caller
     * still goes on to validation.
     */
    private void buildFieldSummary() {
        StringBuilder summary = new StringBuilder();
        try {
            ViewGroup layout = detailContainer;
            for (int i = 0; i < fieldList.size(); i++) {
                FieldInfo field = fieldList.get(i);
                EditText editText = layout.findViewWithTag("FIELD" + field.getFieldId());
                // getAmountField() == 1 marks the field that takes the bill total. If such a field
                // exists and no bill dialog has been shown, totalAmountView is null and the catch
                // below handles it.
                if (fieldList.get(i).getAmountField() == 1) {
                    editText.setText(totalAmountView.getText().toString());
                }
            }

            summary.append("Please conform bill payment details");
            summary.append("\n");
            for (int i = 0; i < fieldList.size(); i++) {
                FieldInfo field = fieldList.get(i);
                // Spinner values are read from masterList at the spinner's selected position. With
                // several spinners, every position is therefore read against the list of the last
                // spinner added.
                if (field.getFieldType().equalsIgnoreCase("master") || field.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spinner = layout.findViewWithTag("spinner" + field.getFieldId());
                    summary.append(field.getFieldName());
                    summary.append(":");
                    summary.append(masterList.getItem(spinner.getSelectedItemPosition()).getValue());
                    summary.append("\n");
                } else {
                    EditText editText = layout.findViewWithTag("FIELD" + field.getFieldId());
                    summary.append(field.getFieldName());
                    summary.append(":");
                    summary.append(editText.getText().toString());
                    summary.append("\n");
                }
                // Reassigned on each pass with the final newline cut off. With an empty fieldList
                // the loop never runs, and fieldSummary keeps its earlier value.
                fieldSummary = summary.toString().substring(0, summary.length() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showErrorDialog(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Each input gets its own LinearLayout wrapper, with top padding equal to
     * activity_horizontal_margin, appended to detailContainer in call order, so the form follows
     * the server's field order. If anything throws, the exception is printed and the input is left
     * out of the layout, while fieldList still lists the field.
     */
    private void addInputField(String hint, String tag, int inputType, int maxLength) {
        try {
            int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            int textSize = dpToPx(10f, this);
            LinearLayout.LayoutParams lp;

            final LinearLayout linearLayout = new LinearLayout(this);
            lp = createLayoutParams(0);

            final EditText editText = new EditText(this);
            // The PIN input keeps its tag exactly as given, so the recharge handler can find it as
            // "FIELDPIN". Other ids get the prefix; for example, id "7" becomes "FIELD7", the same
            // tag the validators rebuild from fieldList.
            if (tag.equals("FIELDPIN")) {
                editText.setTag(tag);
            } else {
                editText.setTag("FIELD" + tag);
            }
            editText.setInputType(inputType);
            // LengthFilter caps typed input at the server's MAXLEN. A MAXLEN of 0 leaves the field
            // unable to take any text.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            editText.setHint(hint);
            editText.setMaxLines(1);
            editText.setPadding(20, 20, 20, 20);
            editText.setTextSize(textSize);
            // getDrawable(int, Theme) exists from API 21 onward; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_background, null));
            } else {
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_background));
            }

            editText.setLayoutParams(lp);

            linearLayout.setPadding(0, padding, 0, 0);
            linearLayout.addView(editText);

            detailContainer.addView(linearLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends a plain label after whatever is already in detailContainer. addMasterSpinner's reply
     * handler calls it asynchronously, so the label can land below fields that were added after
     * the spinner.
     */
    private void addTextLabel(String hint) {
        try {
            TextView textView = new TextView(this);
            textView.setText(hint);
            detailContainer.addView(textView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a label and an empty spinner immediately, then fills the spinner when the
     * UB_GetMasterList reply arrives. loadFieldList keeps adding later fields in the meantime, so
     * the spinner's place in the form is fixed while its rows appear later.
     */
    private void addMasterSpinner(final String hint, final String spinnerTag) {
        try {
            final SpinnerItemList itemList = new SpinnerItemList();
            // From here on, masterList refers to this spinner's list until the next spinner is
            // added.
            masterList = itemList;
            TextView textView = new TextView(this);
            textView.setText(hint);

            LinearLayout.LayoutParams lp = createLayoutParams(0);
            textView.setLayoutParams(lp);
            detailContainer.addView(textView, lp);

            final Spinner spinner = new Spinner(this);
            spinner.setTag("spinner" + spinnerTag);
            // The adapter is built on itemList's live ArrayList. Its own ArrayAdapter storage
            // starts empty and is filled by addAll in the reply handler.
            final ServiceSpinnerAdapter adapter = new ServiceSpinnerAdapter(this, R.layout.listview_raw, masterList.getItems());
            spinner.setAdapter(adapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
            } else {
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border));
            }
            // Converts 55 dp to pixels for the spinner height; for example, 165 px at a density of
            // 3.0.
            int spinnerHeight = dpToPx(55f, this);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spinnerHeight);
            spinner.setLayoutParams(lp);
            detailContainer.addView(spinner);
            try {
                // When the device is offline the method returns here, leaving the label and an
                // empty spinner in the form.
                if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                    BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                String requestBody = BasePage.buildSoapEnvelope(MrRequestBuilder.buildMasterListRequest(spinnerTag), "UB_GetMasterList");

                // The body is the envelope text as bytes; String.getBytes() uses the platform
                // default charset, which is UTF-8 on Android.
                AndroidNetworking.post("https://recharge.example/mRechargeWSA/Service.asmx").setContentType("application/soap+xml").addByteBody(requestBody.getBytes()).setTag("UB_GetMasterList").setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                            @Override
                            public void onResponse(String response) {
                                JSONObject jObj = null;
                                try {
                                    // Cuts the JSON object out of the reply text, from the first
                                    // "{" to the last "}" inclusive, so the markup around it is
                                    // dropped; for example, <Result>{"MRRESP":{...}}</Result>
                                    // yields {"MRRESP":{...}}.
                                    int startIndex = response.indexOf("{");
                                    int endIndex = response.lastIndexOf("}") + 1;
                                    jObj = new JSONObject(response.substring(startIndex, endIndex));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jObj != null) {
                                    try {
                                        JSONObject mrResp = jObj.getJSONObject("MRRESP");
                                        // STCODE 0 is the success case. STMSG then holds either an
                                        // array of rows or a single row object, and the two shapes
                                        // are handled separately below.
                                        if (mrResp.getInt("STCODE") == 0) {
                                            Object obj = mrResp.get("STMSG");
                                            masterItems = new ArrayList<SpinnerItem>();
                                            SpinnerItem masterItem = null;
                                            if (obj instanceof JSONArray) {
                                                JSONArray jsonMainArr = mrResp.getJSONArray("STMSG");
                                                int i = 0;
                                                // The first pass puts the "--- Select ---" row at
                                                // position 0, and each DF/VF row goes to i + 1; two
                                                // rows give 0 placeholder, 1 first row, 2 second
                                                // row. Because the body runs before the length test,
                                                // an empty array reaches getJSONObject(0), which
                                                // throws into the catch that adds the "Exception
                                                // Generate" label.
                                                do {
                                                    if (i == 0) {
                                                        masterItem = new SpinnerItem();
                                                        masterItem.setName("--- Select ---");
                                                        masterItem.setValue("");
                                                        itemList.insert(0, masterItem);
                                                    }

                                                    JSONObject jsonObject = jsonMainArr.getJSONObject(i);
                                                    masterItem = new SpinnerItem();
                                                    // DF becomes the text the row shows, and VF becomes
                                                    // the value sent with the form.
                                                    masterItem.setName(jsonObject.getString("DF"));
                                                    masterItem.setValue(jsonObject.getString("VF"));
                                                    itemList.insert(i + 1, masterItem);
                                                    i++;
                                                } while (i < jsonMainArr.length());
                                            } else if (obj instanceof JSONObject) {
                                                JSONObject jsonObject = mrResp.getJSONObject("STMSG");
                                                masterItem = new SpinnerItem();
                                                masterItem.setName("--- Select ---");
                                                masterItem.setValue("");
                                                itemList.insert(0, masterItem);
                                                masterItem = new SpinnerItem();
                                                masterItem.setName(jsonObject.getString("DF"));
                                                masterItem.setValue(jsonObject.getString("VF"));
                                                itemList.insert(1, masterItem);
                                            }
                                            // addAll copies the rows into the ArrayAdapter's own
                                            // list, which drives getCount and getItem; buildView
                                            // reads the same rows through items.
                                            adapter.addAll(itemList.getItems());
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // On a non-zero STCODE the placeholder goes into
                                            // itemList but addAll is not called, so the adapter's
                                            // count stays 0 and the spinner has no rows. The
                                            // server's message is shown as a label instead.
                                            SpinnerItem masterItem = new SpinnerItem();
                                            masterItem.setName("--- Select ---");
                                            masterItem.setValue("");
                                            itemList.insert(0, masterItem);
                                            addTextLabel(mrResp.getString("STMSG") + "_" + hint);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        addTextLabel("Exception Generate" + "_" + hint);
                                    }
                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the payment form of fieldParams: "id|value" per field, joined by "$". Example: field
     * 1 = "12345" and field 2 = "550" give "1|12345$2|550". At the first mandatory field left
     * empty, or left on the placeholder row, it shows a dialog, focuses that view and returns
     * false. The recharge button and the bill dialog's pay button both call it right before
     * showConfirmDialog, which sends the result.
     */
    private boolean validateAndCollectParams() {
        StringBuilder fields = new StringBuilder();

        try {
            ViewGroup layout = detailContainer;
            for (int i = 0; i < fieldList.size(); i++) {
                FieldInfo field = fieldList.get(i);
                if (field.getFieldType().equalsIgnoreCase("master") || field.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spinner = layout.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    // Position 0 is the "--- Select ---" row, so a mandatory spinner must have
                    // been moved off it.
                    if (field.isMandatory() && spinner.getSelectedItemPosition() == 0) {
                        BasePage.showErrorDialog(UtilityServices.this, "Please Select " + fieldList.get(i).getFieldName(),
                                R.drawable.error);
                        spinner.requestFocus();
                        return false;
                    }
                    fields.append(field.getFieldId());
                    fields.append("|");
                    // getSelectedItem reads from the adapter's own copy of the rows, which addAll
                    // filled.
                    fields.append(((SpinnerItem) spinner.getSelectedItem()).getValue());
                    fields.append("$");
                } else {
                    EditText editText = layout.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                    if (fieldList.get(i).isMandatory()) {
                        if (editText.getText().toString().length() <= 0) {
                            BasePage.showErrorDialog(UtilityServices.this, "Enter " + field.getFieldName(), R.drawable.error);
                            editText.requestFocus();
                            return false;
                        }
                    }
                    fields.append(fieldList.get(i).getFieldId());
                    fields.append("|");
                    fields.append(editText.getText().toString());
                    fields.append("$");
                }
            }
            // Drops the trailing "$". With an empty fieldList the builder is empty, substring(0,
            // -1) throws StringIndexOutOfBoundsException, and the catch turns that into the error
            // dialog and a false result.
            fieldParams = fields.toString().substring(0, fields.length() - 1);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showErrorDialog(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
        }
        return false;
    }

    /**
     * Builds the verify form of fieldParams for the UBVB request: "id|value|name" per field,
     * joined by "$". Example: text field 1 "Consumer No" = "12345" and amount field 2 "Amount"
     * give "1|12345|Consumer No$2|1|Amount". A text field is checked only when getVerifyRequired()
     * is 1. A spinner fails only when nothing is selected, so the placeholder row passes here even
     * though validateAndCollectParams rejects it.
     */
    private boolean validateAndBuildVerifyParams() {
        StringBuilder fields = new StringBuilder();
        try {
            ViewGroup container = detailContainer;
            for (int i = 0; i < fieldList.size(); i++) {
                FieldInfo fieldInfo = (FieldInfo) fieldList.get(i);
                // For spinner fields this lookup finds no EditText, because their tag starts with
                // "spinner"; the spinner branches below do their own lookup.
                EditText editText = (EditText) container.findViewWithTag("FIELD" + fieldInfo.getFieldId());
                if (!fieldInfo.getFieldType().equalsIgnoreCase("master")
                        && !fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    if (fieldList.get(i).getVerifyRequired() == 1) {
                        if (editText.getText().toString().length() <= 0) {
                            editText.requestFocus();
                            BasePage.showErrorDialog(UtilityServices.this, "Enter " + fieldInfo.getFieldName(),
                                    R.drawable.error);
                            return false;
                        }
                    }
                } else {
                    Spinner spinner =
                            (Spinner) container.findViewWithTag("spinner" + fieldInfo.getFieldId());
                    fieldInfo.getVerifyRequired();
                    if (fieldInfo.isMandatory()) {
                        // getSelectedItemPosition is -1 when the spinner has no rows, for example
                        // when its master list reply had a non-zero STCODE.
                        if (spinner.getSelectedItemPosition() < 0) {
                            BasePage.showErrorDialog(UtilityServices.this, "Please Select " + fieldInfo.getFieldName(),
                                    R.drawable.error);
                            spinner.requestFocus();
                            return false;
                        }
                    }
                }

                if (fieldInfo.getFieldType().equalsIgnoreCase("master") ||
                        fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spinner = container.findViewWithTag("spinner" + fieldInfo.getFieldId());
                    fields.append(fieldInfo.getFieldId());
                    fields.append("|");
                    fields.append(masterList.getItem(spinner.getSelectedItemPosition()).getValue());
                    fields.append("|");
                    fields.append(fieldInfo.getFieldName());
                    fields.append("$");
                } else if (fieldInfo.getAmountField() == 1) {
                    fields.append(fieldList.get(i).getFieldId());
                    fields.append("|");
                    fields.append("1");
                    fields.append("|");
                    fields.append(fieldInfo.getFieldName());
                    fields.append("$");
                } else {
                    fields.append(fieldList.get(i).getFieldId());
                    fields.append("|");
                    fields.append(editText.getText().toString());
                    fields.append("|");
                    fields.append(fieldList.get(i).getFieldName());
                    fields.append("$");
                }
            }
            fieldParams = fields.toString().substring(0, fields.length() - 1);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showErrorDialog(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
        }
        return false;
    }

    /**
     * Requests the field list for serviceId (UBGFL) and builds the form from it. fieldList and the
     * views are created together in server order, the SMS PIN input is appended after them when
     * enabled, and ISVBE decides whether verify, recharge or both are offered. On success, views
     * are added to detailContainer without clearing what is already there.
     */
    private void loadFieldList() {
        try {
            if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // The progress dialog is dismissed on the network-error path, after a parsed or
            // unparsed reply, and in the outer catch.
            BasePage.showProgressDialog(UtilityServices.this);
            String strReq = MrRequestBuilder.buildServiceRequest("UBGFL", serviceId);
            String requestBody = BasePage.buildSoapEnvelope(strReq, "UB_GetFieldList");

            AndroidNetworking.post("https://recharge.example/mRechargeWSA/Service.asmx").setContentType("application/soap+xml").addByteBody(requestBody.getBytes()).setTag("UB_GetFieldList").setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            JSONObject jObj = null;
                            try {
                                // Catching StringIndexOutOfBoundsException covers a reply with no
                                // braces: indexOf gives -1, lastIndexOf + 1 gives 0, and
                                // substring(-1, 0) throws. jObj then stays null, and the only
                                // remaining step is dismissing the progress dialog.
                                int startIndex = response.indexOf("{");
                                int endIndex = response.lastIndexOf("}") + 1;
                                jObj = new JSONObject(response.substring(startIndex, endIndex));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (jObj != null) {
                                try {
                                    JSONObject mrResp = jObj.getJSONObject("MRRESP");
                                    if (mrResp.getInt("STCODE") == 0) {
                                        fieldList = new ArrayList<FieldInfo>();
                                        Object obj = mrResp.get("STMSG");
                                        if (obj instanceof JSONArray) {
                                            JSONArray jsonMainArr = mrResp.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonMainArr.length(); i++) {
                                                JSONObject jsonObject = jsonMainArr.getJSONObject(i);
                                                FieldInfo fieldInfo = new FieldInfo();
                                                fieldInfo.setFieldId(jsonObject.getString("FLDID"));
                                                fieldInfo.setFieldName(jsonObject.getString("FLDNAME"));
                                                fieldInfo.setFieldType(jsonObject.getString("FLDTYPE"));
                                                fieldInfo.setMaxLength(jsonObject.getInt("MAXLEN"));
                                                fieldInfo.setIsPf(jsonObject.getInt("ISPF"));
                                                fieldInfo.setAmountField(jsonObject.getInt("ISAF"));

                                                // ISMND 1 makes the field mandatory; any other
                                                // number leaves it optional.
                                                if (jsonObject.getInt("ISMND") == 1) {
                                                    fieldInfo.setMandatory(true);
                                                } else {
                                                    fieldInfo.setMandatory(false);
                                                }
                                                fieldList.add(fieldInfo);

                                                //add first field id with FIELD
                                                String strTag = "FIELD" + jsonObject.getString("FLDID");

                                                //check field name contains Customer Name or not
                                                if (jsonObject.getString("FLDNAME").equals("Customer Name")) {
                                                    customerNameTag = strTag;
                                                }

                                                // With several ISAF 1 fields the last one wins,
                                                // because amountFieldTag is overwritten on each
                                                // match.
                                                if (jsonObject.getInt("ISAF") == 1) {
                                                    amountFieldTag = strTag;
                                                }

                                                // FLDTYPE "master" or "choice", in any letter case,
                                                // gets a server-filled spinner. "Numeric" gets a
                                                // number keyboard, and every other type gets plain
                                                // text input.
                                                if (jsonObject.getString("FLDTYPE").equalsIgnoreCase("master")
                                                        || jsonObject.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                    addMasterSpinner(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"));
                                                } else {
                                                    int inputType = InputType.TYPE_CLASS_TEXT;
                                                    if (jsonObject.getString("FLDTYPE").equalsIgnoreCase("Numeric")) {
                                                        inputType = InputType.TYPE_CLASS_NUMBER;
                                                    }
                                                    addInputField(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"), inputType, jsonObject.getInt("MAXLEN"));
                                                }
                                            }

                                        } else {
                                            // A single field arrives as an object instead of a
                                            // one-element array. The same FieldInfo and view are
                                            // built, except that customerNameTag is not set.
                                            JSONObject jsonObject = mrResp.getJSONObject("STMSG");
                                            FieldInfo fieldInfo = new FieldInfo();
                                            fieldInfo.setFieldId(jsonObject.getString("FLDID"));
                                            fieldInfo.setFieldName(jsonObject.getString("FLDNAME"));
                                            fieldInfo.setFieldType(jsonObject.getString("FLDTYPE"));
                                            fieldInfo.setMaxLength(jsonObject.getInt("MAXLEN"));
                                            fieldInfo.setIsPf(jsonObject.getInt("ISPF"));
                                            fieldInfo.setAmountField(jsonObject.getInt("ISAF"));

                                            if (jsonObject.getInt("ISMND") == 1) {
                                                fieldInfo.setMandatory(true);
                                            } else {
                                                fieldInfo.setMandatory(false);
                                            }
                                            fieldList.add(fieldInfo);

                                            if (jsonObject.getInt("ISAF") == 1) {
                                                amountFieldTag = "FIELD" + jsonObject.getString("FLDID");
                                            }

                                            if (jsonObject.getString("FLDTYPE").equalsIgnoreCase("master")
                                                    || jsonObject.getString("FLDTYPE").equalsIgnoreCase("choice")) {
                                                addMasterSpinner(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"));
                                            } else {
                                                int inputType = InputType.TYPE_CLASS_TEXT;
                                                if (jsonObject.getString("FLDTYPE").equalsIgnoreCase("Numeric")) {
                                                    inputType = InputType.TYPE_CLASS_NUMBER;
                                                }
                                                addInputField(jsonObject.getString("FLDNAME"), jsonObject.getString("FLDID"), inputType,
                                                        jsonObject.getInt("MAXLEN"));
                                            }
                                        }

                                        // The PIN input is tagged "FIELDPIN" and is not added to
                                        // fieldList, so neither validator sees it; the recharge
                                        // handler reads it directly.
                                        if (AppPrefs.isPinEnabled()) {
                                            addInputField("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER,
                                                    getResources().getInteger(R.integer.smspin_length));
                                        }
                                        // find the amount field
                                        ViewGroup layout = detailContainer;
                                        // Looked up only now, after the loops above have added the
                                        // inputs. It is null when no view carries amountFieldTag.
                                        amountEdit = (EditText) layout.findViewWithTag(amountFieldTag);

                                        // ISVBE selects the flow. 1 offers verify and recharge
                                        // with the amount visible. 2 offers verify only and hides
                                        // the amount until a verify reply shows it. Any other
                                        // value offers recharge only.
                                        if (mrResp.getInt("ISVBE") == 1) {
                                            verifyButton.setVisibility(View.VISIBLE);
                                            rechargeButton.setVisibility(View.VISIBLE);
                                            if (amountEdit != null) {
                                                amountEdit.setVisibility(View.VISIBLE);
                                            }
                                        } else if (mrResp.getInt("ISVBE") == 2) {
                                            verifyButton.setVisibility(View.VISIBLE);
                                            rechargeButton.setVisibility(View.GONE);
                                            if (amountEdit != null) {
                                                amountEdit.setVisibility(View.GONE);
                                            }
                                        } else {
                                            verifyButton.setVisibility(View.GONE);
                                            rechargeButton.setVisibility(View.VISIBLE);
                                            if (amountEdit != null) {
                                                amountEdit.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    } else {
                                        // On a non-zero STCODE, any views already in
                                        // detailContainer are removed and both buttons are hidden,
                                        // leaving only the server's message.
                                        if (detailContainer.getChildCount() > 0) {
                                            detailContainer.removeAllViews();
                                        }
                                        BasePage.showErrorDialog(UtilityServices.this, mrResp.getString("STMSG"),
                                                R.drawable.error);
                                        verifyButton.setVisibility(View.GONE);
                                        rechargeButton.setVisibility(View.GONE);
                                        if (amountEdit != null) {
                                            amountEdit.setVisibility(View.GONE);
                                        }
                                    }
                                    BasePage.dismissProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                }
                            }
                            BasePage.dismissProgressDialog();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.dismissProgressDialog();
        }
    }

    /**
     * Shows the verified bill from BILLRESP, with amount options from AMTOPT and a CCF input, and
     * wires the pay button to buildFieldSummary, validateAndCollectParams and showConfirmDialog.
     * amountOptionData only decides whether AMTOPT is read from params as an array or as a single
     * object. billAmount is set to BAMT here for onAmountChanged. A missing key throws into the
     * catch, but the dialog is still shown with whatever was filled in before that point.
     */
    private void showBillDialog(JSONObject verificationData, Object amountOptionData, String payerAdId, JSONObject params) {
        billDialog = new Dialog(UtilityServices.this, R.style.DialogSlideAnim);
        billDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billDialog.setContentView(R.layout.billavnue_layout);
        billDialog.setCancelable(true);

        billerNameView = billDialog.findViewById(R.id.billername);
        customerNameView = billDialog.findViewById(R.id.customername);
        billDateView = billDialog.findViewById(R.id.billdate);
        billPeriodView = billDialog.findViewById(R.id.billperiod);
        billNumberView = billDialog.findViewById(R.id.billnumber);
        dueDateView = billDialog.findViewById(R.id.duedate);
        totalAmountView = billDialog.findViewById(R.id.tvtotalamount);
        RecyclerView recyclerView = billDialog.findViewById(R.id.rvchekbox);
        amountAfterCcfView = billDialog.findViewById(R.id.tvamountafterccf);
        ccfAmountEdit = billDialog.findViewById(R.id.etamountccf);
        Button finalBillpayButton = billDialog.findViewById(R.id.finalbillpay);

        try {
            billerNameView.setText(verificationData.getString("Biller-Name"));
            totalAmountView.setText(verificationData.getString("BAMT"));
            customerNameView.setText(verificationData.getString("Customer-Name"));
            billDateView.setText(verificationData.getString("Bill-Date"));
            billPeriodView.setText(verificationData.getString("Bill-Period"));
            billNumberView.setText(verificationData.getString("Bill-Number"));
            dueDateView.setText(verificationData.getString("DueDate"));
            billAmount = verificationData.getString("BAMT");
            amountOptions = new ArrayList<AmountOption>();
            // The verify handler passes AMTOPT when the reply has it and an empty JSONArray
            // otherwise. Because params is checked for AMTOPT first, no options are listed in the
            // second case.
            if (params.has("AMTOPT")) {
                if (amountOptionData instanceof JSONArray) {
                    JSONArray jsonMainArr = params.getJSONArray("AMTOPT");
                    // An empty array leaves the RecyclerView without an adapter, so no option rows
                    // appear.
                    if (jsonMainArr.length() > 0) {
                        for (int i = 0; i < jsonMainArr.length(); i++) {
                            JSONObject jsonObject = jsonMainArr.getJSONObject(i);
                            AmountOption opt = new AmountOption();
                            opt.setAmountName(jsonObject.getString("AMTNM"));
                            opt.setAmountValue(jsonObject.getString("AMTVAL"));
                            amountOptions.add(opt);
                        }
                        AmountCheckAdapter adapter = new AmountCheckAdapter(UtilityServices.this,
                                amountOptions, R.layout.billavenue_row);
                        recyclerView.setLayoutManager(new LinearLayoutManager(UtilityServices.this));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }
                } else if (amountOptionData instanceof JSONObject) {
                    JSONObject jsonObject = params.getJSONObject("AMTOPT");
                    AmountOption opt = new AmountOption();
                    opt.setAmountName(jsonObject.getString("AMTNM"));
                    opt.setAmountValue(jsonObject.getString("AMTVAL"));
                    amountOptions.add(opt);
                    AmountCheckAdapter adapter = new AmountCheckAdapter(UtilityServices.this,
                            amountOptions, R.layout.billavenue_row);
                    recyclerView.setLayoutManager(new LinearLayoutManager(UtilityServices.this));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            }

            // set listener to capture change in ccfAmountEdit
            ccfAmountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                // Recomputes the after-CCF total from scratch on each edit, as the CCF plus the
                // current totalAmountView text, so deleting digits lowers it again. Example: total
                // "550" with CCF "10" gives "560.0"; an empty CCF counts as 0 and gives "550.0".
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (!ccfAmountEdit.getText().toString().isEmpty()) {
                        Double ccfamt = Double.valueOf(ccfAmountEdit.getText().toString());
                        Double amt = Double.valueOf(totalAmountView.getText().toString());
                        Double total = ccfamt + amt;

                        amountAfterCcfView.setText(String.valueOf(total));
                    } else {
                        Double ccfamt = Double.valueOf(0);
                        Double amt = Double.valueOf(totalAmountView.getText().toString());
                        Double total = ccfamt + amt;
                        amountAfterCcfView.setText(String.valueOf(total));

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Seeds the after-CCF view before any CCF is typed. Double formatting turns "500" into
            // "500.0".
            Double amt = Double.valueOf(totalAmountView.getText().toString());
            String amountText = String.valueOf(amt);
            amountAfterCcfView.setText(amountText);

            // Order matters here. buildFieldSummary writes the dialog total into the amount
            // EditText before validateAndCollectParams reads the fields into fieldParams, and
            // showConfirmDialog then sends that fieldParams. The bill dialog stays open underneath
            // the confirmation.
            finalBillpayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    buildFieldSummary();
                    if (!validateAndCollectParams()) {
                        return;
                    }

                    showConfirmDialog(UtilityServices.this, fieldSummary, R.drawable.confirmation);
                }

            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shown outside the try, so a parse failure above still displays a partly filled dialog.
        billDialog.show();
    }

    /**
     * Converts density-independent pixels using the display density and truncates toward zero; for
     * example, 10 dp at density 2.75 is 27.5 and becomes 27.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Tries to fill the lastLocation field and returns it; on each fix read, it stores latitude,
     * longitude and accuracy in AppPrefs, where the verify and recharge gates and the requests
     * read them. With GPS off it only shows showGpsSettingsDialog. With GPS on, it registers this
     * activity for updates every 60000 ms or 10 m: on the network provider if that is enabled, and
     * on GPS if lastLocation is still null. Each time it also takes that provider's last-known
     * location. Callers here check location permission before calling.
     */
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The network provider is consulted only inside this else, so GPS must be enabled even
            // when the network provider could supply a fix.
            if (!gpsEnabled) {
                showGpsSettingsDialog();
            } else {
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();
                            AppPrefs.setLongitude(String.valueOf(longitude));
                            AppPrefs.setLatitude(String.valueOf(latitude));
                            AppPrefs.setAccuracy(String.valueOf(accuracy));
                        }
                    }
                }
                if (gpsEnabled) {
                    // lastLocation is a field, so a fix from the network step or from an earlier
                    // call skips the GPS request.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,
                                10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                accuracy = lastLocation.getAccuracy();
                                AppPrefs.setLongitude(String.valueOf(longitude));
                                AppPrefs.setLatitude(String.valueOf(latitude));
                                AppPrefs.setAccuracy(String.valueOf(accuracy));
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Asks the user to confirm str and, on OK, sends UB_BillPayment built from serviceId, the
     * current fieldParams and the location strings in AppPrefs. fieldParams must therefore have
     * just been set by validateAndCollectParams; both callers here do that first.
     * setCancelable(false) leaves the two buttons as the way to close it. Only ClassCastException
     * is caught around the setup.
     */
    public void showConfirmDialog(final Context ctx, String str, int Drawableid) {
        try {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView errmsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);

            ImageView img = dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(Drawableid);
            errmsg.setText(str);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the network check, so an offline tap ends
                    // with the error dialog, and the user has to start the confirmation again.
                    if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                        BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    BasePage.showProgressDialog(UtilityServices.this);
                    // trim removes whitespace only at the two ends of the joined string; values
                    // inside it are sent as typed.
                    String requestBody = MrRequestBuilder.buildBillRequest("UBBP", serviceId, fieldParams.trim(), AppPrefs.getLongitude(), AppPrefs.getLatitude(), AppPrefs.getAccuracy());
                    String message = BasePage.buildSoapEnvelope(requestBody, "UB_BillPayment");
                    AndroidNetworking.post("https://recharge.example/mRechargeWSA/Service.asmx").setContentType("application/soap+xml").addByteBody(message.getBytes())
                            .setTag("UB_BillPayment").setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgressDialog();
                            JSONObject jObj = null;
                            try {
                                int startIndex = response.indexOf("{");
                                int endIndex = response.lastIndexOf("}") + 1;
                                jObj = new JSONObject(response.substring(startIndex, endIndex));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (jObj != null) {
                                try {
                                    JSONObject mrResp = jObj.getJSONObject("MRRESP");
                                    // STCODE 0 leads to showErrorDialog3 with the success icon,
                                    // whose OK returns to HomePage. selectedSummary is cleared at
                                    // the same time.
                                    if (mrResp.getInt("STCODE") == 0) {
                                        showErrorDialog3(
                                                UtilityServices.this, mrResp.getString("STMSG"),
                                                R.drawable.success);
                                        selectedSummary = "";
                                    } else {
                                        BasePage.showErrorDialog(UtilityServices.this, mrResp.getString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.dismissProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                }

                            } else {
                                BasePage.showErrorDialog(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(ctx, ctx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Height 0 gives MATCH_PARENT width with WRAP_CONTENT height, which is the value both callers
     * in this class pass. A non-zero height is handed to LayoutParams as given, and LayoutParams
     * reads it in pixels.
     */
    public LinearLayout.LayoutParams createLayoutParams(int height) {
        LinearLayout.LayoutParams lp = null;

        if (height != 0) {
            dpToPx(height, this);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return lp;
    }

    /**
     * Settings opens the system location settings. onResume does nothing extra, so location is
     * requested again only when requestLocation next runs, for example on the next verify or
     * recharge tap while AppPrefs is still empty.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Used by the payment's success branch even though it uses the error layout. OK opens HomePage
     * with backpage "home" and FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above an
     * existing HomePage in the task, and plays the slide animation. Cancel only dismisses the
     * dialog.
     */
    public void showErrorDialog3(final Context ctx, String str, int Drawableid) {
        try {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_error_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView errmsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

            ImageView img = dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(Drawableid);
            errmsg.setText(str);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(UtilityServices.this, HomePage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("backpage", "home");
                    UtilityServices.this.startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(ctx, ctx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * A non-cancelable message dialog whose two buttons both just dismiss it. The verify handler
     * uses it to list the reply's values when no BILLRESP is present.
     */
    public void showSuccessDialog(final Context ctx, String str,
                                  int Drawableid) {
        try {

            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView errmsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);

            ImageView img = dialog.findViewById(R.id.error_icon);
            img.setBackgroundResource(Drawableid);
            errmsg.setText(str);

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(ctx, ctx.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }


    /**
     * The total is recomputed from billAmount on each call, so repeated calls do not pile up. data
     * holds the values of the picked options. BAMT "500" with options "20" and "30" shows 550, and
     * with CCF "10" shows 560.0 after CCF. BAMT and option values are parsed with Integer.parseInt, so "500.00"
     * throws NumberFormatException.
     */
    @Override
    public void onAmountChanged(ArrayList<String> data) {
        int totalAmount = Integer.parseInt(billAmount);
        totalAmountView.setText(String.valueOf(totalAmount));

        // In the loop, the total and the after-CCF view are rewritten after each option, so only
        // the final pass's values remain. Without CCF text the after-CCF view shows an integer
        // such as "550", whereas the CCF TextWatcher writes "550.0" for the same total.
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                totalAmount += Integer.parseInt(data.get(i));
                totalAmountView.setText(String.valueOf(totalAmount));
                if (ccfAmountEdit.getText().toString().length() >= 1) {
                    double totalAfterCCF = (Double.parseDouble(ccfAmountEdit.getText().toString())) + (Integer.parseInt(totalAmountView.getText().toString()));
                    amountAfterCcfView.setText(String.valueOf(totalAfterCCF));
                } else if (ccfAmountEdit.getText().toString().length() == 0) {
                    int totalAfterCCF = (Integer.parseInt(totalAmountView.getText().toString())) + (0);
                    amountAfterCcfView.setText(String.valueOf(totalAfterCCF));
                }
            }
        } else {
            // An empty data list resets the total to BAMT, and the after-CCF view becomes BAMT
            // plus any typed CCF.
            if (ccfAmountEdit.getText().toString().length() == 0) {
                int totalAfterCCF = (Integer.parseInt(totalAmountView.getText().toString())) + (0);
                amountAfterCcfView.setText(String.valueOf(totalAfterCCF));
            } else {
                double totalAfterCCF = (Double.parseDouble(ccfAmountEdit.getText().toString())) + (Integer.parseInt(totalAmountView.getText().toString()));
                amountAfterCcfView.setText(String.valueOf(totalAfterCCF));
            }
        }
    }



    /**
     * Both branches open HomePage with FLAG_ACTIVITY_CLEAR_TOP and finish this activity. backPage
     * "Homepage" sends backpage "home" with no custom transition; any other value sends "service"
     * with the slide-out animation.
     */
    @Override
    public void onBackPressed() {

        if (backPage.equals("Homepage")) {
            Intent intent = new Intent(UtilityServices.this, HomePage.class);
            intent.putExtra("backpage", "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(UtilityServices.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", "service");
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }

    /**
     * Reads the launch extras. TAG is the screen title and is forwarded to OperatorGrid, opername
     * fills operatorNameEdit, serid starts loadFieldList when non-empty, and backpage drives
     * onBackPressed. Location is requested up front when AppPrefs holds none, and the verify and
     * recharge handlers repeat that gate before doing any work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utility_services);

        final Intent intent = getIntent();
        final String tag = intent.getStringExtra("TAG");
        intent.getStringExtra("src");

        TextView nodata = findViewById(R.id.nodata);
        backArrowView = findViewById(R.id.img_backarrow);
        operatorNameEdit = findViewById(R.id.et_operatorname);
        verifyButton = findViewById(R.id.ele_verify_btn);
        rechargeButton = findViewById(R.id.ele_recharge_btn);
        detailContainer = findViewById(R.id.detail_container);
        utilityNameView = findViewById(R.id.tv_utilityname);

        Intent in = getIntent();
        String name = in.getStringExtra("TAG");
        if (in.hasExtra("opername")) {
            operatorName = in.getStringExtra("opername");
            operatorNameEdit.setText(operatorName);
        }
        if (in.hasExtra("oprCode")) {
            in.getStringExtra("oprCode");
        }
        // loadFieldList runs only for a non-empty serid. Otherwise the form stays empty, and the
        // buttons keep whatever visibility the layout gives them.
        if (in.hasExtra("serid")) {
            serviceId = in.getStringExtra("serid");
            if (serviceId != null && !serviceId.equals("")) {
                loadFieldList();
            }
        }
        backPage = in.getStringExtra("backpage");

        utilityNameView.setText(name);

        backArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // The gate fires only when all three strings are empty, so any stored value lets the
        // screen go on without a fresh fix. Without permission it asks for fine and coarse
        // location with permissionRequestCode; with permission it calls requestLocation directly.
        if (AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
            locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!BasePage.hasPermissions(this, locationPermissions)) {
                ActivityCompat.requestPermissions(this, locationPermissions, permissionRequestCode);
            } else {
                requestLocation();
            }
        }

        // OperatorGrid receives the same TAG and backpage. This activity is not finished, so it
        // stays on the back stack.
        operatorNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UtilityServices.this, OperatorGrid.class);
                intent.putExtra("TAG", tag);
                intent.putExtra("backpage", backPage);
                startActivity(intent);

            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When AppPrefs has no location, the tap only starts a permission or location
                    // request and returns. The user taps again once a fix has been stored.
                    if (AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
                        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                        if (!BasePage.hasPermissions(UtilityServices.this, locationPermissions)) {
                            int requestCode = permissionRequestCode;
                            ActivityCompat.requestPermissions(UtilityServices.this, locationPermissions, requestCode);
                        } else {
                            requestLocation();
                        }
                        return;
                    }
                    // Fills fieldParams in the id|value|name form that the UBVB request takes.
                    if (!validateAndBuildVerifyParams()) {
                        return;
                    }
                    if (fieldParams.isEmpty()) {
                        BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                        BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    // Dismissed in onError, after every handled reply, and in the outer catch.
                    BasePage.showProgressDialog(UtilityServices.this);

                    String requestBody = MrRequestBuilder.buildBillRequest("UBVB", serviceId, fieldParams,
                            AppPrefs.getLongitude(), AppPrefs.getLatitude(), AppPrefs.getAccuracy());
                    String reqbody = BasePage.buildSoapEnvelope(requestBody, "UB_VerifyBill");

                    AndroidNetworking.post("https://recharge.example/mRechargeWSA/Service.asmx").setContentType("application/soap+xml")
                            .addByteBody(reqbody.getBytes()).setTag("UB_VerifyBill").setPriority(Priority.HIGH)
                            .build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                }

                                @Override
                                public void onResponse(String response) {
                                    // Recharge and the amount field are made visible as soon as
                                    // any reply arrives, before its status is checked.
                                    rechargeButton.setVisibility(View.VISIBLE);
                                    if (amountEdit != null) {
                                        amountEdit.setVisibility(View.VISIBLE);
                                    }


                                    JSONObject jObj = null;
                                    try {
                                        int startIndex = response.indexOf("{");
                                        int endIndex = response.lastIndexOf("}") + 1;
                                        jObj = new JSONObject(response.substring(startIndex, endIndex));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (jObj != null) {
                                        try {
                                            JSONObject mrResp = jObj.getJSONObject("MRRESP");
                                            if (mrResp.getInt("STCODE") == 0) {
                                                JSONObject xmlMSGOBJ = mrResp.getJSONObject("STMSG");
                                                if (xmlMSGOBJ.has("BILLRESP")) {
                                                    JSONObject verificationObj = xmlMSGOBJ.getJSONObject("BILLRESP");
                                                    JSONArray emptyOptions = new JSONArray();
                                                    // Without AMTOPT an empty JSONArray is passed, and
                                                    // showBillDialog then lists no options. getString
                                                    // throws when REQID is absent, which ends in the
                                                    // "Data Parsing Error" dialog.
                                                    Object amountOptions = xmlMSGOBJ.has("AMTOPT")
                                                            ? xmlMSGOBJ.get("AMTOPT") : emptyOptions;
                                                    String requestId = xmlMSGOBJ.getString("REQID");
                                                    showBillDialog(verificationObj, amountOptions, requestId, xmlMSGOBJ);
                                                } else {

                                                    // Without BILLRESP, the STMSG keys are listed one
                                                    // per line with hyphens turned into spaces; for
                                                    // example, "Due-Date" becomes "Due Date : " followed
                                                    // by its value.
                                                    StringBuilder stringBuilder = new StringBuilder();
                                                    Iterator<String> iter = xmlMSGOBJ.keys();
                                                    while (iter.hasNext()) {
                                                        String key = iter.next();
                                                        String value = xmlMSGOBJ.getString(key);
                                                        stringBuilder.append(key.replace("-", " ") + " : " + value + "\n");
                                                    }
                                                    ViewGroup layout = detailContainer;
                                                    if (amountEdit != null) {
                                                        // BAMT and Due-Amount are read from MRRESP itself,
                                                        // while Net-amount is read from STMSG. When
                                                        // Net-amount is present, it overwrites whichever of
                                                        // the first two was set.
                                                        if (mrResp.has("BAMT")) {
                                                            amountEdit.setText(mrResp.getString("BAMT"));
                                                        } else if (mrResp.has("Due-Amount")) {
                                                            amountEdit.setText(mrResp.getString("Due-Amount"));
                                                        }
                                                        if (xmlMSGOBJ.has("Net-amount")) {
                                                            amountEdit.setText(xmlMSGOBJ.getString("Net-amount"));
                                                        }
                                                    }

                                                    rechargeButton.setVisibility(View.VISIBLE);
                                                    if (amountEdit != null) {
                                                        amountEdit.setVisibility(View.VISIBLE);
                                                    }
                                                    showSuccessDialog(UtilityServices.this, stringBuilder.toString(),
                                                            R.drawable.confirmation);
                                                }
                                            } else {
                                                BasePage.showErrorDialog(UtilityServices.this, mrResp.getString("STMSG"), R.drawable.error);
                                                BasePage.dismissProgressDialog();
                                            }
                                            BasePage.dismissProgressDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.showErrorDialog(UtilityServices.this,
                                                    "Data Parsing Error", R.drawable.error);
                                            BasePage.dismissProgressDialog();
                                        }

                                    } else {
                                        BasePage.showErrorDialog(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    }

                                    BasePage.dismissProgressDialog();
                                }
                            });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    BasePage.dismissProgressDialog();
                }

            }
        });

        // Runs the same location gate as verify, then the payment form of fieldParams, then the
        // SMS PIN check, then a summary for confirmation. The payment itself is sent from
        // showConfirmDialog.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
                        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                        if (!BasePage.hasPermissions(UtilityServices.this, locationPermissions)) {
                            int requestCode = permissionRequestCode;
                            ActivityCompat.requestPermissions(UtilityServices.this, locationPermissions, requestCode);
                        } else {
                            requestLocation();
                        }
                        return;
                    }
                    if (!validateAndCollectParams()) {
                        return;
                    }
                    if (fieldParams.isEmpty()) {
                        BasePage.showErrorDialog(UtilityServices.this, getResources().getString(R.string.allfild), R.drawable.error);
                        return;
                    }

                    // The PIN is read straight from the "FIELDPIN" view and checked by
                    // validateSmsPin. It is not in fieldList, so it never enters fieldParams. When
                    // the check fails, the dialog shows BasePage.errorMessage.
                    if (AppPrefs.isPinEnabled() && !validateSmsPin(UtilityServices.this, ((EditText) detailContainer.findViewWithTag("FIELDPIN")).getText().toString())) {
                        BasePage.showErrorDialog(UtilityServices.this, BasePage.errorMessage, R.drawable.error);
                        return;
                    }
                    try {
                        // Builds the same name:value lines as buildFieldSummary, but without its
                        // heading and without copying a bill total, then drops the final newline;
                        // for example, "Consumer No:12345\nAmount:550".
                        StringBuilder stringBuilder = new StringBuilder();
                        ViewGroup container = findViewById(R.id.detail_container);
                        for (int i = 0; i < fieldList.size(); i++) {
                            FieldInfo field = fieldList.get(i);
                            if (field.getFieldType().equalsIgnoreCase("master") || field.getFieldType().equalsIgnoreCase("choice")) {
                                Spinner spinner = container.findViewWithTag("spinner" + field.getFieldId());
                                stringBuilder.append(field.getFieldName() + ":" + masterList.getItem(spinner.getSelectedItemPosition()).getValue() + "\n");
                            } else {
                                EditText editText = container.findViewWithTag("FIELD" + field.getFieldId());
                                stringBuilder.append(field.getFieldName() + ":" +
                                        editText.getText().toString() + "\n");
                            }
                        }
                        selectedSummary = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
                        showConfirmDialog(UtilityServices.this, selectedSummary, R.drawable.confirmation);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        BasePage.showErrorDialog(UtilityServices.this, getString(R.string.error_occured), R.drawable.error);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BasePage.dismissProgressDialog();
                }

            }
        });

    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    /**
     * The LocationListener default passes each location in the batch to
     * onLocationChanged(Location), so batched updates are stored the same way as single ones.
     */
    @Override
    public void onLocationChanged(List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    /**
     * Latitude, longitude and accuracy are all written to AppPrefs from the same fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        // lastLocation is not updated here, so requestLocation's return value comes only from the
        // last-known locations it reads.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        accuracy = location.getAccuracy();
        AppPrefs.setLongitude(String.valueOf(longitude));
        AppPrefs.setLatitude(String.valueOf(latitude));
        AppPrefs.setAccuracy(String.valueOf(accuracy));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * removeUpdates unregisters this listener from whichever providers requestLocation registered
     * it with. locationManager is null if requestLocation never ran.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    /**
     * super receives no list, so ArrayAdapter's own storage starts empty, and getCount and getItem
     * follow what addAll adds. items is the SpinnerItemList's live list and is used to draw rows
     * by position, so the two must hold the same rows in the same order, as they do after addAll.
     */
    public class ServiceSpinnerAdapter extends ArrayAdapter<SpinnerItem> {
        ArrayList<SpinnerItem> items;
        int layoutResId;

        public ServiceSpinnerAdapter(Context context, int layoutResourceId, ArrayList<SpinnerItem> itemList) {
            super(context, layoutResourceId);
            this.items = itemList;
            layoutResId = layoutResourceId;
        }

        /**
         * Inflates a fresh row for the position and shows the item's name in R.id.desc. The
         * spinner's face and its drop-down rows both use this view.
         */
        public View buildView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(layoutResId, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.descriptionView = view.findViewById(R.id.desc);
            SpinnerItem item = items.get(position);
            holder.descriptionView.setText(item.getName());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildView(position, convertView, parent);
        }

        class ViewHolder {
            TextView descriptionView;
        }
    }

}
