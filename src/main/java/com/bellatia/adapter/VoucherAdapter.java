/*
 * Lists vouchers in a RecyclerView and lets members whose type is below the retailer level delete
 * one. Tapping a row's cancel icon opens a confirmation dialog, and confirming calls
 * deleteVoucher. That method posts a SOAP request built from the stored mobile number, SMS
 * password and voucher number. The JSON object inside the response text is cut out and parsed, and
 * status 0 removes the voucher from the list and redraws. Both network callbacks show a message
 * dialog and dismiss the progress dialog.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.VoucherBean;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherViewHolder> {

    private ArrayList<VoucherBean> vouchers;
     AlertDialog.Builder dialogBuilder;
    /**
     * Holds the third constructor argument. The Activity parameter is not kept.
     */
    Context context;

    public VoucherAdapter(ArrayList<VoucherBean> vlist, Activity activity, Context applicationContext) {
        vouchers = vlist;
        this.context =  applicationContext;
    }

    /**
     * pos must still index the voucher numbered vno when the response arrives, because removal
     * uses pos, not vno.
     */
    public void deleteVoucher(final String vno, final int pos)
    {
        try {
            boolean isInternetPresent = BasePage.isNetworkConnected(context);

            // With no network the method shows an error and returns before any progress dialog is
            // opened, so nothing needs dismissing on this path.
            if (isInternetPresent != true) {
                BasePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(context);

            String strURL = "https://www.paymentservice.example/mRechargeWSA/Service.asmx";
            // The request XML carries type DVE, the trimmed mobile number, SMS password and
            // voucher number, and buildSoapEnvelope wraps it for the DeleteVoucherEntry operation.
            String envelope = BasePage.buildSoapEnvelope( "<MRREQ><REQTYPE>DVE</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs
                    .getSmsPassword().trim() + "</SMSPWD><VNO>" + vno.trim() + "</VNO></MRREQ>", "DeleteVoucherEntry");

            ANRequest.PostRequestBuilder al = AndroidNetworking.post(strURL);
            al.setContentType("application/soap+xml");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            al.addByteBody(envelope.getBytes());
            al.setPriority(Priority.HIGH);
            // The tag lets the request be found or cancelled by name through the networking
            // library.
            al.setTag("DeleteVoucherEntry");
            ANRequest request = al.build();
            request.getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String result) {
                    JSONObject jsonObj = null;
                    try {
                        // Takes the text from the first { to the last } inclusive, dropping the
                        // SOAP wrapper, so a body like <r>{"MRRESP":{...}}</r> yields just the
                        // object. If a brace is missing, indexOf gives -1, substring throws, and
                        // jsonObj stays null.
                        jsonObj = new JSONObject(result.substring(result.indexOf("{"),result.lastIndexOf("}") + 1));
                    } catch (JSONException | StringIndexOutOfBoundsException jsonException) {
                        jsonException.printStackTrace();
                    }

                    if (jsonObj != null) {
                        try {

                            // Expects MRRESP with an int STCODE and a string STMSG. A missing key
                            // or wrong type throws and is reported below as a parsing error.
                            JSONObject jobjError = jsonObj.getJSONObject("MRRESP");

                            int status = jobjError.getInt("STCODE");

                            // STCODE 0 means the voucher was deleted
                            if (status == 0) {
                                BasePage.showErrorDialog(context, jobjError.getString("STMSG"), R.drawable.error);
                                // Removes by the given position, then refreshes everything so each
                                // later row rebinds with its shifted position.
                                vouchers.remove(pos);
                                notifyDataSetChanged();
                            } else {
                                BasePage.showErrorDialog(context, jobjError.getString("STMSG"), R.drawable.error);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(context, "Data Parsing Error", R.drawable.error);

                        }
                    } else {
                        BasePage.showErrorDialog(context, "Data Parsing Error", R.drawable.error);
                    }
                    BasePage.dismissProgressDialog();
                }

                @Override
                public void onError(ANError anError) {
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(context, "Unable to delete voucher. Please try again.", R.drawable.error);
                }
            });


        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(final VoucherViewHolder holder, final int position) {
        final VoucherBean voucher = vouchers.get(position);
        holder.voucherNoView.setText(voucher.getVoucherNo());
        holder.firmNameView.setText(voucher.getFirmName());
        holder.dateView.setText(voucher.getVoucherDate());
        holder.refNoView.setText(voucher.getRefNo());
        holder.amountView.setText("\u20B9" +voucher.getAmount());
        holder.remarksView.setText(voucher.getRemarks());
        // The cancel icon is visible only below retailer level (the member types HomePage sets).
        if( AppConstants.memberType >= AppConstants.retailerType)
        {
            holder.cancelIcon.setVisibility(View.GONE);
        }
        else
        {
            holder.cancelIcon.setVisibility(View.VISIBLE);
        }
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder = new AlertDialog.Builder(context);
                final String voucherNo = voucher.getVoucherNo();
                // A custom dialog with no title bar and a transparent window background, so only
                // the layout's own drawing shows. requireNonNull fails fast if the dialog has no
                // window.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.toast_vouchersucessmsg_dialog);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final TextView dialogtitle = dialog.findViewById(R.id.txt_errormsg);
                Button dialogButton_ok = dialog.findViewById(R.id.btn_ok);
                Button btnCancel = dialog.findViewById(R.id.btn_cancel);
                ImageView error = dialog.findViewById(R.id.error_icon);
                error.setBackgroundResource(R.drawable.confirmation);
                dialogtitle.setText("Are you sure you want to delete this?");
                dialogButton_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            dialog.dismiss();
                            // The confirmation dialog closes before the request so the progress
                            // dialog from deleteVoucher is the one on screen. The position
                            // captured when this row was bound is the index passed for removal.
                            deleteVoucher(voucherNo ,position);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Back and outside taps do not close the dialog, so only the two buttons dismiss
                // it.
                dialog.setCancelable(false);

                dialog.show();
            }
        });
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_custom_row, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * A non-static inner class holding each row's views, looked up once when the row is created.
     */
    class VoucherViewHolder extends RecyclerView.ViewHolder {

        TextView voucherNoView;
        TextView firmNameView;
        TextView dateView;
        TextView refNoView;
        TextView amountView;
        TextView remarksView;
        ImageView cancelIcon;
        VoucherViewHolder(View itemView) {
            super(itemView);
            voucherNoView = itemView.findViewById(R.id.voucherNo);
            firmNameView = itemView.findViewById(R.id.firmname);
            dateView = itemView.findViewById(R.id.vdate);
            refNoView = itemView.findViewById(R.id.refNo);
            amountView = itemView.findViewById(R.id.amount);
            remarksView = itemView.findViewById(R.id.remarks);
            cancelIcon = itemView.findViewById(R.id.cancel_voucher);
        }
    }
}
