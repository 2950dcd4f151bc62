/*
 * Shows the user's commission or discount matrix as an expandable list. onCreate builds fourteen
 * fixed group headers in the discounts list and then calls loadDiscountMatrix. That method posts a
 * SOAP request with the stored credentials and turns STMSG into rows of SN, DP, DT and ST values.
 * Both lists then go to DiscountMatrixAdapter2, which pairs headers with rows. loadDiscountMatrix
 * relies on discounts and expandableList already being set, which holds because onCreate calls it
 * last.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.common.ANRequest;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.DiscountMatrixAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

public class CommisionActivity extends BaseActivity {

    /**
     * Group headers, in the order built in onCreate. They are passed to the adapter unchanged.
     */
    ArrayList<MenuItem2> discounts;
    ExpandableListView expandableList;
    /**
     * Checks the network, shows the progress dialog and sends the request. The list is filled
     * later from the response callback, not when this method returns.
     */
    public void loadDiscountMatrix() {

        try {
            // The connectivity check comes before the progress dialog, so an offline attempt never
            // leaves a dialog open.
            if(!BasePage.isNetworkConnected(this)){
                BasePage.showErrorDialog(CommisionActivity.this, CommisionActivity.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgressDialog(this);

            String soap="<MRREQ><REQTYPE>GDM</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><PATID>1</PATID><TYPE>0</TYPE></MRREQ>";
            soap= BasePage.buildSoapEnvelope(soap,"GetDiscountMatrix");

            ANRequest.PostRequestBuilder androidNetworking = com.androidnetworking.AndroidNetworking.post("https://www.servicehub.example/mRechargeWSA/service.asmx");
            androidNetworking.setContentType("application/soap+xml");
            androidNetworking.addByteBody(soap.getBytes());
            androidNetworking.setPriority(com.androidnetworking.common.Priority.HIGH);
            androidNetworking.setTag("GetDiscountMatrix");

            ANRequest androidSoap= androidNetworking.build();
            androidSoap.getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    // The message shown is the ANError's own toString() text, not a localized
                    // string.
                    BasePage.showErrorDialog(CommisionActivity.this,anError.toString(),R.drawable.error);
                    BasePage.dismissProgressDialog();
                }
                @Override
                public void onResponse(String response) {
                        // A null result from the parser goes to the else branch below and is
                        // reported as a parsing error.
                        org.json.JSONObject jsonRootObject = BasePage.parseJsonObject(response);

                        if (jsonRootObject != null) {

                            ArrayList<MenuItem2> mList = new ArrayList<MenuItem2>();
                            try {

                                org.json.JSONObject jsonRespObject = jsonRootObject.getJSONObject("MRRESP");
                                int stcode = jsonRespObject.getInt("STCODE");

                                if (stcode == 0) {

                                    // STMSG is an array when there are several rows and a single
                                    // object when there is one. For example, a single returned
                                    // entry takes the else branch and gives mList one row. Both
                                    // shapes fill the same four fields.
                                    if (jsonRespObject.get("STMSG") instanceof org.json.JSONArray) {
                                        org.json.JSONArray jsonMrArray = jsonRespObject.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonMrArray.length(); i++) {
                                            org.json.JSONObject jsonMemberObject = jsonMrArray.getJSONObject(i);
                                            MenuItem2 bn = new MenuItem2();
                                            bn.setServiceName(jsonMemberObject.getString("SN"));
                                            bn.setDp(jsonMemberObject.getString("DP"));
                                            bn.setDt(jsonMemberObject.getString("DT"));
                                            bn.setSt(jsonMemberObject.getString("ST"));
                                            mList.add(bn);
                                        }
                                    } else {
                                        org.json.JSONObject jsonMRObject = jsonRespObject.getJSONObject("STMSG");
                                        MenuItem2 bn = new MenuItem2();
                                        bn.setServiceName(jsonMRObject.getString("SN"));
                                        bn.setDp(jsonMRObject.getString("DP"));
                                        bn.setDt(jsonMRObject.getString("DT"));
                                        bn.setSt(jsonMRObject.getString("ST"));
                                        mList.add(bn);
                                    }

                                    // The adapter is attached only when at least one row was
                                    // parsed. Otherwise the list keeps whatever it showed before.
                                    if (mList.size() > 0 ) {
                                        DiscountMatrixAdapter2 discountMatrixAdapter2 = new DiscountMatrixAdapter2(CommisionActivity.this,
                                                discounts, mList);
                                        expandableList.setAdapter(discountMatrixAdapter2);
                                    }
                                }else {
                                    // For a non-zero STCODE, STMSG carries the server's message,
                                    // which is shown as the error.
                                    String st = jsonRespObject.getString("STMSG");
                                    BasePage.showErrorDialog(CommisionActivity.this,st,R.drawable.error);
                                }
                                BasePage.dismissProgressDialog();
                            } catch (Exception e) {
                                (e).printStackTrace();
                                BasePage.showErrorDialog(CommisionActivity.this,"Data Parsing Error",R.drawable.error);
                                BasePage.dismissProgressDialog();
                            }

                        }else
                            BasePage.showErrorDialog(CommisionActivity.this,"Data Parsing Error",R.drawable.error);
                    // This dismiss runs after every response, including the null-parse branch,
                    // which has no dismiss of its own.
                    BasePage.dismissProgressDialog();
                }});
        }catch (Exception e){
            (e).printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Unlike the other screens here, no CLEAR_TOP flag is added, so HomePage is started as a
        // new instance on top of the back stack.
        Intent i = new Intent(CommisionActivity.this, HomePage.class);
        i.putExtra("backpage","home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commision_activity_layout);

        ListView lv = findViewById(R.id.list_report);
        discounts = new ArrayList<MenuItem2>();

        new HashMap<>();

        expandableList = findViewById(R.id.lvExp);

        // The fourteen headers are added in a fixed order, from prepaid first to "other" last, and
        // the adapter receives them in that order.
        MenuItem2 bn1 = new MenuItem2 ();
        bn1.setServiceName(getResources().getString(R.string.lbl_prepaid));
        bn1.setDescription("");
        // On an empty list, add(0, ...) places the item first, exactly as add would.
        discounts.add(0, bn1);

        MenuItem2 bn2 = new MenuItem2 ();
        bn2.setServiceName(getResources().getString(R.string.lbl_postpaid));
        bn2.setDescription("");
        discounts.add(bn2);

        MenuItem2 bn3 = new MenuItem2 ();
        bn3.setServiceName(getResources().getString(R.string.lbl_dth));
        bn3.setDescription("");
        discounts.add(bn3);

        MenuItem2 bn4 = new MenuItem2 ();
        bn4.setServiceName(getResources().getString(R.string.lbl_electricity));
        bn4.setDescription("");
        discounts.add(bn4);

        MenuItem2 bn5 = new MenuItem2 ();
        bn5.setServiceName(getResources().getString(R.string.lbl_gas));
        bn5.setDescription("");
        discounts.add(bn5);

        MenuItem2 bn6 = new MenuItem2 ();
        bn6.setServiceName(getResources().getString(R.string.lbl__broadbandbill));
        bn6.setDescription("");
        discounts.add(bn6);

        MenuItem2 bn7 = new MenuItem2 ();
        bn7.setServiceName(getResources().getString(R.string.lbl_insurance));
        bn7.setDescription("");
        discounts.add(bn7);

        MenuItem2 bn8 = new MenuItem2 ();
        bn8.setServiceName(getResources().getString(R.string.lbl_water));
        bn8.setDescription("");
        discounts.add(bn8);

        MenuItem2 bn9 = new MenuItem2 ();
        bn9.setServiceName(getResources().getString(R.string.lbl_landline));
        bn9.setDescription("");
        discounts.add(bn9);

        MenuItem2 bn10 = new MenuItem2 ();
        bn10.setServiceName(getResources().getString(R.string.lbl_fastag));
        bn10.setDescription("");
        discounts.add(bn10);

        MenuItem2 bn11 = new MenuItem2 ();
        bn11.setServiceName(getResources().getString(R.string.lbl_creditcard));
        bn11.setDescription("");
        discounts.add(bn11);

        MenuItem2 bn12 = new MenuItem2 ();
        bn12.setServiceName(getResources().getString(R.string.lbl_municipaltax));
        bn12.setDescription("");
        discounts.add(bn12);

        MenuItem2 bn13 = new MenuItem2 ();
        bn13.setServiceName(getResources().getString(R.string.lbl_loanrepay));
        bn13.setDescription("");
        discounts.add(bn13);

        MenuItem2 bn14 = new MenuItem2 ();
        bn14.setServiceName(getResources().getString(R.string.other));
        bn14.setDescription("");
        discounts.add(bn14);
        // Called only after all headers are built, because the response callback hands discounts
        // to the adapter.
        loadDiscountMatrix();


    }
}
