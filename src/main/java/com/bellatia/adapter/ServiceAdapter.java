/*
 * Renders a grid of service shortcuts and turns each tap into navigation. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder for every MenuItem2 in the caller's list, and the bound
 * click listener compares the cell's title with string resources to pick a branch. Most branches
 * start another activity with a slide-in transition and finish the host. Others open a bottom
 * sheet or dialog built here, show a toast, or call a listener the host implements. The top-up
 * request list, the mini statement and the discount redeem first go to the server through async
 * helpers, whose callbacks read the outcome from the response code and message stored in AppPrefs.
 * The enabled service ids from AppPrefs.getServiceIds(), tested with isInArray, decide which rows
 * and cells appear in the bottom sheet and in the DMT and utility dialogs.
 */
package com.bellatia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsyncLastRecharge;
import com.norvalia.AsyncLib.AsyncTopupRequestList;
import com.norvalia.AsyncLib.AsyncWalletTransfer;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.MenuItem2;
import com.norvalia.BeansLib.RechargeBean;
import com.norvalia.BeansLib.TopupRequestBean;
import com.norvalia.InterfaceLib.AadharPayListener;
import com.norvalia.InterfaceLib.DiscountRedeemListener;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.InterfaceLib.TopupRequestListCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bellatia.Activity.DTH;
import com.bellatia.Activity.IPCreditCardActivity;
import com.bellatia.Activity.PSCreditCardActivity;
import com.bellatia.Activity.Postpaid;
import com.bellatia.Activity.Prepaid_Actvity;
import com.bellatia.Activity.TopupRequest;
import com.bellatia.Activity.TransactionReportInput;
import com.bellatia.Activity.UtilityServices;
import com.bellatia.Adapter.GridMenuAdapter;
import com.bellatia.BankDetailsActivity;
import com.bellatia.CashfreeCreditCardActivity;
import com.bellatia.ComplaintRegister;
import com.bellatia.ComplaintStatus;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.EZETapPosActivity;
import com.bellatia.EasebuzzWallet;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.LastRecharge;
import com.bellatia.LowBalanceMemList;
import com.bellatia.NotificationList;
import com.bellatia.PayUQRcode;
import com.bellatia.R;
import com.bellatia.Registration;
import com.bellatia.TopupRequestList;
import com.bellatia.TransactionStatus;
import com.bellatia.VoucherEntry;
import com.bellatia.VoucherReportsInput;
import com.bellatia.WalletTransfer;
import com.bellatia.memberdebit;
import com.solritra.easebuzzdmr.EBDMTSend;
import com.solritra.instantpayoutdmr.IPPayoutMTSend;
import com.solritra.payscriptmoneytransfer.PSMTSend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Grid adapter for the service menu. Each cell shows a MenuItem2's title and icon, and a tap opens
 * the matching screen or dialog. The context is cast to Activity on most paths, so it must be an
 * Activity. Some items also need the host to implement ValueChangeListener, AadharPayListener or
 * DiscountRedeemListener; if it doesn't, the cast throws when that item is tapped.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    /**
     * The list is kept as passed, not copied here, so getItemCount always reflects the caller's
     * list.
     */
    private ArrayList<MenuItem2> items;
    /**
     * The host, kept for the adapter's whole life. Every tap branch uses it for resources, for
     * launching, and for the casts to Activity and to listener interfaces. The DMT and utility
     * dialogs also take their cell titles from this field rather than from their argument.
     */
    private Context context;
    /**
     * Row layout resource inflated for each cell and fixed by the constructor. Passing a different
     * layout lets the same routing serve grids with different cell designs, as long as the ids the
     * holder looks up exist in it.
     */
    int layoutRes;
    /**
     * Arguments are stored as given with no null checks, so a null list fails only when
     * RecyclerView first asks for the item count.
     */
    public ServiceAdapter(Context context, ArrayList<MenuItem2> items,int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes= layoutRes;
    }

    /**
     * Fetches the top-up request list and opens TopupRequestList only when the server reports
     * success. With no network it shows an error dialog and makes no request. Other exceptions are
     * printed and sent to Crashlytics, and the user sees nothing.
     */
    private void showTopupRequests(Context cntx) {
        try {
            // The network check runs before anything is built, so an offline user sees the
            // check-internet dialog and no callback is ever registered.
            if (BasePage.isNetworkConnected(cntx)) {

                // Twelve field names handed to AsyncTopupRequestList along with the callback.
                // Nothing in this class reads them back, so renaming or reordering them has to be
                // done in step with that helper.
                String[] strCol = new String[]{"FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN"};
                // The list handed to the callback is not forwarded, and the next screen receives
                // no extras from here.
                AsyncTopupRequestList reportLib = new AsyncTopupRequestList(cntx, new TopupRequestListCallback() {
                    @Override
                    public void onTopupRequestList(ArrayList<TopupRequestBean> itemArry) {
                        // Success is read from AppPrefs rather than from the callback's list. A
                        // response code of "0" means success everywhere in this class; any other
                        // code shows the server's message instead.
                        if (AppPrefs.getResponseCode().equals("0")) {
                            // The intent is built from cntx but started through the field context.
                            // The only caller passes the field, so both refer to the same host,
                            // and the finish below closes the screen that showed the grid.
                            Intent intent = new Intent(cntx, TopupRequestList.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            // On failure the host stays open, so the user remains on the grid and
                            // can tap the cell again.
                            BasePage.showErrorDialog(cntx, AppPrefs.getResponseMessage(), R.drawable.error);
                        }
                    }
                }, strCol);
                // The helper is created with its callback first and only then asked to fetch, so
                // the callback is in place before the fetch begins.
                reportLib.fetchTopupRequests("GetTopupRequestList");
            } else {
                // On the offline path only a dialog is shown and no request object is created.
                BasePage.showErrorDialog(cntx, cntx.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    /**
     * Linear, case-sensitive exact match. The array must not be null, because Arrays.asList(null)
     * throws. A null word matches only if the array holds a null element.
     */
    public static boolean isInArray(String[] array, String word){
        // Example: with ids {"401", "415"}, a word of "415" returns true, while "41" or "415 "
        // returns false, because List.contains compares whole strings with equals.
        return Arrays.asList(array).contains(word);
    }
    /**
     * Bottom sheet offering mobile and DTH. Each row is made visible only when its service id is
     * in AppPrefs.getServiceIds(). Nothing here hides a row, so a row for a disabled service is
     * hidden only if the layout starts it hidden.
     */
    private void showMobileDthSheet(Context context)
    {
        // A new sheet is built on each call, so visibility reflects the enabled ids at the moment
        // of the tap, and no listener state carries over between openings.
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        // bottom_sheet_layout must contain layout_mobile and layout_dth. If either id is missing,
        // findViewById returns null and the first call on that row below throws.
        dialog.setContentView(R.layout.bottom_sheet_layout);
        LinearLayout mobile = dialog.findViewById(R.id.layout_mobile);
        LinearLayout dth = dialog.findViewById(R.id.layout_dth);
        // Service ids are compared as exact strings, so "401" matches only "401", not " 401" or
        // 401 stored in a different form.
        Boolean bMobile= isInArray(AppPrefs.getServiceIds(), "401");
        Boolean bDth= isInArray(AppPrefs.getServiceIds(), "402");
        // Each check switches on only its own row, so enabling only "401" turns on the mobile row
        // and leaves the DTH row as the layout defines it.
        if(bMobile)
        {
            mobile.setVisibility(View.VISIBLE);
        }
        if(bDth)
        {
            dth.setVisibility(View.VISIBLE);
        }
        // Mobile opens the prepaid screen with the same TAG that the grid's own prepaid branch
        // sends, so that screen receives the same TAG text from either entry and only backpage
        // differs.
        mobile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The listener uses the method's context parameter. The only caller passes the
                // adapter's field, so the casts to Activity below act on the host.
                Intent intent = new Intent(context, Prepaid_Actvity.class);
                intent.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                intent.putExtra("backpage", "Homepage");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
        dth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(context, DTH.class);
                // The DTH screen gets backpage "Homepage" from this sheet but "service" from the
                // grid branch below, so its back target depends on the entry point.
                intent.putExtra("TAG",context.getResources().getString(R.string.lbl_dth));
                intent.putExtra("backpage", "Homepage");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
        dialog.setCancelable(false);
        // Order matters here: setCanceledOnTouchOutside(true) also turns cancelable back on, so
        // after these two lines the sheet closes on an outside tap and on back. Swapping them
        // would leave the sheet with no way to close it.
        dialog.setCanceledOnTouchOutside(true);
        // Nothing dismisses the sheet explicitly when a row is tapped. The row's listener starts
        // the next screen and finishes the host.
        dialog.show();


    }
    /**
     * Shows a 4-column grid with one cell per enabled money-transfer service id ("415", then
     * "431"). If neither id is enabled, the dialog opens with an empty grid. Only
     * ClassCastException is handled; any other exception propagates to the caller.
     */
    public void showDmtDialog(Context cntx) {
        try {
            // A fresh dialog is built per call, so its cell list is rebuilt from the current
            // service ids every time the DMT cell is tapped.
            final Dialog dialog = new Dialog(cntx);
            // Must come before setContentView, because Android rejects a window feature requested
            // after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.home_utility_layout);
            // requireNonNull throws NullPointerException if the dialog has no window, and the
            // ClassCastException handler below does not catch it.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // home_utility_layout is shared with the utility dialog and must provide utilityRecy,
            // img_close and tv_name.
            RecyclerView utilityRecyclerView = dialog.findViewById(R.id.utilityRecy);
            ImageView img_close = dialog.findViewById(R.id.img_close);
            TextView tvName = dialog.findViewById(R.id.tv_name);
            // Only this dialog sets a heading. The utility dialog leaves tv_name as the layout
            // defines it.
            tvName.setText("DMT");
            ArrayList<MenuItem2> utility_items = new ArrayList<>();
            Boolean bMTransfer1 = isInArray(AppPrefs.getServiceIds(), "415");
            // The two ids are independent. With both enabled, the grid shows two cells with the
            // same money-transfer icon and the titles mtransfer and mtransfer2, in that order.
            Boolean bMTransfer2 = isInArray(AppPrefs.getServiceIds(), "431");

            if (bMTransfer1) {
                MenuItem2 item_utility = new MenuItem2();
                item_utility.setTitle((context).getResources().getString(R.string.mtransfer));
                item_utility.setIconRes(R.drawable.moneytransfer);
                utility_items.add(item_utility);
            }

            if (bMTransfer2) {
                MenuItem2 item_utility = new MenuItem2();
                item_utility.setTitle((context).getResources().getString(R.string.mtransfer2));
                item_utility.setIconRes(R.drawable.moneytransfer);
                utility_items.add(item_utility);
            }


            // Taps on cells inside this dialog are handled by GridMenuAdapter, not by the title
            // routing in this class.
            GridMenuAdapter adapter = new GridMenuAdapter(cntx, utility_items, R.layout.gridview_row_other);
            // With 4 columns, 2 enabled services fill half of one row, and 5 wrap onto a second
            // row.
            utilityRecyclerView.setLayoutManager(new GridLayoutManager(cntx, 4));
            // The animator only matters if the list changes after display. Nothing here changes
            // utility_items once the adapter is set.
            utilityRecyclerView.setItemAnimator(new DefaultItemAnimator());
            utilityRecyclerView.setAdapter(adapter);

            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close dismisses only this dialog, and the host stays as it was.
                    dialog.dismiss();
                }
            });
            // Back and outside taps are ignored, so the close icon is the only way to dismiss this
            // dialog.
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException cce) {
            cce.printStackTrace();
            BasePage.showErrorDialog(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Same structure as the DMT dialog. Cells appear in the fixed order electricity, water, gas,
     * landline, skipping any id that is not enabled. For example, with only "444" and "441"
     * enabled, the grid shows water, then landline.
     */
    public void showUtilityDialog(Context cntx) {
        try {
            // Built fresh per call like the DMT dialog, so the enabled ids are read at tap time.
            final Dialog dialog = new Dialog(cntx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.home_utility_layout);
            // The transparent window background lets the layout draw its own shape instead of the
            // default dialog frame. requireNonNull makes a missing window fail at this line.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView utilityRecyclerView = dialog.findViewById(R.id.utilityRecy);
            ImageView img_close = dialog.findViewById(R.id.img_close);
            ArrayList<MenuItem2> utility_items = new ArrayList<>();
            Boolean bElec = isInArray(AppPrefs.getServiceIds(), "440");
            Boolean bWater = isInArray(AppPrefs.getServiceIds(), "444");
            Boolean bGas = isInArray(AppPrefs.getServiceIds(), "442");
            Boolean bLandline = isInArray(AppPrefs.getServiceIds(), "441");
            if (bElec) {
                MenuItem2 item_utility = new MenuItem2();
                item_utility.setTitle((context).getResources().getString(R.string.lbl_electricity));
                item_utility.setIconRes(R.drawable.electricity);
                utility_items.add(item_utility);
            }
            if (bWater) {
                MenuItem2 item_utility = new MenuItem2();
                item_utility.setTitle((context).getResources().getString(R.string.lbl_water));
                item_utility.setIconRes(R.drawable.waterbill);
                utility_items.add(item_utility);
            }
            if (bGas) {
                MenuItem2 item_utility = new MenuItem2();
                item_utility.setTitle((context).getResources().getString(R.string.lbl_gas));
                item_utility.setIconRes(R.drawable.lpggas);
                utility_items.add(item_utility);
            }
            if (bLandline) {
                MenuItem2 item_utility = new MenuItem2();
                item_utility.setTitle((context).getResources().getString(R.string.lbl_landline));
                item_utility.setIconRes(R.drawable.landline);
                utility_items.add(item_utility);
            }
            GridMenuAdapter adapter = new GridMenuAdapter(cntx, utility_items, R.layout.gridview_row_other);
            // At most four cells are added. With all four ids enabled they fill exactly one row of
            // four; with two enabled, the row is half empty.
            utilityRecyclerView.setLayoutManager(new GridLayoutManager(cntx, 4));
            utilityRecyclerView.setItemAnimator(new DefaultItemAnimator());
            utilityRecyclerView.setAdapter(adapter);
            // Dismisses the dialog only. The cells' own tap handling lives in GridMenuAdapter.
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException cce) {
            cce.printStackTrace();
            BasePage.showErrorDialog(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Sends a discount redeem request for mAmt. The range check lives in showRedeemDialog; callers
     * of this public method get no check here. With no network it shows an error and sends
     * nothing.
     */
    public void redeemDiscount(double mAmt) {

        try {
            // The check uses the adapter's field, not an argument. When offline, no request object
            // is created.
            if (BasePage.isNetworkConnected(context)) {

                // Every positional argument after the callback is fixed except mAmt. Their meaning
                // is defined by AsyncWalletTransfer's constructor, so they must be kept in the
                // order it declares.
                AsyncWalletTransfer reportLib = new AsyncWalletTransfer(context, new ResultCallback() {
                    @Override
                    public void onResult(String Response) {
                        // The Response string passed to onResult is ignored. The outcome comes
                        // from AppPrefs, so the helper has to store the code and message there
                        // before calling back.
                        if (AppPrefs.getResponseCode().equals("0")) {
                            // On success the host must implement DiscountRedeemListener, which is
                            // notified so it can refresh.
                            DiscountRedeemListener dinterface = (DiscountRedeemListener) context;
                            dinterface.onDiscountRedeemed();
                        } else {
                            // On failure the server's message is shown and the host's listener is
                            // not called, so the host gets no refresh signal.
                            BasePage.showErrorDialog(context, AppPrefs.getResponseMessage(), R.drawable.error);
                        }
                    }
                }, "", mAmt, 0, "", "", "BALANCE", "DISCOUNT", "TRUE");
                // The operation name is the only input to transfer. The amount and the other
                // values already went to the constructor.
                reportLib.transfer("RedeemDiscount");
            } else {
                BasePage.showErrorDialog(context, context.getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Binding runs each time a cell scrolls into view, so the listener below is rebuilt on every
     * bind. The string comparisons happen only when a cell is tapped.
     */
    @Override
    public void onBindViewHolder(@NonNull final ServiceViewHolder holder, final int position) {
            // Binding sets only the title and icon; the click listener attached below replaces
            // whatever listener the recycled view had before.
            final MenuItem2 item = items.get(position);
            // The title is both what the user sees and the key that the click routing matches. It
            // therefore has to come from the same string resources that the branches compare
            // against.
            holder.label.setText(item.getTitle());
            // The icon is reset on every bind, so a recycled cell never keeps the image of an
            // earlier item.
            holder.icon.setImageResource(item.getIconRes());

        // The listener captures the holder, not the bound item, and looks the item up again when
        // tapped.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at tap time instead of using the position
                // given to onBindViewHolder, which can be stale after items move.
                String text = items.get(holder.getAdapterPosition()).getTitle();
                // Each tap is routed by comparing the cell's title with localized string
                // resources. A title must match its resource exactly, and if two resources share
                // the same text, the first matching branch below wins.
                if (text.equals(context.getResources().getString(R.string.mobiledth))) {
                    // Each early return stops routing here, so none of the later comparisons run
                    // for this tap.
                    showMobileDthSheet(context);
                    return;
                    }
                else if (text.equals(context.getResources().getString(R.string.home_utility))) {
                 // The utility dialog builds its own cells, and taps on those cells never come
                 // back through this listener.
                 showUtilityDialog(context);
                 return;
                }
                else if (text.equals(context.getResources().getString(R.string.home_dmt))) {
                  // This branch does not return, so the checks below still run after the DMT
                  // dialog opens. They match nothing unless another resource has the same text as
                  // home_dmt.
                  showDmtDialog(context);
                }
                // quickpayout and mtransfer2 both open IPPayoutMTSend with backpage "service".
                if (text.equals(context.getResources().getString(R.string.quickpayout))) {
                    // Quick payout opens IPPayoutMTSend with backpage "service" and returns,
                    // skipping the rest of the chain.
                    Intent in = new Intent(context, IPPayoutMTSend.class);
                    in.putExtra("backpage", "service");
                    context. startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                    return;
                }

                if (text.equals(context.getResources().getString(R.string.easebuzz_dmr))) {
                    // EBDMTSend gets backpage "service". The return after the finish keeps the
                    // chain below from being tested as well.
                    Intent in = new Intent(context, EBDMTSend.class);
                    in.putExtra("backpage", "service");
                    context. startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                    return;
                }
                // From this comparison on, all branches form one if/else chain, so at most one of
                // them runs for a tap.
                if (text.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    Intent intent = new Intent(context, Prepaid_Actvity.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                    // Here prepaid gets backpage "service", while the mobile row of the bottom
                    // sheet sends "Homepage" for the same screen.
                    intent.putExtra("backpage", "service");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (text.equals(context.getResources().getString(R.string.lbl_dth))) {
                    Intent intent = new Intent(context, DTH.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_dth));
                    intent.putExtra("backpage", "service");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (text.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    // Postpaid receives only TAG and no backpage extra, unlike prepaid and DTH.
                    Intent intent = new Intent(context, Postpaid.class);
                    intent.putExtra("TAG",context.getResources().getString(R.string.lbl_postpaid));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (text.equals(context.getResources().getString(R.string.mtransfer2))) {
                   Intent intent = new Intent(context, IPPayoutMTSend.class);
                    intent.putExtra("backpage", "service");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.dttopuprequest))) {
                    Intent intent = new Intent(context, TopupRequest.class);
                    // This screen gets backpage "home", unlike the "service" value used by most
                    // branches here.
                    intent.putExtra("backpage", "home");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.redeem))) {
                    // Redeem opens a local dialog only. The server call happens later, from its OK
                    // button, after the amount passes its range checks.
                    showRedeemDialog(context);
                } else if (text.equals(context.getResources().getString(R.string.ministatement))) {
                    // Mini statement: the recharge list is fetched first, and LastRecharge opens
                    // only on response code "0". Otherwise the server message is shown and the
                    // host stays open.
                    try {
                        if (BasePage.isNetworkConnected(context)) {
                            // The ten field names after the callback go to AsyncLastRecharge
                            // unchanged. The report list passed back is not used here; only the
                            // stored response code is.
                            AsyncLastRecharge reportLib = new AsyncLastRecharge(context, new LastRechargeCallback() {
                                @Override
                                public void onLastRecharge(ArrayList<RechargeBean> arrRpt) {
                                    if (AppPrefs.getResponseCode().equals("0")) {
                                        Intent intent = new Intent(context, LastRecharge.class);
                                        intent.putExtra("activity_name", "Homepage");
                                        // LastRecharge gets two extras from this path:
                                        // activity_name "Homepage" and returnPage "report".
                                        intent.putExtra("returnPage", "report");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    } else {
                                        BasePage.showErrorDialog(context, AppPrefs.getResponseMessage(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                            // The operation name is the only argument to the fetch, because the
                            // field names were already given to the constructor.
                            reportLib.fetchLastRecharge("GetLastRecharge");
                        } else {
                            // When offline, nothing is requested and the grid stays open.
                            BasePage.showErrorDialog(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        // After a failure here, a CrashReportHandler becomes the process-wide
                        // default uncaught-exception handler. This replaces any handler set
                        // earlier, for the rest of the process.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(context));
                    }

                } else if (text.equals(context.getResources().getString(R.string.liveervices))) {
                    (((ValueChangeListener)context)).onValueChanged(0);
                } else if (text.equals(context.getResources().getString(R.string.aeps))) {
                    // These labels show only a "Coming soon" toast and never leave the screen.
                    Toast.makeText(context,"Coming soon",Toast.LENGTH_SHORT).show();

                }  else if (text.equals(context.getResources().getString(R.string.aepssettlement))) {
                    // Like aeps, settlement only shows a toast. The text is a literal, not a
                    // string resource, so it is not translated.
                    Toast.makeText(context,"Coming soon",Toast.LENGTH_SHORT).show();

                }  else if (text.equals(context.getResources().getString(R.string.aadharpay))) {
                    // The host activity must implement AadharPayListener. Otherwise this cast
                    // throws ClassCastException, and nothing in this listener catches it.
                    AadharPayListener dInterface = (AadharPayListener) context;
                    // openAadharPay is left entirely to the host. This adapter neither launches
                    // nor finishes anything for this item.
                    dInterface.openAadharPay();
                } else if (text.equals(context.getResources().getString(R.string.lbl_electricity))) {
                    // Utility billers all open UtilityServices with TAG set to the label, src set
                    // to the matching service-id string resource, and backpage "service". A new
                    // biller needs its own label and id resources and a branch like this one.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    i.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_lpggas))) {
                    // LPG gas uses lpggasserid, while the piped-gas branch lower down uses
                    // gasserviceid. Each title gets its own id even though both open
                    // UtilityServices.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                    i.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_internet))) {
                    // Internet bills follow the same launch pattern. Only TAG and src change
                    // between these UtilityServices branches.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                    i.putExtra("src", context.getResources().getString(R.string.internetserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_landline))) {
                    // Landline also appears as a cell in the utility dialog, but that cell is
                    // handled by GridMenuAdapter. This branch fires only for a landline cell
                    // placed directly in this grid.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    i.putExtra("src", context.getResources().getString(R.string.landserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_water))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    i.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    i.putExtra("src", context.getResources().getString(R.string.fastagserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    // General insurance here and health insurance further down are separate
                    // branches with separate id resources.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    i.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.emicollection))) {
                    // EMI collection takes its title and TAG from emicollection rather than an
                    // lbl_ resource, but otherwise follows the same pattern.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                    i.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_loanrepay))) {
                    // Loan repayment here and the lab_loaninstall branch below use different id
                    // resources, loanserviceid and loaninsallserid.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepay));
                    i.putExtra("src", context.getResources().getString(R.string.loanserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_creditcard))) {
                    // This credit-card branch goes through UtilityServices with TAG and src. The
                    // ccbillpay, ccbillpay3 and psccbillpay branches further down open dedicated
                    // activities with no extras.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_creditcard));
                    i.putExtra("src", context.getResources().getString(R.string.creditcardserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_education))) {
                    // Education here and the educationfee branch below are separate titles with
                    // separate ids.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_education));
                    i.putExtra("src", context.getResources().getString(R.string.educationserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_cabletv))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_cabletv));
                    i.putExtra("src", context.getResources().getString(R.string.cabletvserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_municipaltax))) {
                    // Municipal tax uses the municipantax id resource, while the lbl_municiplesr
                    // branch below uses municipalserid.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                    i.putExtra("src", context.getResources().getString(R.string.municipantax));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_hospital))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                    i.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_subscription))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_subscription));
                    i.putExtra("src", context.getResources().getString(R.string.subscriptionserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_housingsociety))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_housingsociety));
                    i.putExtra("src", context.getResources().getString(R.string.housingsocietyserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_gas))) {
                    // Piped gas, distinct from the LPG branch above. Its title lbl_gas is also the
                    // one used for the gas cell in the utility dialog.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    i.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lab_loaninstall))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lab_loaninstall));
                    i.putExtra("src", context.getResources().getString(R.string.loaninsallserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl__broadbandbill))) {
                    // Broadband follows the same UtilityServices pattern, with broadbandserid as
                    // src.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl__broadbandbill));
                    i.putExtra("src", context.getResources().getString(R.string.broadbandserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (text.equals(context.getResources().getString(R.string.lbl_municiplesr))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_municiplesr));
                    i.putExtra("src", context.getResources().getString(R.string.municipalserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (text.equals(context.getResources().getString(R.string.lbl_entertainment))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_entertainment));
                    i.putExtra("src", context.getResources().getString(R.string.entertainmentserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_helthinsurance))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_helthinsurance));
                    i.putExtra("src", context.getResources().getString(R.string.helthinsserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.lbl_educationfee))) {
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_educationfee));
                    i.putExtra("src", context.getResources().getString(R.string.educationfeeserid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (text.equals(context.getResources().getString(R.string.lbl_otherutility))) {
                    // This is the last UtilityServices branch. A new biller can go anywhere in the
                    // chain, since titles are tested for equality and order matters only when two
                    // resources share the same text.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    i.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.trnreport))) {
                    // The transaction report opens with no extras, but still with the slide
                    // transition and a finish of the host.
                    Intent i = new Intent(context, TransactionReportInput.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.bankdetails))) {
                    Intent i = new Intent(context, BankDetailsActivity.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.mtransfer))) {
                    // In this grid the mtransfer title only shows a toast. The DMT dialog's
                    // mtransfer cell takes a different path, handled by GridMenuAdapter.
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (text.equals(context.getResources().getString(R.string.bus_private))) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (text.equals(context.getResources().getString(R.string.bus_st))) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (text.equals(context.getResources().getString(R.string.flightbooking))) {
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (text.equals(context.getResources().getString(R.string.txt_Registration))) {
                    // Registration opens with no extras, followed by the usual transition and a
                    // finish of the host.
                    Intent i = new Intent(context, Registration.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_topup))) {
                    // Unlike most targets here, TopupTransferFirst is not imported, so it must
                    // come from this adapter's own package.
                    Intent i = new Intent(context, TopupTransferFirst.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    Intent i = new Intent(context, memberdebit.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_voucher))) {
                    Intent i = new Intent(context, VoucherEntry.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    // Among the direct launches in this listener, VoucherReportsInput is the only
                    // one that receives activity_name.
                    Intent i = new Intent(context, VoucherReportsInput.class);
                    i.putExtra("activity_name", "Homepage");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_complaint))) {
                    Intent i = new Intent(context, ComplaintRegister.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    Intent i = new Intent(context, ComplaintStatus.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.whatsapp))) {
                    // The host is not finished, so returning from the external app lands back on
                    // this screen. If no installed app handles ACTION_VIEW for this URI,
                    // startActivity throws ActivityNotFoundException.
                    String url = "https://wa.me/91" + AppPrefs.getWhatsappNumber();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The stored number is appended to a fixed prefix as it is. Nothing here trims
                    // or checks it before the URI is parsed.
                    i.setData(Uri.parse(url));

                    ((Activity) context).startActivity(i);
                } else if (text.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // This is the only branch compared with equalsIgnoreCase. A title that differs
                    // from topuprequestlist only in letter case, such as an all-capitals copy,
                    // still matches.
                    showTopupRequests(context);
                } else if (text.equals(context.getResources().getString(R.string.trnstatus))) {
                    // Transaction status opens with no extras and finishes the host.
                    Intent i = new Intent(context, TransactionStatus.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.notification_txt))) {
                    Intent i = new Intent(context, NotificationList.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.txt_lowbalmemlist))) {
                    Intent i = new Intent(context, LowBalanceMemList.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.ccbillpay3))) {
                    // The three credit-card bill titles ccbillpay3, ccbillpay and psccbillpay each
                    // open a different activity. Only the title decides which one, with no
                    // service-id check at tap time.
                    Intent i = new Intent(context, IPCreditCardActivity.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.ccbillpay))) {
                    Intent i = new Intent(context, CashfreeCreditCardActivity.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.psccbillpay))) {
                    Intent i = new Intent(context, PSCreditCardActivity.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.psmtransfer))) {
                    // PSMTSend gets backpage "service", like the other transfer screens opened
                    // from this grid.
                    Intent i = new Intent(context, PSMTSend.class);
                    i.putExtra("backpage", "service");
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (text.equals(context.getResources().getString(R.string.onlinewallet))) {
                    // The same screen as HomeFragment's 435 add-balance tile.
                    context.startActivity(new Intent(context, EasebuzzWallet.class));
                } else if (text.equals(context.getResources().getString(R.string.txt_wallet_transfer))) {
                    // Like onlinewallet above, this launch and the remaining ones keep the host
                    // open. They add no finish and no custom transition, so Back returns to this
                    // grid.
                    context.startActivity(new Intent(context, WalletTransfer.class));
                } else if (text.equals(context.getResources().getString(R.string.payuqr))) {
                    context.startActivity(new Intent(context, PayUQRcode.class));
                } else if (text.equals(context.getResources().getString(R.string.ezetappos))) {
                    // A title that matches none of the resources falls through every branch, and
                    // the tap does nothing.
                    context.startActivity(new Intent(context, EZETapPosActivity.class));
                }
            }

        });



    }

    /**
     * viewType is not used. Every cell is inflated from layoutRes, so this adapter has a single
     * view type.
     */
    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        // attachToRoot must stay false, because RecyclerView attaches the row itself. Inflating
        // with true would give the view a parent, and adding it again would throw.
        View view = LayoutInflater.from(container.getContext())
                .inflate(layoutRes, container, false);
        // The holder looks up its label and icon once here, so binding does no view searches.
        return new ServiceViewHolder(view);
    }

    /**
     * Lets the user redeem part or all of the stored discount. The field is prefilled with the
     * full amount. Back and outside taps are disabled, so only OK with a valid amount, or Cancel,
     * closes the dialog.
     */
    public void showRedeemDialog(Context cntx) {

        try {
            // Built fresh on each redeem tap, so the prefilled amount is the stored discount at
            // that moment.
            final Dialog dialog = new Dialog(cntx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.redeem_layout);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // redeem_layout must provide amount, et_amount, btn_ok and btn_cancel. A missing one
            // leaves a null reference that throws when it is used below.
            final TextView amount = dialog.findViewById(R.id.amount);
            final EditText et_amount = dialog.findViewById(R.id.et_amount);
            final Button btn_ok = dialog.findViewById(R.id.btn_ok);
            final Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            // The same stored string fills both the label and the field. Because mDisc below is
            // parsed from it, the stored discount must be numeric.
            amount.setText(AppPrefs.getDiscountAmount());
            et_amount.setText(AppPrefs.getDiscountAmount());
            // OK validates the entry and then hands off to redeemDiscount. Every failed check
            // returns early and leaves the dialog open for a correction.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field must hold a number. An empty or non-numeric entry shows a field
                    // error and keeps the dialog open.
                    double mAmt;
                    try {
                        // parseDouble ignores surrounding whitespace and accepts forms such as
                        // "1e2", which becomes 100.0 and is then checked like any other entry.
                        mAmt = Double.parseDouble(et_amount.getText().toString());
                    } catch (NumberFormatException nfe) {
                        et_amount.setError(context.getString(R.string.plsenteramnt));
                        et_amount.requestFocus();
                        return;
                    }
                    // Parsed again on each OK tap, so the upper limit is the stored value at tap
                    // time, not the value when the dialog opened.
                    double mDisc = Double.parseDouble(AppPrefs.getDiscountAmount());
                    // The accepted range is 0 < mAmt <= stored discount. For example, with a
                    // stored discount of "150.50", an entry of 200 shows "Amount not more than
                    // 150.5" (the double prints without the trailing zero), while 150.50 or 0.01
                    // is accepted.
                    if (mAmt <= 0) {
                        et_amount.setError(context.getString(R.string.plsenteramnt));
                        et_amount.requestFocus();
                        return;
                    } else if (mAmt > mDisc) {
                        et_amount.setError("Amount not more than " + mDisc);
                        et_amount.requestFocus();
                        return;
                    }
                    // The dialog is dismissed before the request starts, so a second tap on OK
                    // cannot send the same redeem twice from this dialog.
                    dialog.dismiss();
                    // The amount sent is the parsed double, not the typed text, so "50" and
                    // "50.00" send the same value.
                    redeemDiscount(mAmt);

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes the dialog without sending any request.
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException cce) {
            // Only exceptions raised while the dialog is being built reach this handler. The
            // button listeners run on later taps, outside this try.
            cce.printStackTrace();
            BasePage.showErrorDialog(cntx, cntx.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the caller's list directly. After changing that list, the caller has to notify
        // this adapter, since nothing here observes it.
        return items.size();
    }

    /**
     * Holds one grid cell. The row layout passed as layoutRes must contain item_text and
     * item_image; if either is missing, findViewById returns null and binding throws
     * NullPointerException.
     */
    static class ServiceViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView icon;
        /**
         * root is the whole inflated row, so a tap anywhere on the cell starts the routing, not
         * only a tap on the icon or label.
         */
        View root;

        /**
         * Runs once per created view, not once per bind.
         */
        ServiceViewHolder(@NonNull View view) {
            super(view);
            label =  view.findViewById(R.id.item_text);
            icon =  view.findViewById(R.id.item_image);
            root = view;
        }
    }
}
