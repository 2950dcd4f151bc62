/*
 * Shows a list of service operators as RecyclerView rows, each with the operator name and an 80x80
 * logo, and on a tap opens the matching recharge or bill-payment screen, then closes the host
 * screen. The logo is chosen in this order: a bundled drawable named from the category and
 * operator id, then a cached .jpg under the storage directory, then a placeholder while BasePage
 * is asked to fetch the logo. The category, mobile number, back page and tool name passed to the
 * constructor drive both binding and click handling. imageFile, drawableName and serviceId are
 * fields that are overwritten on each bind or click rather than kept per row. The Context given
 * must be an Activity, because the click handler casts it to finish the screen and set the
 * transition.
 */
package com.bellatia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.ServiceBean;
import com.bellatia.Activity.DTH;
import com.bellatia.Activity.Postpaid;
import com.bellatia.Activity.Prepaid_Actvity;
import com.bellatia.Activity.UtilityServices;
import com.bellatia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter over ServiceBean rows, with one view type whose layout is supplied by the caller.
 */
public class OperatorListAdapter extends RecyclerView.Adapter<OperatorListAdapter.OperatorViewHolder> {
    /**
     * Holds the same list object the caller passed, not a copy. Binding, clicks and getItemCount
     * all read it, so a null list throws as soon as the RecyclerView asks for the count.
     */
    ArrayList<ServiceBean> items = null;
    /**
     * Used to read resources and start screens, and cast to Activity on click, so an Application
     * context would throw ClassCastException on the first tap.
     */
    Context context;
    /**
     * Row layout inflated for every holder; it must contain item_text and item_image, or the
     * holder fields end up null and binding fails.
     */
    int layoutId;
    /**
     * Overwritten on each tap with the tapped row's service id just before it is put into the
     * Intent; nothing reads it between taps.
     */
    String serviceId;
    private BasePage basePage;
    /**
     * Storage root read once in the constructor; logo file paths are built as
     * root/folderName/name.jpg.
     */
    private File imageDirectory;
    /**
     * Scratch values rewritten on every bind; the click handler does not read imageFile or
     * drawableName, so sharing them across rows does not mix up navigation.
     */
    File imageFile;
    /**
     * category selects both the logo naming scheme and the target screen, always compared
     * case-insensitively. A null category passed to the constructor would throw
     * NullPointerException in onBindViewHolder.
     */
    private String category = "", mobileNo = "", backPage = "", rechargeToolName = "";
    String drawableName;


    /**
     * Stores the list, layout, category code, mobile number, back page and tool name, and creates
     * a BasePage to get the storage directory and to request missing logos.
     */
    public OperatorListAdapter(Context ct, int layoutId, ArrayList<ServiceBean> items, String CategoryNameType, String CategoryName, String mobileNo, String nextPage, String backpage, String rechargetoolname) {

        this.layoutId = layoutId;
        this.context = ct;
        this.items = items;
        this.category = CategoryNameType;
        this.mobileNo = mobileNo;
        this.backPage = backpage;
        // Created once per adapter and reused both for the directory lookup below and for every
        // fetchServiceLogo call in onBindViewHolder.
        basePage = new BasePage();
        this.rechargeToolName = rechargetoolname;

        // Read once here, so every row in this adapter builds its logo path under the same root.
        imageDirectory = basePage.getStorageDirectory();
    }

    @NonNull
    @Override
    public OperatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself;
        // attaching it here as well would add the row twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new OperatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OperatorViewHolder holder, final int position) {
        // The bean is taken from the position given for this bind; the click handler looks the row
        // up again at tap time instead of reusing this value.
        final ServiceBean bean = items.get(position);

        // Only the title changes for "roffer". That category then takes the service-id logo path
        // below and, on click, falls through to the final DTH branch.
        if (category.equalsIgnoreCase("roffer")) {
            holder.titleView.setText(bean.getOperatorName() + " R-Offer");
        } else {
            holder.titleView.setText(bean.getOperatorName());
        }

        // pr, po and d name logos by category plus operator id; for example category "pr" with
        // operator id "12" gives drawable "pr12" and file root/folder/pr12.jpg. All other
        // categories use the service id as the file name.
        if (category.equalsIgnoreCase("pr") || category.equalsIgnoreCase("po") || category.equalsIgnoreCase("d")) {
            imageFile = new File(imageDirectory.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + category + bean.getOperatorId() + ".jpg");
            drawableName = category + bean.getOperatorId();

        } else {
            // Categories other than pr, po and d look up the file by service id, so operators that
            // share a service id also share one logo file.
            imageFile = new File(imageDirectory.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + bean.getServiceId() + ".jpg");
            // Fixed name used for the drawable lookup and passed to fetchServiceLogo for every
            // category outside pr, po and d.
            drawableName = "0";
        }

        // Resources.getIdentifier looks the drawable up by name at run time and returns 0 when
        // none exists, which sends control to the file check.
        int resID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

        // A bundled drawable wins over a cached file, so adding a drawable named like "pr12" hides
        // any downloaded pr12.jpg.
        if (resID != 0) {

            // Each of the three loads uses the same 80x80 centre-crop with imagenotavailable as
            // both placeholder and error image, so rows keep a uniform size whichever source is
            // used.
            RequestCreator requestCreator = Picasso.get().load(resID);
            requestCreator.resize(80, 80);
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(holder.imageView);

        } else if (imageFile.exists()) {

            // Loads the cached file from disk; if decoding fails, Picasso shows the error drawable
            // instead.
            RequestCreator requestCreator = Picasso.get().load(imageFile);
            requestCreator.resize(80, 80);
            requestCreator.centerCrop();
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(holder.imageView);
        } else {
            // Failures in the placeholder load or the fetch request are printed and ignored, so
            // binding still reaches the click listener below.
            try {

                // Shows the placeholder right away because the logo is not available yet on this
                // bind.
                RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                requestCreator.resize(80, 80);
                requestCreator.centerCrop();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(holder.imageView);

                // Asks BasePage for this service's logo under drawableName, passing "960" as
                // given. This bind does not wait for the result; the row keeps the placeholder
                // until it is bound again and the drawable and file checks run again.
                basePage.fetchServiceLogo(context, bean.getServiceId(), drawableName, "960");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }


        // Set on every bind, and setOnClickListener replaces the previous one, so a recycled row
        // never keeps a listener for its old item.
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is NO_POSITION when the row has been removed or layout is still
                // pending; returning early avoids items.get(-1) throwing
                // IndexOutOfBoundsException.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Each value is read from items at tap time using the holder's current adapter
                // position, so rows that shift after binding still open the item now shown.
                final String oprid = items.get(holder.getAdapterPosition()).getOperatorId();
                // Kept in the field rather than a local; every branch below reads it when building
                // its Intent.
                serviceId = items.get(holder.getAdapterPosition()).getServiceId();
                final String oprCode = items.get(holder.getAdapterPosition()).getOperatorCode();
                final String operName = items.get(holder.getAdapterPosition()).getOperatorName();
                final String planLink = items.get(holder.getAdapterPosition()).getPlanLink();

                // One branch per category code, checked in order, with the first match winning.
                // Every branch starts its screen, applies the slide animation and finishes this
                // Activity, so Back does not return to this list.
                if (category.equalsIgnoreCase("pr")) {
                    // Prepaid and postpaid use the extra keys "oprCode" and "planLink", while the
                    // UtilityServices branches use "opcode" and "planlink". Renaming a key means
                    // changing the screen that reads it.
                    Intent intent = new Intent(context, Prepaid_Actvity.class);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprCode", oprCode);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planLink", planLink);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    // Only prepaid and postpaid pass rechargetoolname.
                    intent.putExtra("rechargetoolname", rechargeToolName);
                    // Passes the adapter position at tap time, which the target screen receives as
                    // an int extra.
                    intent.putExtra("position", holder.getAdapterPosition());
                    // startActivity runs before finish so the new screen is queued before this one
                    // closes; the overridePendingTransition and finish that follow both need
                    // context to be an Activity.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (category.equalsIgnoreCase("po")) {
                    // Postpaid gets the same extras as prepaid, though the order of opername and
                    // oprCode differs; order has no effect on the bundle.
                    Intent intent = new Intent(context, Postpaid.class);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("opername", operName);
                    intent.putExtra("oprCode", oprCode);
                    intent.putExtra("planLink", planLink);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("rechargetoolname", rechargeToolName);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("ele")) {
                    // Electricity opens UtilityServices with only a TAG label; unlike most later
                    // utility branches it sets no "pre" extra.
                    Intent intent = new Intent(context, UtilityServices.class);
                    // TAG is a localized string resource, so the value UtilityServices receives
                    // depends on the device language.
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (category.equalsIgnoreCase("lpggas")) {

                    // LPG gas, like electricity, sets TAG but no "pre" extra.
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("int")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Internet sets both "pre" and TAG to the same resource string.
                    intent.putExtra("pre", context.getResources().getString(R.string.lbl_internet));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (category.equalsIgnoreCase("land")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Here "pre" is a fixed English literal while TAG comes from resources, so the
                    // two can differ on a non-English device.
                    intent.putExtra("pre", "Landline Bill");
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (category.equalsIgnoreCase("wat")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Water also uses a literal for "pre" and a resource for TAG.
                    intent.putExtra("pre", "Water Bill");
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("fas")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // FASTag reads "pre" through context.getString and TAG through
                    // getResources().getString; both return the same resource text.
                    intent.putExtra("pre", context.getString(R.string.lbl_fastag));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("ins")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Insurance uses a literal "pre" value.
                    intent.putExtra("pre", "Insurance");
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("emi")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // EMI collection uses a literal "pre" value.
                    intent.putExtra("pre", "EMI Collection");
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_emicollection));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("loanrepay")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // From here on every UtilityServices branch takes both "pre" and TAG from the
                    // same string resource.
                    intent.putExtra("pre", context.getResources().getString(R.string.lbl_loanrepay));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepay));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("credit")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Credit card bill: "pre" and TAG come from the credicardbill resource.
                    intent.putExtra("pre", context.getString(R.string.credicardbill));
                    intent.putExtra("TAG", context.getResources().getString(R.string.credicardbill));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("education")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Education uses the lbl_education resource for both labels.
                    intent.putExtra("pre", context.getString(R.string.lbl_education));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_education));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("cabletv")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Cable TV uses the lbl_cabletv resource for both labels.
                    intent.putExtra("pre", context.getString(R.string.lbl_cabletv));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_cabletv));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("muncipal")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // The code compared is "muncipal" spelled exactly so; a caller passing any
                    // other spelling skips this branch and lands in the DTH fallback.
                    intent.putExtra("pre", context.getString(R.string.lbl_municipaltax));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("hospital")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Hospital uses the lbl_hospital resource for both labels.
                    intent.putExtra("pre", context.getString(R.string.lbl_hospital));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("subscription")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Subscription uses the lbl_subscription resource for both labels.
                    intent.putExtra("pre", context.getString(R.string.lbl_subscription));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_subscription));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("housingsociety")) {
                    Intent intent = new Intent(context, UtilityServices.class);
                    // Housing society uses the lbl_housingsociety resource for both labels.
                    intent.putExtra("pre", context.getString(R.string.lbl_housingsociety));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_housingsociety));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("gas")) {
                    // Only matches "gas" exactly, ignoring case; "lpggas" was already taken by its
                    // own branch above.
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("pre", context.getString(R.string.lbl_gas));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("loanInstall")) {
                    // The comparison ignores case, so "loanInstall" also matches "loaninstall".
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("pre", context.getString(R.string.lbl_loaninstallment));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_loaninstallment));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("broadbill")) {
                    // The resource name has a double underscore, lbl__broadbandbill.
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("pre", context.getString(R.string.lbl__broadbandbill));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl__broadbandbill));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("munsipalser")) {
                    // "munsipalser" is a separate code from "muncipal" and opens the same screen
                    // with the lbl_municiplesr labels.
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("pre", context.getString(R.string.lbl_municiplesr));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_municiplesr));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("entertainment")) {
                    // Entertainment uses the lbl_entertainment resource for both labels.
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("pre", context.getString(R.string.lbl_entertainment));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_entertainment));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (category.equalsIgnoreCase("ot")) {
                    // "ot" opens UtilityServices with the lbl_otherutility labels.
                    Intent intent = new Intent(context, UtilityServices.class);
                    intent.putExtra("pre", context.getString(R.string.lbl_otherutility));
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planlink", planLink);
                    intent.putExtra("opcode", oprCode);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else {
                    // Fallback for every code not matched above, including "d", "roffer" and an
                    // empty string. It always opens DTH with the DTH label, so an unknown category
                    // opens DTH instead of doing nothing.
                    Intent intent = new Intent(context, DTH.class);
                    intent.putExtra("oprid", oprid);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
                    intent.putExtra("serid", serviceId);
                    intent.putExtra("oprCode", oprCode);
                    intent.putExtra("opername", operName);
                    intent.putExtra("planLink", planLink);
                    intent.putExtra("mobileno", mobileNo);
                    intent.putExtra("backpage", backPage);
                    // DTH gets the same extras as prepaid apart from rechargetoolname, plus a TAG.
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            }
        });


    }

    /**
     * Row count is the size of the list held in items.
     */
    @Override
    public int getItemCount() {
        // Only reflects changes to the list after the caller notifies the adapter.
        return items.size();
    }

    /**
     * Inner holder that caches the two child views once, so binding does not repeat findViewById
     * for every row shown.
     */
    class OperatorViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        OperatorViewHolder(View itemView) {
            super(itemView);
            // Both ids are looked up in whatever layout layoutId inflates; a layout without them
            // leaves the fields null.
            titleView = itemView.findViewById(R.id.item_text);
            imageView = itemView.findViewById(R.id.item_image);

        }
    }
}
