/*
 * Starts an AppCompat activity that sets no layout and adds nothing to the standard creation step.
 */
package com.bellatia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AlertDialogActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
