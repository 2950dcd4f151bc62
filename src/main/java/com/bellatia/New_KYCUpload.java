/*
 * Collects five document numbers and up to seven images and posts them in one KYCU request through
 * MrRequestBuilder.getXMLFromSaveBankDetail. Each image button starts a content picker whose
 * request code is the button's slot index, so onActivityResult can put the resized, Base64 JPEG
 * into the matching slot of images and extensions. Both arrays are read only on Submit, so a slot
 * never picked goes out as empty strings.
 */
package com.bellatia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.MrRequestBuilder;

/**
 * KYC upload (settings "KYC upload", and after a member registration): document numbers plus one
 * picked image per document, sent Base64-encoded with MrRequestBuilder.getXMLFromSaveBankDetail.
 */
public class New_KYCUpload extends BaseActivity {

    // Image slots, in request order: PAN, Aadhaar front, Aadhaar back, driving licence, election
    // card, GST certificate, shop photo. The request code of a pick is the slot index.
    static final int[] IMAGE_BUTTONS = {R.id.btn_panimg, R.id.btn_aadharfront, R.id.btn_aadharback, R.id.btn_dlimg,
            R.id.btn_electionimg, R.id.btn_gstimg, R.id.btn_shopimg};
    /**
     * Indexed by slot in step with IMAGE_BUTTONS, and an empty string means that image was not
     * picked.
     */
    final String[] images = {"", "", "", "", "", "", ""};
    /**
     * Holds "jpg" once a slot's image is set and stays empty otherwise.
     */
    final String[] extensions = {"", "", "", "", "", "", ""};
    EditText panInput, aadharInput, dlInput, electionInput, gstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_kycupload);
        setTitleOnly(getResources().getString(R.string.kyc_upload));
        findViewById(R.id.backarrow).setOnClickListener(v -> onBackPressed());

        panInput = findViewById(R.id.et_pan);
        aadharInput = findViewById(R.id.et_aadhar);
        dlInput = findViewById(R.id.et_dl);
        electionInput = findViewById(R.id.et_election);
        gstInput = findViewById(R.id.et_gst);

        for (int i = 0; i < IMAGE_BUTTONS.length; i++) {
            // Copied to a final local so each lambda keeps its own index rather than the loop
            // variable.
            final int slot = i;
            findViewById(IMAGE_BUTTONS[i]).setOnClickListener(v -> {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // The slot index doubles as the request code that onActivityResult uses to find
                // the matching slot.
                startActivityForResult(pick, slot);
            });
        }

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Both Aadhaar images follow the Aadhaar number, and the shop photo, slot 6, comes
            // last with no number before it.
            String request = MrRequestBuilder.getXMLFromSaveBankDetail("KYCU", AppPrefs.getUserCode(),
                    text(panInput), images[0], extensions[0], text(aadharInput), images[1], extensions[1], images[2], extensions[2],
                    text(dlInput), images[3], extensions[3], text(electionInput), images[4], extensions[4],
                    text(gstInput), images[5], extensions[5], images[6], extensions[6]);
            postRequest(this, request, "KYCUpload", null);
        });
    }

    private static String text(EditText input) {
        // Numbers are only trimmed, so a blank field is sent as an empty string.
        return input.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and request codes outside the seven slots are ignored, so
        // an existing image in a slot is kept.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode >= IMAGE_BUTTONS.length) {
            return;
        }
        // A null bitmap means the chosen content could not be decoded as an image.
        Bitmap bitmap = BasePage.decodeBitmapFromUri(this, data.getData());
        if (bitmap == null) {
            BasePage.showErrorDialog(this, getResources().getString(R.string.error_occured), R.drawable.error);
            return;
        }
        // Resized to 400 and compressed as JPEG at quality 40 out of 100 to keep the Base64 text
        // in the request small.
        images[requestCode] = BasePage.encodeBitmapToBase64(ImageUtils.resizeBitmap(bitmap, 400), Bitmap.CompressFormat.JPEG, 40);
        extensions[requestCode] = "jpg";
        Button button = findViewById(IMAGE_BUTTONS[requestCode]);
        // A second pick for the same slot replaces the image but adds no second check mark.
        if (!button.getText().toString().endsWith("\u2713")) {
            button.setText(button.getText() + " \u2713");
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes home without sending anything picked so far.
        backToHome("home");
    }
}
