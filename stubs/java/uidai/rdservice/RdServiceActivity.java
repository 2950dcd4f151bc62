// Stand-in for a fingerprint RD service app (not a device driver): answers the UIDAI RD service intents.
package uidai.rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * in.gov.uidai.rdservice.fp.INFO answers RD_SERVICE_INFO (status READY) and DEVICE_INFO with its
 * additional_info block; in.gov.uidai.rdservice.fp.CAPTURE answers PID_DATA for the PID_OPTIONS
 * given: errCode 0 with freshly drawn (random, unencrypted) data blocks, or errCode 710 when the
 * options are missing. No finger is read: there is no sensor here.
 */
public class RdServiceActivity extends Activity {

    private static final String SERIAL = "SI2024000117";
    private static final String DEVICE_INFO = "<DeviceInfo dpId=\"STANDIN.SI\" rdsId=\"STANDIN.AND.001\" rdsVer=\"1.0.0\" "
            + "mi=\"SI100\" mc=\"\" dc=\"" + SERIAL + "\"><additional_info><Param name=\"srno\" value=\"" + SERIAL
            + "\"/></additional_info></DeviceInfo>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if ("in.gov.uidai.rdservice.fp.CAPTURE".equals(getIntent().getAction())) {
            result.putExtra("PID_DATA", capture(getIntent().getStringExtra("PID_OPTIONS")));
        } else {
            result.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in RD service\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"in.gov.uidai.rdservice.fp.INFO\"/>"
                    + "<Interface id=\"CAPTURE\" path=\"in.gov.uidai.rdservice.fp.CAPTURE\"/></RDService>");
            result.putExtra("DEVICE_INFO", DEVICE_INFO);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String capture(String options) {
        if (options == null || !options.contains("<PidOptions")) {
            return "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PidOptions input\" fCount=\"0\" fType=\"0\"/></PidData>";
        }
        return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\" nmPoints=\"36\" qScore=\"74\"/>"
                + DEVICE_INFO + "<Skey ci=\"20291231\">" + random(256) + "</Skey><Hmac>" + random(48) + "</Hmac>"
                + "<Data type=\"X\">" + random(512) + "</Data></PidData>";
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
