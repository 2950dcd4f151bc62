/*
 * Shows refund transactions in a RecyclerView and runs a two-step OTP flow for each row: tapping
 * the generate-OTP text asks for an OTP, and on success the OTP field and button appear so the
 * user can submit the code. Both steps build an MRREQ XML from the saved mobile number and SMS
 * password plus the row's RRN, reference id and transaction number, wrap it with
 * BasePage.buildSoapEnvelope, and post it to the same service. Replies are read as JSON embedded
 * in the text, and STCODE 0 means success. The otpRequested set is shared by all binds and keeps
 * the OTP inputs visible for rows whose OTP was generated.
 */
package com.bellatia;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundAdapter extends RecyclerView.Adapter<RefundAdapter.RefundViewHolder> {

    private List<RefundTransaction> items;
    private Context context;
    private BasePage basePage = new BasePage();
    /**
     * Records rows whose OTP request succeeded; onBindViewHolder reads it so that a recycled
     * holder shows the OTP inputs only for those rows. Membership goes by object identity, since
     * RefundTransaction defines no equals or hashCode.
     */
    private final Set<RefundTransaction> otpRequested = new HashSet<>();

    /**
     * Keeps the given list itself, so later changes to it show up only after the caller notifies
     * the adapter.
     */
    public RefundAdapter(ArrayList<RefundTransaction> ccRefundItems, Context context2) {
        this.items = ccRefundItems;
        this.context = context2;
    }


    /**
     * Static, so it holds no reference to the adapter; it only caches the view lookups for one
     * row.
     */
    static class RefundViewHolder extends RecyclerView.ViewHolder {
        private TextView amount,status;
        private  TextView discountPercent, discountAmount,trnId,trnDate,rrn,bankName,remarks,aadhar, cardType, availableBalance, generateOtpText,otpEditText ;
        Button otpButton;
        /**
         * The layout's starting visibility of the OTP field and button, captured once so that a
         * rebind can restore it for rows without a generated OTP.
         */
        int otpEditInitialVisibility, otpButtonInitialVisibility;

        RefundViewHolder(View itemView) {
            super(itemView);
            trnId = itemView.findViewById(R.id.trnid);
            trnDate = itemView.findViewById(R.id.TrnDate);
            rrn = itemView.findViewById(R.id.Rrn);
            bankName = itemView.findViewById(R.id.bankname);
            aadhar = itemView.findViewById(R.id.aadharno);
            remarks = itemView.findViewById(R.id.txt_remarks);
            amount = itemView.findViewById(R.id.Amount);
            availableBalance = itemView.findViewById(R.id.abbal);
            TextView charge = itemView.findViewById(R.id.charge);
            discountPercent = itemView.findViewById(R.id.Discount_P);
            discountAmount = itemView.findViewById(R.id.Discount_R);
            status = itemView.findViewById(R.id.trnstatus);
            cardType = itemView.findViewById(R.id.cardtype);
            generateOtpText = itemView.findViewById(R.id.txt_genrateotp);
            otpEditText = itemView.findViewById(R.id.edit_otp);
            otpButton = itemView.findViewById(R.id.btn_otp);
            // Read right after lookup, before any bind changes them, so these hold the values from
            // the inflated layout.
            otpEditInitialVisibility = otpEditText.getVisibility();
            otpButtonInitialVisibility = otpButton.getVisibility();

        }
    }

    @Override
    public RefundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cc_refund_row, parent, false);
        return new RefundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RefundViewHolder holder, int position) {
        RefundTransaction item = items.get(position);

        // Bind data to views
        holder.trnId.setText(item.getTrnNo());
        holder.trnDate.setText(item.getDate());
        holder.rrn.setText(item.getRrn());
        holder.bankName.setText(item.getBankName());
        holder.aadhar.setText(item.getAadhar());
        holder.cardType.setText(item.getCardType());
        holder.amount.setText(item.getAmount());
        holder.availableBalance.setText(item.getAvailableBalance());

        // Values are shown as stored text; for example, a percent of "1.5" and an amount of "12"
        // display as "1.5%" and "Rs : 12".
        holder.discountPercent.setText(item.getDiscountPercent()+"%");
        holder.discountAmount.setText("Rs : "+item.getDiscountAmount());
        holder.status.setText(item.getStatus());
        holder.remarks.setText(item.getRemarks());
        // Visibility is set on every bind in both directions, because a recycled holder may still
        // show the inputs from another row.
        boolean otpShown = otpRequested.contains(item);
        holder.otpEditText.setVisibility(otpShown ? View.VISIBLE : holder.otpEditInitialVisibility);
        holder.otpButton.setVisibility(otpShown ? View.VISIBLE : holder.otpButtonInitialVisibility);

        // Status must be non-null, since equalsIgnoreCase is called on it. Matching ignores case,
        // so "success" also turns dark green; each branch sets the color and writes the same text
        // again.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(item.getStatus());

        } else if(item.getStatus().equalsIgnoreCase("Success")) {
            holder.status.setTextColor(Color.rgb(0, 100, 0));
            holder.status.setText(item.getStatus());

        } else if(item.getStatus().equalsIgnoreCase("Failed")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(item.getStatus());

        } else if(item.getStatus().equalsIgnoreCase("Hold")) {
            holder.status.setTextColor(Color.parseColor("#CA9400"));
            holder.status.setText(item.getStatus());

        } else if(item.getStatus().equalsIgnoreCase("Refunded")) {
            holder.status.setTextColor(Color.MAGENTA);
            holder.status.setText(item.getStatus());

        } else if(item.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.status.setTextColor(Color.CYAN);
            holder.status.setText(item.getStatus());

        } else {
            holder.status.setText(item.getStatus());
        }

        // Set on every bind, replacing the previous listener, so a click acts on the item and
        // holder captured here.
        holder.generateOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try  {

                    // Without a network connection, only an error dialog is shown and no progress
                    // dialog is opened.
                    if (!BasePage.isNetworkConnected(context)) {
                        BasePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else {

                        // The progress dialog opened here is closed only by the response or error
                        // callback.
                        BasePage.showProgressDialog(context);

                        // Credentials are read from AppPrefs at click time, so the request uses
                        // whatever is saved then.
                        String mobileNo = AppPrefs.getMobileNo();
                        String mPin = AppPrefs.getSmsPassword();

                        String reqtype = "PSCRGO";
                        String rrn = item.getRrn();
                        String trnRefId = item.getTrnRefId();
                        String trnNo = item.getTrnNo();


                        String strInputXML = "";

                        strInputXML += "<MRREQ><REQTYPE>" + reqtype + "</REQTYPE>";
                        strInputXML += "<MOBILENO>" + mobileNo + "</MOBILENO>";
                        strInputXML += "<SMSPWD>" + mPin + "</SMSPWD>";
                        strInputXML += "<RRN>" + rrn + "</RRN>";
                        strInputXML += "<TRNREFID>" + trnRefId + "</TRNREFID>";
                        strInputXML += "<TRNNO>" + trnNo + "</TRNNO>";
                        strInputXML += "</MRREQ>";


                        String mapingCode = "PSCC_RefundGenOTP";


                        String envelope_InputXML = BasePage.buildSoapEnvelope(strInputXML, mapingCode);


                        String soapEnvelope = envelope_InputXML;

                        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.payservice.example/mRechargeWSA/Otherservice.asmx");
                        // The envelope is sent as raw bytes with the SOAP 1.2 media type.
                        request.setContentType("application/soap+xml");
                        request.addByteBody(soapEnvelope.getBytes());
                        request.setPriority(Priority.HIGH);
                        // Tagging with the mapping code lets AndroidNetworking cancel requests by
                        // that tag.
                        request.setTag(mapingCode);


                        // getAsString delivers the raw reply text to onResponse, or any failure to
                        // onError.
                        request.build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        JSONObject jObj = null;
                                        try {
                                            // Takes the text from the first '{' to the last '}';
                                            // for example, a SOAP reply wrapping
                                            // {"MRRESP":{"STCODE":0}} yields just that object.
                                            // With no '{', indexOf gives -1, substring throws, and
                                            // jObj stays null.
                                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            jObj = new JSONObject(jsonText);
                                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }

                                        if (jObj != null) {
                                            try {

                                                JSONObject INNER_MRRESP = jObj.getJSONObject("MRRESP");
                                                // STCODE is read as an int and turned into text, so
                                                // a numeric 0 becomes "0"; a missing or non-numeric
                                                // code throws and goes to the catch.
                                                String STCODE = INNER_MRRESP.getInt("STCODE") + "";

                                                if (STCODE.equalsIgnoreCase("0")) {

                                                    BasePage.showErrorDialog(context, context.getResources().getString(R.string.otpgenerate), R.drawable.success);
                                                    // Remembering the item keeps the OTP inputs visible
                                                    // if this row is rebound later; the two
                                                    // setVisibility calls update the holder now.
                                                    otpRequested.add(item);
                                                    holder.otpEditText.setVisibility(View.VISIBLE);
                                                    holder.otpButton.setVisibility(View.VISIBLE);

                                                } else {

                                                    // This branch closes the dialog before showing the
                                                    // server's STMSG; if STMSG is absent, getString
                                                    // throws and the catch closes the dialog instead.
                                                    BasePage.dismissProgressDialog();
                                                    String STMSG = INNER_MRRESP.getString("STMSG");
                                                    BasePage.showErrorDialog(context, STMSG, R.drawable.error);
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                BasePage.dismissProgressDialog();
                                            }

                                        } else {
                                            // Reached when no JSON object could be cut out of the
                                            // reply or parsed.
                                            BasePage.dismissProgressDialog();
                                            BasePage.showErrorDialog(context, context.getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }
                                        // Runs on every path through onResponse, so the progress
                                        // dialog is closed even after the success branch, which
                                        // does not close it itself.
                                        BasePage.dismissProgressDialog();

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A network failure only closes the progress dialog; no
                                        // message is shown.
                                        BasePage.dismissProgressDialog();
                                    }

                                });


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        holder.otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try  {

                    // Read at click time, so it is whatever the user typed into this row's OTP
                    // field; an empty field is still sent.
                    String otp = holder.otpEditText.getText().toString();

                    // The OTP is read before the network check, but nothing is sent when offline.
                    if (!BasePage.isNetworkConnected(context)) {
                        BasePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else {

                        BasePage.showProgressDialog(context);

                        String mobileNo = AppPrefs.getMobileNo();
                        String mPin = AppPrefs.getSmsPassword();

                        // Request type for submitting the OTP; the generation step uses PSCRGO.
                        String reqtype = "PSCCRSO";
                        String rrn = item.getRrn();
                        String trnRefId = item.getTrnRefId();
                        String trnNo = item.getTrnNo();
                        // User input is escaped before it goes into the request XML
                        String STOTP = TextUtils.htmlEncode(otp);

                        String strInputXML = "";

                        strInputXML += "<MRREQ><REQTYPE>" + reqtype + "</REQTYPE>";
                        strInputXML += "<MOBILENO>" + mobileNo + "</MOBILENO>";
                        strInputXML += "<SMSPWD>" + mPin + "</SMSPWD>";
                        strInputXML += "<RRN>" + rrn + "</RRN>";
                        strInputXML += "<TRNREFID>" + trnRefId + "</TRNREFID>";
                        strInputXML += "<TRNNO>" + trnNo + "</TRNNO>";
                        // REQID is sent as an empty element.
                        strInputXML += "<REQID></REQID>";
                        strInputXML += "<OTP>" + STOTP + "</OTP>";

                        strInputXML += "</MRREQ>";


                        // Differs from the generation step's mapping code and also serves as this
                        // request's tag.
                        String mapingCode = "PSCC_RefundSumbitOTP";


                        String envelope_InputXML = BasePage.buildSoapEnvelope(strInputXML, mapingCode);


                        String soapEnvelope = envelope_InputXML;

                        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.payservice.example/mRechargeWSA/Otherservice.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(soapEnvelope.getBytes());
                        request.setPriority(Priority.HIGH);
                        request.setTag(mapingCode);


                        request.build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {

                                        JSONObject jObj = null;
                                        try {
                                            // Same extraction as for the generation reply: the
                                            // first '{' to the last '}'.
                                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            jObj = new JSONObject(jsonText);
                                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }

                                        if (jObj != null) {
                                            try {

                                                JSONObject INNER_MRRESP = jObj.getJSONObject("MRRESP");
                                                String STCODE = INNER_MRRESP.getInt("STCODE") + "";

                                                if (STCODE.equalsIgnoreCase("0")) {

                                                    // On success, the server's own STMSG is shown with
                                                    // the success icon; otpRequested is not changed, so
                                                    // the OTP inputs stay visible.
                                                    BasePage.showErrorDialog(context, INNER_MRRESP.getString("STMSG"), R.drawable.success);

                                                } else {

                                                    BasePage.dismissProgressDialog();
                                                    String STMSG = INNER_MRRESP.getString("STMSG");
                                                    BasePage.showErrorDialog(context, STMSG, R.drawable.error);
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                BasePage.dismissProgressDialog();
                                            }

                                        } else {
                                            BasePage.dismissProgressDialog();
                                            BasePage.showErrorDialog(context, context.getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        }
                                        // As in the generation step, this closes the progress
                                        // dialog on every path.
                                        BasePage.dismissProgressDialog();

                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.dismissProgressDialog();
                                    }

                                });


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list given at construction, the same list onBindViewHolder indexes.
        return items.size();
    }

}
