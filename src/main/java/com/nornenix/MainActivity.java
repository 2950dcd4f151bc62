/*
 * Base activity for the module's screens. It shows alert dialogs titled with the session's dialog
 * title and keeps one progress dialog. callWebService puts the session id and key into the WAREQ
 * body, URL-encodes it into a SOAP 1.2 envelope and posts it. It then unwraps the JSON in the
 * reply, records the reply's status code and message in static fields and passes the object to the
 * callback. Progress is shown before the post and hidden on both the reply path and the error
 * path.
 */
package com.nornenix;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.nornenix.BeansLib.AppSession;
import com.nornenix.interface_.ServiceCallback;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Base of the com.nornenix screens: messages, progress and the SOAP calls to the session's URL.
 */
public class MainActivity extends AppCompatActivity {

    // STCODE and STMSG of the last reply, handed back to the host app when the module closes.
    private static String statusCode = "";
    /**
     * Static, so every screen shares these values; each parsed reply overwrites them.
     */
    private static String resultMessage = "";
    /**
     * One reference per activity; hideProgress dismisses only the dialog most recently shown.
     */
    private ProgressDialog progress;

    public void showMessage(Context context, String message, int icon) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(AppSession.dialogTitle())
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button, null)
                .show();
    }

    public void showProgress(Context context) {
        // Indeterminate and not cancelable, so the user waits until hideProgress runs.
        progress = ProgressDialog.show(context, null, null, true, false);
    }

    public void hideProgress() {
        // Does nothing when no dialog was shown or it is already closed.
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    public void setLocationAccuracy(String accuracy) {
        AppSession.setAccuracy(accuracy);
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Posts request (a WAREQ element, or its content) as sRequest of SOAP method methodName on
     * AppSession.baseUrl() + page. The session id and access key are added as SSNID and ASKEY.
     * The reply's JSON object (unwrapped from its root element) goes to callback.
     */
    public void callWebService(String request, String methodName, String page, final Context context,
                               final ServiceCallback callback) {
        // The result lacks only the opening tag. "<WAREQ><X>1</X></WAREQ>" becomes
        // "<X>1</X></WAREQ>", and "<REQTYPE>NPWASC</REQTYPE>" becomes
        // "<REQTYPE>NPWASC</REQTYPE></WAREQ>".
        String body = request.startsWith("<WAREQ>") ? request.substring("<WAREQ>".length()) : request + "</WAREQ>";
        // The session id and access key always come first inside WAREQ, ahead of the caller's
        // elements.
        body = "<WAREQ><SSNID>" + AppSession.sessionId() + "</SSNID><ASKEY>" + AppSession.accessKey() + "</ASKEY>" + body;
        String envelope;
        // If encoding fails, the method returns before any dialog or request, and the callback
        // never runs.
        try {
            envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                    + "xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" "
                    + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                    + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                    + "<" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + URLEncoder.encode(body, "utf-8")
                    + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showProgress(context);
        AndroidNetworking.post(AppSession.baseUrl() + page)
                .setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes())
                .setTag(methodName)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            // Keeps the span from the first '{' to the last '}', dropping the SOAP
                            // XML around the JSON.
                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            // When STCODE is not at the top level, the object is treated as a
                            // wrapper and its first key's value is used. For example,
                            // {"MRRESP":{"STCODE":"0","STMSG":"OK"}} yields the inner object with
                            // STCODE "0".
                            if (!json.has("STCODE")) json = json.getJSONObject(json.keys().next());
                            // optString gives "" when a key is missing, so a wrapper without
                            // status still clears the earlier values.
                            statusCode = json.optString("STCODE");
                            resultMessage = json.optString("STMSG");
                            // The callback runs only after parsing succeeds; any exception,
                            // including one thrown by the callback itself, shows the error dialog
                            // instead.
                            callback.onResponse(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(context, getString(R.string.nperror_occured), R.drawable.nperror);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hideProgress();
                        // A network failure shows the error dialog; the callback is not called and
                        // the stored status is unchanged.
                        showMessage(context, getString(R.string.nperror_occured), R.drawable.nperror);
                    }
                });
    }
}
