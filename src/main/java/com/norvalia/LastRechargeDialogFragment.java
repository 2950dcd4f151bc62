/*
 * Builds an alert dialog that lists the static rechargeList, one two-line row per recharge. Its
 * single Ok button only closes the dialog.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.norvalia.BeansLib.RechargeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the member's last recharges (GetLastRecharge), set by BasePage.fetchLastRecharge before
 * the dialog is shown.
 */
public class LastRechargeDialogFragment extends DialogFragment {

    /**
     * Static, and read each time onCreateDialog runs, so it must be filled before show(). An empty
     * list gives a titled dialog with no rows.
     */
    public static ArrayList<RechargeBean> rechargeList = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (RechargeBean bean : rechargeList) {
            Map<String, String> row = new HashMap<>();
            // For service DTH, customer 1001 and amount 250, the title reads DTH  1001  ₹250. The
            // keys title and detail map to text1 and text2 below.
            row.put("title", bean.getServiceName() + "  " + bean.getCustomerNo() + "  \u20B9" + bean.getAmount());
            row.put("detail", bean.getTrnNo() + "  " + bean.getTrnDate() + "  " + bean.getStatus());
            rows.add(row);
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ministatement)
                .setAdapter(adapter, null)
                .setPositiveButton("Ok", null)
                .create();
    }
}
