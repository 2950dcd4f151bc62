package com.bellatia;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * This method will take in an Android bitmap object and return a new
     * bitmap object whose size (in height/width) would be no larger than that of the value provided.
     * This method will also maintain the aspect ratio so that your new resized bitmap is not distorted.
     */
    static public Bitmap resizeBitmap(Bitmap bitmap, int sizeLimit) {

        // scale by aspect ratio
        float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();

        // The longer side always becomes sizeLimit, so a smaller source is scaled up. For example,
        // with a limit of 600, a 1200x800 image (ratio 1.5) becomes 600x400 and an 800x1200 image
        // becomes 400x600.
        int width = sizeLimit;
        int height = sizeLimit;
        if (aspectRatio > 1) {
            // landscape
            height = (int) ((float)width / aspectRatio);
        } else {
            // portrait or square
            width = (int)((float)height * aspectRatio);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // Checks whether external storage is mounted.
    public boolean isExternalStorageMounted(){
        boolean mediaAvailable = false;
        String extStorageState = Environment.getExternalStorageState();

        if(extStorageState.equals(Environment.MEDIA_MOUNTED)) {
            mediaAvailable = true;
        }

        return mediaAvailable;
    }
}
