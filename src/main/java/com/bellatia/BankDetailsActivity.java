/*
 * Shows the user's bank accounts from JSON stored under the SessionManage preference
 * PREF_KEY_CURRENT_LOG, with no network call. onCreate parses MRRESP.BDETAILS into BankDetails
 * objects and hands the list to the inner BankDetailsAdapter, which binds six text fields per row.
 * When no account is found, the list is hidden and the no-data text shown instead. A progress
 * dialog stays up during parsing and is dismissed on each path through the try and its catch.
 */
package com.bellatia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.SessionManage;
import com.bellatia.Activity.HomePage;
import com.bellatia.Beans.BankDetails;
import com.bellatia.CrashingReport.CrashReportHandler;

import java.util.ArrayList;

public class BankDetailsActivity extends BaseActivity{

    private RecyclerView reportList;
    private TextView noDataText;

    /**
     * Goes to HomePage with CLEAR_TOP and backpage set to "home", then plays a slide-from-left
     * transition before finishing.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(BankDetailsActivity.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_details_layout);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        ImageView backArrow = findViewById(R.id.img_backarrow);
        // The header's back arrow behaves the same as the system back button.
        backArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        reportList = findViewById(R.id.report_list);
        noDataText = findViewById(R.id.txtNodata);

        SessionManage sessionManage = new SessionManage(BankDetailsActivity.this);
        BasePage.showProgressDialog(this);

        // The accounts come only from this stored string, parsed on the main thread.
        String data = sessionManage.getPreference("PREF_KEY_CURRENT_LOG");

        try
        {
            org.json.JSONObject mainObject = new org.json.JSONObject(data);
            org.json.JSONObject jsonObject = mainObject.getJSONObject("MRRESP");

            org.json.JSONArray jsonArray = null;
            org.json.JSONObject jsonChild = null;
            // BDETAILS holds either a list of accounts, a single account or a message
            Object bankDetailsValue = jsonObject.get("BDETAILS");
            ArrayList<BankDetails> bankList = new ArrayList<>();

            if (bankDetailsValue instanceof org.json.JSONArray)
            {
                jsonArray = jsonObject.getJSONArray("BDETAILS");
                for (int a = 0; a < jsonArray.length(); a++)
                {
                    jsonChild = jsonArray.getJSONObject(a);
                    BankDetails bankDetails = new BankDetails();
                    // Every field uses getString, so an account missing any of the six keys throws
                    // JSONException, and the whole screen falls back to the no-data view.
                    bankDetails.setBankName(jsonChild.getString("BNAME"));
                    bankDetails.setAccountName(jsonChild.getString("ANAME"));
                    bankDetails.setAccountNo(jsonChild.getString("ANO"));
                    bankDetails.setBranchName(jsonChild.getString("BRNAME"));
                    bankDetails.setIfsc(jsonChild.getString("IFSC"));
                    bankDetails.setAccountType(jsonChild.getString("ACTYPE"));
                    bankList.add(bankDetails);
                }
            }
            else if (bankDetailsValue instanceof org.json.JSONObject)
            {
                jsonChild = jsonObject.getJSONObject("BDETAILS");
                BankDetails bankDetails = new BankDetails();
                bankDetails.setBankName(jsonChild.getString("BNAME"));
                bankDetails.setAccountName(jsonChild.getString("ANAME"));
                bankDetails.setAccountNo(jsonChild.getString("ANO"));
                bankDetails.setBranchName(jsonChild.getString("BRNAME"));
                bankDetails.setIfsc(jsonChild.getString("IFSC"));
                bankDetails.setAccountType(jsonChild.getString("ACTYPE"));
                bankList.add(bankDetails);
            }
            else
            {
                // A BDETAILS value that is neither an array nor an object, such as a message
                // string, is shown in an error dialog. The list and no-data views keep the
                // visibility set in the layout.
                BasePage.dismissProgressDialog();
                BasePage.showErrorDialog(this, jsonObject.getString("BDETAILS"), R.drawable.error);
                return;
            }

            // An empty BDETAILS array reaches here with an empty list and shows the no-data text.
            if(bankList.size()>0)
            {
                BankDetailsAdapter reportAdapter = new BankDetailsAdapter(bankList, BankDetailsActivity.this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(BankDetailsActivity.this);
                reportList.setLayoutManager(new LinearLayoutManager(BankDetailsActivity.this));
                reportList.setItemAnimator(new DefaultItemAnimator());
                reportList.setAdapter(reportAdapter);

                noDataText.setVisibility(View.GONE);
                reportList.setVisibility(View.VISIBLE);
            }
            else
            {
                reportList.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }

            BasePage.dismissProgressDialog();
        }
        catch(org.json.JSONException e)
        {
            // A missing MRRESP or BDETAILS key, a missing account field, or text that isn't JSON
            // all end up here.
            e.printStackTrace();
            reportList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            BasePage.dismissProgressDialog();
        }

    }
    /**
     * An inner (non-static) class, so each instance belongs to a BankDetailsActivity. It shows the
     * list it was given, without copying it, one row per entry.
     */
    public class BankDetailsAdapter extends RecyclerView.Adapter<BankDetailsActivity.BankDetailsAdapter.BankDetailsViewHolder> {
        private ArrayList<BankDetails> accounts;

        class BankDetailsViewHolder extends RecyclerView.ViewHolder
        {

            private TextView nameView;
            private TextView accountNameView;
            private TextView accountNumberView;
            private TextView branchView;
            private TextView ifscView;
            private TextView accountTypeView;

            /**
             * Looks up the six row views once per holder, so onBindViewHolder only has to set
             * text.
             */
            BankDetailsViewHolder(View itemView)
            {
                super(itemView);

                nameView = itemView.findViewById(R.id.b_name);
                accountNameView = itemView.findViewById(R.id.ac_name);
                accountNumberView = itemView.findViewById(R.id.ac_number);
                branchView = itemView.findViewById(R.id.branch);
                ifscView = itemView.findViewById(R.id.ifsc);
                accountTypeView = itemView.findViewById(R.id.ac_type);

            }
        }

        public BankDetailsAdapter(ArrayList<BankDetails> bankDetailsList,
                        Context ctx) {

            // Keeps a reference to the caller's list.
            accounts = bankDetailsList;
        }

        @Override
        public BankDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still lets the row's layout parameters apply.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bank_list_row, parent, false);
            return new BankDetailsViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BankDetailsViewHolder holder, int position) {

            // position indexes accounts directly and stays within the size reported by
            // getItemCount.
            BankDetails account = accounts.get(position);
            holder.nameView.setText(account.getBankName());
            holder.accountNameView.setText(account.getAccountName());
            holder.accountNumberView.setText(account.getAccountNo());
            holder.branchView.setText(account.getBranchName());
            holder.ifscView.setText(account.getIfsc());
            holder.accountTypeView.setText(account.getAccountType());

        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }
}
