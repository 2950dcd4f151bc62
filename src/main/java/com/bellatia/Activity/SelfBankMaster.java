package com.bellatia.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.BankItem;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.ImagePickerNew.Picker;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.AEPSSettlement;
import com.bellatia.Adapter.BankAdapter;
import com.bellatia.Adapter.MemberBankAdapter;
import com.bellatia.BaseActivity;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.R;
import com.somesh.permissionmadeeasy.intefaces.PermissionCallback;
import com.crashlytics.android.Crashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionCallback so the Picker flow in onPermissionsGranted can run, and
 * LocationListener so getCurrentLocation can register this activity for position updates;
 * onDestroy removes that registration again.
 */
public class SelfBankMaster extends BaseActivity implements PermissionCallback, LocationListener {
    /**
     * Each successful fetchBankList replaces it.
     */
    BankAdapter bankAdapter;
    /**
     * Tapping it opens the source dialog with pendingImageTarget set to "CancelledChequek"; a
     * successful add resets it to the gallery icon.
     */
    ImageView cancelledChequeImage;
    /**
     * Tapping it opens the source dialog with pendingImageTarget set to "BankSatement"; a
     * successful add resets it to the gallery icon.
     */
    ImageView bankStatementImage;
    /**
     * Its length is compared with the number of granted permissions in onPermissionsGranted; the
     * Picker flow runs only when the two are equal.
     */
    String[] requiredPickerItems;
    /**
     * Shows the accounts from GetMemberSelfBank; its layout manager, animator and adapter are set
     * in that request's callback, not in onCreate.
     */
    RecyclerView bankListRecycler;
    /**
     * Starts the account check, which needs a stored location, a picked bank, an account number,
     * an IFSC and a mobile of exactly 10 characters.
     */
    Button verifyButton;
    /**
     * Holds the name of the image that the next camera, crop or Picker result belongs to:
     * "BankSatement", "CancelledChequek" or "BankPassbook". The empty start value matches none of
     * the result branches, so results are ignored until an image is tapped. Because the field is
     * static, one value is shared by every instance of this activity in the process and outlives
     * each of them.
     */
    private static String pendingImageTarget = "";
    /**
     * Base64 copies of the picked images, one per document, filled only by the Picker callbacks in
     * onPermissionsGranted.
     */
    private String chequeImageData, passbookImageData, statementImageData;
    /**
     * Set to "png" when the picked URI text contains ".png" and to "jpg" otherwise, together with
     * the matching data field.
     */
    private String chequeImageType, passbookImageType, statementImageType;
    /**
     * Null until getCurrentLocation first runs; onDestroy checks for null before it removes
     * updates.
     */
    protected LocationManager locationManager;
    /**
     * Kept between calls, so once any provider has supplied a position, later getCurrentLocation
     * calls skip the GPS block.
     */
    Location lastLocation; // location
    /**
     * Latitude and longitude are in degrees. Accuracy is the radius in meters from
     * Location.getAccuracy and is written to AppPrefs only by getCurrentLocation.
     */
    double latitude, longitude, accuracy;
    /**
     * Replaced on each status 0 GetMemberSelfBank reply and handed to a new memberBankAdapter.
     */
    ArrayList<BankItem> memberBankAccounts;
    /**
     * Provider state read at the start of each getCurrentLocation call; no other method reads it.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * Null until a bank is picked in the autocomplete. Submit and verify compare it with 0 only
     * after the name check has confirmed a pick.
     */
    Long bankId;
    MemberBankAdapter memberBankAdapter;
    /**
     * Name of the last picked bank. Submit and verify require it to equal the current text of
     * bankNameInput, so editing the text after picking makes the user pick again.
     */
    String selectedBankName = "";
    AutoCompleteTextView bankNameInput;
    /**
     * Form fields. Submit requires branch, account number, holder name and IFSC and leaves account
     * type optional. Verify requires account number, IFSC and a 10-character mobile.
     */
    EditText branchNameInput, accountNoInput, accountNameInput, ifscInput, accountTypeInput, mobileInput;
    Button submitButton;
    /**
     * Built from the GetBankList reply; the BankAdapter on bankNameInput wraps it.
     */
    ArrayList<BankItem> bankList;
    /**
     * A single permission chosen in onCreate by SDK level and requested by
     * requestStoragePermission with code 200.
     */
    String[] writePermissions;
    ImageView passbookImage;
    /**
     * Only READ_MEDIA_IMAGES is checked. When it is not granted, the gallery path asks for storage
     * or image-read permission before cropping.
     */
    private Boolean hasImagePermission() {
        // READ_MEDIA_IMAGES exists only from API 33. On earlier platforms this check reports it as
        // not granted, so the gallery choice there always goes through requestStoragePermission.
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Posts the GetBankList request and, on a status 0 reply, fills bankList and attaches a new
     * BankAdapter to bankNameInput so the autocomplete can offer banks. onCreate calls it once.
     * Nothing here opens a progress dialog, but each outcome calls dismissProgressDialog. Errors
     * while building or queuing the request are only logged and reported to Crashlytics.
     */
    private void fetchBankList() {
        try {
            // The mobile number and password come from AppPrefs. TYPE is always sent as 12.
            String xml = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>"
                    + AppPrefs.getSmsPassword() + "</SMSPWD><TYPE>12</TYPE></MRREQ>";
            // Wraps the XML in a SOAP envelope for the GetBankList action. The variable is final
            // so the anonymous request below can return it from getBody.
            final String requestBody = BasePage.buildSoapEnvelope(xml, "GetBankList");
            // Volley StringRequest sent as POST. Volley runs the listener and the error listener
            // on the main thread, so both can update views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.rechargehub.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(String response) {
                    Log.d("GetBankList", response);
                    // Cancels any other queued request with the GetBankList tag, so only this
                    // reply is applied.
                    AppController.getInstance().getRequestQueue().cancelAll("GetBankList");
                    try {
                        // The JSON sits inside the SOAP reply, so the text from the first '{' to
                        // the last '}' is kept. For a reply like <x>{"MRRESP":{...}}</x> the
                        // braces stay and the tags are dropped. When there is no '{', both indexes
                        // are -1, substring throws, and the generic catch shows the error dialog.
                        int start1 = response.indexOf("{");
                        int end1 = response.lastIndexOf("}");
                        String json1 = response.substring(start1, end1 + 1);

                        // Parse only the MRRESP object.
                        JSONObject jsonObject = new JSONObject(json1);
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject MRREQ = jsonObject.getJSONObject("MRRESP");
                        // The status is stored in AppPrefs and read back as a string, so only the
                        // exact text "0" counts as success.
                        AppPrefs.setStatusCode(MRREQ.getString("STCODE"));
                        if (AppPrefs.getStatusCode().equals("0")) {
                            bankList = new ArrayList<>();
                            // STMSG is an array when there are several banks, an object when there
                            // is one, and a plain string when it is only a message. The instanceof
                            // checks choose the matching parse path.
                            Object checkDataType = MRREQ.get("STMSG");
                            if (checkDataType instanceof JSONArray) {
                                JSONArray jsonArray = MRREQ.getJSONArray("STMSG");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonobj = jsonArray.getJSONObject(j);
                                    BankItem bankItem = new BankItem();
                                    // getLong makes the whole parse fail with JSONException when
                                    // BANKID is absent or not numeric; the catch below then shows
                                    // the generic error.
                                    bankItem.setBankId(jsonobj.getLong("BANKID"));
                                    bankItem.setBankName(jsonobj.getString("BANKNAME"));
                                    bankList.add(bankItem);
                                    BasePage.dismissProgressDialog();
                                }
                            } else if (checkDataType instanceof JSONObject) {
                                JSONObject jsonobj = MRREQ.getJSONObject("STMSG");
                                BankItem bankItem = new BankItem();
                                bankItem.setBankId(jsonobj.getLong("BANKID"));
                                bankItem.setBankName(jsonobj.getString("BANKNAME"));
                                bankList.add(bankItem);
                                BasePage.dismissProgressDialog();
                            } else {
                                // A string STMSG with status 0 means there are no bank entries.
                                // The message is stored and the list stays empty.
                                AppPrefs.setStatusMessage(MRREQ.getString("STMSG"));
                                BasePage.dismissProgressDialog();
                            }
                            BasePage.dismissProgressDialog();
                        
                            // bankList was assigned just above, so on status 0 this block always
                            // runs and replaces the adapter, even with an empty list.
                            if (bankList != null) {
                                // listview_raw is the row layout given to BankAdapter. The new
                                // adapter replaces the previous one, so the dropdown shows only
                                // banks from the latest reply.
                                bankAdapter = new BankAdapter(SelfBankMaster.this, R.layout.listview_raw, bankList);
                                bankNameInput.setAdapter(bankAdapter);

                                BasePage.dismissProgressDialog();
                            }
                        } else {
                            // A non-zero status means STMSG carries the server's message, which is
                            // stored and shown with the error icon.
                            AppPrefs.setStatusMessage(MRREQ.getString("STMSG"));
                            BasePage.showErrorDialog(SelfBankMaster.this, AppPrefs.getStatusMessage(), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }

                        BasePage.dismissProgressDialog();

                    } catch (JSONException e) {
                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                        BasePage.showErrorDialog(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs after a network failure, timeout or HTTP error once the retry is used
                    // up. BasePage.getErrorMessage builds the dialog text from the error.
                    VolleyLog.d("GetBankList", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(SelfBankMaster.this, BasePage.getErrorMessage(SelfBankMaster.this, "GetBankList" , error), R.drawable.error);
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry with backoff multiplier 1.0. Volley increases the timeout by
            // timeout times multiplier, so a first wait of T becomes 2T on the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis,
                    1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "GetBankList");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * Loads the accounts already saved for this mobile number and shows them in bankListRecycler
     * through a new MemberBankAdapter. It uses the same request, reply parsing and retry pattern
     * as fetchBankList, sent to the other service endpoint, and onCreate calls it once after
     * fetchBankList.
     */
    private void fetchMemberSelfBanks() {
        try {
            String xml = "<MRREQ><REQTYPE>GSBL</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>"
                    + AppPrefs.getSmsPassword() + "</SMSPWD></MRREQ>";
            final String requestBody = BasePage.buildSoapEnvelope(xml, "GetMemberSelfBank");
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://www.rechargehub.example/mRechargeWSA/OtherService.asmx", new Response.Listener<String>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(String response) {
                    Log.d("GetMemberSelfBank", response);
                    // Uses the same tag as the addToRequestQueue call below, so other pending
                    // requests of this kind are dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("getMemberSelfBank");
                    try {
                        int start1 = response.indexOf("{");
                        int end1 = response.lastIndexOf("}");
                        String json1 = response.substring(start1, end1 + 1);

                        // Parse only the MRRESP object.
                        JSONObject jsonObject = new JSONObject(json1);
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject MRREQ = jsonObject.getJSONObject("MRRESP");
                        AppPrefs.setStatusCode(MRREQ.getString("STCODE"));
                        if (AppPrefs.getStatusCode().equals("0")) {
                            // On each status 0 reply the previous rows are replaced by a fresh
                            // list.
                            memberBankAccounts = new ArrayList<>();
                            Object checkDataType = MRREQ.get("STMSG");
                            // STMSG is an array for several accounts, an object for one, and a
                            // string when there is only a message. Each account copies BNM, BRNM,
                            // ACNO, ACNM, IFSC and ACTY into a BankItem, and any absent key fails
                            // the parse into the catch below.
                            if (checkDataType instanceof JSONArray) {
                                JSONArray jsonArray = MRREQ.getJSONArray("STMSG");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonobj = jsonArray.getJSONObject(j);
                                    BankItem bankItem = new BankItem();
                                    bankItem.setBankName(jsonobj.getString("BNM"));
                                    bankItem.setBranchName(jsonobj.getString("BRNM"));
                                    bankItem.setAccountNo(jsonobj.getString("ACNO"));

                                    bankItem.setAccountName(jsonobj.getString("ACNM"));
                                    bankItem.setIfsc(jsonobj.getString("IFSC"));
                                    bankItem.setAccountType(jsonobj.getString("ACTY"));
                                    memberBankAccounts.add(bankItem);
                                    BasePage.dismissProgressDialog();
                                }
                            } else if (checkDataType instanceof JSONObject) {
                                JSONObject jsonobj = MRREQ.getJSONObject("STMSG");
                                BankItem bankItem = new BankItem();
                                bankItem.setBankName(jsonobj.getString("BNM"));
                                bankItem.setBranchName(jsonobj.getString("BRNM"));
                                bankItem.setAccountName(jsonobj.getString("ACNM"));
                                bankItem.setAccountNo(jsonobj.getString("ACNO"));
                                bankItem.setIfsc(jsonobj.getString("IFSC"));
                                bankItem.setAccountType(jsonobj.getString("ACTY"));
                                memberBankAccounts.add(bankItem);
                            } else {
                                // Status 0 with a string STMSG means there are no accounts, so the
                                // list set below is empty.
                                AppPrefs.setStatusMessage(MRREQ.getString("STMSG"));
                            }
                        
                            if (memberBankAccounts != null) {
                                // selfbank_list is the row layout given to MemberBankAdapter. The
                                // layout manager and animator are applied again with each new
                                // adapter.
                                memberBankAdapter = new MemberBankAdapter(SelfBankMaster.this, memberBankAccounts, R.layout.selfbank_list);
                                RecyclerView.LayoutManager  layoutManager = new LinearLayoutManager(SelfBankMaster.this);
                                bankListRecycler.setLayoutManager(layoutManager);
                                bankListRecycler.setItemAnimator(new DefaultItemAnimator());
                                bankListRecycler.setAdapter(memberBankAdapter);
                            }
                        } else {
                            // A non-zero status shows the server's message. The adapter from any
                            // earlier successful call stays in place.
                            AppPrefs.setStatusMessage(MRREQ.getString("STMSG"));
                            BasePage.showErrorDialog(SelfBankMaster.this, AppPrefs.getStatusMessage(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                        BasePage.showErrorDialog(SelfBankMaster.this, "GetMemberSelfBank  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(SelfBankMaster.this, "GetMemberSelfBank  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("GetMemberSelfBank", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(SelfBankMaster.this, BasePage.getErrorMessage(SelfBankMaster.this, "GetMemberSelfBank", error), R.drawable.error);
                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Same policy as fetchBankList: one retry at double the timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis,
                    1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "getMemberSelfBank");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // When the request cannot be built or queued, any open progress dialog is closed.
            BasePage.dismissProgressDialog();
        }


    }

    /**
     * No source URI is given, so the cropper asks the user for an image itself. Its result comes
     * back to onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startImageCropper() {
        CropImage.activity().start(SelfBankMaster.this);
    }

    // Request required storage permissions
    private void requestStoragePermission() {
        // onRequestPermissionsResult handles code 200 and opens the cropper when permission is
        // granted. writePermissions must already be set, which onCreate does before any image can
        // be tapped.
        requestPermissions(writePermissions, 200);
    }

    /**
     * Changes the view's existing layout params in place. The first argument is the height and the
     * second the width, both in pixels, so the calls with 200 and 150 give a box 200 px high and
     * 150 px wide. FIT_XY then stretches the image to fill that box without keeping its aspect
     * ratio.
     */
    private void resizeImageView(int height, int width, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        params.width = width;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Offers Camera at index 0 and Gallery at index 1. show returns at once instead of waiting for
     * a choice, so the image click handlers can set pendingImageTarget after calling this, and the
     * value is in place before the user picks.
     */
    private void showImageSourceDialog() {
        String[] options = { "Camera", "Gallery" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Image From");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // No output URI is passed, so the camera app returns only a small thumbnail
                    // bitmap under the "data" extra. Request code 100 sends that result to the
                    // camera branch of onActivityResult.
                    startActivityForResult(intent, 100);
                } else if (which == 1) {
                    // The gallery choice goes through the cropper. Without image permission it
                    // asks first, and the code 200 result in onRequestPermissionsResult then opens
                    // the cropper.
                    if (!hasImagePermission()) {
                        requestStoragePermission();
                    } else {
                        // Permission is already held, so the cropper opens directly.
                        startImageCropper();
                    }
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> arrayList) {
        if (requiredPickerItems.length == arrayList.size()) {
            switch (pendingImageTarget) {
                case "BankSatement":
                    try {
                        Picker picker = new Picker(SelfBankMaster.this, 1);
                        // The listener shows the chosen URI in bankStatementImage, decodes it to a
                        // bitmap, and keeps a Base64 copy at quality 40 in statementImageData.
                        picker.setImageListener(new Picker.ImageListener() {
                            @Override
                            public void onImageSelected(Uri uri) {
                                // The type is chosen from the URI text, not from the file content.
                                // "…/scan.png" gives png, "…/scan.jpeg" and "…/scan.jpg" give jpg,
                                // and a URI with none of these shows the format error and stores
                                // nothing.
                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                    bankStatementImage.setImageURI(uri);
                                    Bitmap bitmap = BasePage.decodeBitmapFromUri(SelfBankMaster.this, uri);
                                    if (uri.toString().contains(".png")) {
                                        statementImageType = "png";
                                        statementImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        statementImageType = "jpg";
                                        statementImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } else {
                                    BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                }
                            }
                        });
                        picker.setImageName("AadharBackCard");
                        picker.setFolderName("JUPKYCFolder");
                        picker.setColor(0xFF00FFFF);
                        // Cancelling the Picker leaves the image and the stored data as they were.
                        picker.setCancelListener(new Picker.CancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
                        picker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
                // Same flow as the statement case, writing to cancelledChequeImage and the cheque
                // fields.
                case "CancelledChequek":
                    try {
                        Picker picker = new Picker(SelfBankMaster.this, 1);
                        picker.setImageListener(new Picker.ImageListener() {
                            @Override
                            public void onImageSelected(Uri uri) {
                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                    cancelledChequeImage.setImageURI(uri);
                                    Bitmap bitmap = BasePage.decodeBitmapFromUri(SelfBankMaster.this, uri);
                                    if (uri.toString().contains(".png")) {
                                        chequeImageType = "png";
                                        chequeImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        chequeImageType = "jpg";
                                        chequeImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } else {
                                    BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                }
                            }
                        });
                        picker.setImageName("AadharCard");
                        picker.setFolderName("JUPKYCFolder");
                        picker.setColor(0xFF00FFFF);
                        picker.setCancelListener(new Picker.CancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
                        picker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
                // Same flow, writing to passbookImage and the passbook fields. Unlike the other
                // two cases, its error dialog shows the exception's own message.
                case "BankPassbook":
                    try {
                        Picker picker = new Picker(SelfBankMaster.this, 1);
                        picker.setImageListener(new Picker.ImageListener() {
                            @Override
                            public void onImageSelected(Uri uri) {
                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                    passbookImage.setImageURI(uri);
                                    Bitmap bitmap = BasePage.decodeBitmapFromUri(SelfBankMaster.this, uri);
                                    if (uri.toString().contains(".png")) {
                                        passbookImageType = "png";
                                        passbookImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 40);
                                    } else {
                                        passbookImageType = "jpg";
                                        passbookImageData = BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } else {
                                    BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                }
                            }
                        });
                        picker.setImageName("PancardCard");
                        picker.setFolderName("JUPFolder");
                        picker.setColor(0xFF00FFFF);
                        picker.setCancelListener(new Picker.CancelListener() {
                            @Override

                            public void onCancel() {

                            }
                        });
                        picker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(SelfBankMaster.this, e.getMessage(), R.drawable.error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK crop is applied; a cancelled crop changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (pendingImageTarget.equals("BankSatement")) {
                    try {
                        Uri resultUri = result.getUri();
                        // Only the statement branch also loads the cropped URI through Picasso
                        // before decoding it itself.
                        Picasso.get().load(resultUri).into(bankStatementImage);
                        getFileName(resultUri, this);
                        // Same text test as the Picker path. A URI without .jpg, .jpeg or .png in
                        // its text shows the format error instead.
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                // Handle the cropped image URI, which is available in 'result.getUri()'
                                InputStream inputStream = getContentResolver().openInputStream(resultUri);

                                // Decode the input stream into a Bitmap
                                Bitmap captureBmp = BitmapFactory.decodeStream(inputStream);
                                // The stream is closed right after decoding. decodeStream returns
                                // null for data it cannot decode, and the compress call that
                                // follows then throws into the outer catch, which shows the
                                // generic error.
                                inputStream.close();

                                // Create a ByteArrayOutputStream and compress the Bitmap
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                captureBmp.compress(Bitmap.CompressFormat.JPEG, 0, out);

                                // Show the Bitmap in the ImageView
                                bankStatementImage.setImageBitmap(captureBmp);
                                // Sets the view to 200 px high and 150 px wide after the bitmap is
                                // shown.
                                resizeImageView(200, 150, bankStatementImage);

                                // Encode as PNG or JPEG depending on the file type
                                if (resultUri.toString().contains(".png")) {
                                    BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
                // This is a separate if, not an else-if, but with one target value only one branch
                // can match.
                if (pendingImageTarget.equals("CancelledChequek")) {
                    try {
                        // Unlike the statement branch, the image here is shown only from the
                        // decoded bitmap.
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                // Handle the cropped image URI, which is available in 'result.getUri()'
                                InputStream inputStream = getContentResolver().openInputStream(resultUri);

                                // Decode the input stream into a Bitmap
                                Bitmap captureBmp = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();

                                // Create a ByteArrayOutputStream and compress the Bitmap
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                captureBmp.compress(Bitmap.CompressFormat.JPEG, 0, out);

                                // Show the Bitmap in the ImageView
                                cancelledChequeImage.setImageBitmap(captureBmp);
                                resizeImageView(200, 150, cancelledChequeImage);

                                // Encode as PNG or JPEG depending on the file type
                                if (resultUri.toString().contains(".png")) {
                                    BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

                if (pendingImageTarget.equals("BankPassbook")) {
                    try {
                        Uri resultUri = result.getUri();
                        getFileName(resultUri, this);
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            try {
                                // Handle the cropped image URI, which is available in 'result.getUri()'
                                InputStream inputStream = getContentResolver().openInputStream(resultUri);

                                // Decode the input stream into a Bitmap
                                Bitmap captureBmp = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();

                                // Create a ByteArrayOutputStream and compress the Bitmap
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                captureBmp.compress(Bitmap.CompressFormat.JPEG, 0, out);

                                // Show the Bitmap in the ImageView
                                passbookImage.setImageBitmap(captureBmp);
                                resizeImageView(200, 150, passbookImage);

                                // Encode as PNG or JPEG depending on the file type
                                if (resultUri.toString().contains(".png")) {
                                    BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        } if (requestCode == 100) {
            // Camera result: save the thumbnail to a temp file and show it
            if (pendingImageTarget.equals("BankSatement")) {
                // resultCode is not checked here. When the capture is cancelled, data is null,
                // getExtras throws, and the catch only prints the trace, so the image stays as it
                // was.
                try {
                    // The thumbnail is shown at once. It is then written as a full-quality JPEG to
                    // a temp file and read back, so the later steps work on a file URI just as the
                    // crop path does.
                    Bitmap captureBmp = (Bitmap) data.getExtras().get("data");
                    bankStatementImage.setImageBitmap(captureBmp);

                    Bitmap finalBitmap = (Bitmap) data.getExtras().get("data");
                    File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                    // A hidden .temp folder under the public DCIM directory. mkdir creates only
                    // this last level and returns false when the folder already exists; that
                    // result is ignored.
                    myDir = new File(myDir.getAbsolutePath() + "/.temp/");

                    myDir.mkdir();


                    File file = null;
                    try {
                        // Creates a file named like topup<digits>.jpg. If creation fails, file
                        // stays null, and new FileOutputStream throws NullPointerException, which
                        // the outer catch prints.
                        file = File.createTempFile("topup", ".jpg", myDir);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }


                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Quality 100 keeps the JPEG copy of the thumbnail as close to the bitmap as
                    // the format allows.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    // Each stream step catches only IOException and logs it, so a failed write
                    // does not stop the flush and close calls.
                    FileOutputStream fo = null;
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri resultUri = Uri.fromFile(file);
                    getFileName(resultUri, this);
                    if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(resultUri);

                            // Decode the input stream into a Bitmap
                            captureBmp = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();

                            // Create a ByteArrayOutputStream and compress the Bitmap
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            captureBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                            // Show the Bitmap in the ImageView
                            bankStatementImage.setImageBitmap(captureBmp);
                            // Sets the view to 200 px high and 150 px wide after showing the
                            // bitmap that was read back.
                            resizeImageView(200, 150, bankStatementImage);

                            // Encode as PNG or JPEG depending on the file type
                            if (resultUri.toString().contains(".png")) {
                                BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
            // Same save-and-reload flow for the cheque. Here the thumbnail is shown only after it
            // has been read back from the file.
            if (pendingImageTarget.equals("CancelledChequek")) {
                try {

                    Bitmap captureBmp = (Bitmap) data.getExtras().get("data");
                    File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                    myDir = new File(myDir.getAbsolutePath() + "/.temp/");

                    myDir.mkdir();


                    File file = null;
                    try {
                        file = File.createTempFile("topup", ".jpg", myDir);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    captureBmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    FileOutputStream fo = null;
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri resultUri = Uri.fromFile(file);
                    getFileName(resultUri, this);
                    if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(resultUri);

                            // Decode the input stream into a Bitmap
                            captureBmp = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();

                            // Create a ByteArrayOutputStream and compress the Bitmap
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            captureBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                            // Show the Bitmap in the ImageView
                            cancelledChequeImage.setImageBitmap(captureBmp);
                            resizeImageView(200, 150, cancelledChequeImage);

                            // Encode as PNG or JPEG depending on the file type
                            if (resultUri.toString().contains(".png")) {
                                BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Same flow for the passbook, showing the thumbnail first as the statement case does.
            if (pendingImageTarget.equals("BankPassbook")) {
                try {

                    Bitmap captureBmp = (Bitmap) data.getExtras().get("data");
                    passbookImage.setImageBitmap(captureBmp);
                    Bitmap finalBitmap = (Bitmap) data.getExtras().get("data");
                    File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                    myDir = new File(myDir.getAbsolutePath() + "/.temp/");

                    myDir.mkdir();


                    File file = null;
                    try {
                        file = File.createTempFile("topup", ".jpg", myDir);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }


                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    FileOutputStream fo = null;
                    try {
                        fo = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.write(byteArray);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri resultUri = Uri.fromFile(file);
                    getFileName(resultUri, this);
                    if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(resultUri);

                            // Decode the input stream into a Bitmap
                            captureBmp = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();

                            // Create a ByteArrayOutputStream and compress the Bitmap
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            captureBmp.compress(Bitmap.CompressFormat.JPEG, 0, out);

                            // Show the Bitmap in the ImageView
                            passbookImage.setImageBitmap(captureBmp);
                            resizeImageView(200, 150, passbookImage);

                            // Encode as PNG or JPEG depending on the file type
                            if (resultUri.toString().contains(".png")) {
                                BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                BasePage.encodeBitmapToBase64(captureBmp, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.showErrorDialog(SelfBankMaster.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Reads the pagetype extra from the intent that started this screen. "aepssettlement"
        // returns to AEPSSettlement; any other value returns to HomePage with backpage set to
        // "profile".
        if(getIntent().getStringExtra("pagetype").equals("aepssettlement")){
            final Intent intent = new Intent(SelfBankMaster.this, AEPSSettlement.class);
            // If the target is already in the task, CLEAR_TOP closes the activities above it
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            // finish removes this screen so it does not stay beneath the target.
            finish();
        }else{
            final Intent intent = new Intent(SelfBankMaster.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage", "profile");
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbankmaster);

        // set error handler
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)){
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }


        ImageView backImg = findViewById(R.id.img_backarrow);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView h = findViewById(R.id.selfbanklist);
        bankNameInput = findViewById(R.id.bankList);
        branchNameInput = findViewById(R.id.branchName);
        bankListRecycler = findViewById(R.id.bankList_lv);
        mobileInput = findViewById(R.id.cumobile);
        accountNoInput = findViewById(R.id.AccountNo);
        accountNameInput = findViewById(R.id.AccountName);
        ifscInput = findViewById(R.id.ifscCode);
        accountTypeInput = findViewById(R.id.accType);
        submitButton = findViewById(R.id.btnSubmit);
        passbookImage = findViewById(R.id.imgbankpass);
        cancelledChequeImage = findViewById(R.id.imgcancelled);
        bankStatementImage  = findViewById(R.id.imgbankstatment);
        verifyButton = findViewById(R.id.btnVerify);


        // Both request callbacks use the views bound above, so these calls must stay after the
        // findViewById calls.
        fetchBankList();

        fetchMemberSelfBanks();

        // Requested with code 1, which is not one of the codes onRequestPermissionsResult acts on.
        // Granting here opens nothing; it only lets later permission checks pass.
        String[] permissions = {
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_MEDIA_VIDEO
        };

        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        // From API 33 images are read through READ_MEDIA_IMAGES, and on earlier levels through
        // write storage. The array has a single entry, which matches the grantResults[0] check for
        // code 200.
        writePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[] { Manifest.permission.READ_MEDIA_IMAGES }
                : new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };



        bankNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bankAdapter is set only after GetBankList succeeds. The count
                // check guards getItem against an empty list.
                if (bankAdapter.getCount() > 0) {
                    // position indexes the adapter's current items. The name and id are copied
                    // out, and the name is written back as the field text so the equality check in
                    // submit and verify passes.
                    BankItem bank_obj = bankAdapter.getItem(position);
                    selectedBankName = bank_obj.getBankName();
                    bankId = Long.valueOf(bank_obj.getBankId());
                    bankNameInput.setText(selectedBankName);
                }
            }
        });

        // The target strings set here must match the strings tested in onPermissionsGranted and
        // onActivityResult exactly, including their spelling.
        bankStatementImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                pendingImageTarget = "BankSatement";
            }
        });

        cancelledChequeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                pendingImageTarget = "CancelledChequek";
            }
        });

        passbookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                pendingImageTarget = "BankPassbook";
            }
        });

        // Checks the fields in order and stops at the first failure, showing a dialog and moving
        // focus to that field; account type is optional. When all checks pass, it posts the
        // AddMemberSelfBank request through AndroidNetworking with a progress dialog open.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fails when no bank was picked, or when the text was edited after picking. For
                // example, after picking "ABC Bank" and typing "ABC Bank X", the strings differ
                // and the user must pick again.
                if (selectedBankName.equals("") || !selectedBankName.equals(bankNameInput.getText().toString())) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    bankNameInput.requestFocus();
                    return;
                } else if (bankId == 0) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    bankNameInput.requestFocus();
                    return;
                } else if (branchNameInput.getText().toString().equals("")) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Enter Branch Name", R.drawable.error);
                    branchNameInput.requestFocus();
                    return;
                } else if (accountNoInput.getText().toString().equals("")) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Enter Account Number", R.drawable.error);
                    accountNoInput.requestFocus();
                    return;
                } else if (accountNameInput.getText().toString().equals("")) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Enter Account Holder Name", R.drawable.error);
                    accountNameInput.requestFocus();
                    return;
                } else if(ifscInput.getText().toString().equals("")) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Enter IFSC Code", R.drawable.error);
                    ifscInput.requestFocus();
                    return;
                } else {
                    // Add the member's own bank account; user input is XML-escaped

                    BasePage.showProgressDialog(SelfBankMaster.this);
                    // htmlEncode turns &, <, > and quotes into entities, so a branch typed as
                    // "A&B" is sent as "A&amp;B". bankId is inserted as its decimal text.
                    String val = "<MRREQ><REQTYPE>AMSB</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>"
                            + AppPrefs.getSmsPassword()+ "</SMSPWD><BKID>" + bankId + "</BKID><BRNM>" + TextUtils.htmlEncode(branchNameInput.getText().toString())
                            + "</BRNM><ACNO>" + TextUtils.htmlEncode(accountNoInput.getText().toString())
                            + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifscInput.getText().toString())
                            + "</IFSC><ACTP>" + TextUtils.htmlEncode(accountTypeInput.getText().toString())
                            + "</ACTP><ACNM>" + TextUtils.htmlEncode(accountNameInput.getText().toString()) + "</ACNM></MRREQ>";
                    val = BasePage.buildSoapEnvelope(val, "AddMemberSelfBank");
                    // AndroidNetworking posts the envelope bytes with high priority. Its listener
                    // runs on the main thread, where the dialogs and fields below are updated.
                    AndroidNetworking.post("https://www.rechargehub.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(val.getBytes())
                    .setTag("AddMemberSelfBank")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                       
                        @Override
                        public void onError(ANError error) {
                            // An error code of 0 means no HTTP response was received, so only the
                            // detail is logged. In both cases the dialog closes and the generic
                            // error is shown.
                            if (error.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            // An empty body skips all of the handling below.
                            if (!response.isEmpty()) {
                                try {
                                    int start1 = response.indexOf("{");
                                    int end1 = response.lastIndexOf("}");
                                    String json1 = response.substring(start1, end1 + 1);

                                    JSONObject jsonObject = new JSONObject(json1);

                                    JSONObject resultobj = jsonObject.getJSONObject("MRRESP");
                                    // getInt accepts both 0 and "0", because org.json converts
                                    // numeric strings.
                                    int STCODE = resultobj.getInt("STCODE");
                                    String STMSG = resultobj.getString("STMSG");
                                    if (STCODE == 0) {
                                        Object checkDataType = resultobj.get("STMSG");
                                        // The server's success message is shown through the same
                                        // dialog helper, with the success icon.
                                        BasePage.showErrorDialog(SelfBankMaster.this, STMSG, R.drawable.success);
                                        // The getDrawable overload that takes a theme exists from
                                        // API 21; older devices use the one-argument form.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            cancelledChequeImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            passbookImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            bankStatementImage .setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        } else {
                                            cancelledChequeImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            passbookImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            bankStatementImage .setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        }
                                        
                                        //clearField
                                        bankNameInput.setText("");
                                        // The bank text was cleared just above, but
                                        // selectedBankName keeps the old name, so the next submit
                                        // fails the bank check until a bank is picked again.
                                        branchNameInput.setText("");
                                        accountNoInput.setText("");
                                        accountNameInput.setText("");
                                        ifscInput.setText("");
                                        accountTypeInput.setText("");


                                    } else {
                                        BasePage.showErrorDialog(SelfBankMaster.this, STMSG, R.drawable.error);
                                    }
                                    // Closes the progress dialog after either outcome.
                                    BasePage.dismissProgressDialog();
                                } catch (Exception ex) {
                                    // Parse failures, including a reply without braces, close the
                                    // dialog and show the generic error.
                                    BasePage.dismissProgressDialog();

                                    ex.printStackTrace();
                                    BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    });
                }
            }
        }); 

        // Checks the account with the server and, on success, fills the holder name from the
        // reply's RNM. A stored location is required first, then a picked bank, an account number,
        // an IFSC and a mobile of exactly 10 characters.
        verifyButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountNumber = accountNoInput.getText().toString();
                String ifsc = ifscInput.getText().toString();
                String accountHolderName = accountNameInput.getText().toString();
                String accountHolderMobile = mobileInput.getText().toString();

                // Runs only when both stored coordinates are empty. If one is set and the other is
                // empty, the check continues.
                if(AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty()){
                    String[] location_permissions = {
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    
                    if (!BasePage.hasPermissions(SelfBankMaster.this, location_permissions)) {
                        ActivityCompat.requestPermissions(SelfBankMaster.this, location_permissions, 1);
                    } else {
                        // When permission is already held, the location is read now.
                        // getCurrentLocation writes AppPrefs only if a last known position exists.
                        getCurrentLocation();    
                    }

                    // If the coordinates are still empty, a toast prompts the user and the same
                    // request or read is tried again.
                    if(AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty()){
                            Toast.makeText(SelfBankMaster.this, "Allow Location Permssion", Toast.LENGTH_SHORT).show();

                            String[] location_permissions1 = {
                                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                            };

                            if (!BasePage.hasPermissions(SelfBankMaster.this, location_permissions1)) {
                                ActivityCompat.requestPermissions(SelfBankMaster.this, location_permissions1, 1);
                            } else {
                                getCurrentLocation();    
                            }
                    }

                    // Returns even when a location was just stored, so the user must tap verify
                    // again to send the request.
                    return;          
                }

                

                // Same bank checks as submit: the picked name must equal the field text and bankId
                // must not be 0.
                if (selectedBankName.equals("") || !selectedBankName.equals(bankNameInput.getText().toString())) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    bankNameInput.requestFocus();
                    return;
                } else if (bankId == 0) {
                    BasePage.showErrorDialog(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    bankNameInput.requestFocus();
                    return;
                } else
                if (accountNoInput.getText().toString().equals("")) {
                    accountNoInput.setError("Please Enter Account Number");
                    accountNoInput.requestFocus();
                    return;
                } else
                if (ifscInput.getText().toString().equals("")) {
                    ifscInput.setError("Please Enter IFSC Code");
                    ifscInput.requestFocus();
                    return;
                } else
                if (mobileInput.getText().toString().length() != 10) {
                    mobileInput.setError(getResources().getString(R.string.plsentermobileno));
                    mobileInput.requestFocus();
                    return;
                } else {

                    try {
                        // Without a network connection nothing is sent and no message is shown.
                        if (BasePage.isNetworkConnected(SelfBankMaster.this)) {
                            BasePage.showProgressDialog(SelfBankMaster.this);
                            
                            // Unlike submit, the credentials and inputs are trimmed here. LT and
                            // LG carry the coordinate strings stored by the location code.
                            String xml = "<MRREQ><REQTYPE>IPBPVSB</REQTYPE><MOBILENO>"
                                + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
                                + AppPrefs.getSmsPassword().trim() + "</SMSPWD>"
                                + "<BKID>" + bankId + "</BKID>"
                                + "<ACNO>" + TextUtils.htmlEncode(accountNumber.trim()) + "</ACNO>"
                                + "<IFSC>" + TextUtils.htmlEncode(ifsc.trim()) + "</IFSC>"
                                + "<LT>" + AppPrefs.getLatitude() + "</LT>"
                                + "<LG>" + AppPrefs.getLongitude() + "</LG>"
                                + "</MRREQ>";

                            String val = BasePage.buildSoapEnvelope(xml, "IPBP_VerifySelfBeneficiary");
                             // A client with 3-minute connect, read and write timeouts is built
                             // for this call only. Setting it on the request makes this call use
                             // it instead of the library's default client.
                             OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                             .connectTimeout(3, TimeUnit.MINUTES)
                             .readTimeout(3, TimeUnit.MINUTES)
                             .writeTimeout(3, TimeUnit.MINUTES)
                             .build();
                             // The base URL comes from AppConfig, not from the fixed host used by
                             // the other requests.
                             AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(val.getBytes())
                            .setTag("IPBP_VerifySelfBeneficiary")
                            .setOkHttpClient(okHttpClient)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {

                                @Override
                                public void onError(ANError error) {
                                    // A non-zero code means an HTTP response arrived, so its code
                                    // and body are logged as well as the detail.
                                    if (error.getErrorCode() != 0) {
                                        Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                                        Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d("PayUMoneySDK Sample", response);
                                    if (!response.isEmpty()) {
                                        try {
                                            // The dialog is closed before parsing, so both
                                            // outcomes below only need to show their message.
                                            BasePage.dismissProgressDialog();
                                            int start1 = response.indexOf("{");
                                            int end1 = response.lastIndexOf("}");
                                            String json1 = response.substring(start1, end1 + 1);
                                            JSONObject jsonObject = new JSONObject(json1);
                                            Log.d("PayUMoneySDK Sample", "" + jsonObject);
                                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");

                                            int statusCode = MRRESP.getInt("STCODE");
                                            if (statusCode == 0) {
                                                BasePage.showErrorDialog(SelfBankMaster.this, MRRESP.getString("STMSG"), R.drawable.success);
                                                // Replaces the typed holder name with RNM from the
                                                // reply. getString throws if RNM is absent, and the
                                                // catch then shows the common error.
                                                accountNameInput.setText(MRRESP.getString("RNM"));
                                            } else {
                                                BasePage.showErrorDialog(SelfBankMaster.this, MRRESP.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            BasePage.dismissProgressDialog();
                                            BasePage.showErrorDialog(SelfBankMaster.this, getResources().getString(R.string.common_error), R.drawable.error);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Exceptions while building the request are only printed.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onFlushComplete(int i) {
        // Passes the call to the interface default, which does nothing.
        LocationListener.super.onFlushComplete(i);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Latitude and longitude are refreshed from updates. Accuracy in AppPrefs keeps
        // whatever getCurrentLocation last wrote.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // String.valueOf gives plain decimal text; for example 12.9716 becomes "12.9716", which
        // verify sends as LT.
        AppPrefs.setLatitude(String.valueOf(latitude));
        AppPrefs.setLongitude(String.valueOf(longitude));
    }

    @Override
    protected void onPause() {
        // Nothing extra happens on pause; location updates keep running until onDestroy.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // locationManager is set only after getCurrentLocation has run. Removing updates stops
        // callbacks to this finished activity.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
        }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                // Expects the camera answer at index 0 and the storage answer at index 1.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && writeStorageAccepted) {
                        startImageCropper();
                    } else {
                        Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case 200:
                // An empty result, as when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (writeStorageAccepted) {
                        startImageCropper();
                    } else {
                        Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Passes the call to the interface default, which does nothing.
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    /**
     * Reads a position for the verify step and stores it in AppPrefs. GPS must be on: if it is
     * off, only the settings dialog is shown and the network provider is not tried. With GPS on,
     * the network provider is registered and read first when it is enabled; GPS is then registered
     * and read only if no position is known yet. Returns lastLocation, which may be null.
     */
    public Location getCurrentLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


            if (!gpsEnabled) {
                // Show settings alert to the user
                showGpsSettingsDialog();
            } else {
                if (networkEnabled) {
                    // Updates arrive through onLocationChanged at most once every 60000 ms, and
                    // only after a move of at least 10 m.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        // The last known position is used at once instead of waiting for the first
                        // update; it may be null.
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();
                            AppPrefs.setLongitude(String.valueOf(longitude));
                            AppPrefs.setLatitude(String.valueOf(latitude));
                            // Accuracy is the radius in meters reported with that position.
                            AppPrefs.setAccuracy(String.valueOf(accuracy));

                        }
                    }
                }
                if (gpsEnabled) {
                    // lastLocation is a field, so a position from an earlier call also skips this
                    // block.
                    if (lastLocation == null) {
                        // The toast appears whenever no position is known yet, just before GPS
                        // updates are requested.
                        Toast.makeText(this, "Please Allow Location Permssion", Toast.LENGTH_SHORT).show();
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                accuracy = lastLocation.getAccuracy();
                                AppPrefs.setLongitude(String.valueOf(longitude));
                                AppPrefs.setLatitude(String.valueOf(latitude));
                                AppPrefs.setAccuracy(String.valueOf(accuracy));

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A SecurityException from requesting updates without location permission lands here
            // and is only printed.
            ex.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Offers to open the system location settings; Cancel only closes the dialog. The next verify
     * tap calls getCurrentLocation again while the stored coordinates are still empty.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(List<Location> locations) {
        // The interface default passes each location in the batch to onLocationChanged(Location),
        // so batched updates also store coordinates.
        LocationListener.super.onLocationChanged(locations);
    }

}
