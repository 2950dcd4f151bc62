/*
 * An Android screen for editing the user's profile. onCreate fills the form and the state spinner
 * from AppPrefs and shows the stored profile picture. Tapping the picture offers Camera or
 * Gallery, and either image is resized, Base64-encoded and saved under the AppPrefs image name.
 * Submitting validates the required fields, checks the network and calls EditProfileTask with
 * "EditMyProfile". On a "0" response status it writes the new values back to AppPrefs and shows a
 * dialog whose OK leads to HomePage. Back navigation also ends on HomePage, with a "backpage"
 * extra that depends on how this screen was opened.
 */
package com.bellatia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AdapterLib.StateAdapter;
import com.norvalia.AsyncLib.EditProfileTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class EditProfile extends BaseActivity implements com.somesh.permissionmadeeasy.intefaces.PermissionCallback {

    /**
     * Used only in onCreate to choose the storage root that the saved profile picture is loaded
     * from.
     */
    ImageUtils helper;
    /**
     * Positions in this list match spinner positions, and submit reads the selected state id by
     * index from it.
     */
    ArrayList<StateBean> stateList;
    StateAdapter stateAdapter;
    private EditText editpro_fname, editpro_lname, editpro_address, editpro_pancard, editpro_aadharno, editpro_pincode, editpro_email;
    private Spinner sState;
    /**
     * Hold the form values. Submit refreshes them from the views, and the success callback saves
     * exactly these values to AppPrefs.
     */
    private String firmname,fname, lname, address, pancard, aadharno, pincode,email;
    private TextView tvfirm;
    ImageView profileimage;
    /**
     * Either the public DCIM folder or the data directory, picked in onCreate from the mount
     * check.
     */
    File storageDir;
    /**
     * Replaced in onCreate by the intent extra, so it is null when the extra is absent.
     * onBackPressed treats null like any value other than "Homepage".
     */
    String backpage = "";
    /**
     * Assigned in onCreate before the picture click listener is attached, so askStoragePermission
     * always sees a non-null array.
     */
    String storagePermissions[];
    /**
     * Launches the cropper, whose result returns to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop() {
        CropImage.activity().start((EditProfile.this));
    }

    /**
     * Checks only READ_MEDIA_IMAGES; this alone decides whether the gallery option crops at once
     * or asks for permission first.
     */
    private Boolean checkImgPermission() {
        return ContextCompat.checkSelfPermission(EditProfile.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 200, so onRequestPermissionsResult starts the crop when the first result
     * is granted. Below API 23 nothing is requested.
     */
    private void askStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(storagePermissions, 200);
        }
    }

    /**
     * Item index 0 is Camera and 1 is Gallery, matching the which values checked in the listener.
     */
    private void selectImage() {
        String[] items = {"Camera", "Gallery"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Pick Image From");
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            (String.valueOf(System.currentTimeMillis())) + ".jpg");


                    // No output location is attached, so the camera returns a small Bitmap in the
                    // "data" extra, read in onActivityResult under request code 100.
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    startActivityForResult(i, 100);
                }
                else if(which == 1){
                    // Without image permission the crop waits for the permission answer instead of
                    // starting here.
                    if(!checkImgPermission()) {
                        askStoragePermission();
                    }else {
                        startCrop();
                    }
                }
            }
        });
        dialog.create().show();
    }

    /**
     * Asks for all six permissions together with request code 1 when BasePage.hasPermissions
     * reports they are not all held. It runs on every picture tap just before the picker dialog
     * opens.
     */
    public void checkStoragePermissions() {

        String[] perms = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        };

        if (!BasePage.hasPermissions(this, perms)) {
            ActivityCompat.requestPermissions(this, perms, 1);
        }
    }

    /**
     * An adapter is built only when stateList is non-null. Failures are printed and logged to
     * Crashlytics instead of being thrown back to onCreate.
     */
    public void setupStateSpinner() {
        try {
            if (stateList != null) {
                stateAdapter = new StateAdapter(this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();

                sState.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * OK closes this screen and opens HomePage with "backpage" set to "home". Cancel only closes
     * the dialog and leaves the form open. The dialog can't be dismissed any other way, because
     * setCancelable(false) is applied.
     */
    public void showSuccessDialog(final Context mContext, String msg,int icon) {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
           Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(icon);

            txt_errormsg.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    Intent hmintent = new Intent(EditProfile.this, HomePage.class);
                    hmintent.putExtra("backpage", "home");
                    startActivity(hmintent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }catch (ClassCastException e) {
            e.printStackTrace();

            BasePage.showErrorDialog(mContext,
                    mContext.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }
    }

   // 100: photo taken with the camera, 203: image picked and cropped from the gallery
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);

       if (requestCode == 100) {

           // A cancelled capture or a result with no extras leaves the current picture unchanged.
           if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
               return;
           }

           Bitmap bm = (Bitmap) data.getExtras().get("data");

           try {
               // The thumbnail is written to DCIM/.temp through createTempFile with the ".jpg"
               // suffix. The resulting URI therefore contains ".jpg", and the format check below
               // passes for it.
               File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

               File dir = new File(root.getAbsolutePath() + "/.temp/");
               dir.mkdir();
               File file = null;
               try {
                   file = File.createTempFile("topup", ".jpg", dir);
               } catch (IOException e) {
                   e.printStackTrace();
               }

               ByteArrayOutputStream stream = new ByteArrayOutputStream();
               // Compressed at quality 100 so the copy on disk keeps the thumbnail's detail before
               // it is decoded again.
               bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
               byte[] byteArray = stream.toByteArray();

               FileOutputStream fos = null;
               try {
                   fos = new FileOutputStream(file);
               } catch (FileNotFoundException e) {
                   e.printStackTrace();
               }
               try {
                   fos.write(byteArray);
               } catch (IOException e) {
                   e.printStackTrace();
               }
               try {
                   fos.flush();
               } catch (IOException e) {
                   e.printStackTrace();
               }
               try {
                   fos.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }

               Uri uri = Uri.fromFile(file);
               getFileName(uri, this);
               if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png")) {
                   BasePage.showErrorDialog(EditProfile.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
               } else {

                   try {
                       Bitmap selectedImage;
                       // try-with-resources closes the stream even if decoding throws.
                       try (InputStream in = getContentResolver().openInputStream(uri)) {
                           selectedImage = BitmapFactory.decodeStream(in);
                       }
                       // Scaled through ImageUtils with 400 as the size argument; the result is
                       // both displayed and encoded.
                       Bitmap resizedBitmap = ImageUtils.resizeBitmap(selectedImage, 400);

                       profileimage.setImageBitmap(resizedBitmap);

                       // The format follows the URI text: a name containing ".png" is encoded as
                       // PNG, and anything else, such as ".../topup123.jpg", as JPEG. Both use
                       // quality 40.
                       String encimg = "";
                       if (uri.toString().contains(".png"))
                           encimg = BasePage.encodeBitmapToBase64(resizedBitmap, Bitmap.CompressFormat.PNG, 40);
                       else
                           encimg = BasePage.encodeBitmapToBase64(resizedBitmap, Bitmap.CompressFormat.JPEG, 40);

                       // The saved name always ends in ".jpg", whichever format was encoded. That
                       // matches the AppPrefs image name plus ".jpg" that onCreate looks for.
                       String filename= AppPrefs.getImageName()+".jpg";

                       saveBase64Image(encimg, filename, ".jpg");

                   } catch (FileNotFoundException e) {
                       e.printStackTrace();
                   }
               }
           }
           catch (Exception e){
               e.printStackTrace();
               BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.error_occured), R.drawable.error);
           }
           // The camera result stops here so it never reaches the crop branch. Any exception above
           // was already reported, leaving the old picture in place.
           return;
       }

       if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

           // Read before the result code is checked; it is used only when the crop succeeded.
           CropImageView.CropResult result = CropImage.getActivityResult(data);
           if (resultCode == RESULT_OK) {
               Uri resultUri = result.getUri();

               // A URI that contains none of these extensions is ignored without any message,
               // unlike the camera branch, which shows a format error.
               if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {

                   try {
                       Bitmap selectedImage;
                       try (InputStream in = getContentResolver().openInputStream(resultUri)) {
                           selectedImage = BitmapFactory.decodeStream(in);
                       }
                       Bitmap resizedBitmap = ImageUtils.resizeBitmap(selectedImage, 400);

                       profileimage.setImageBitmap(resizedBitmap);

                       String encimg = "";
                       if (resultUri.toString().contains(".png"))
                           encimg = BasePage.encodeBitmapToBase64(resizedBitmap, Bitmap.CompressFormat.PNG, 40);
                       else
                           encimg = BasePage.encodeBitmapToBase64(resizedBitmap, Bitmap.CompressFormat.JPEG, 40);

                       String filename= AppPrefs.getImageName()+".jpg";

                       saveBase64Image(encimg, filename, ".jpg");

                   } catch (FileNotFoundException e) {
                       // Unlike the camera branch, failures here are rethrown unchecked instead of
                       // being shown in a dialog.
                       throw new RuntimeException(e);
                   }catch (Exception e) {
                       throw new RuntimeException(e);
                   }

               }
           }
       }
   }

    /**
     * Both paths open HomePage with CLEAR_TOP and then finish this screen. Only the exact,
     * case-sensitive "Homepage" sends "home" and uses the default transition. Any other value,
     * including null, sends "profile" and slides in from the left.
     */
    @Override
    public void onBackPressed(){
        if("Homepage".equals(backpage)) {
            Intent hmintent = new Intent(EditProfile.this, HomePage.class);
            hmintent.putExtra("backpage", "home");
            hmintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(hmintent);
            finish();
        }else {
            Intent hmintent = new Intent(EditProfile.this, HomePage.class);
            hmintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            hmintent.putExtra("backpage", "profile");
            startActivity(hmintent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        ImageView iv_backarrow=findViewById(R.id.img_backarrow);
        iv_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow reuses onBackPressed so both back routes behave the same.
                onBackPressed();
            }
        });

        backpage = getIntent().getStringExtra("backpage");

        // On API 33 and above the same six permissions as checkStoragePermissions are requested up
        // front with code 1. Older versions wait until the picture is tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] perms = {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO
            };

            if (!BasePage.hasPermissions(this, perms)) {
                ActivityCompat.requestPermissions(this, perms, 1);
            }
        }


        profileimage = findViewById(R.id.profile_pic);
        tvfirm = findViewById(R.id.editpro_firm);
        editpro_fname = findViewById(R.id.editpro_fname);
        editpro_lname = findViewById(R.id.editpro_lname);
        editpro_address = findViewById(R.id.editpro_address1);
        editpro_pancard = findViewById(R.id.pancard);
        editpro_aadharno = findViewById(R.id.aadharno);
        editpro_pincode = findViewById(R.id.pincode);
        editpro_email = findViewById(R.id.email);
        sState = findViewById(R.id.sState);

        Button btnsubmit1 = findViewById(R.id.btn_editpro);

        // Forms the path <storageDir>/<app_name>/<image name>.jpg, which both checks below use.
        String imagename= AppPrefs.getImageName();
        helper = new ImageUtils();
        if(helper.isExternalStorageMounted()){
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }else {
            storageDir = Environment.getDataDirectory();
        }

        File imgFile=new  File(storageDir.getAbsoluteFile()  + "/" + getResources().getString(R.string.app_name) + "/"+imagename+".jpg");
        if(imgFile.exists()) {
            // If decodeFile returns null for an unreadable file, the layout's default image stays.
            Bitmap myBitmap = BitmapFactory.decodeFile(storageDir.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + imagename + ".jpg");
            if(myBitmap!=null)
                profileimage.setImageBitmap(myBitmap);
        }

        // The firm name is shown in a TextView and sent on submit, but it is not written back to
        // AppPrefs on success.
        firmname = AppPrefs.getFirmName();
        fname = AppPrefs.getFirstName();
        lname = AppPrefs.getLastName();
        address = AppPrefs.getAddress();
        aadharno = AppPrefs.getAadharNo();
        pancard = AppPrefs.getPanNo();
        pincode = AppPrefs.getPincode();
        email = AppPrefs.getEmail();
        tvfirm.setText(firmname);
        editpro_fname.setText(fname);
        editpro_lname.setText(lname);
        editpro_address.setText(address);
        editpro_aadharno.setText(aadharno);
        editpro_pancard.setText(pancard);
        editpro_pincode.setText(pincode);
        editpro_email.setText(email);

        // Only WRITE_EXTERNAL_STORAGE is asked for by the gallery path, even though
        // checkImgPermission tests READ_MEDIA_IMAGES.
        storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        profileimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermissions();

                selectImage();
            }
        });

        stateList =  new ArrayList<>();
        stateList = loadStates(EditProfile.this, DatabaseHelper.TABLE_STATE);
        // Called after the list is loaded, so the adapter wraps the loaded states.
        setupStateSpinner();

        // Selects the first state whose id equals the saved AppPrefs id and stops there. For ids
        // [5, 9, 12] and a saved id of 9 the position is 1. If no id matches, position 0 is used.
        int iPosition = 0;
        boolean sateFound = false;
        for(int i = 0; i < stateList.size(); i++) {

            if (stateList.get(i).getStateId() == AppPrefs.getStateId()) {
                sateFound = true;
                iPosition = i;
            }

            if (sateFound)
                break;
        }
        sState.setSelection(iPosition);

        // The checks run in order and stop at the first empty field, which gets focus. Pincode,
        // email and state are not checked for emptiness.
        btnsubmit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firmname = tvfirm.getText().toString();
                fname = editpro_fname.getText().toString();
                lname = editpro_lname.getText().toString();
                address = editpro_address.getText().toString();
                aadharno = editpro_aadharno.getText().toString();
                pancard = editpro_pancard.getText().toString();
                pincode = editpro_pincode.getText().toString();
                email = editpro_email.getText().toString();

                if (fname.length() == 0) {
                    BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    editpro_fname.requestFocus(0);
                } else if (lname.length() == 0) {
                    BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    editpro_lname.requestFocus(0);
                } else if (address.length() == 0) {
                    BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    editpro_address.requestFocus(0);
                } else if (editpro_pancard.length() == 0) {
                    BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.plsenterpanno), R.drawable.error);
                    editpro_pancard.requestFocus(0);
                } else if (editpro_aadharno.length() == 0) {
                    BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.plsenteraadharno), R.drawable.error);
                    editpro_aadharno.requestFocus(0);
                }
                else{
                    // Read once before the request and declared final so the callback saves the
                    // same id that was sent.
                    final int stateId = stateList.get(sState.getSelectedItemPosition()).getStateId();
                    try {
                        // Without a connection no request is made and the check-internet message
                        // is shown.
                        if (BasePage.isNetworkConnected(EditProfile.this)) {
                            new EditProfileTask(EditProfile.this, new ResultCallback() {
                                @Override
                                public void onResult(final String result) {
                                    // The callback's result string is not read; success is decided
                                    // by the response status "0" stored in AppPrefs. Only then are
                                    // the AppPrefs values updated, and any other status shows the
                                    // stored response message as an error.
                                    if(AppPrefs.getResponseStatus().equals("0"))
                                    {
                                        // The dialog is only shown here. The AppPrefs writes below
                                        // finish before OK can be pressed, because all of them run
                                        // in this callback.
                                        showSuccessDialog(EditProfile.this,AppPrefs.getResponseMessage(),R.drawable.confirmation);
                                        AppPrefs.setFirstName(fname);
                                        AppPrefs.setLastName(lname);
                                        AppPrefs.setAddress(address);
                                        AppPrefs.setAadharNo(aadharno);
                                        AppPrefs.setPanNo(pancard);
                                        AppPrefs.setStateId(stateId);
                                        AppPrefs.setPincode(pincode);
                                        AppPrefs.setEmail(email);

                                    }
                                    else
                                        BasePage.showErrorDialog(EditProfile.this,AppPrefs.getResponseMessage(),R.drawable.error);
                                }
                            }, firmname, fname, lname, address, aadharno, pancard, pincode, "" + stateId,email).callWebService("EditMyProfile");
                        } else {
                            BasePage.showErrorDialog(EditProfile.this,getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showErrorDialog(EditProfile.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        // After reporting the error, CrashReportHandler is installed as the
                        // default handler for uncaught exceptions on all threads.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(EditProfile.this));
                    }
                }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog BasePage is showing, so it is not left over when this screen
        // leaves the foreground.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {

    }
    /**
     * Only request codes 100 and 200 are acted on; results for code 1 from the permission checks
     * leave the switch doing nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Expects camera at index 0 and storage at index 1, and starts the crop only when both
            // are granted.
            case 100: {
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0]==PackageManager.PERMISSION_GRANTED;
                    boolean writeStorage = grantResults[1]==PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && writeStorage){
                        startCrop();
                    }
                    else{
                        Toast.makeText(EditProfile.this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;

            // Answers the single-permission request from askStoragePermission, and starts the crop
            // only if it was granted.
            case 200: {
                if (grantResults.length > 0) {
                    boolean writeStorage = grantResults[0]==PackageManager.PERMISSION_GRANTED;

                    if (writeStorage){
                        startCrop();
                    }
                    else{
                        Toast.makeText(EditProfile.this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }
}
