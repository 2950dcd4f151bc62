// The stand-in's server methods for payment-gateway and QR reports. Each lists the member's gateway
// rows of one GATEWAY between FDT and TDT (d/M/yyyy) of a status: the rows the wallet methods record
// in state.pgTransactions (RAZORPAY, EASEBUZZ top-ups) and the collections of seed-gatewayreport.json
// in state.gatewayReportRows (PAYU, HDFCQR, PAYUQR), both in the pgTransactions row form.
package standin;

import static standin.Backend.error;
import static standin.Methods.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

final class GatewayReportMethods {

    /** Status ids of the app's statusID array; -1, 0 or empty mean all. */
    private static final String[] STATUS = {"", "Success", "Pending", "Failed"};
    /** Payment mode ids of the app's modeID array. */
    private static final String[] MODE = {"", "UPI", "Debit Card", "Credit Card", "Net Banking"};

    private GatewayReportMethods() {
    }

    interface RowForm {
        JSONObject of(JSONObject row) throws JSONException;
    }

    static void register(Backend b) {
        b.on("PG_TransactionReport", Methods.member((s, r) -> report(s, r, "PAYU", GatewayReportMethods::payment)));
        b.on("HDFCPG_TransactionReport", Methods.member((s, r) -> report(s, r, "HDFCQR", GatewayReportMethods::payment)));
        b.on("PYU_TransactionReport", Methods.member((s, r) -> report(s, r, "PAYUQR", GatewayReportMethods::payment)));
        b.on("RZPG_TransactionReport", Methods.member((s, r) -> report(s, r, "RAZORPAY", GatewayReportMethods::razorpay)));
        b.on("GetEzbuzz_PGReport", Methods.member((s, r) -> report(s, r, "EASEBUZZ", GatewayReportMethods::easebuzz)));
    }

    static JSONObject report(Backend b, Backend.Request r, String gateway, RowForm form) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        // EaseBuzzReportInput sends STATUS, the other screens ST.
        String st = r.tag("ST").isEmpty() ? r.tag("STATUS") : r.tag("ST");
        String status = st.matches("[1-3]") ? STATUS[Integer.parseInt(st)] : "";
        JSONArray found = new JSONArray();
        for (String key : new String[]{"pgTransactions", "gatewayReportRows"}) {
            JSONArray rows = b.state.optJSONArray(key);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                LocalDate day = LocalDate.parse(row.getString("DATE").split(" ")[0], DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                if (row.getString("GATEWAY").equals(gateway) && row.getString("MEMBERID").equals(r.member.getString("MEMBERID"))
                        && !day.isBefore(range[0]) && !day.isAfter(range[1]) && (status.isEmpty() || status.equals(row.getString("STATUS")))) {
                    found.put(form.of(row));
                }
            }
        }
        return Methods.list(found, "No transaction found");
    }

    /** PayU PG, HDFC QR and PayU QR rows: BRRN is the bank reference, TST the gateway's own status. */
    static JSONObject payment(JSONObject row) throws JSONException {
        return new JSONObject().put("TRNID", row.optString("TRNID", row.getString("ORDERID"))).put("OID", row.getString("ORDERID"))
                .put("TRNDT", row.getString("DATE")).put("AMT", money(row.getDouble("AMOUNT")))
                .put("FEE", money(row.getDouble("CHARGE"))).put("BRRN", row.getString("PAYMENTID"))
                .put("ST", row.getString("STATUS")).put("TST", row.optString("PGSTATUS", row.getString("STATUS")))
                .put("REMARKS", row.getString("REMARKS"));
    }

    /** TCHG: the charge on the order (percent, rupees); ACHG: the charge applied, only once paid. */
    static JSONObject razorpay(JSONObject row) throws JSONException {
        String[] t = charge(row, false);
        String[] a = charge(row, true);
        return new JSONObject().put("TRNID", row.getString("ORDERID")).put("TRNDT", row.getString("DATE"))
                .put("AMT", money(row.getDouble("AMOUNT")))
                .put("SERTYPE", row.getString("WT").equals("2") ? "DMR Wallet Topup" : "Main Wallet Topup")
                .put("TMODE", mode(row)).put("ST", row.getString("STATUS"))
                .put("TCHGP", t[0]).put("TCHGR", t[1]).put("ACHGP", a[0]).put("ACHGR", a[1]);
    }

    static JSONObject easebuzz(JSONObject row) throws JSONException {
        String[] t = charge(row, false);
        String[] a = charge(row, true);
        return new JSONObject().put("TRNNO", row.getString("ORDERID")).put("TRNDATE", row.getString("DATE"))
                .put("AMT", money(row.getDouble("AMOUNT"))).put("PMODE", mode(row))
                .put("PTRNID", row.getString("PAYMENTID")).put("BTRNID", row.optString("BRRN"))
                .put("STATUS", row.getString("STATUS")).put("TCP", t[0]).put("TCR", t[1]).put("ACP", a[0]).put("ACR", a[1]);
    }

    private static String[] charge(JSONObject row, boolean applied) throws JSONException {
        double amount = row.getDouble("AMOUNT");
        double charge = !applied || row.getString("STATUS").equals("Success") ? row.getDouble("CHARGE") : 0;
        return new String[]{money(amount == 0 ? 0 : charge * 100 / amount), money(charge)};
    }

    private static String mode(JSONObject row) throws JSONException {
        String m = row.getString("PMODE");
        return m.matches("[1-4]") ? MODE[Integer.parseInt(m)] : m.isEmpty() ? row.getString("GATEWAY") : m;
    }
}
