/*
 * Fetches a QR code image, a payment URI and an account number from a SOAP web service and shows
 * them on screen. The user can then open the URI in a payment app, save the QR image to storage,
 * or share it through one target app. onCreate binds the views, asks for storage permissions,
 * wires the three buttons and calls loadQrCode last. The response handler fills the fields upi and
 * base64Img, which the button handlers read, so the buttons do nothing until a successful response
 * has arrived.
 */
package com.bellatia;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.error.ANError;
import com.bellatia.Activity.HomePage;

import java.io.File;
import java.io.FileOutputStream;

public class PayUQRcode extends BaseActivity {

    TextView accountNoView;
    ImageView qrImageView;
    LinearLayout accountLayout;
    File qrFile;
    /**
     * Payment URI from the last successful response, with each "$$" turned into "&"; while it is
     * empty, the pay and download buttons do nothing.
     */
    String upi = "";
    /**
     * Base64 QR image text from the last successful response; while it is empty, sharing does
     * nothing.
     */
    String base64Img = "";

    public PayUQRcode() {
        new BaseActivity();
    }


    /**
     * Sends one asynchronous request and fills the account number, QR image, upi and base64Img
     * from the reply; it returns before the reply arrives.
     */
    private void loadQrCode() {

        try {
            // The connectivity check runs before the progress dialog is shown, so going offline
            // returns without leaving a dialog open.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showErrorDialog(PayUQRcode.this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgressDialog(PayUQRcode.this);

            // The request XML carries the stored mobile number and SMS password, each trimmed of
            // surrounding whitespace.
            String data = "<MRREQ><REQTYPE>GPYUQC</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";

            // Wraps the XML in a SOAP envelope for the GetPYUQRCode operation.
            String request = BasePage.buildSoapEnvelope(data, "GetPYUQRCode");

            final com.androidnetworking.common.ANRequest.PostRequestBuilder builder = com.androidnetworking.AndroidNetworking.post("https://www.paymentservice.example/mRechargeWSA/OtherService.asmx");
            // The envelope is posted as a raw byte body with the SOAP 1.2 content type.
            builder.setContentType("application/soap+xml");
            builder.addByteBody(request.getBytes());
            builder.setTag("GetPYUQRCode");
            builder.setPriority(com.androidnetworking.common.Priority.HIGH);
            builder.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    BasePage.dismissProgressDialog();
                    // Network failures are turned into readable text by errorMessage, using
                    // "GetQRCode" as the service name.
                    BasePage.showErrorDialog(PayUQRcode.this, errorMessage(PayUQRcode.this, "GetQRCode", anError), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {
                    // An empty response body only dismisses the progress dialog.
                    if (!response.isEmpty()) {
                        try {

                            // The SOAP reply wraps a JSON document, so the text from the first "{"
                            // to the last "}" is cut out; if there is no brace, substring throws
                            // and the catch below shows the generic error.
                            int startIndex = response.indexOf("{");
                            int lastIndex = response.lastIndexOf("}");
                            String jsonRoot = response.substring(startIndex, lastIndex + 1);


                            final org.json.JSONObject msg = new org.json.JSONObject(jsonRoot).getJSONObject("MRRESP");
                            // STCODE 0 means success; any other code shows the STMSG string as the
                            // error.
                            int stCode = msg.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            if (stCode == 0) {

                                org.json.JSONObject mrObject = msg.getJSONObject("STMSG");
                                upi = mrObject.getString("UPI");
                                final Intent intent = new Intent();
                                if (!upi.equals(""))
                                    upi = upi.replace("$$", "&");
                                base64Img = mrObject.getString("QRC");
                                String accNum = mrObject.getString("ACCNO");
                                accountNoView.setText(accNum);

                                // An empty QRC value leaves the image view as it was.
                                if (!base64Img.equals("")) {
                                    Bitmap decodedBitmap;
                                    decodedBitmap = decodeBitmap(base64Img);
                                    // Base64 that decodes to something other than an image gives
                                    // null and shows a placeholder; malformed Base64 throws and
                                    // ends in the generic error dialog.
                                    if (decodedBitmap != null)
                                        qrImageView.setImageBitmap(decodedBitmap);
                                    else
                                        qrImageView.setImageResource(R.drawable.imagenotavailable);
                                }

                            } else {
                                BasePage.showErrorDialog(PayUQRcode.this, msg.getString("STMSG"), R.drawable.error);

                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showErrorDialog(PayUQRcode.this, PayUQRcode.this.getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();

                        }

                    } else {
                        BasePage.dismissProgressDialog();
                    }
                }


            });

        } catch (Exception e) {
            // This catch only covers building and sending the request; failures inside the
            // callback are handled there.
            e.printStackTrace();

        }

    }

    /**
     * Malformed Base64 throws IllegalArgumentException. Valid Base64 that is not an image makes
     * decodeByteArray return null.
     */
    private Bitmap decodeBitmap(String base64) {
        byte[] decodedByte = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Writes the Base64 image to a folder named after the app plus "QRCODE" under
     * getStorageDirectory() and returns the written file. An existing file with the same name is
     * deleted first, so each save replaces the last one.
     */
    @Override
    public File saveBase64Image(String encodeString, String fileName, String imageType) throws Exception {

        Bitmap bmp = BasePage.decodeBase64Bitmap(encodeString);

        File SDCardRoot = getStorageDirectory();
        final File dir = new File(SDCardRoot.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
        // If creating the folder reports failure, creation is tried once more.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }

        // nf and temp name the same path, because dir is built from the same pieces; the stream
        // writes to temp and the method returns nf.
        File nf = new File(SDCardRoot.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE/" + fileName);
        if (nf.exists()) {
            nf.delete();
        }

        String temp = dir.getAbsolutePath() + "/" + fileName;


        FileOutputStream output = new FileOutputStream(temp);

        try {
            if (imageType.equalsIgnoreCase(".jpeg") || imageType.equalsIgnoreCase(".jpg")) {
                // Only ".jpeg", ".jpg" and ".png" are compressed; the matching ignores case. The
                // quality value 90 applies to JPEG, because PNG is lossless.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90,
                        output);
            } else if (imageType.equalsIgnoreCase(".png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 90,
                        output);
            }

            output.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            output.close();
        }
        return nf;

    }

    /**
     * Builds a message of the form service name, two spaces, reason, and the try-again text. The
     * checks run in a fixed order: offline, then timeout, then HTTP 404, then a server error, then
     * the library's own message. Example: an online device whose error detail contains
     * "TimeoutException" gets "GetQRCode  " followed by the timeout text and the try-again text.
     */
    public static String errorMessage(Context context, String serviceName,
                                      ANError error) {
        String result = "";

        if (!BasePage.isNetworkConnected(context)) {
            result = serviceName + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorDetail().contains("TimeoutException")) {
            result = serviceName + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorCode() == 404) {
            result = serviceName + "  " + context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorDetail().contains("ServerError")) {
            result = serviceName + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            result = serviceName + "  " + error.getMessage() + " " + context.getResources().getString(R.string.tryAgain);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen, then opens HomePage with backpage "home"; CLEAR_TOP removes any
        // activities stacked above an existing HomePage.
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payuupi);
        setupHeader();
        setTitleOnly(getResources().getString(R.string.payu_addmoney));

        Button downloadButton = findViewById(R.id.btndownload);
        Button shareButton = findViewById(R.id.btnshare);
        Button upiButton = findViewById(R.id.btnupipayment);
        accountNoView = findViewById(R.id.txt_accountno);
        qrImageView = findViewById(R.id.iv_qrcode);
        accountLayout = findViewById(R.id.layout_account);
        accountLayout.setVisibility(View.VISIBLE);


        // Permissions are requested only when either storage permission is missing, and loading
        // goes on without waiting for the answer.
        String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        if (!BasePage.hasPermissions(PayUQRcode.this, permissions)) {
            ActivityCompat.requestPermissions(PayUQRcode.this, permissions, 1);
        }

        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A chooser lets the user pick which installed app handles the payment URI.
                if (!upi.equals("")) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(upi));
                    Intent chooser = Intent.createChooser(intent, "Pay with...");
                    startActivity(chooser);
                }

            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Download depends on upi rather than base64Img, and each save overwrites
                    // QRCode.jpeg.
                    if (!upi.equals("")) {
                        try {

                            Bitmap decodedBitmap = null;
                            decodedBitmap = decodeBitmap(base64Img);
                            qrFile = saveBase64Image(base64Img, "QRCode.jpeg", ".jpeg");

                            if (qrFile.exists() || qrFile != null) {
                                BasePage.showErrorDialog(PayUQRcode.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);

                            }

                        } catch (Exception e) {
                            // Failures while saving are only printed, so the user sees no dialog.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (base64Img != null && !base64Img.equals("")) {
                        Bitmap decodedBitmap = null;
                        decodedBitmap = decodeBitmap(base64Img);
                        qrFile = saveBase64Image(base64Img, "QRCode.jpeg", ".jpeg");

                        if (qrFile.exists() || qrFile != null) {
                            final Intent whatsappSharingIntent = new Intent(Intent.ACTION_SEND);
                            whatsappSharingIntent.setType("image/*");
                            // FileProvider only hands out URIs for files under paths configured
                            // for the "com.bellatia.fileprovider" authority in the manifest;
                            // otherwise this throws and the share is dropped.
                            whatsappSharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PayUQRcode.this, "com.bellatia.fileprovider", qrFile));
                            // The read grant lets the receiving app open the content URI.
                            whatsappSharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Fixing a single target package means resolveActivity returns null
                            // when that app is not installed, which leads to the "No App Found"
                            // dialog.
                            whatsappSharingIntent.setPackage("com.whatsapp");
                            if (whatsappSharingIntent.resolveActivity(getPackageManager()) != null) {

                                startActivity(whatsappSharingIntent);
                            } else {
                                BasePage.showErrorDialog(PayUQRcode.this, "No  App Found", R.drawable.error);
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Runs last, so every view the response handler writes to is already bound.
        loadQrCode();
    }
}
