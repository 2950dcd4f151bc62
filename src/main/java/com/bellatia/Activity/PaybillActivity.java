package com.bellatia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.LoginPage;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.bellatia.adapter.ServiceAdapter;

/**
 * Grid menu of services, filled from the shared AppConstants.serviceItems list.
 */
public class PaybillActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        // CLEAR_TOP returns to an existing HomePage by dropping the activities above it, instead
        // of stacking a second HomePage.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybill_activity);

        ImageView imageView=(ImageView)findViewById(R.id.img_backarrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Menus are rebuilt only when the shared list is null; a list that already exists is
        // reused as it is.
        if (AppConstants.serviceItems == null) {
            LoginPage.buildMenuMaps();
            LoginPage.loadMenus();
        }

        ServiceAdapter menuRvAdapter = new ServiceAdapter(this, AppConstants.serviceItems, R.layout.gridview_row_home);
        // Four items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(menuRvAdapter);

    }

}
