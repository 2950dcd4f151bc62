// Stand-in for the card-reader device app (not the device, its app or its SDK): answers the sale the POS screen starts.
package cardreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * No card is read: there is no reader here. The sale in the "request" extra is answered in a "response" extra:
 * declined (RESULT_CANCELED, {"status":"fail","error":{..}}) unless a test's setTestApproved(true) made it
 * approved (RESULT_OK, {"status":"success","result":{"txn":{"txnId":..}}}).
 */
public class CardReaderActivity extends Activity {

    static boolean testApproved;

    /** Only tests call this: makes the next sales answer approved. */
    public static void setTestApproved(boolean approved) {
        testApproved = approved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject response = new JSONObject();
        try {
            if (testApproved) {
                String txnId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
                response.put("status", "success").put("result", new JSONObject().put("txn", new JSONObject().put("txnId", txnId)));
            } else {
                response.put("status", "fail").put("error", new JSONObject().put("code", "CARD_DECLINED").put("message", "Card declined"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(testApproved ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("response", response.toString()));
        finish();
    }
}
