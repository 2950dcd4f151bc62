/*
 * Lets the user pick one of four member types from a list dialog and hands the choice back through
 * static fields on Enquiry: a code from "1" to "4" goes to memberTypeCode and the label goes to
 * memberTypeView. onCreateView finds the list first, and onActivityCreated, which the fragment
 * lifecycle runs later, attaches the adapter and the click listener.
 */
package com.bellatia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MemberTypeDialog extends DialogFragment implements
        android.widget.AdapterView.OnItemClickListener {
    ListView memberList;
    String[] memberTypes = { "Super Distributor", "Distributor", "Retailer", "End User" };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayAdapter adaptercustom = new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, memberTypes);
        memberList.setAdapter(adaptercustom);

        // Adding an OnItemClickListener
        memberList.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.customdialoglayout, null, false);
        memberList = v.findViewById(R.id.dialoglist);
        getDialog().setTitle("Memebr Type");
        return v;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The adapter was built from memberTypes, so position indexes it directly; for example,
        // position 2 is "Retailer", which gives code "3".
        switch (memberTypes[position]) {
            case "Super Distributor":
                Enquiry.memberTypeCode = "1";
                break;
            case "Distributor":
                Enquiry.memberTypeCode ="2";
                break;
            case "Retailer":
                Enquiry.memberTypeCode ="3";
                break;
            case "End User":
                Enquiry.memberTypeCode ="4";
                break;
            default:

                break;
        }
        // Enquiry.memberTypeView must already be set, or this line throws before the dialog
        // closes.
        Enquiry.memberTypeView.setText(memberTypes[position]);

        getDialog().dismiss();
    }
}
