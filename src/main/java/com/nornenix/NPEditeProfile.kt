/*
 * Runs an agent profile screen that loads the agent's details through a web service, fills an edit
 * form, and either locks that form or leaves it editable depending on the returned KYC status. A
 * KYC dialog lets the user attach four document images (PAN card, Aadhaar front, Aadhaar back,
 * shop); a tap records the slot in pendingImageType, a camera capture or a CropImage gallery pick
 * returns to onActivityResult, and that method shows the picture and keeps a Base64 copy in the
 * matching *ImageData field. The save button reads the typed fields, requires a first name and an
 * address, and sends one XML request holding the escaped text and the four Base64 strings. State
 * moves between these steps only through fields, so showKycDialog must bind the image views before
 * any image result arrives. Back press either closes a session through another service call and
 * returns a result to the caller, or goes back to NPHomePage.
 */
package com.nornenix

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.nornenix.BeansLib.AppSession
import com.nornenix.adpter.StateSpinnerAdapter
import com.nornenix.interface_.ServiceCallback
import com.theartofdev.edmodo.cropper.CropImage

import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

/**
 * State is held in fields rather than passed between callbacks: pendingImageType links a tap to
 * the later activity result, photo links the camera launch to its result, and the four *ImageData
 * strings carry the encoded images until the save request is built.
 */
class NPEditeProfile : MainActivity() {

    /**
     * Bound by showKycDialog to views inside the KYC dialog, not the activity layout, and rebound
     * each time the dialog is built; onActivityResult writes into them, so they must have been
     * assigned by that point.
     */
    private lateinit var panCardImage: ImageView
    private lateinit var aadhaarImage: ImageView
    private lateinit var aadhaarBackImage: ImageView
    private lateinit var shopImage: ImageView

    /**
     * Read only by showKycDialog, which shows each non-null one at 350 by 200 when the dialog
     * opens; onActivityResult never assigns them.
     */
    private var panCardBitmap: Bitmap? = null
    private var aadhaarBitmap: Bitmap? = null
    private var aadhaarBackBitmap: Bitmap? = null
    private var shopBitmap: Bitmap? = null

    /**
     * Profile values: applyAgentInfo copies them from the agent-info response, and the save
     * handler overwrites the typed ones from the EditTexts just before building the request.
     */
    private var firstName: String = ""
    private var agentName: String = ""
    private var lastName: String? = null
    private var address: String = ""
    private var kycStatus: String = ""
    private var kycMessage: String = ""
    private var aadhaarNumber: String = ""
    private var panNumber: String = ""
    private var pinCode: String = ""
    private var agentCode: String = ""
    private var mobileNumber: String = ""
    private var addressLine: String = ""
    /**
     * Holds the state as a spinner position in string form; applyAgentInfo passes it through
     * toInt() to setSelection, so it is never looked up in stateIdMap.
     */
    private var stateId: String = ""
    /**
     * Set only from the agent-info response; the save handler reads no EditText for it, so the
     * request always sends the value last received.
     */
    private var city: String = ""

    /**
     * Maps each state display name from R.array.npstateOption to the ID at the same index in
     * R.array.npstateID. Example: names ["A","B"] and IDs ["10","20"] give "B" -> "20". A repeated
     * name keeps the later ID because put overwrites.
     */
    private lateinit var stateIdMap: HashMap<String, String>
    private lateinit var stateSpinner: Spinner


    /**
     * Used both as the activity request code for the camera app and as a permission request code
     * checked in onRequestPermissionsResult; requestStorageCode serves only the storage permission
     * request.
     */
    private val requestCameraCode = 100
    /**
     * Target file for the camera app; set when Camera is chosen and read back with decodeFile when
     * the capture result arrives, so it must still hold the same file between those two calls.
     */
    private var photo: File? = null
    private val requestStorageCode = 200
    /**
     * Set to WRITE_EXTERNAL_STORAGE by showKycDialog and read by requestStoragePermission; being
     * lateinit, it must be assigned before the gallery path asks for permission.
     */
    lateinit var pendingPermissions: Array<String>
    /**
     * Selects the slot the next image result fills: "pancard", "aadhar", "aadharback" or "shop".
     * onActivityResult compares exact strings, so any other value, including the initial empty
     * string, makes the result fill nothing.
     */
    private var pendingImageType: String = ""

    /**
     * Base64 strings sent in the PANIF, ADRFRTIF, ADRBCKIF and SHPIF tags; they stay empty until
     * an image is picked, and an empty one is sent as an empty tag. Base64 DEFAULT output uses
     * only letters, digits, +, /, = and line breaks, so these strings contain no character that
     * XML escaping would change.
     */
    private var panImageData: String = ""
    private var aadhaarImageData: String = ""
    private var aadhaarBackImageData: String = ""
    private var shopImageData: String = ""


    // intentionally does nothing
    fun requirePermissions(permissions: Array<String>) {}

    /**
     * Checks READ_MEDIA_IMAGES alone; the Gallery option uses the answer to choose between asking
     * for permission first and opening the cropper at once.
     */
    private fun hasMediaPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Asks for the whole storage, media and camera set with request code 1 when any one of them is
     * missing. Code 1 matches neither branch of onRequestPermissionsResult, so for this request
     * the callback only runs fetchLastLocation.
     */
    fun requestStorageAndCameraPermissions() {
        val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        )

        if (!hasAllPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

    }
    
    /**
     * Returns false at the first permission not granted and true when every one is granted,
     * including for an empty array; below Lollipop it returns true without checking anything.
     */
    private fun hasAllPermissions(context: NPEditeProfile, permissions: Array<String>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns at once unless both fine and coarse location are granted. The provider is chosen by
     * coarse accuracy with no cost allowed, with enabledOnly false so disabled providers count
     * too, and only its cached last fix is read; no updates are requested, so location is null
     * whenever nothing is cached, and then nothing is set.
     */
    private fun fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_COARSE
            isCostAllowed = false
        }
        val bestProvider = locationManager.getBestProvider(criteria, false)
        val location = locationManager.getLastKnownLocation(bestProvider!!)
        if (location != null) {
            val lat = "" + location.getLatitude()
            val lng = "" + location.getLongitude()
            // Only the accuracy leaves this method, passed as a string to setLocationAccuracy.
            setLocationAccuracy("" + location.getAccuracy())
        }
    }

    /**
     * Hands RESULT_OK to the caller with extras "msg" from getResultMessage and "Sertype" from
     * AppSession.serviceType(), then finishes. It calls super.onBackPressed, not this class's
     * onBackPressed, because the override would send the session-close request again and call back
     * into this method.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("msg", getResultMessage())
        intent.putExtra("Sertype", AppSession.serviceType())
        setResult(Activity.RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * Runs fetchLastLocation for every result, whatever the request code, so location is read
     * after any permission answer. For requestCameraCode the grants at index 0 and 1 must both be
     * given before the cropper opens; for requestStorageCode only index 0 counts. Requests made
     * with code 1 fall through both branches and show nothing.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        fetchLastLocation()
        if (requestCode == requestCameraCode) {
            if (grantResults.isNotEmpty()) {
                var cameraAccepted = false
                var storageAccepted = false
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) cameraAccepted = true
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) storageAccepted = true
                if (cameraAccepted && storageAccepted) {
                    startImageCrop()
                } else {
                    Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show()
                }
            }
        } else if (requestCode == requestStorageCode && grantResults.isNotEmpty()) {
            var storageAccepted = false
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) storageAccepted = true
            if (storageAccepted) {
                startImageCrop()
            } else {
                Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Launches the CropImage activity with its default options from this activity; the cropped
     * image comes back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun startImageCrop() {
        CropImage.activity().start(this)
    }

    /**
     * Uses the framework Activity.requestPermissions with pendingPermissions and code 200, so the
     * answer reaches the requestStorageCode branch of onRequestPermissionsResult, which opens the
     * cropper once index 0 is granted.
     */
    private fun requestStoragePermission() {
        requestPermissions(pendingPermissions, requestStorageCode)
    }

    /**
     * Receives the activity as profile and writes fields and views through it. Each key is read
     * with getString, which throws JSONException when the key is missing; the catch at the end
     * then skips every step after that key, so the form may be left partly filled with no message
     * shown.
     */
    private fun applyAgentInfo(profile: NPEditeProfile, response: JSONObject) {
        try {
            if (response.getString("STCODE") == "0") {
                val info = response.getJSONObject("STMSG")
                profile.firstName = info.getString("FRNM")
                profile.agentCode = info.getString("AGTCD")
                profile.agentName = info.getString("AGTNM")
                profile.mobileNumber = info.getString("MOBNO")
                profile.addressLine = info.getString("ADD")
                profile.stateId = info.getString("STTID")
                profile.city = info.getString("CITY")
                profile.pinCode = info.getString("PINCD")
                profile.panNumber = info.getString("PANNO")
                profile.aadhaarNumber = info.getString("ADRNO")
                info.getString("STATUS")
                profile.kycStatus = info.getString("KYCST")
                profile.kycMessage = info.getString("KYCSTMSG")

                // The fields are copied into the EditTexts before the KYC branch so that, when the
                // branch disables them, they already show the server's values.
                profile.findViewById<EditText>(R.id.npeditpro_fname).setText(profile.firstName)
                profile.findViewById<EditText>(R.id.npeditpro_agentname).setText(profile.agentName)
                profile.findViewById<EditText>(R.id.npeditpro_agentcode).setText(profile.agentCode)
                profile.findViewById<EditText>(R.id.npeditpro_address1).setText(profile.addressLine)
                profile.findViewById<EditText>(R.id.npet_walletmobile).setText(profile.mobileNumber)
                profile.findViewById<EditText>(R.id.edt_nppancard).setText(profile.panNumber)
                profile.findViewById<EditText>(R.id.edt_npaadharno).setText(profile.aadhaarNumber)
                profile.findViewById<EditText>(R.id.edt_nppincode).setText(profile.pinCode)

                // Status "1" shows the KYC message with the success icon, hides both the KYC and
                // save buttons, and disables each field and the state spinner, making the form
                // read-only; any other status leaves the fields editable, shows both buttons and,
                // when the status is non-empty, shows the message with the error icon.
                if (profile.kycStatus == "1") {
                    if (profile.kycStatus != "") {
                        showMessage(profile, profile.kycMessage, R.drawable.npsuccess)
                    }
                    profile.findViewById<Button>(R.id.npbtn_kyc).setVisibility(View.GONE)
                    profile.findViewById<Button>(R.id.btn_npeditpro).setVisibility(View.GONE)
                    profile.findViewById<EditText>(R.id.npeditpro_fname).setEnabled(false)
                    profile.findViewById<EditText>(R.id.npeditpro_agentname).setEnabled(false)
                    profile.findViewById<EditText>(R.id.npeditpro_agentcode).setEnabled(false)
                    profile.findViewById<EditText>(R.id.npeditpro_address1).setEnabled(false)
                    profile.findViewById<EditText>(R.id.npet_walletmobile).setEnabled(false)
                    profile.findViewById<EditText>(R.id.edt_nppancard).setEnabled(false)
                    profile.findViewById<EditText>(R.id.edt_npaadharno).setEnabled(false)
                    profile.findViewById<EditText>(R.id.edt_nppincode).setEnabled(false)
                    profile.stateSpinner.setEnabled(false)
                } else {
                    if (profile.kycStatus != "") {
                        showMessage(profile, profile.kycMessage, R.drawable.nperror)
                    }
                    profile.findViewById<Button>(R.id.npbtn_kyc).setVisibility(View.VISIBLE)
                    profile.findViewById<Button>(R.id.btn_npeditpro).setVisibility(View.VISIBLE)
                }
                // Treats stateId as a spinner position, so "0" selects the first state in
                // R.array.npstateOption. A non-numeric value throws NumberFormatException, which
                // the catch below absorbs after every other field has been set.
                profile.stateSpinner.setSelection(profile.stateId.toInt())
            } else {
                // Any STCODE other than "0" shows STMSG as plain text with the error icon and
                // leaves the form as the layout defines it.
                showMessage(profile, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes width size1 and height size2 in pixels straight into the view's existing layout
     * params and stretches the picture with FIT_XY, so the aspect ratio is not kept. Every caller
     * passes 350 wide by 200 tall before the dialog is shown, so the sizes apply at its first
     * layout.
     */
    private fun setImageSize(size1: Int, size2: Int, card: ImageView) {
        card.layoutParams.height = size2
        card.layoutParams.width = size1
        card.scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * For STCODE "0" shows a non-cancelable alert with the server's STMSG; its OK button is the
     * only way out, and it finishes this screen and opens NPHomePage with backpage=home and a
     * right-to-left transition. Any other code shows STMSG through showMessage and leaves the form
     * open for another attempt.
     */
    private fun showResponseDialog(response: JSONObject) {
        try {
            if (response.getString("STCODE") == "0") {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setMessage(response.getString("STMSG"))
                builder.setPositiveButton("OK") { _, _ ->
                    finish()
                    startActivity(Intent(this@NPEditeProfile, NPHomePage::class.java).apply {
                        putExtra("backpage", "home")
                    })
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                }
                builder.setCancelable(false)
                builder.show()
            } else {
                showMessage(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Item 0 (Camera) creates a JPEG named from the current time in the public Pictures directory,
     * for example currentTimeMillis 1234 gives 1234.jpg, shares it with the camera app through
     * FileProvider with write permission, and waits for the result under requestCameraCode. Item 1
     * (Gallery) opens the cropper when READ_MEDIA_IMAGES is granted and otherwise asks for storage
     * permission first.
     */
    private fun showImageSourceDialog() {
        val options = arrayOf("Camera", "Gallery")
        val alertDialogBuilder = android.app.AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Pick Image From")
        alertDialogBuilder.setItems(options) { _, which ->
            when (which) {
                0 -> {
                    photo = File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "${System.currentTimeMillis()}.jpg")
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // getUriForFile throws IllegalArgumentException unless the authority matches a
                    // provider declared in the manifest and the file lies under one of that
                    // provider's configured paths.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.bellatia.fileprovider", photo!!))
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    startActivityForResult(intent, requestCameraCode)
                }
                1 -> {
                    if (!hasMediaPermission()) {
                        requestStoragePermission()
                    } else {
                        startImageCrop()
                    }
                }
            }
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * Same six permissions as requestStorageAndCameraPermissions, with READ_MEDIA_IMAGES first,
     * under request code 1. Each image tap calls it, but it does not wait for the answer, so the
     * source chooser opens at the same moment as the permission prompt.
     */
    private fun requestMediaPermissions() {
        val permissions = arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        )

        if (!hasAllPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    /**
     * Compresses the bitmap into memory and Base64-encodes the bytes with DEFAULT flags, which
     * break the output into lines of at most 76 characters; these line breaks go into the XML
     * request unchanged. Quality 40 shrinks JPEG output, while PNG is lossless and ignores the
     * quality value.
     */
    fun encodeBitmapToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int): String {
        val byteArrayOS = ByteArrayOutputStream()
        image.compress(compressFormat, quality, byteArrayOS)
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Replaces & first so that the & inside the entities added by the later replacements is not
     * escaped a second time. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The save
     * handler applies it only to typed text, not to the state ID or image data.
     */
    private fun escapeXml(text: String): String {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;")
    }

    /**
     * Two separate blocks handle the cropper result and the camera result, and each then branches
     * on pendingImageType to choose one ImageView and one *ImageData field. In both, only a URI
     * string ending in .png selects PNG encoding; every other accepted ending is encoded as JPEG,
     * both at quality 40.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // result of the image crop activity (gallery pick)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before resultCode is checked; a result code other than RESULT_OK skips every
            // slot, leaving the earlier image and its data in place.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                if (pendingImageType == "pancard") {
                    try {
                        val resultUri = result.uri
                        // The check is on the URI string's ending only: .jpg, .jpeg or .png pass,
                        // and any other URI is rejected with the format message whatever its
                        // content.
                        if (resultUri.toString().endsWith(".jpg") ||
                                resultUri.toString().endsWith(".jpeg") ||
                                resultUri.toString().endsWith(".png")
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(resultUri)
                                // use closes the stream after decoding. decodeStream returns null
                                // for data it cannot decode, and the compress call below then
                                // throws; the outer catch absorbs that, so the slot keeps its
                                // previous image and data.
                                val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                panCardImage.setImageBitmap(selectedImage)
                                // The suffix chosen by the check above decides the encoding, so a
                                // .jpeg URI is encoded as JPEG like .jpg.
                                if (resultUri.toString().endsWith(".png")) {
                                    panImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                                } else {
                                    panImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                        }
                    } catch (e: Exception) {
                    }
                }
                // Same steps as the "pancard" slot but filling aadhaarImage and aadhaarImageData;
                // this slot's outer catch prints the stack trace.
                if (pendingImageType == "aadhar") {
                    try {
                        val resultUri = result.uri
                        if (resultUri.toString().endsWith(".jpg") ||
                                resultUri.toString().endsWith(".jpeg") ||
                                resultUri.toString().endsWith(".png")
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(resultUri)
                                val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                aadhaarImage.setImageBitmap(selectedImage)
                                if (resultUri.toString().endsWith(".png")) {
                                    aadhaarImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                                } else {
                                    aadhaarImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Same steps again for the Aadhaar back image, filling aadhaarBackImage and
                // aadhaarBackImageData.
                if (pendingImageType == "aadharback") {
                    try {
                        val resultUri = result.uri
                        if (resultUri.toString().endsWith(".jpg") ||
                                resultUri.toString().endsWith(".jpeg") ||
                                resultUri.toString().endsWith(".png")
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(resultUri)
                                val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                aadhaarBackImage.setImageBitmap(selectedImage)
                                if (resultUri.toString().endsWith(".png")) {
                                    aadhaarBackImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                                } else {
                                    aadhaarBackImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                        }
                    } catch (e: Exception) {
                    }
                }
                // Same steps for the shop image, filling shopImage and shopImageData.
                if (pendingImageType == "shop") {
                    try {
                        val resultUri = result.uri
                        if (resultUri.toString().endsWith(".jpg") ||
                                resultUri.toString().endsWith(".jpeg") ||
                                resultUri.toString().endsWith(".png")
                        ) {
                            try {
                                val inputStream = contentResolver.openInputStream(resultUri)
                                val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                                shopImage.setImageBitmap(selectedImage)
                                if (resultUri.toString().endsWith(".png")) {
                                    shopImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                                } else {
                                    shopImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }

        // The camera result takes a round trip: the photo written by the camera app is decoded at
        // full size, re-encoded as JPEG at quality 100 into a temporary file, decoded again from
        // that file and then encoded at quality 40 for sending. resultCode is not checked here;
        // what happens depends only on whether photo can be decoded.
        if (requestCode == requestCameraCode) {
            if (pendingImageType == "pancard") {
                try {
                    // decodeFile returns null for a missing or empty file; the compress call below
                    // then throws NullPointerException, which the outer catch of this slot takes.
                    val bitmap = BitmapFactory.decodeFile(photo!!.absolutePath)
                    val file =
                            File(cacheDir.getAbsolutePath() + "/.temp/")
                    // mkdir returns false when the directory already exists and that result is
                    // ignored, so both cases go on; if the directory cannot be made,
                    // createTempFile below fails and the method returns after a message.
                    file.mkdir()
                    var file1: File? = null
                    try {
                        // The name is "topup", then a generated part, then ".jpg", so the suffix
                        // check further down always passes for a camera image and the encoding is
                        // always JPEG.
                        file1 = File.createTempFile("topup", ".jpg", file)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showMessage(this, "Unable to save the captured image", R.drawable.nperror)
                        // Returns from the whole onActivityResult; only one pendingImageType
                        // branch can match, so no other slot is skipped by this.
                        return
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    val bitmapData = bytes.toByteArray()
                    var fileOutPutStream: FileOutputStream? = null

                    // Each write step has its own catch for IO errors only; if opening the stream
                    // failed, the !! below throws NullPointerException, which passes these catches
                    // and reaches the outer one.
                    try {
                        fileOutPutStream = FileOutputStream(file1)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                    try {
                        fileOutPutStream!!.write(bitmapData)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultUri = Uri.fromFile(file1)
                    if (resultUri.toString().endsWith(".jpg") ||
                            resultUri.toString().endsWith(".jpeg") ||
                            resultUri.toString().endsWith(".png")
                    ) {
                        try {
                            var inputStream = contentResolver.openInputStream(resultUri)
                            val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                            // Deleted right after decoding because the bitmap is already in
                            // memory; the original photo in the Pictures directory is not deleted.
                            file1?.delete()
                            val bos = ByteArrayOutputStream()
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                            panCardImage.setImageBitmap(selectedImage)

                            if (resultUri.toString().endsWith(".png")) {
                                panImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                            } else {
                                panImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Same camera round trip as the "pancard" slot, filling aadhaarImage and
            // aadhaarImageData.
            if (pendingImageType == "aadhar") {
                try {
                    val bitmap = BitmapFactory.decodeFile(photo!!.absolutePath)
                    val file =
                            File(cacheDir.getAbsolutePath() + "/.temp/")
                    file.mkdir()
                    var file1: File? = null
                    try {
                        file1 = File.createTempFile("topup", ".jpg", file)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showMessage(this, "Unable to save the captured image", R.drawable.nperror)
                        return
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    val bitmapData = bytes.toByteArray()
                    var fileOutPutStream: FileOutputStream? = null

                    try {
                        fileOutPutStream = FileOutputStream(file1)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                    try {
                        fileOutPutStream!!.write(bitmapData)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultUri = Uri.fromFile(file1)
                    if (resultUri.toString().endsWith(".jpg") ||
                            resultUri.toString().endsWith(".jpeg") ||
                            resultUri.toString().endsWith(".png")
                    ) {
                        try {
                            var inputStream = contentResolver.openInputStream(resultUri)
                            val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                            file1?.delete()
                            val bos = ByteArrayOutputStream()
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                            aadhaarImage.setImageBitmap(selectedImage)

                            if (resultUri.toString().endsWith(".png")) {
                                aadhaarImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                            } else {
                                aadhaarImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (e: Exception) {
                }
            }
            // Same camera round trip for the Aadhaar back image, filling aadhaarBackImage and
            // aadhaarBackImageData.
            if (pendingImageType == "aadharback") {
                try {
                    val bitmap = BitmapFactory.decodeFile(photo!!.absolutePath)
                    val file =
                            File(cacheDir.getAbsolutePath() + "/.temp/")
                    file.mkdir()
                    var file1: File? = null
                    try {
                        file1 = File.createTempFile("topup", ".jpg", file)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showMessage(this, "Unable to save the captured image", R.drawable.nperror)
                        return
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    val bitmapData = bytes.toByteArray()
                    var fileOutPutStream: FileOutputStream? = null

                    try {
                        fileOutPutStream = FileOutputStream(file1)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                    try {
                        fileOutPutStream!!.write(bitmapData)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultUri = Uri.fromFile(file1)
                    if (resultUri.toString().endsWith(".jpg") ||
                            resultUri.toString().endsWith(".jpeg") ||
                            resultUri.toString().endsWith(".png")
                    ) {
                        try {
                            var inputStream = contentResolver.openInputStream(resultUri)
                            val selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                            file1?.delete()
                            val bos = ByteArrayOutputStream()
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                            aadhaarBackImage.setImageBitmap(selectedImage)

                            if (resultUri.toString().endsWith(".png")) {
                                aadhaarBackImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                            } else {
                                aadhaarBackImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Same camera round trip for the shop image, filling shopImage and shopImageData.
            if (pendingImageType == "shop") {
                try {
                    var bitmap = BitmapFactory.decodeFile(photo!!.absolutePath)
                    val file =
                            File(cacheDir.getAbsolutePath() + "/.temp/")
                    file.mkdir()
                    var file1: File? = null
                    try {
                        file1 = File.createTempFile("topup", ".jpg", file)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        showMessage(this, "Unable to save the captured image", R.drawable.nperror)
                        return
                    }
                    val bytes = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                    val bitmapData = bytes.toByteArray()
                    var fileOutPutStream: FileOutputStream? = null

                    try {
                        fileOutPutStream = FileOutputStream(file1)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }

                    try {
                        fileOutPutStream!!.write(bitmapData)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fileOutPutStream!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultUri = Uri.fromFile(file1)
                    if (resultUri.toString().endsWith(".jpg") ||
                            resultUri.toString().endsWith(".jpeg") ||
                            resultUri.toString().endsWith(".png")
                    ) {
                        try {
                            var inputStream = contentResolver.openInputStream(resultUri)
                            var selectedImage = inputStream.use { BitmapFactory.decodeStream(it) }
                            file1?.delete()
                            var byteArrayOS = ByteArrayOutputStream()
                            selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS)
                            shopImage.setImageBitmap(selectedImage)

                            if (resultUri.toString().endsWith(".png")) {
                                shopImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.PNG, 40)
                            } else {
                                shopImageData = encodeBitmapToBase64(selectedImage, Bitmap.CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showMessage(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * When AppSession reports an open session with a non-empty service type, the screen sends the
     * session-close request and leaves only when that callback's onResponse runs finishWithResult;
     * until then a back press does not leave the screen. Otherwise it finishes as usual and opens
     * NPHomePage with a left-to-right transition.
     */
    override fun onBackPressed() {
        if (AppSession.isSessionOpen() && AppSession.serviceType() != "") {
            callWebService(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    this,
                    object : ServiceCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            finishWithResult()
                        }
                    })
        } else {
            super.onBackPressed()
            val intent = Intent(this, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    /**
     * Setup order: layout, action bar color, state map and spinner, a permission request under
     * code 1, the agent-info request whose callback fills the form, then the two button listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npediteprofile)

        // Color.parseColor throws IllegalArgumentException when the theme string from AppSession
        // is not in a color format it accepts, which would stop onCreate here.
        val colorCode = Color.parseColor(AppSession.themeColor())
        val colorDrawable =ColorDrawable(colorCode)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        stateIdMap = HashMap()
        stateSpinner = findViewById(R.id.sp_npState)

        val states = resources.getStringArray(R.array.npstateOption)
        val stateIds = resources.getStringArray(R.array.npstateID)

        // The spinner list keeps the array order, so row i shows states[i] and its ID is
        // stateIds[i]; this matches the position-based setSelection in applyAgentInfo.
        val stateList = ArrayList(Arrays.asList(*states))


        // Walks the names array, so R.array.npstateID must have at least as many entries, or
        // indexing it throws ArrayIndexOutOfBoundsException.
        for (i in states.indices) {
            stateIdMap.put(states[i], stateIds[i])
        }

        val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        )

        if (!hasAllPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

        val spinnerAdapter =
                StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, stateList)
        stateSpinner.setAdapter(spinnerAdapter)

        try {
            // The agent-info response goes to applyAgentInfo; this catch covers only exceptions
            // thrown while making the call, not those in the callback, which applyAgentInfo
            // handles itself.
            callWebService(
                    "<WAREQ><REQTYPE>NPWAGAI</REQTYPE></WAREQ>",
                    "NPWA_GetAgentInfo",
                    "AppService.asmx",
                    this,
                    object : ServiceCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            applyAgentInfo(this@NPEditeProfile, response)
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Opens the image dialog; the KYC images picked there are sent only by the save button
        // below.
        findViewById<Button>(R.id.npbtn_kyc).setOnClickListener {
            showKycDialog()
        }

        // Reads the typed fields fresh on each press, so edits made after the form was filled are
        // what get sent.
        findViewById<Button>(R.id.btn_npeditpro).setOnClickListener {
            firstName = findViewById<EditText>(R.id.npeditpro_fname).text.toString()
            agentName = findViewById<EditText>(R.id.npeditpro_agentname).text.toString()
            lastName = findViewById<EditText>(R.id.npeditpro_lname).text.toString()
            address = findViewById<EditText>(R.id.npeditpro_address1).text.toString()
            aadhaarNumber = findViewById<EditText>(R.id.edt_npaadharno).text.toString()
            panNumber = findViewById<EditText>(R.id.edt_nppancard).text.toString()
            pinCode = findViewById<EditText>(R.id.edt_nppincode).text.toString()

            // Only emptiness is checked, so input made only of spaces passes; the PAN, Aadhaar and
            // pin code fields are not checked and are sent as typed, empty or not.
            if (firstName.length == 0) {
                showMessage(this, resources.getString(R.string.plsenterfname), R.drawable.nperror)
                findViewById<EditText>(R.id.npeditpro_fname).requestFocus()
                return@setOnClickListener
            }
            if (address.length == 0) {
                showMessage(this, resources.getString(R.string.plsenteradres), R.drawable.nperror)
                findViewById<EditText>(R.id.npeditpro_address1).requestFocus()
                return@setOnClickListener
            }

            // The selected item is one of the same strings used as keys in stateIdMap, so the
            // lookup returns the ID at that state's index.
            val stateSelected = findViewById<Spinner>(R.id.sp_npState).selectedItem.toString()
            val stateIdSelected = stateIdMap[stateSelected]

            try {
                // Built by concatenation: typed text goes through escapeXml, while the state ID
                // and the Base64 image strings are inserted as they are. The response goes to
                // showResponseDialog.
                callWebService(
                        "<WAREQ><REQTYPE>NPWAUAI</REQTYPE><AGTNM>" + escapeXml(agentName) + "</AGTNM><ADD>" + escapeXml(address) + "</ADD><STTID>" + stateIdSelected + "</STTID><CITY>" + escapeXml(city) + "</CITY><PINCD>" + escapeXml(pinCode) + "</PINCD><PANNO>" + escapeXml(panNumber) + "</PANNO><ADRNO>" + escapeXml(aadhaarNumber) + "</ADRNO><PANIF>" + panImageData + "</PANIF><ADRFRTIF>" + aadhaarImageData + "</ADRFRTIF><ADRBCKIF>" + aadhaarBackImageData + "</ADRBCKIF><SHPIF>" + shopImageData + "</SHPIF></WAREQ>",
                        "NPWA_UpdateAgentInfo",
                        "AppService.asmx",
                        this,
                        object : ServiceCallback {
                            override fun onResponse(response: JSONObject) {
                                super.onResponse(response)
                                showResponseDialog(response)
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a new Dialog on every call and rebinds the four ImageView fields to it, so later
     * image results always fill the latest dialog's views. onActivityResult stores only the Base64
     * strings, not the *Bitmap fields, so reopening the dialog shows the layout's default images
     * while data from earlier picks is still sent on save.
     */
    private fun showKycDialog() {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_kycupadte)

        panCardImage = dialog.findViewById(R.id.proof_nppancard_image)
        aadhaarBackImage = dialog.findViewById(R.id.proof_npaadhaarcardback_image)
        aadhaarImage = dialog.findViewById(R.id.proof_npaadhaarcard_image)
        shopImage = dialog.findViewById(R.id.proof_npshop2_image)

        // Only dismisses the dialog; picked images stay in the *ImageData fields until the main
        // save button sends them.
        val addFunds = dialog.findViewById<Button>(R.id.btn_sumbit)

        val permissions = arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        )

        // Requests the same permission set as the image taps, under code 1, whose answer is
        // handled only by fetchLastLocation.
        if (!hasAllPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

        val requiredPermissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        requirePermissions(requiredPermissions)
        // Must be set before any Gallery choice, since requestStoragePermission reads this
        // lateinit field.
        pendingPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Each non-null bitmap is shown and sized to 350 by 200, with a further permission request
        // under code 1.
        if (panCardBitmap != null) {
            requestStorageAndCameraPermissions()
            panCardImage.setImageBitmap(panCardBitmap)
            setImageSize(350, 200, panCardImage)
        }
        if (aadhaarBackBitmap != null) {
            requestStorageAndCameraPermissions()
            aadhaarBackImage.setImageBitmap(aadhaarBackBitmap)
            setImageSize(350, 200, aadhaarBackImage)
        }
        if (aadhaarBitmap != null) {
            requestStorageAndCameraPermissions()
            aadhaarImage.setImageBitmap(aadhaarBitmap)
            setImageSize(350, 200, aadhaarImage)
        }
        if (shopBitmap != null) {
            requestStorageAndCameraPermissions()
            shopImage.setImageBitmap(shopBitmap)
            setImageSize(350, 200, shopImage)
        }

        // Dismissing keeps everything picked so far, because the data lives in activity fields,
        // not in the dialog.
        addFunds.setOnClickListener { dialog.dismiss() }

        // Each tap sets pendingImageType before the chooser opens, so the later activity result is
        // routed to this slot; tapping another image before the result arrives redirects it to
        // that slot instead.
        panCardImage.setOnClickListener {
            requestMediaPermissions()
            pendingImageType = "pancard"
            showImageSourceDialog()
        }

        aadhaarImage.setOnClickListener {
            requestMediaPermissions()
            pendingImageType = "aadhar"
            showImageSourceDialog()
        }

        aadhaarBackImage.setOnClickListener {
            requestMediaPermissions()
            pendingImageType = "aadharback"
            showImageSourceDialog()
        }

        shopImage.setOnClickListener {
            requestMediaPermissions()
            pendingImageType = "shop"
            showImageSourceDialog()
        }

        // Shown last, after every view has been bound and sized, so the first layout uses the
        // sizes set above.
        dialog.show()
    }

}
