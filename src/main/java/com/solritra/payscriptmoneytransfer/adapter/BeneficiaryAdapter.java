/*
 * Shows the sender's beneficiaries in a RecyclerView and reports actions back to the hosting
 * activity through BeneficiaryListener. The screen fills rows with setItems, or with clear, then
 * setItems or display. A row tap passes its position to the listener. The delete icon posts an NDB
 * request, then either hands back a reference for OTP confirmation or parses the remaining
 * beneficiaries from the reply. Rows animate in once each, in the style set by reload, until
 * prepare, clear or reload resets the counter.
 */
package com.solritra.payscriptmoneytransfer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.solritra.payscriptmoneytransfer.Beans.Beneficiary;
import com.solritra.payscriptmoneytransfer.Interface.BeneficiaryListener;
import com.solritra.payscriptmoneytransfer.PSBasePage;
import com.solritra.payscriptmoneytransfer.R;
import com.solritra.payscriptmoneytransfer.SenderPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sender's beneficiaries. A tap on a row selects it for sending, the delete icon asks the
 * server to delete that beneficiary. Rows slide in with the animation chosen by the index.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter<BeneficiaryAdapter.BeneficiaryViewHolder> {

    /**
     * Hosts the error dialogs and inflates rows. The same object is also the listener, so the
     * activity must implement BeneficiaryListener, or the cast in the constructor throws
     * ClassCastException.
     */
    private final PSBasePage activity;
    private final ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    private final BeneficiaryListener listener;
    /**
     * Chooses the entry style in animate. It stays 0, a fade, until reload sets it.
     */
    private int animationIndex;
    /**
     * The highest position already animated; -1 means none, so every row animates on its next
     * bind.
     */
    private int lastAnimatedPosition = -1;

    public BeneficiaryAdapter(PSBasePage activity) {
        this.activity = activity;
        this.listener = (BeneficiaryListener) activity;
    }

    /**
     * Adds a copy of the rows, so the screen may clear and refill its own list.
     */
    public void setItems(ArrayList<Beneficiary> items) {
        // Appends without clearing: setting three rows twice gives six, so call clear first when
        // replacing the list.
        beneficiaries.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify the RecyclerView; call display or setItems afterwards, or the view still
        // uses the old count.
        beneficiaries.clear();
        lastAnimatedPosition = -1;
    }

    /**
     * Lets every row animate in again when it is next shown.
     */
    public void prepare() {
        lastAnimatedPosition = -1;
    }

    public void display() {
        notifyDataSetChanged();
    }

    /**
     * Sets the style used from now on and replays the entry animation for every visible row.
     */
    public void reload(int index) {
        animationIndex = index;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new BeneficiaryViewHolder(LayoutInflater.from(activity).inflate(R.layout.recipientadapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final BeneficiaryViewHolder holder, int position) {
        // Captured for the delete click, so it deletes the beneficiary bound here even if the rows
        // shift later.
        final Beneficiary beneficiary = beneficiaries.get(position);
        holder.name.setText(beneficiary.getRecipientName());
        holder.mobile.setText(beneficiary.getRecipientMobile());
        holder.bank.setText(beneficiary.getBankName());
        holder.accountNo.setText(beneficiary.getAccountNo());
        holder.ifsc.setText(beneficiary.getIfsc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the current list. For a row
                // that has just been removed, RecyclerView returns NO_POSITION (-1).
                listener.onBeneficiarySelected(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBeneficiary(beneficiary);
            }
        });
        // Only positions beyond the highest seen animate, so scrolling back up does not replay
        // them. For example, after rows 0 to 5 have shown, scrolling down animates row 6 alone.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            animate(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    private void animate(View view, int position) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        // 1 slides in from the left, 2 from the right, 3 grows from zero size, 4 rises from the
        // bottom, and any other value fades in.
        switch (animationIndex) {
            case 1:
                view.setTranslationX(-width);
                break;
            case 2:
                view.setTranslationX(width);
                break;
            case 3:
                view.setScaleX(0f);
                view.setScaleY(0f);
                break;
            case 4:
                view.setTranslationY(view.getResources().getDisplayMetrics().heightPixels);
                break;
            default:
                view.setAlpha(0f);
        }
        // Resets every property to its identity value, so whichever start state was set is undone.
        // The delay grows by 50 ms a row: row 10 waits 500 ms.
        view.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                .setStartDelay(position * 50L).setDuration(400).start();
    }

    /**
     * OTPREQ 1 in the reply means the deletion waits for the OTP sent under REFNO; otherwise
     * STMSG lists the beneficiaries left.
     */
    private void deleteBeneficiary(Beneficiary beneficiary) {
        // RNO carries the beneficiary's recipientNo, and CM carries the saved sender mobile, which
        // is empty if none is stored.
        String request = "<MRREQ><REQTYPE>NDB</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                + AppPrefs.getSmsPwd().trim() + "</SMSPWD><CM>"
                + TextUtils.htmlEncode(new SenderPreferences(activity).getString(SenderPreferences.SENDER_MOB_KEY, "")) + "</CM><RNO>"
                + TextUtils.htmlEncode(beneficiary.getRecipientNo()) + "</RNO></MRREQ>";
        String envelope = BasePage.buildSoapEnvelope(request, "PS_DeleteBeneficiary");
        BasePage.showProgressDialog(activity);
        AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag("PS_DeleteBeneficiary")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        try {
                            JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // A non-zero STCODE shows STMSG as the error and does not call the
                            // listener.
                            if (respObj.getInt("STCODE") != 0) {
                                activity.showErrorMessage(activity, respObj.getString("STMSG"));
                            } else if (respObj.has("OTPREQ") && respObj.getInt("OTPREQ") == 1) {
                                listener.onDeleteBeneficiary(respObj.getString("REFNO"), 1, respObj.has("OTP") ? respObj.getString("OTP") : "", null);
                            } else {
                                // Completed deletion: isDb 0 with the list parsed from STMSG,
                                // which may be empty.
                                listener.onDeleteBeneficiary("", 0, "", readBeneficiaries(respObj));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        activity.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
                    }
                });
    }

    /**
     * STMSG may be an array of rows, a single row object, or something else. A single object
     * counts only if it has RNO. For example, a text message or an object without RNO yields an
     * empty list. Every key below is required, so one incomplete row throws, and the caller shows
     * the generic error instead of a partial list.
     */
    private ArrayList<Beneficiary> readBeneficiaries(JSONObject respObj) throws Exception {
        ArrayList<Beneficiary> list = new ArrayList<>();
        JSONArray rows = new JSONArray();
        Object stmsg = respObj.get("STMSG");
        if (stmsg instanceof JSONArray) {
            rows = (JSONArray) stmsg;
        } else if (stmsg instanceof JSONObject && ((JSONObject) stmsg).has("RNO")) {
            rows.put(stmsg);
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Beneficiary bean = new Beneficiary();
            bean.setRecipientNo(row.getString("RNO"));
            bean.setRecipientId(row.getString("RID"));
            bean.setRecipientName(row.getString("RNM"));
            bean.setRecipientMobile(row.getString("RMNO"));
            bean.setBankName(row.getString("RBNM"));
            bean.setIfsc(row.getString("RIFSC"));
            bean.setAccountNo(row.getString("RACNO"));
            bean.setAccountStatus(row.getInt("ASTATUS"));
            list.add(bean);
        }
        return list;
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    static class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        TextView name, mobile, bank, accountNo, ifsc;
        View delete;

        BeneficiaryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ben_name);
            mobile = itemView.findViewById(R.id.ben_mobile);
            bank = itemView.findViewById(R.id.ben_bank);
            accountNo = itemView.findViewById(R.id.ben_acno);
            ifsc = itemView.findViewById(R.id.ben_ifsc);
            delete = itemView.findViewById(R.id.ben_delete);
        }
    }
}
