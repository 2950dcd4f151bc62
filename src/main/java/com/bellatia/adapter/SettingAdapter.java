/*
 * Binds tiles of title and icon, and routes a tap by comparing the tapped tile's title with string
 * resources in a fixed order. Most matches set a target screen, which is started with a slide
 * animation before the host activity finishes. The ledger and AEPS report tiles start their screen
 * with extras and finish without the animation. The mini statement, PG report and QR report tiles
 * stay on the current screen and run an action or open a chooser. The context must be an Activity,
 * and a BasePage for mini statement, because of the casts.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.bellatia.Activity.AEPSSettlementReport;
import com.bellatia.Activity.DiscountMatrix;
import com.bellatia.Activity.EaseBuzzReportInput;
import com.bellatia.Activity.IPCreditCardReport;
import com.bellatia.Activity.TopupReceiveList;
import com.bellatia.Activity.TransactionReportInput;
import com.bellatia.Activity.UtilityReport;
import com.bellatia.AepsReport;
import com.bellatia.Beans.OperatorItem;
import com.bellatia.ChangeMobNo;
import com.bellatia.ChangePwd;
import com.bellatia.ChangeSmspin;
import com.bellatia.CommisionActivity;
import com.bellatia.CreditCardRefund;
import com.bellatia.EarningReport;
import com.bellatia.EditProfile;
import com.bellatia.LedgerReport;
import com.bellatia.MemberOutstanding;
import com.bellatia.New_KYCUpload;
import com.bellatia.NotificationList;
import com.bellatia.R;
import com.bellatia.TopupList;
import com.solritra.easebuzzdmr.EBDReport;
import com.solritra.instantpayoutdmr.IPPayoutMTRefund;
import com.solritra.instantpayoutdmr.IPPayoutMTReport;
import com.solritra.payscriptmoneytransfer.PSMTReport;

import java.util.ArrayList;

/**
 * Icon and title tiles of the settings list and the home report grid. A tap is routed by the
 * tile's title; titles without a screen show "Coming soon".
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
    /**
     * Used for string lookups, for starting screens, and for the Activity and BasePage casts in
     * the tap handler.
     */
    private Context context;
    /**
     * Routing compares title text, not ids, so a tile's title must equal one of the string
     * resources below exactly, or the tap shows Coming soon.
     */
    private ArrayList<OperatorItem> items;
    private int layoutId;

    public SettingAdapter(Context context, ArrayList<OperatorItem> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final SettingViewHolder holder, int position) {
        OperatorItem item = items.get(position);
        holder.label.setText(item.getTitle());
        // getIcon is used directly as a drawable resource id.
        holder.icon.setImageResource(item.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up at tap time using the holder's current position.
                String text = items.get(holder.getAdapterPosition()).getTitle();
                // Stays null when no branch matches, which leads to the Coming soon toast below.
                Class<?> target = null;
                // Branches are tested in order against the current locale's strings. If two
                // resources share the same text, the earlier branch wins.
                if (text.equals(context.getString(R.string.myprofile))) {
                    target = EditProfile.class;
                } else if (text.equals(context.getString(R.string.changemobileno))) {
                    target = ChangeMobNo.class;
                } else if (text.equals(context.getString(R.string.changepassword))) {
                    target = ChangePwd.class;
                } else if (text.equals(context.getString(R.string.txt_changesmspin))) {
                    target = ChangeSmspin.class;
                } else if (text.equals(context.getString(R.string.kyc_upload))) {
                    target = New_KYCUpload.class;
                } else if (text.equals(context.getString(R.string.notification_txt))) {
                    target = NotificationList.class;
                } else if (text.equals(context.getString(R.string.trnreport))) {
                    target = TransactionReportInput.class;
                } else if (text.equals(context.getString(R.string.offlineservices))) {
                    target = UtilityReport.class;
                } else if (text.equals(context.getString(R.string.discount_matrix))) {
                    target = DiscountMatrix.class;
                } else if (text.equals(context.getString(R.string.topuplist))) {
                    target = TopupList.class;
                } else if (text.equals(context.getString(R.string.topuprcv))) {
                    target = TopupReceiveList.class;
                } else if (text.equals(context.getString(R.string.lbl_myledger)) || text.equals(context.getString(R.string.lbl_memberledger))
                        || text.equals(context.getString(R.string.lbl_memberdiscledger))) {
                    // One ledger screen serves the three ledger tiles; the title tells which.
                    context.startActivity(new Intent(context, LedgerReport.class).putExtra("title", text));
                    ((Activity) context).finish();
                    // Returns before the shared start at the end, so no slide animation plays for
                    // the ledger tiles.
                    return;
                } else if (text.equals(context.getString(R.string.lbl_memberlst))) {
                    // TopupTransferFirst is used without an import, so it must be in this adapter
                    // package.
                    target = TopupTransferFirst.class;
                } else if (text.equals(context.getString(R.string.moutstanding))) {
                    target = MemberOutstanding.class;
                } else if (text.equals(context.getString(R.string.ministatement))) {
                    ((BasePage) context).fetchLastRecharge(context);
                    // fetchLastRecharge runs on the current page; no screen is started and the
                    // page stays open.
                    return;
                } else if (text.equals(context.getString(R.string.pgreport))) {
                    // The platform FragmentManager is used, so ReportChooserDialog, found in this
                    // package because it has no import, must be an android.app.DialogFragment. The
                    // tag names it in the manager.
                    new ReportChooserDialog().show(((Activity) context).getFragmentManager(), "pgreport");
                    return;
                } else if (text.equals(context.getString(R.string.qrreport))) {
                    // Works like the PG report tile, using QrChooserDialog under the tag qrreport.
                    new QrChooserDialog().show(((Activity) context).getFragmentManager(), "qrreport");
                    return;
                } else if (text.equals(context.getString(R.string.ipreport))) {
                    target = IPPayoutMTReport.class;
                } else if (text.equals(context.getString(R.string.iprefund))) {
                    target = IPPayoutMTRefund.class;
                } else if (text.equals(context.getString(R.string.ebdreport))) {
                    target = EBDReport.class;
                } else if (text.equals(context.getString(R.string.psmtreport))) {
                    target = PSMTReport.class;
                } else if (text.equals(context.getString(R.string.ccreport))) {
                    target = IPCreditCardReport.class;
                } else if (text.equals(context.getString(R.string.ccrefund))) {
                    target = CreditCardRefund.class;
                } else if (text.equals(context.getString(R.string.lbl_aepsreport))) {
                    // AepsReport reads the service type and its title from the intent.
                    context.startActivity(new Intent(context, AepsReport.class).putExtra("sertype", "AEPS").putExtra("pagenm", text));
                    ((Activity) context).finish();
                    // Like the ledger branch, returns before the shared start, so no animation
                    // plays.
                    return;
                } else if (text.equals(context.getString(R.string.aepssettlementreport))) {
                    target = AEPSSettlementReport.class;
                } else if (text.equals(context.getString(R.string.easebuzzreport))) {
                    target = EaseBuzzReportInput.class;
                } else if (text.equals(context.getString(R.string.earning_report))) {
                    target = EarningReport.class;
                } else if (text.equals(context.getString(R.string.commission))) {
                    target = CommisionActivity.class;
                }
                // Reached only for titles that matched no branch; the early returns above skip
                // this check.
                if (target == null) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The shared start: opens the target with no extras, plays the slide-in animation,
                // and finishes the host so it leaves the back stack.
                context.startActivity(new Intent(context, target));
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row layout given as layoutId must contain item_text and item_image.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        SettingViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.item_text);
            icon = view.findViewById(R.id.item_image);
        }
    }
}
