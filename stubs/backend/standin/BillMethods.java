// The stand-in's server methods for utility bill payment and the offline services report.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class BillMethods {

    /** Keys of a catalogue bill that the verify reply passes on as BILLRESP. */
    private static final String[] BILL_FIELDS = {"Customer-Name", "BAMT", "Bill-Date", "Bill-Period", "Bill-Number", "DueDate"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private BillMethods() {
    }

    static void register(Backend b) {
        b.on("UB_GetFieldList", Methods.member(BillMethods::fieldList));
        b.on("UB_GetMasterList", Methods.member(BillMethods::masterList));
        b.on("UB_VerifyBill", Methods.member(BillMethods::verify));
        b.on("UB_BillPayment", Methods.member(BillMethods::pay));
        b.on("GetOfflineTransactionReport", Methods.member(BillMethods::report));
    }

    /** The form of a biller: its fields, and next to them ISVBE (0 pay only, 1 verify and pay, 2 verify only). */
    static JSONObject fieldList(Backend b, Backend.Request r) throws JSONException {
        JSONObject biller = b.state.getJSONObject("billers").optJSONObject(r.tag("SID"));
        if (biller == null) {
            return error(1, "Service not available");
        }
        return ok(biller.getJSONArray("fields")).put("ISVBE", biller.getInt("ISVBE"));
    }

    static JSONObject masterList(Backend b, Backend.Request r) throws JSONException {
        JSONArray rows = b.state.getJSONObject("billMasters").optJSONArray(r.tag("FID"));
        return Methods.list(rows == null ? new JSONArray() : rows, "No value found");
    }

    /** DATA is "id|value$..." (pay) or "id|value|name$..." (verify): field id to value. */
    static Map<String, String> values(Backend.Request r) {
        Map<String, String> values = new HashMap<>();
        for (String part : r.tag("DATA").split("\\$")) {
            String[] f = part.split("\\|", -1);
            if (f.length >= 2) {
                values.put(f[0], f[1].trim());
            }
        }
        return values;
    }

    /** The catalogue bill of the service whose parameters all equal the values sent. */
    static JSONObject findBill(Backend b, String sid, Map<String, String> values) throws JSONException {
        JSONArray bills = b.state.getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            JSONObject params = bill.getJSONObject("PARAMS");
            boolean match = bill.getString("SID").equals(sid);
            for (Iterator<String> keys = params.keys(); match && keys.hasNext(); ) {
                String key = keys.next();
                match = params.getString(key).equals(values.get(key));
            }
            if (match) {
                return bill;
            }
        }
        return null;
    }

    static JSONObject verify(Backend b, Backend.Request r) throws JSONException {
        String sid = r.tag("SID");
        JSONObject bill = findBill(b, sid, values(r));
        if (bill == null) {
            return error(1, "No bill found for the given details");
        }
        if (bill.optBoolean("PAID")) {
            return error(1, "Bill already paid");
        }
        JSONObject resp = new JSONObject().put("Biller-Name",
                Methods.find(b.state.getJSONArray("services"), "SERVICEID", sid).getString("SERVICENAME"));
        for (String key : BILL_FIELDS) {
            resp.put(key, bill.getString(key));
        }
        return ok(new JSONObject().put("BILLRESP", resp).put("REQID", String.valueOf(Methods.nextId(b)))
                .put("AMTOPT", bill.getJSONArray("AMTOPT")));
    }

    /** Debits the member and records the payment; a verified biller's bill must be found and unpaid. */
    static JSONObject pay(Backend b, Backend.Request r) throws JSONException {
        String sid = r.tag("SID");
        JSONObject biller = b.state.getJSONObject("billers").optJSONObject(sid);
        if (biller == null) {
            return error(1, "Service not available");
        }
        Map<String, String> values = values(r);
        JSONArray fields = biller.getJSONArray("fields");
        double amount = 0;
        String customer = "";
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String v = values.getOrDefault(f.getString("FLDID"), "");
            if (f.getInt("ISMND") == 1 && v.isEmpty()) {
                return error(1, "Enter " + f.getString("FLDNAME"));
            }
            if (f.getInt("ISAF") == 1) {
                try {
                    amount = Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    return error(1, "Invalid amount");
                }
            } else if (customer.isEmpty() && !f.getString("FLDTYPE").matches("(?i)master|choice")) {
                customer = v;
            }
        }
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        JSONObject bill = null;
        if (biller.getInt("ISVBE") != 0) {
            bill = findBill(b, sid, values);
            if (bill == null || bill.optBoolean("PAID")) {
                return error(1, "No bill due for the given details");
            }
        }
        double balance = r.member.getDouble("BAL");
        if (amount > balance) {
            return error(1, "Insufficient balance");
        }
        r.member.put("BAL", balance - amount);
        if (bill != null) {
            bill.put("PAID", true);
        }
        long id = Methods.nextId(b);
        JSONObject service = Methods.find(b.state.getJSONArray("services"), "SERVICEID", sid);
        b.state.getJSONArray("transactions").put(new JSONObject().put("TYPE", "BILL")
                .put("TRNID", String.valueOf(id))
                .put("TRNDATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")))
                .put("MEMBERID", r.member.getString("MEMBERID"))
                .put("SERID", sid).put("SERNAME", service.getString("SERVICENAME"))
                .put("SMSCODE", service.getString("SMSCODE"))
                .put("CSTMOB", customer).put("AMT", Methods.money(amount))
                .put("STATUS", "1").put("STTEXT", "Success"));
        return ok("Bill paid successfully. Txn ID " + id + ", Amount Rs " + Methods.money(amount)
                + ", Balance Rs " + Methods.balanceText(r.member));
    }

    /** The member's bill payments between FDT and TDT (d/M/yyyy), of a service (id or SMS code) and status (0 = all). */
    static JSONObject report(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        String service = r.tag("SERSMSCODE");
        String status = r.tag("STATUS");
        JSONArray all = b.state.getJSONArray("transactions");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.optString("TYPE").equals("BILL") || !t.getString("MEMBERID").equals(r.member.getString("MEMBERID"))) {
                continue;
            }
            LocalDate day = LocalDate.parse(t.getString("TRNDATE").split(" ")[0], DAY);
            if (day.isBefore(range[0]) || day.isAfter(range[1])
                    || !(service.isEmpty() || service.equals(t.getString("SERID")) || service.equals(t.getString("SMSCODE")))
                    || !(status.isEmpty() || status.equals("0") || status.equals(t.getString("STATUS")))) {
                continue;
            }
            JSONObject row = new JSONObject();
            for (String key : new String[]{"TRNID", "TRNDATE", "SERID", "SERNAME", "CSTMOB", "AMT", "STTEXT"}) {
                row.put(key, t.getString(key));
            }
            rows.put(row);
        }
        return Methods.list(rows, "No transaction found");
    }
}
