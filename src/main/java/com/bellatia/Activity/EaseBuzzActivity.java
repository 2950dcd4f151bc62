/*
 * Fetches a QR code and, when flagged, virtual account details from a SOAP service, shows them,
 * and lets the user save or share the QR image. onCreate asks for storage permissions, wires the
 * buttons and calls fetchQrCode. fetchQrCode's response fills the account fields and loads the
 * image URL into qrImage with Picasso. The download and share handlers both take the bitmap that
 * qrImage currently shows and write it through saveQrBitmap; share then sends the saved file by
 * content URI. buildErrorMessage turns a networking-library error into dialog text.
 */
package com.bellatia.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class EaseBuzzActivity extends BaseActivity {
  ImageView qrImage;
  String qrCodeUrl = "";
  String accountNo = "";
  String ifscCode = "";
  /**
   * Set from VAD; "1" reveals the account number and IFSC section.
   */
  String vaDetailsFlag = "";
  File qrFile;
  LinearLayout vrAccountLayout;
  BaseActivity baseHelper = new BaseActivity();
  TextView accountNoView, ifscView;
  String minAmount, maxAmount;

  /**
   * Builds dialog text by testing, in order, device connectivity, a timeout in the error detail,
   * HTTP 404, a server error in the detail, and finally the error's own message; the first match
   * wins. With no network and message "GetQRCode", the result is "GetQRCode  " followed by the
   * check-internet and try-again strings, whatever the error holds.
   */
  public static String buildErrorMessage(Context context, String message, ANError error){
    String s = "";
    if (!BasePage.isNetworkConnected(context)) {
      s = message + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain);
    } else {
      if (error.getErrorDetail().contains("TimeoutException")) {
        s = message + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
      } else if (error.getErrorCode() == 404) {
        s = message + "  " + context.getResources().getString(R.string.error_occured) + " " + context.getResources().getString(R.string.tryAgain);
      } else if (error.getErrorDetail().contains("ServerError")) {
        s = message + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
      } else {
        s = message + "  " + error.getMessage() + " " + context.getResources().getString(R.string.tryAgain);
      }
    }
    return s;
  }

  private void fetchQrCode() {
    try {
      // When offline, only the no-internet dialog is shown and no request is made; otherwise the
      // progress dialog opens and every listener branch below closes it.
      if (!BasePage.isNetworkConnected(EaseBuzzActivity.this)) {
        BasePage.showErrorDialog(EaseBuzzActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
      } else {
        BasePage.showProgressDialog(EaseBuzzActivity.this);
        // The request has type EBQC and carries the mobile number and SMS password from AppPrefs,
        // trimmed, inside the XML.
        final String str = "<MRREQ><REQTYPE>EBQC</REQTYPE>" + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>" + "<SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
        String envelope = buildSoapEnvelope(str, "GetEaseBuzzECQRCode");
        ANRequest.PostRequestBuilder qrRequest = AndroidNetworking.post("https://www.recharge-host.example/mRechargeWSA/OtherService.asmx");
        qrRequest.setContentType("application/soap+xml");
        qrRequest.addByteBody(((envelope).getBytes()));
        qrRequest.setTag("GetEaseBuzzECQRCode");
        qrRequest.setPriority(Priority.HIGH);
        qrRequest.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError error) {
              BasePage.dismissProgressDialog();
              BasePage.showErrorDialog(EaseBuzzActivity.this, buildErrorMessage(EaseBuzzActivity.this, "GetQRCode", error), R.drawable.error);
            }
            @Override
            public void onResponse(String response) {
              // An empty response only dismisses the progress dialog.
              if(!response.isEmpty()){
                try {
                  JSONObject jsonObject, objResp;
                  int s, e, stcode;
                  // Cuts the JSON out of the SOAP reply, from the first '{' to the last '}'; a
                  // reply without braces throws, and the catch shows the generic error.
                  s = response.indexOf("{");      //starting of json response
                  e = response.lastIndexOf("}");          //end of json response
                  String jsonText = response.substring(s, e + 1);
                  jsonObject = new JSONObject(jsonText);
                  objResp = jsonObject.getJSONObject("MRRESP");
                  // STCODE is read as an int, so a non-numeric value also lands in the catch.
                  stcode = objResp.getInt("STCODE");
                  BasePage.dismissProgressDialog();
                  if (stcode == 0) {
                    // On success STMSG is an object; VAD, VA, VIFSC, MINAMT, MAXAMT and QRC must
                    // all be present, or getString throws into the catch and the fields read
                    // before it stay set.
                    JSONObject objStatus = objResp.getJSONObject("STMSG");
                    vaDetailsFlag = objStatus.getString("VAD");
                    accountNo = objStatus.getString("VA");
                    ifscCode = objStatus.getString("VIFSC");
                    minAmount = objStatus.getString("MINAMT");
                    maxAmount = objStatus.getString("MAXAMT");
                    qrCodeUrl = objStatus.getString("QRC");
                    if (vaDetailsFlag.equals("1")) {
                      vrAccountLayout.setVisibility(View.VISIBLE);
                      accountNoView.setText(accountNo);
                      ifscView.setText(ifscCode);
                    }
                    // An empty QRC leaves qrImage unchanged; otherwise Picasso fits the image to
                    // the view and shows the not-available drawable while it loads and if it
                    // fails.
                    if (!qrCodeUrl.equals("")) {
                      RequestCreator requestCreator = Picasso.get().load(qrCodeUrl);
                      requestCreator.fit();
                      requestCreator.placeholder(R.drawable.imagenotavailable);
                      requestCreator.error(R.drawable.imagenotavailable);
                      requestCreator.into(qrImage);
                    }
                  } else {
                    BasePage.showErrorDialog(EaseBuzzActivity.this, objResp.getString("STMSG"), R.drawable.error);
                  }
                  BasePage.dismissProgressDialog();
                } catch (Exception e) {
                  e.printStackTrace();
                  BasePage.showErrorDialog(EaseBuzzActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                  BasePage.dismissProgressDialog();
                }
              } else {
                BasePage.dismissProgressDialog();
              }
            }
          });

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ease_qr_activity);
    setupHeader();
    String[] Permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    // Storage permissions are requested with code 1 when missing; the screen does not wait for the
    // answer before the buttons become usable.
    if (!BasePage.hasPermissions(this, Permission)) {
      ActivityCompat.requestPermissions(this, Permission, 1);
    }
    Button btndwnld, btnshare, btnupipayment;
    btndwnld = findViewById(R.id.btndownload);
    btnshare = findViewById(R.id.btnshare);
    qrImage = findViewById(R.id.iv_qrcode);
    btnupipayment = findViewById(R.id.btnupipayment);
    accountNoView = findViewById(R.id.txt_accountno);
    ifscView = findViewById(R.id.txt_ifsccode);
    vrAccountLayout = findViewById(R.id.ly_vraccount);


    btnshare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        try
        {
          if(qrCodeUrl!=null)
          {
            // Reads whatever drawable qrImage currently holds, so the result depends on whether
            // the QR has loaded; any failure, including a drawable that is not a BitmapDrawable,
            // lands in the catch and is only printed.
            Bitmap bitmap = ((BitmapDrawable) qrImage.getDrawable()).getBitmap();
            qrFile = saveQrBitmap(bitmap, "QRCode.jpeg", ".jpeg");
            if (qrFile.exists() || qrFile != null)
            {
              // FileProvider turns the file into a content URI under the authority
              // com.bellatia.fileprovider, which must match a provider declared for the app; the
              // read grant lets the receiving app open it.
              Uri bmpUri = FileProvider.getUriForFile(EaseBuzzActivity.this, "com.bellatia.fileprovider", qrFile);
              Intent shareIntent = new Intent();
              shareIntent.setAction(Intent.ACTION_SEND);
              // The intent targets one fixed package; if that app is missing, startActivity throws
              // ActivityNotFoundException and the dialog reports it.
              shareIntent.setPackage("com.whatsapp");
              shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
              shareIntent.setType("image/jpeg");
              shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              try {
                startActivity(shareIntent);
              } catch (ActivityNotFoundException ex) {
                BasePage.showErrorDialog(EaseBuzzActivity.this, "Whatsapp have not been installed", R.drawable.error);
              }
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });

    btndwnld.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try
        {
          // Saves the image currently shown and reports success; a write failure or a non-bitmap
          // drawable shows the generic error dialog.
          Bitmap bitmap = ((BitmapDrawable) qrImage.getDrawable()).getBitmap();
          qrFile = saveQrBitmap(bitmap, "QRCode.jpeg", ".jpeg");
          if (qrFile.exists() || qrFile != null)
          {
            BasePage.showErrorDialog(EaseBuzzActivity.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);
          }
        }
        catch (Exception e) {
          try {
            e.printStackTrace();
            BasePage.showErrorDialog(EaseBuzzActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    });
    // The fetch starts after the views are found, because its response writes into them.
    fetchQrCode();
  }

  /**
   * Writes into a folder named after the app name plus QRCODE, under the public Pictures directory
   * when external storage is mounted and the data directory otherwise. An existing file with the
   * same name is deleted first, so each save replaces the last QR. JPEG and JPG are written at
   * quality 90, and PNG ignores that value. Any other extension leaves an empty file. The returned
   * File points at the path that was written.
   */
  public File saveQrBitmap(Bitmap bitmap, String filename, String extension)  throws Exception {

    File path;
    if (baseHelper.isExternalStorageMounted()) {
      path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    } else {
      path = Environment.getDataDirectory();
    }
    File dir = new File(path.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
    if (!dir.exists()) {
      if (!dir.mkdirs()) {
        dir.mkdirs();
      }
    }

    File dir1 = new File(path.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE/" + filename);
    if (dir1.exists()) {
      dir1.delete();
    }

    String strpath = dir.getAbsolutePath() + "/" + filename;
    FileOutputStream file = new FileOutputStream(strpath);

    if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file);
    } else if (extension.equalsIgnoreCase(".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, file);
    }

    file.flush();
    file.close();
    return dir1;
  }

  @Override
  public void onBackPressed()
  {

    // Goes to HomePage with CLEAR_TOP and backpage set to "home" instead of popping the back
    // stack, then finishes this screen.
    Intent i = new Intent(EaseBuzzActivity.this, HomePage.class);
    i.putExtra("backpage","home");
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
    finish();
  }
}
