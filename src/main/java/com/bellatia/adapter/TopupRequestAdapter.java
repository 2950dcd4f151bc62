/*
 * Backs an expandable list with one group per TopupRequestBean. Each group has exactly one child,
 * a detail panel with a remarks box and two buttons. Both the context and the list are static, so
 * every instance, including one made with the no-argument constructor, reads whatever the last
 * two-argument constructor set. reload() refills that shared list in place and then asks
 * TopupRequestList to redraw. The buttons call sendAction(), which posts a SOAP request, stores
 * the reply's status in AppPrefs and then notifies the context cast to StatusListener.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.AsyncLib.AsyncTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.TopupRequestBean;
import com.norvalia.InterfaceLib.StatusListener;
import com.norvalia.InterfaceLib.TopupRequestListCallback;
import com.norvalia.MrRequestBuilder;
import com.bellatia.R;
import com.bellatia.TopupRequestList;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Pending top-up requests: the group row shows firm and order amount, the child shows the details
 * with Accept and Reject. The action goes out as TRA and its reply reaches the screen through
 * StatusListener. The screen's context and list are kept statically so that reload() on a new
 * instance refreshes the list on screen.
 */
public class TopupRequestAdapter extends BaseExpandableListAdapter {
    /**
     * Static fields: each two-argument construction replaces both, and every instance, old or new,
     * then works on the new pair.
     */
    private static Context context;
    private static ArrayList<TopupRequestBean> items;

    /**
     * Leaves the static context and list untouched, so this instance uses the ones set earlier.
     */
    public TopupRequestAdapter() {
    }

    public TopupRequestAdapter(Context context, ArrayList<TopupRequestBean> items) {
        TopupRequestAdapter.context = context;
        TopupRequestAdapter.items = items;
    }

    /**
     * Fetches the pending requests again and shows the new list.
     */
    public void reload() {
        // When there is no connection, an error dialog is shown and no request is started.
        if (!BasePage.isNetworkConnected(context)) {
            BasePage.showErrorDialog(context, context.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        String[] strCol = new String[]{"FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN"};
        new AsyncTopupRequestList(context, new TopupRequestListCallback() {
            @Override
            public void onTopupRequestList(ArrayList<TopupRequestBean> itemArry) {
                // itemArry is the task's static list, the one shown; a reply with no pending
                // request leaves it unchanged, so it is emptied here.
                if (!AppPrefs.getResponseCode().equals("0")) {
                    // A response code other than "0" empties the list, so no stale request stays
                    // on screen.
                    items.clear();
                } else if (itemArry != items) {
                    // The list is refilled in place rather than replaced, because the static list
                    // is the one the screen holds. The identity check matters: if itemArry already
                    // is that list, clearing it first would also empty the source.
                    items.clear();
                    items.addAll(itemArry);
                }
                // This runs after either branch, so the screen redraws whether the list was
                // cleared, refilled or left as it was.
                TopupRequestList.refreshRequestList();
            }
        }, strCol).fetchTopupRequests("GetTopupRequestList");
    }

    /**
     * action is "1" for Accept and "2" for Reject, as set by the child view's buttons; remarks is
     * the raw text typed into the remarks box.
     */
    private void sendAction(TopupRequestBean request, String action, String remarks) {
        if (!BasePage.isNetworkConnected(context)) {
            BasePage.showErrorDialog(context, context.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // The progress dialog is dismissed in both onResponse and onError.
        BasePage.showProgressDialog(context);
        // The inner XML carries the order id, top-up amount, action, wallet type and remarks, and
        // is wrapped as SOAP method TopupRequestAction.
        String envelope = BasePage.buildSoapEnvelope(MrRequestBuilder.getXMLFromSubmitOrderId(request.getOrderId(),
                request.getTopupAmount(), action, request.getWalletType(), remarks), "TopupRequestAction");
        AndroidNetworking.post(AppConfig.getBaseUrl() + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag("TopupRequestAction")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        try {
                            // Keeps the text from the first '{' to the last '}', dropping the SOAP
                            // XML around it, then reads MRRESP. For example,
                            // ...<r>{"MRRESP":{"STCODE":"0","STMSG":"Done"}}</r>... yields STCODE
                            // "0". A reply without braces throws, and the catch shows the error
                            // dialog.
                            JSONObject resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // Both values are stored in AppPrefs before the listener runs, so
                            // onStatusReceived reads them there. A context that is not a
                            // StatusListener fails the cast, which lands in the catch.
                            AppPrefs.setStatusCode(resp.getString("STCODE"));
                            AppPrefs.setStatusMessage(resp.getString("STMSG"));
                            ((StatusListener) context).onStatusReceived();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showErrorDialog(context, context.getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(context, context.getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    @Override
    public int getGroupCount() {
        // Returns 0 instead of failing while no list has been set.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, its detail panel.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same bean as its group, since a group's details are its only child.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions; with a single child this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // false because the ids are positions, and positions shift whenever the list is refilled.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header view is reused; only the text below is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_group, parent, false);
        }
        // The header joins the firm and the amount with two spaces, e.g. "Alpha Stores" and "500"
        // give "Alpha Stores  Rs 500".
        TopupRequestBean request = items.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(request.getFirmName() + "  Rs " + request.getOrderAmount());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topuprequestadapter, parent, false);
        }
        // final so the click listeners below capture this group's bean.
        final TopupRequestBean request = items.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.membercode)).setText(request.getMemberCode());
        ((TextView) convertView.findViewById(R.id.trnDate)).setText(request.getOrderDate());
        ((TextView) convertView.findViewById(R.id.bankName)).setText(request.getBankName());
        ((TextView) convertView.findViewById(R.id.paymentmode)).setText(request.getPaymentMode());
        ((TextView) convertView.findViewById(R.id.discPer)).setText(request.getDiscPer());
        ((TextView) convertView.findViewById(R.id.discRs)).setText(request.getDiscRs());
        ((TextView) convertView.findViewById(R.id.topup_amnt)).setText(request.getTopupAmount());
        ((TextView) convertView.findViewById(R.id.txt_mode)).setText(request.getWalletName());
        // The remarks are read when a button is clicked, not when the view is bound, so text typed
        // after binding is what gets sent.
        final EditText remarks = convertView.findViewById(R.id.et_remarks);
        Button accept = convertView.findViewById(R.id.btnAccept);
        Button reject = convertView.findViewById(R.id.btnReject);
        // Listeners are set on every bind and replace those of a reused view, so a recycled child
        // acts on its current request.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(request, "1", remarks.getText().toString());
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(request, "2", remarks.getText().toString());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // false so a tap on the child row itself does nothing; only the buttons act.
        return false;
    }
}
