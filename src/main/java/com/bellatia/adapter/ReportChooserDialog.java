/*
 * Shows a dialog that lists two payment report choices with icons and opens the chosen
 * report-input activity. The list view is kept in onCreateView. onActivityCreated runs after it,
 * builds the options, attaches the icon-title adapter and registers this fragment as the click
 * listener.
 */
package com.bellatia.adapter;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellatia.Beans.OperatorItem;
import com.bellatia.PayuPGReportInput;
import com.bellatia.R;
import com.bellatia.RazrPayReportInput;

public class ReportChooserDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    OperatorItem[] options;
    ListView listView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Array index is the list position, and onItemClick maps position 0 and 1 to its two
        // branches, so reordering entries here changes which activity each row opens.
        options  = new OperatorItem[]{
                new OperatorItem(R.drawable.payureport, "PayU PG Report"),
                new OperatorItem(R.drawable.payureport, "Razorpay Report"),
        };

        IconTitleAdapter adapter = new IconTitleAdapter(getActivity(), R.layout.listview_item_row, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.customdialoglayout, null, false);
        listView = view.findViewById(R.id.dialoglist);

        getDialog().setTitle("QR");
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before navigating. The host activity is finished after the new
        // activity starts, removing it from the back stack, and positions other than 0 and 1 only
        // close the dialog.
        getDialog().dismiss();
        if (position == 0) {
            Intent intent = new Intent(getActivity(), PayuPGReportInput.class);
            startActivity(intent);
            getActivity().finish();

        }
        else if(position == 1){
            Intent intent = new Intent(getActivity(), RazrPayReportInput.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

}
