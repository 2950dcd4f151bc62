/*
 * Shows a two-column grid of operators for one recharge or bill-payment service, picked by the
 * "TAG" intent extra, and lets the user narrow the grid by operator name. onCreate maps the tag to
 * a service id and a short service code, and reads four pass-through extras (mobile number,
 * amount, back page, tool name). It then loads the operator list and hands it, with those values,
 * to an OperatorListAdapter. A TextWatcher on the search box queries the local operator table once
 * three or more characters are typed and swaps in an adapter over the matches. Clearing the box
 * swaps back to the list loaded in onCreate, which the search never alters.
 */
package com.bellatia.Activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.bellatia.Adapter.OperatorListAdapter;
import com.bellatia.BaseActivity;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * setupHeader, setTitleOnly and loadOperatorList are not declared here, so they come from
 * BaseActivity or one of its ancestors; every service-specific value this screen uses is fixed
 * once in onCreate and then read by the search listener.
 */
public class OperatorGrid extends BaseActivity {

    /**
     * Resource string chosen by the tag branch; it is passed to loadOperatorList and also
     * compared, unquoted, against the ServiceType column in the search query, so both sources
     * filter on the same value.
     */
    private String serviceId = "";
    /**
     * Short code set by the tag branch, for example "wat" for water or "d" for the fallback; "pr"
     * alone makes the search read the PLANS_LINK column, and the code is also handed to every
     * adapter built here.
     */
    private String serviceCode = "";
    /**
     * These four hold the "mobileno", "amount", "backpage" and "rechargetoolname" extras;
     * getStringExtra returns null when an extra is absent, so the empty defaults are replaced by
     * null in that case before reaching the adapter.
     */
    private String mobileNumber = "";
    private String amount = "";
    private String backPage = "";
    private String rechargeToolName = "";
    private RecyclerView recyclerView;
    /**
     * Full operator list from loadOperatorList; search results go into a separate list, so this
     * one stays intact for restoring the grid when the search box is cleared.
     */
    private ArrayList<ServiceBean> operatorList;
    TextView emptyView , operatorNameView;
    EditText searchEditText;
    /**
     * Reassigned to a new helper on every qualifying keystroke and closed in the finally block of
     * that same search.
     */
    DatabaseHelper databaseHelper;
    String serviceTag;
    /**
     * Always goes to HomePage with "backpage" set to "home", whatever backPage value this screen
     * received; FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomePage in the task and drops
     * activities above it, and finish removes this screen.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(OperatorGrid.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","home");
        startActivity(i);
        // Runs after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);
        setupHeader();
        ImageView backarrow = findViewById(R.id.img_backarrow);
        operatorNameView=findViewById(R.id.tv_oprname);
        // The header arrow calls onBackPressed so that the arrow and the system back button take
        // the same route to HomePage.
        backarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyView =  findViewById(R.id.none);
        recyclerView = findViewById(R.id.recycler_view);
        // Two-column grid; the layout manager and animator are set again each time an adapter is
        // swapped in below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        searchEditText= findViewById(R.id.dialog_et_operator);
        LinearLayout linearLayout=findViewById(R.id.cust);


        final Intent intent = getIntent();
        // The chain below calls equalsIgnoreCase on this value, so the "TAG" extra must be
        // present; the same value is shown as the label and passed to every adapter.
        serviceTag=intent.getStringExtra("TAG");

        operatorNameView.setText(serviceTag);
        // Branches are tested in order against string resources, ignoring case, and the first
        // match wins; for example, a tag equal to lbl_water gives the title "Water Bill",
        // serviceCode "wat" and the id from waterserviceid. Every branch reads the same four
        // pass-through extras, so only the title, id and code differ.
        if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_prepaid))) {
            // Some branches set a fixed English title, as here, while others reuse the label
            // resource itself as the title.
            setTitleOnly("Mobile Recharge");

            serviceId = getResources().getString(R.string.prepaidserviceid);
            serviceCode = "pr";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
            setTitleOnly(getResources().getString(R.string.lbl_postpaid));
            serviceId = getResources().getString(R.string.postpaidserviceid);
            serviceCode = "po";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_electricity))) {
            setTitleOnly("Electricity Bill");
            serviceId = getResources().getString(R.string.electricityserviceid);
            serviceCode = "ele";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_lpggas))) {
            setTitleOnly(getResources().getString(R.string.lbl_lpggas));
            serviceId = getResources().getString(R.string.lpggasserid);

            serviceCode = "lpggas";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_internet))) {
            setTitleOnly(getResources().getString(R.string.lbl_internet));
            serviceId = getResources().getString(R.string.internetserviceid);
            serviceCode = "int";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_landline))) {
            setTitleOnly("Landline Bill");
            serviceId = getResources().getString(R.string.landserviceid);
            serviceCode = "land";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_water))) {
            setTitleOnly("Water Bill");
            serviceId = getResources().getString(R.string.waterserviceid);
            serviceCode = "wat";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_fastag))) {
            setTitleOnly(getResources().getString(R.string.lbl_fastag));
            serviceId = getResources().getString(R.string.fastagserviceid);
            serviceCode = "fas";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_insurance))) {
            setTitleOnly("Insurance");
            serviceId = getResources().getString(R.string.insuranceserviceid);
            serviceCode = "ins";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.emicollection))) {
            setTitleOnly("EMI Collection");
            serviceId = getResources().getString(R.string.emiserviceid);
            serviceCode = "emi";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_loanrepay))) {
            setTitleOnly(getResources().getString(R.string.lbl_loanrepay));
            serviceId = getResources().getString(R.string.loanserviceid);

            serviceCode = "loanrepay";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_creditcard))) {
            setTitleOnly(getResources().getString(R.string.lbl_creditcard));
            serviceId=getResources().getString(R.string.creditcardserid);
            serviceCode="credit";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_education))) {
            setTitleOnly(getResources().getString(R.string.lbl_education));
            serviceId=getResources().getString(R.string.educationserid);
            serviceCode="education";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_cabletv))) {
            setTitleOnly(getResources().getString(R.string.lbl_cabletv));
            serviceId=getResources().getString(R.string.cabletvserid);
            serviceCode="cabletv";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_municipaltax))) {
            setTitleOnly(getResources().getString(R.string.lbl_municipaltax));
            serviceId=getResources().getString(R.string.muncipaltaxserid);
            serviceCode="muncipal";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_hospital))) {
            setTitleOnly(getResources().getString(R.string.lbl_hospital));

            serviceId=getResources().getString(R.string.hospitalserid);
            serviceCode="hospital";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        } else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_subscription))) {
            setTitleOnly(getResources().getString(R.string.lbl_subscription));

            serviceId=getResources().getString(R.string.subscriptionserid);
            serviceCode="subscription";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }
        else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_housingsociety))) {
            setTitleOnly(getResources().getString(R.string.lbl_housingsociety));

            serviceId=getResources().getString(R.string.housingsocietyserid);
            serviceCode="housingsociety";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_gas))) {
            setTitleOnly("Gas Bill");

            serviceId=getResources().getString(R.string.gasserviceid);
            serviceCode="gas";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_loaninstallment))) {
            setTitleOnly(getResources().getString(R.string.lbl_loaninstallment));

            serviceId=getResources().getString(R.string.loaninsallserid);
            serviceCode="loanInstall";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl__broadbandbill))) {
            setTitleOnly(getResources().getString(R.string.lbl__broadbandbill));

            serviceId=getResources().getString(R.string.broadbandserid);
            serviceCode="broadbill";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_municiplesr))) {
            setTitleOnly(getResources().getString(R.string.lbl_municiplesr));

            serviceId=getResources().getString(R.string.municipalserid);
            serviceCode="munsipalser";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }
        else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_entertainment))) {
            setTitleOnly(getResources().getString(R.string.lbl_entertainment));

            serviceId=getResources().getString(R.string.entertainmentserid);
            serviceCode="entertainment";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }
        else if (serviceTag.equalsIgnoreCase(getResources().getString(R.string.lbl_otherutility))) {
            setTitleOnly(getResources().getString(R.string.lbl_otherutility));

            serviceId=getResources().getString(R.string.otherutilityid);
            serviceCode="ot";

            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }

        else {
            // Any tag that matched none of the labels above lands here and is treated as DTH, with
            // code "d".
            setTitleOnly("DTH Recharge");
            serviceId = getResources().getString(R.string.dthserviceid);
            serviceCode = "d";
            mobileNumber = intent.getStringExtra("mobileno");
            amount = intent.getStringExtra("amount");
            backPage=intent.getStringExtra("backpage");
            rechargeToolName=intent.getStringExtra("rechargetoolname");
        }

        // Storage permissions use request code 1 and are asked for only when
        // BasePage.hasPermissions reports them missing; requestPermissions returns at once, so the
        // operator list below loads without waiting for the user's answer.
        String[] perms = {
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE};
        if (!BasePage.hasPermissions(OperatorGrid.this, perms)) {
            ActivityCompat.requestPermissions(OperatorGrid.this, perms, 1);
        }

        operatorList=new ArrayList<ServiceBean>();
        // Replaces the empty list created on the line above with the operators for this service id
        // and code.
        operatorList = loadOperatorList(OperatorGrid.this,serviceId,serviceCode,"OperatorGrid");
        // Visibility is decided only here; the search listener swaps adapters later without
        // changing it, so a list that starts empty keeps the grid hidden.
        if(operatorList.size() ==0){

            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Both branches build the same adapter from the same arguments, so prepaid, postpaid
            // and DTH are set up exactly like the other services at this point.
            if(serviceCode.equals("pr") || serviceCode.equals("d") || serviceCode.equals("po")) {

                // Loads the list a second time and replaces the one whose size was just checked.
                operatorList = loadOperatorList(OperatorGrid.this,serviceId,serviceCode,"OperatorGrid");
                // The adapter receives the row layout, the operators and every per-screen value
                // fixed in the tag chain above.
                final RecyclerView.Adapter adapter = new OperatorListAdapter(this,R.layout.gridview_operator_row,operatorList,serviceCode,serviceTag,mobileNumber,amount,backPage,rechargeToolName);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);

            }

            else {

                operatorList = loadOperatorList(OperatorGrid.this,serviceId,serviceCode,"OperatorGrid");
                final RecyclerView.Adapter adapter = new OperatorListAdapter(this,R.layout.gridview_operator_row,operatorList,serviceCode,serviceTag,mobileNumber,amount,backPage,rechargeToolName);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
            }
        }



        // Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order for
        // each edit; onTextChanged runs the search and afterTextChanged restores the full list
        // once the field is empty.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Declared again on each keystroke, so for services other than prepaid every
                // result row carries an empty plan link.
                String strPlanLink = "";

                Log.d("text","" +text);
                // With one or two characters nothing runs, and the grid keeps whatever it last
                // showed; for example, deleting from "airt" down to "ai" still shows the matches
                // for "air".
                int textlength = text.length();
                // Search the local operator table once at least three characters are typed
                if (operatorList != null && textlength >= 3) {
                    Cursor cursor = null;
                    try {
                        databaseHelper = new DatabaseHelper(OperatorGrid.this);
                        // Doubling each single quote keeps the typed text inside the SQL string
                        // literal, so "O'Ne" becomes "O''Ne"; the surrounding % signs match the
                        // text anywhere in ServiceName, limited to rows whose ServiceType equals
                        // serviceId.
                        cursor = databaseHelper.getRecords( "Select * From " + DatabaseHelper.operatorTable + " Where ServiceName like '%" + text.replace("'", "''") + "%'AND ServiceType=" + serviceId, DatabaseHelper.operatorTable);
                        ArrayList<ServiceBean> EmpList = new ArrayList<ServiceBean>();
                        // A null or empty cursor skips the rebuild and shows the error dialog
                        // instead, leaving the previous grid on screen.
                        if (cursor != null && cursor.getCount() > 0) {
                            // Rows are read from the first row with moveToNext, once per row
                            // counted by getCount; each column is looked up by name, so the order
                            // of the table's columns does not matter.
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                String OperatorID = cursor.getString(cursor.getColumnIndex("OperatorID"));
                                String serviceName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                                String rowServiceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                                String serviceType = cursor.getString(cursor.getColumnIndex("ServiceType"));
                                // Only prepaid rows read PLANS_LINK, so that column is needed only
                                // in rows of the prepaid service type.
                                if(serviceCode.equalsIgnoreCase("pr")){
                                    strPlanLink = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
                                }

                                ServiceBean serviceBean = new ServiceBean();
                                serviceBean.setServiceName(serviceName);
                                serviceBean.setSmsCode(smsCode);
                                serviceBean.setOperatorId(OperatorID);
                                serviceBean.setServiceId(rowServiceId);
                                serviceBean.setServiceType(serviceType);
                                serviceBean.setPlanLink(strPlanLink);
                                // Matches build a new list each time; operatorList is not
                                // modified, which is what lets afterTextChanged bring the full
                                // grid back.
                                EmpList.add(serviceBean);
                                cursor.moveToNext();
                            }

                            // As in onCreate, both branches build an identical adapter, here over
                            // the matches rather than the full list.
                            if(serviceCode.equals("pr") || serviceCode.equals("d") || serviceCode.equals("po")) {

                                final RecyclerView.Adapter adapter = new OperatorListAdapter(OperatorGrid.this,R.layout.gridview_operator_row,EmpList,serviceCode,serviceTag,mobileNumber,amount,backPage,rechargeToolName);
                                recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);

                            }
                            else
                            {
                                final RecyclerView.Adapter adapter = new OperatorListAdapter(OperatorGrid.this,R.layout.gridview_operator_row,EmpList,serviceCode,serviceTag,mobileNumber,amount,backPage,rechargeToolName);
                                recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
                                recyclerView.setItemAnimator(new DefaultItemAnimator());
                                adapter.notifyDataSetChanged();
                                recyclerView.setAdapter(adapter);
                            }




                        } else {
                            // Shown on every qualifying keystroke that finds nothing, so typing
                            // "xyz" and then "xyzq" with no match opens the dialog twice.
                            BasePage.showErrorDialog(OperatorGrid.this,"Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed before the helper, and only when the query returned
                        // one.
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Closes the helper created for this keystroke, so no search keeps it open
                        // past its own call.
                        databaseHelper.close();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each change and only makes sure the search field can keep focus; it
                // does not touch the grid.
                searchEditText.setFocusable(true);


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the field has been fully cleared; partial deletions leave the
                // last search result in place.
                if(searchEditText.getText().toString().equals("")){

                    try{

                        if(serviceCode.equals("pr") || serviceCode.equals("d") || serviceCode.equals("po")) {

                            // Rebuilds from operatorList, the full set loaded in onCreate, so the
                            // grid returns to its original contents.
                            final RecyclerView.Adapter adapter = new OperatorListAdapter(OperatorGrid.this,R.layout.gridview_operator_row,operatorList,serviceCode,serviceTag,mobileNumber,amount,backPage,rechargeToolName);
                            recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);

                        }
                        else
                        {
                            final RecyclerView.Adapter adapter = new OperatorListAdapter(OperatorGrid.this,R.layout.gridview_operator_row,operatorList,serviceCode,serviceTag,mobileNumber,amount,backPage,rechargeToolName);
                            recyclerView.setLayoutManager(new GridLayoutManager(OperatorGrid.this, 2));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        }




                    }catch (Exception e){
                        e.printStackTrace();

                    }
                }
            }
        });




    }





}
