/*
 * Shows a Camera/Gallery chooser and starts the chosen app from a headless ResultFragment. The
 * returned picture is copied into a file under the app's external pictures directory, and that
 * file's Uri goes to the ImageListener. The colour is read when show() builds the dialog; name,
 * folder and listeners are read only when the result arrives. ResultFragment is the only path
 * back, and it ends in either deliver or cancelled.
 */
package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or choose one from the gallery. The picture is saved as
 * <app pictures dir>/<folder name>/<image name>.jpg (.png for a PNG from the gallery) and its file
 * Uri handed to the ImageListener.
 */
public class Picker {

    /**
     * Receives a file Uri to the copy that deliver saved, never the camera or gallery Uri itself.
     */
    public interface ImageListener {
        void onImageSelected(Uri uri);
    }

    /**
     * Fires when the chooser is cancelled by back or an outside tap, when the result is not OK or
     * carries no data, and when saving the picture throws.
     */
    public interface CancelListener {
        void onCancel();
    }

    private final FragmentActivity activity;
    private final int requestCode;
    private ImageListener imageListener;
    private CancelListener cancelListener;
    /**
     * With the defaults the file is <pictures dir>/image.jpg. An empty folder name puts the file
     * straight in the pictures directory, and each pick with the same name replaces the previous
     * file.
     */
    private String imageName = "image", folderName = "";
    private int color;

    public Picker(FragmentActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setImageName(String name) {
        imageName = name;
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void show() {
        SpannableString title = new SpannableString("Pick Image From");
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is Camera. Any other index, here only 1, asks a content picker
                        // for any image type.
                        Intent intent = which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                        ResultFragment fragment = new ResultFragment();
                        fragment.picker = Picker.this;
                        // commitNow attaches the fragment synchronously, so it is already attached
                        // when startActivityForResult runs on it.
                        activity.getSupportFragmentManager().beginTransaction().add(fragment, "picker").commitNow();
                        fragment.startActivityForResult(intent, requestCode);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled();
                    }
                })
                .show();
    }

    private void cancelled() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private void deliver(Intent data) throws Exception {
        // A camera result carries no Uri, so type is null and the file gets .jpg. A gallery PNG
        // gives image/png and .png; any other type gives .jpg.
        String type = data.getData() != null ? activity.getContentResolver().getType(data.getData()) : null;
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
        dir.mkdirs();
        File file = new File(dir, imageName + ("image/png".equals(type) ? ".png" : ".jpg"));
        OutputStream out = new FileOutputStream(file);
        try {
            if (data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                // the camera without EXTRA_OUTPUT returns a thumbnail bitmap
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } finally {
            out.close();
        }
        // The listener runs only after both streams are closed, so the file is complete when it is
        // read.
        if (imageListener != null) {
            imageListener.onImageSelected(Uri.fromFile(file));
        }
    }

    /**
     * Receives the camera or gallery result for the Picker, then removes itself.
     */
    public static class ResultFragment extends Fragment {
        /**
         * Set by show(). A fragment that the system recreates on its own has this field null, so
         * its result is dropped.
         */
        Picker picker;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment removes itself first, so every outcome, including the early returns,
            // leaves no fragment behind. The state-loss variant lets the removal run even after
            // state has been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (picker == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                picker.cancelled();
                return;
            }
            try {
                picker.deliver(data);
            } catch (Exception e) {
                e.printStackTrace();
                picker.cancelled();
            }
        }
    }
}
