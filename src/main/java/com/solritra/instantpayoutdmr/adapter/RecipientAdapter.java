/*
 * Shows the sender's beneficiaries in a RecyclerView from a list the adapter owns, filled by
 * setRecipients and emptied by resetItems. Binding fills one row per bean, hooks the row tap to
 * onBeneficiarySelected and the delete icon to deleteRecipient, and slides each new row in once. A
 * delete posts an IPBPDB request, reads the MRRESP reply and reports back through the listener.
 * attachListeners takes the listener from the activity, and it must be set before any delete reply
 * arrives.
 */
package com.solritra.instantpayoutdmr.adapter;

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
import com.norvalia.MrRequestBuilder;
import com.solritra.instantpayoutdmr.Beans.RecipientBean;
import com.solritra.instantpayoutdmr.IPPayoutBasePage;
import com.solritra.instantpayoutdmr.Interface.BeneficiaryListener;
import com.solritra.instantpayoutdmr.R;
import com.solritra.instantpayoutdmr.SenderPrefStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sender's beneficiaries. A tap on a row selects it for sending, the delete icon asks the
 * server to delete that beneficiary. Rows slide in with the animation chosen by the index.
 */
public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder> {

    /**
     * Context for inflation, resources and dialogs, and the object attachListeners casts to the
     * listener.
     */
    private final IPPayoutBasePage activity;
    /**
     * Owned by the adapter; setRecipients appends to it, so resetItems must run first when the
     * rows are replaced.
     */
    private final ArrayList<RecipientBean> recipients = new ArrayList<>();
    /**
     * Null until attachListeners; row taps test for null, while delete replies need it set.
     */
    private BeneficiaryListener listener;
    /**
     * Chooses the entry style in animate: 1 slides in from the left, 2 from the right, 3 grows
     * from zero scale, 4 rises from below the screen, and any other value fades in.
     */
    private int animationIndex;
    /**
     * Highest position animated so far; only positions above it animate, so rows already animated
     * bind without it. Starting at -1 lets row 0 animate.
     */
    private int lastAnimatedPosition = -1;

    public RecipientAdapter(IPPayoutBasePage activity) {
        this.activity = activity;
    }

    /**
     * Adds a copy of the rows, so the screen may clear and refill its own list.
     */
    public void setRecipients(ArrayList<RecipientBean> items) {
        recipients.addAll(items);
        notifyDataSetChanged();
    }

    public void resetItems() {
        // No notify is sent here, so the list view keeps its old rows until the next notify, such
        // as the one in setRecipients.
        recipients.clear();
        lastAnimatedPosition = -1;
    }

    /**
     * Lets every row animate in again when it is next shown.
     */
    public void prepareViews() {
        lastAnimatedPosition = -1;
    }

    public void attachListeners() {
        // Throws ClassCastException if the activity does not implement BeneficiaryListener.
        listener = (BeneficiaryListener) activity;
    }

    public void setAnimationIndex(int index) {
        animationIndex = index;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecipientViewHolder(LayoutInflater.from(activity).inflate(R.layout.recipientadapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecipientViewHolder holder, int position) {
        final RecipientBean recipient = recipients.get(position);
        holder.name.setText(recipient.getName());
        holder.mobile.setText(recipient.getMobile());
        holder.bank.setText(recipient.getBankName());
        holder.accountNo.setText(recipient.getAccountNo());
        holder.ifsc.setText(recipient.getIfsc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's place at tap time rather than when it was
                    // bound, and is -1 (NO_POSITION) while a layout update is pending.
                    listener.onBeneficiarySelected(holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecipient(recipient);
            }
        });
        // For example, starting from -1, rows 0, 1 and 2 animate as they first bind; scrolling
        // back to row 1 skips it because 1 is not above 2.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            animate(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    /**
     * Each style moves one property away from rest, then the animator returns all five to rest, so
     * a recycled view left in another style also ends at rest.
     */
    private void animate(View view, int position) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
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
        // The start delay grows 50 ms per position, e.g. row 4 waits 200 ms and finishes at 600
        // ms. Positions count from the top of the list, not the screen.
        view.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f).alpha(1f)
                .setStartDelay(position * 50L).setDuration(400).start();
    }

    /**
     * OTPREQ 1 in the reply means the deletion waits for the OTP sent under REFNO; otherwise
     * STMSG lists the beneficiaries left.
     */
    private void deleteRecipient(RecipientBean recipient) {
        // Given request type IPBPDB, the stored sender mobile (empty when none is stored) and this
        // row's recipientNo.
        String request = MrRequestBuilder.getXMLFromCMRNHD("IPBPDB",
                new SenderPrefStore(activity).readString(SenderPrefStore.keySenderMobNo, ""), recipient.getRecipientNo());
        String envelope = BasePage.buildSoapEnvelope(request, "IPBP_DeleteBeneficiary");
        BasePage.showProgressDialog(activity);
        AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag("IPBP_DeleteBeneficiary")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        try {
                            // The JSON is cut out between the first { and the last }; a reply
                            // without braces makes substring throw into the catch below.
                            JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // A nonzero STCODE shows STMSG and leaves the list and listener
                            // untouched.
                            if (respObj.getInt("STCODE") != 0) {
                                activity.showErrorDialog(activity, respObj.getString("STMSG"));
                            } else if (respObj.has("OTPREQ") && respObj.getInt("OTPREQ") == 1) {
                                // Mode 1 carries REFNO, the OTP field when the reply has one or
                                // else an empty string, and a null list, since nothing has been
                                // removed yet.
                                listener.onBeneficiaryDeleted(respObj.getString("REFNO"), 1, respObj.has("OTP") ? respObj.getString("OTP") : "", null);
                            } else {
                                // Mode 0 passes the rows left; this adapter's own list is not
                                // changed here.
                                listener.onBeneficiaryDeleted("", 0, "", readRecipients(respObj));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        activity.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                    }
                });
    }

    /**
     * STMSG may be an array of rows, one row object with RNO, or anything else, such as plain
     * text, which gives an empty list. For example, a single {"RNO":"7",...} object becomes a
     * one-row list. A missing key in any row throws, so no partial list is returned.
     */
    private ArrayList<RecipientBean> readRecipients(JSONObject respObj) throws Exception {
        ArrayList<RecipientBean> list = new ArrayList<>();
        JSONArray rows = new JSONArray();
        Object stmsg = respObj.get("STMSG");
        if (stmsg instanceof JSONArray) {
            rows = (JSONArray) stmsg;
        } else if (stmsg instanceof JSONObject && ((JSONObject) stmsg).has("RNO")) {
            rows.put(stmsg);
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            RecipientBean bean = new RecipientBean();
            bean.setRecipientNo(row.getString("RNO"));
            bean.setRecipientId(row.getString("RID"));
            bean.setName(row.getString("RNM"));
            bean.setMobile(row.getString("RMNO"));
            bean.setBankName(row.getString("RBNM"));
            bean.setIfsc(row.getString("RIFSC"));
            bean.setAccountNo(row.getString("RACNO"));
            bean.setStatus(row.getInt("ASTATUS"));
            list.add(bean);
        }
        return list;
    }

    static class RecipientViewHolder extends RecyclerView.ViewHolder {
        TextView name, mobile, bank, accountNo, ifsc;
        View delete;

        RecipientViewHolder(View itemView) {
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
