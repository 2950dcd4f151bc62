/*
 * Builds an expandable list whose headers come from the groups list and whose rows are copies of
 * services entries, chosen by comparing each entry's getUrl() with a string resource picked by
 * group position. getChildrenCount and getChild repeat the same fourteen filters, and each stores
 * a freshly built list in the shared children field. getChildView calls getChild, casts the result
 * to a list and binds the row at childPosition from it. A row shows the copied code as the service
 * name and title plus subtitle as the discount, and the title must parse as a double.
 */
package com.bellatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bellatia.MenuItem2;
import com.bellatia.R;

import java.util.ArrayList;

/**
 * Expandable list of fourteen fixed service categories. Each group's rows are the entries of
 * services whose getUrl() equals that category's service-id string resource. Group 13 collects
 * every entry that matches none of them.
 */
public class DiscountMatrixAdapter2 extends BaseExpandableListAdapter {

    /**
     * These fields belong to each instance and are set by its constructor.
     */
    Context context;

    /**
     * Only the code field of each element is read, for the header text, and the list's size sets
     * how many groups exist. With 16 elements, groups 14 and 15 match no branch in
     * getChildrenCount and show no rows. With 10 elements, groups 10 to 13 are never asked for, so
     * their entries are not shown.
     */
    ArrayList<MenuItem2> groups;
    /**
     * Read again, start to end, on every count and child call and never modified here. The adapter
     * keeps the reference it was given, so the next rebuild sees whatever the list holds at that
     * moment. Every entry needs a non-null url.
     */
    ArrayList<MenuItem2> services;
    /**
     * Scratch list that getChildrenCount, getChild and getChildView all overwrite; it holds
     * whichever group was built last.
     */
    ArrayList<MenuItem2> children;

    /**
     * The colors argument is stored as services and supplies the rows. groups supplies only the
     * headers, and its size is the group count.
     */
    public DiscountMatrixAdapter2(Context context, ArrayList<MenuItem2> groups, ArrayList<MenuItem2> colors) {
        // The arguments are stored as given, without copying or null checks. A null context fails
        // at the first resource lookup in getChildrenCount or getChild.
        this.context = context;
        this.groups = groups;
        this.services = colors;
    }

    @Override
    public int getGroupCount() {
        // No cap at fourteen is applied here; the fixed category filters cover only positions 0 to
        // 13.
        return groups.size();
    }

    /**
     * Rebuilds the group's filtered list on every call and returns its size. Positions 0 to 12 map
     * one to one to a service-id resource in this order: prepaid, postpaid, dth, electricity, gas,
     * broadband, insurance, water, land, fastag, credit card, municipal tax, loan. Position 13
     * takes the remainder, and any other position yields 0. Example: if services holds two prepaid
     * entries, one gas entry and two entries with other ids, groups 0, 4 and 13 count 2, 1 and 2,
     * and every other group counts 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Started fresh on each call so that rows from an earlier group never carry over into this
        // count.
        children = new ArrayList<MenuItem2>();
        // The branches are separate if statements rather than else-if, but only one can match
        // because each tests a different position. The string resource is fetched again on every
        // loop pass.
        if (groupPosition == 0) {
            // Entries are visited in list order, so each group's rows keep the order they have in
            // services.
            for(int i = 0; i < services.size(); i++)
            {
                // getUrl() must be non-null for every service, because equals is called on it. A
                // duplicate entry is counted twice, not merged.
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.prepaidserviceid)))
                {
                    // Only code, title and subtitle are copied into the row item; the url is not
                    // carried over.
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // Postpaid entries. Each named branch follows the same pattern, and only the resource id
        // differs.
        if (groupPosition == 1) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.postpaidserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 2) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.dthserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 3) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.electricityserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 4) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.gasserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // This branch uses the broadbandserid resource rather than a name ending in serviceid. The
        // matching branch in getChild and both group 13 exclusions must use this same resource, or
        // the count and the rows disagree.
        if (groupPosition == 5) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.broadbandserid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 6) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.insuranceserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 7) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.waterserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 8) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.landserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        if (groupPosition == 9) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.fastagserviceid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // Uses the creditcardserid resource, which must also appear in both group 13 exclusions.
        if (groupPosition == 10) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.creditcardserid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // Uses the muncipaltaxserid resource, spelled as it stands. Any rename must reach every
        // reference in this class together.
        if (groupPosition == 11) {
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.muncipaltaxserid)))
                {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // Loan is the last named category. An entry whose url matches here is excluded from group
        // 13.
        if (groupPosition == 12) {
            for(int i = 0; i < services.size(); i++) {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.loanserviceid))) {
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // Group 13 must exclude exactly the thirteen ids tested above. A new category needs its id
        // added both as a new branch and to this exclusion, here and in getChild, or its entries
        // appear in two groups.
        if (groupPosition == 13) {
            for(int i = 0; i < services.size(); i++) {
                // An entry is added only if all thirteen comparisons fail. Because of
                // short-circuit evaluation, an entry whose url equals the gas id stops at the
                // fifth test and is skipped. An entry with an unlisted id runs all thirteen
                // resource lookups before it is copied.
                if(!services.get(i).getUrl().equals(context.getResources().getString(R.string.prepaidserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.postpaidserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.dthserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.electricityserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.gasserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.broadbandserid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.insuranceserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.waterserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.landserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.fastagserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.creditcardserid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.muncipaltaxserid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.loanserviceid))) {
                    // The same three-field copy as the named groups, so remainder rows look like
                    // any other row.
                    MenuItem2 menuItem = new MenuItem2();
                    menuItem.setCode(services.get(i).getCode());
                    menuItem.setTitle(services.get(i).getTitle());
                    menuItem.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem);
                }
            }
        }
        // Must equal the size of the list that getChild builds for the same group, because
        // getChildView indexes into that list by childPosition.
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Throws IndexOutOfBoundsException for a position at or beyond groups.size().
        return groups.get(groupPosition);
    }

    /**
     * Returns the whole filtered list for the group, not one item, and childPosition is not used.
     * Each group's filter must stay identical to the one in getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each branch replaces the children field with a new list and returns that same object. A
        // later call for another group points the field elsewhere, but a list already handed out
        // stays unchanged.
        if (groupPosition == 0) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.prepaidserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            // Returns the list itself, not the element at childPosition, because getChildView
            // expects the whole group.
            return children;
        }
        // These conditions must match getChildrenCount branch for branch. If a filter differs, the
        // count and the rebuilt list can disagree in size.
        if (groupPosition == 1) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++) {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.postpaidserviceid))) {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 2) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.dthserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 3) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.electricityserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 4) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++) {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.gasserviceid))) {
                            MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 5) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.broadbandserid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 6) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.insuranceserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 7) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.waterserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 8) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.landserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 9) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.fastagserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            // Credit card rows. This branch has to test the same resource that getChildrenCount
            // and the group 13 exclusion use.
            return children;
        }
        if (groupPosition == 10) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++) {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.creditcardserid))) {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 11) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++) {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.muncipaltaxserid))) {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        if (groupPosition == 12) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++)
            {
                if(services.get(i).getUrl().equals(context.getResources().getString(R.string.loanserviceid)))
                {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        // The remainder group is rebuilt with the same thirteen exclusions as in getChildrenCount,
        // so its size matches the count reported there.
        if (groupPosition == 13) {
            children = new ArrayList<MenuItem2>();
            for(int i = 0; i < services.size(); i++) {
                // An entry is kept only when its url equals none of the thirteen named ids. Each
                // entry can run up to thirteen resource lookups.
                if(!services.get(i).getUrl().equals(context.getResources().getString(R.string.prepaidserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.postpaidserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.dthserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.electricityserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.gasserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.broadbandserid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.insuranceserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.waterserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.landserviceid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.fastagserviceid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.creditcardserid)) && !services.get(i).getUrl().equals(context.getResources().getString(R.string.muncipaltaxserid))
                        && !services.get(i).getUrl().equals(context.getResources().getString(R.string.loanserviceid))) {
                    MenuItem2 menuItem2 = new MenuItem2();
                    menuItem2.setCode(services.get(i).getCode());
                    menuItem2.setTitle(services.get(i).getTitle());
                    menuItem2.setSubtitle(services.get(i).getSubtitle());
                    children.add(menuItem2);
                }
            }
            return children;
        }
        // Reached only for positions above 13, and it throws IndexOutOfBoundsException if services
        // is empty. getChildView casts the result to ArrayList, so it may only be used for groups
        // 0 to 13.
        return services.get(0);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group 3 gets id 3. Ids change whenever groups is reordered.
        return groupPosition;
    }

    /**
     * The child id is the index within the group's filtered list.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups. Child 0 of group 0 and child 0 of group 5 both get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Must stay false while the ids above are plain positions that can repeat or shift.
        return false;
    }

    /**
     * The header shows the code field of the group item, not its title.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final MenuItem2 group = (MenuItem2) getGroup(groupPosition);
        // A recycled header view is reused as is. Only when none is given is list_group inflated,
        // without attaching it to the parent.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.list_group, parent, false);
        }
        // The holder is created on every call and is not stored as a tag, so the header view is
        // looked up each time a header is bound.
        GroupViewHolder groupHolder = new GroupViewHolder();
        groupHolder.groupTitle = convertView.findViewById(R.id.lblListHeader);
        // The text is read straight from the groups element at this position, the same element
        // getGroup returns.
        groupHolder.groupTitle.setText(groups.get(groupPosition).code);
        return convertView;
    }

    /**
     * Child rows take no selection or click; they only display a discount.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Each call rebuilds the whole group list through getChild before binding one row. Binding a
     * group of n rows therefore walks services n times.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Overwrites the shared field with this group's freshly rebuilt list. A getChildrenCount
        // call for another group may have left a different list there.
        children = (ArrayList<MenuItem2>) getChild(groupPosition, childPosition);
        // Reuses a recycled row, or inflates discount_matrix_row only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.discount_matrix_row, parent, false);
        }
        // As in getGroupView, this holder is local and untagged, so both views are found by id on
        // every bind.
        ChildViewHolder holder = new ChildViewHolder();
        holder.serviceName = convertView.findViewById(R.id.service_name);
        holder.discount = convertView.findViewById(R.id.discount);
        // If childPosition is past the end of the rebuilt list, nothing is set, and a reused view
        // keeps the text it already had.
        if (children.size() > childPosition) {
            // The service-name column shows the copied code field, not the title.
            holder.serviceName.setText(children.get(childPosition).getCode());
            // Title must parse as a double, such as "2.5"; a non-numeric or null title throws
            // here. Every sign of the value ends in the same text: title, a space, then subtitle.
            // For title "2.5" and subtitle "A", the column reads "2.5 A".
            Double discount = Double.parseDouble(children.get(childPosition).getTitle());
            // Any text that parses lands in one of the three branches. Title "-1" with subtitle
            // "B" takes the middle branch and reads "-1 B". Title "0" takes the last branch and
            // reads "0 B". "NaN" also parses and fails both comparisons, so it falls to the last
            // branch.
            if (discount > 0) {
                holder.discount.setText(children.get(childPosition).getTitle() + " " + children.get(childPosition).getSubtitle());
            } else if (discount < 0) {
                holder.discount.setText(children.get(childPosition).getTitle() + " " + children.get(childPosition).getSubtitle());
            } else {
                holder.discount.setText(children.get(childPosition).getTitle() + " " + children.get(childPosition).getSubtitle());
            }
        }
        // Returned even when the bind was skipped, so the list view always gets a row back.
        return convertView;
    }

    /**
     * Holds the header text view found in list_group.
     */
    static class GroupViewHolder {
        TextView groupTitle;
    }

    /**
     * Holds the two text views found in discount_matrix_row. One is the service name from code;
     * the other is the discount text from title and subtitle.
     */
    static class ChildViewHolder {
        TextView serviceName;
        TextView discount;
    }
}
