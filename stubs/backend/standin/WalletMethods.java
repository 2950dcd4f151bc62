// The stand-in's server methods for wallet top-up, collection and wallet transfer.
// Every top-up or collection is a row of the shared list state.pgTransactions:
// {GATEWAY (RAZORPAY|EASEBUZZ|UPI|EZETAP), ORDERID, MEMBERID, AMOUNT, CHARGE, WT ("1" main, "2" DMR),
//  PMODE, STATUS (Pending|Success|Failed), DATE (dd/MM/yyyy HH:mm:ss), PAYMENTID, REMARKS}.
// A row is credited to the member's wallet only when its payment is reported paid.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;
import static standin.Methods.balanceText;
import static standin.Methods.member;
import static standin.Methods.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class WalletMethods {

    private WalletMethods() {
    }

    static void register(Backend b) {
        b.on("RPPG_Transaction", member(WalletMethods::razorpayOrder));
        b.on("RPPG_TransactionStatusUpdate", member(WalletMethods::razorpayUpdate));
        b.on("EaseBuzzPG_GetTrnCharge", member(WalletMethods::easebuzzCharge));
        b.on("EaseBuzzPG_TransactionStatusUpdate", member(WalletMethods::easebuzzUpdate));
        b.on("GetEaseBuzzECQRCode", member(WalletMethods::easebuzzQr));
        b.on("GetPYUQRCode", member(WalletMethods::payuQr));
        b.on("UPIPG_Transaction", member(WalletMethods::upiOrder));
        b.on("UPIPG_TransactionUpdate", member(WalletMethods::upiUpdate));
        b.on("EZEPOS_Transaction", member(WalletMethods::ezetapOrder));
        b.on("EZEPOS_TransactionUpdate", member(WalletMethods::ezetapUpdate));
        b.on("WalletTransferRequest", member((s, r) -> walletTransfer(s, r, false)));
        b.on("WalletTransferConfirmRequest", member((s, r) -> walletTransfer(s, r, true)));
    }

    static JSONObject razorpayOrder(Backend b, Backend.Request r) throws JSONException {
        double amount = r.amount("TOPUPAMT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        JSONObject g = gateway(b, "razorpay");
        double charge = round(amount * g.getDouble("CHGPER") / 100);
        JSONObject row = addRow(b, r, "RAZORPAY", "order_", amount, charge, r.tag("WTYPE"), AccountMethods.text(r.tag("REM")));
        JSONObject m = r.member;
        return ok(new JSONObject().put("KEYID", g.getString("KEYID"))
                .put("AMT", String.valueOf(Math.round((amount + charge) * 100)))
                .put("CHG", money(charge)).put("CUR", "INR").put("ORDID", row.getString("ORDERID"))
                .put("MRNM", b.state.getJSONObject("company").getString("AN"))
                .put("DESC", "Wallet top-up of " + money(amount))
                .put("PRFNM", m.getString("FNAME") + " " + m.getString("LNAME")).put("PRFEML", m.getString("EMAIL"))
                .put("PRFCNT", m.getString("MOBNO")).put("NTADD", m.getString("ADD"))
                .put("THCOL", g.getString("THCOL")).put("IMGURL", g.getString("IMGURL")).put("CBURL", g.getString("CBURL")));
    }

    /** RESPARA: the checkout's payment data (paid) or its error JSON (not paid). */
    static JSONObject razorpayUpdate(Backend b, Backend.Request r) throws JSONException {
        JSONObject data = parse(r.tag("RESPARA"));
        if (data.has("razorpay_payment_id")) {
            JSONObject row = pending(b, r, "RAZORPAY", "ORDERID", data.optString("razorpay_order_id"));
            return row == null ? error(1, "Order not found") : settle(r, row, data.getString("razorpay_payment_id"));
        }
        return failLatest(b, r, "RAZORPAY", reason(data));
    }

    static JSONObject easebuzzCharge(Backend b, Backend.Request r) throws JSONException {
        double amount = r.amount("TOPUPAMT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        JSONObject g = gateway(b, "easebuzz");
        String mode = r.tag("PMODE");
        if (!g.getJSONObject("CHGPER").has(mode)) {
            return error(1, "Invalid payment mode");
        }
        // SMODE 0 settles at once, at a higher charge than T+1.
        double percent = g.getJSONObject("CHGPER").getDouble(mode) + ("0".equals(r.tag("SMODE")) ? g.getDouble("INSTANTPER") : 0);
        double charge = round(amount * percent / 100);
        String key = UUID.randomUUID().toString().replace("-", "");
        addRow(b, r, "EASEBUZZ", "EB", amount, charge, r.tag("WTYPE"), AccountMethods.text(r.tag("REM")))
                .put("PMODE", mode).put("ACCKEY", key);
        return ok(new JSONObject().put("ACCKEY", key).put("TRNAMT", money(amount)).put("TRNCHG", money(charge)));
    }

    /** RESPARA: the kit's payment_response (HTML-encoded); RC 0 when the kit answered. */
    static JSONObject easebuzzUpdate(Backend b, Backend.Request r) throws JSONException {
        JSONObject data = parse(AccountMethods.text(r.tag("RESPARA")));
        JSONObject row = pending(b, r, "EASEBUZZ", "ACCKEY", data.optString("access_key"));
        if (row == null) {
            return failLatest(b, r, "EASEBUZZ", reason(data));
        }
        if ("0".equals(r.tag("RC")) && "success".equalsIgnoreCase(data.optString("status"))) {
            return settle(r, row, data.optString("easepayid", row.getString("ORDERID")));
        }
        row.put("STATUS", "Failed");
        return error(1, "Payment failed: " + reason(data));
    }

    static JSONObject easebuzzQr(Backend b, Backend.Request r) throws JSONException {
        if (!Arrays.asList(r.member.getString("MRIGHTS").split(",")).contains("494")) {
            return error(1, "Easebuzz QR is not enabled for you");
        }
        JSONObject g = gateway(b, "easebuzzQR");
        String account = g.getString("VAPREFIX") + r.member.getString("MOBNO");
        return ok(new JSONObject().put("VAD", "1").put("VA", account).put("VIFSC", g.getString("IFSC"))
                .put("MINAMT", money(g.getDouble("MINAMT"))).put("MAXAMT", money(g.getDouble("MAXAMT")))
                .put("QRC", g.getString("QRURL") + account + ".png"));
    }

    static JSONObject payuQr(Backend b, Backend.Request r) throws JSONException {
        JSONObject g = gateway(b, "payuQR");
        JSONObject m = r.member;
        // The app turns each "$$" into "&".
        String upi = "upi://pay?pa=" + g.getString("VPAPREFIX") + m.getString("MOBNO") + g.getString("HANDLE")
                + "$$pn=" + m.getString("FIRM").replace(" ", "%20") + "$$cu=INR";
        String image = qrImage(upi);
        if (image == null) {
            return error(1, "QR code not available");
        }
        return ok(new JSONObject().put("QRC", image).put("UPI", upi).put("ACCNO", g.getString("ACCPREFIX") + m.getString("MEMBERID")));
    }

    static JSONObject upiOrder(Backend b, Backend.Request r) throws JSONException {
        double amount = r.amount("AMT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        JSONObject row = addRow(b, r, "UPI", "UPI", amount, 0, r.tag("WT"), "");
        return ok(new JSONObject().put("ORDID", row.getString("ORDERID"))
                .put("URL", gateway(b, "upi").getString("PAGE") + row.getString("ORDERID")));
    }

    /** APST 1: the payment page reported the payment done with TXNID; 2: it reported an error. */
    static JSONObject upiUpdate(Backend b, Backend.Request r) throws JSONException {
        JSONObject row = pending(b, r, "UPI", "ORDERID", r.tag("ORDID"));
        if (row == null) {
            return error(1, "Order not found");
        }
        if ("1".equals(r.tag("APST")) && !r.tag("TXNID").isEmpty()) {
            return settle(r, row, r.tag("TXNID"));
        }
        row.put("STATUS", "Failed");
        return error(1, "UPI payment failed for order " + row.getString("ORDERID"));
    }

    /** The page UPIPay.aspx?ORDID= serves: its script reports the pending order paid only once a test set the upi gateway PAID. */
    static String upiPage(Backend b, String orderId) throws JSONException {
        JSONArray rows = pgTransactions(b);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("GATEWAY").equals("UPI") && row.getString("ORDERID").equals(orderId) && row.getString("STATUS").equals("Pending")) {
                String call = gateway(b, "upi").optBoolean("PAID") ? "paymentResponse('" + orderId + "', 'UTR" + Methods.nextId(b) + "')" : "errorResponse()";
                return "<html><body><p>Pay \u20B9" + money(row.getDouble("AMOUNT")) + " for order " + orderId + "</p><script>Interface." + call + ";</script></body></html>";
            }
        }
        return "<html><body><p>Order not found</p><script>Interface.errorResponse();</script></body></html>";
    }

    static JSONObject ezetapOrder(Backend b, Backend.Request r) throws JSONException {
        double amount = r.amount("AMT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        String ref = addRow(b, r, "EZETAP", "EZ", amount, 0, r.tag("WT"), "").getString("ORDERID");
        JSONObject request = new JSONObject().put("amount", money(amount)).put("mode", "SALE")
                .put("options", new JSONObject().put("references", new JSONObject().put("reference1", ref))
                        .put("customer", new JSONObject().put("mobileNo", r.member.getString("MOBNO"))));
        return ok(new JSONObject().put("REFID", ref).put("INTREQ", request.toString())
                .put("PAYREQ", new JSONObject().put("refId", ref).put("amount", money(amount)).toString()));
    }

    /** REC: the POS app's answer, {"status":"success","result":{"txn":{"txnId":..}}} or {"status":"fail","error":{..}}. */
    static JSONObject ezetapUpdate(Backend b, Backend.Request r) throws JSONException {
        JSONObject row = pending(b, r, "EZETAP", "ORDERID", r.tag("REFID"));
        if (row == null) {
            return error(1, "Transaction not found");
        }
        JSONObject rec = parse(r.tag("REC"));
        if ("success".equalsIgnoreCase(rec.optString("status"))) {
            JSONObject txn = rec.optJSONObject("result") == null ? null : rec.getJSONObject("result").optJSONObject("txn");
            return settle(r, row, txn == null ? "" : txn.optString("txnId"));
        }
        row.put("STATUS", "Failed");
        return error(1, "Card payment failed: " + reason(rec));
    }

    /** Moves SAMOUNT from the main wallet to the DMR wallet, which also gets the discount. */
    static JSONObject walletTransfer(Backend b, Backend.Request r, boolean confirm) throws JSONException {
        JSONObject m = r.member;
        double amount = r.amount("SAMOUNT");
        if (m.getInt("WT") != 2) {
            return error(1, "Wallet transfer is not available for your account");
        }
        if (amount < 1) {
            return error(1, "Invalid amount");
        }
        if (amount > m.getDouble("BAL")) {
            return error(1, "Insufficient balance");
        }
        double percent = gateway(b, "walletTransfer").getDouble("DPER");
        double discount = round(amount * percent / 100);
        if (!confirm) {
            return ok(new JSONObject().put("DPER", money(percent)).put("DRS", money(discount)));
        }
        m.put("BAL", round(m.getDouble("BAL") - amount));
        m.put("DMRBAL", round(m.getDouble("DMRBAL") + amount + discount));
        return ok("\u20B9" + money(amount) + " moved to your DMR wallet with \u20B9" + money(discount) + " discount")
                .put("BALANCE", balanceText(m));
    }

    static JSONArray pgTransactions(Backend b) throws JSONException {
        JSONArray rows = b.state.optJSONArray("pgTransactions");
        if (rows == null) {
            rows = new JSONArray();
            b.state.put("pgTransactions", rows);
        }
        return rows;
    }

    private static JSONObject addRow(Backend b, Backend.Request r, String gateway, String prefix, double amount,
                                     double charge, String wt, String remarks) throws JSONException {
        JSONObject row = new JSONObject().put("GATEWAY", gateway).put("ORDERID", prefix + Methods.nextId(b))
                .put("MEMBERID", r.member.getString("MEMBERID")).put("AMOUNT", amount).put("CHARGE", charge)
                .put("WT", "2".equals(wt) ? "2" : "1").put("PMODE", "").put("STATUS", "Pending")
                .put("DATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")))
                .put("PAYMENTID", "").put("REMARKS", remarks);
        pgTransactions(b).put(row);
        return row;
    }

    private static JSONObject pending(Backend b, Backend.Request r, String gateway, String key, String value) throws JSONException {
        JSONArray rows = pgTransactions(b);
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("GATEWAY").equals(gateway) && row.getString("MEMBERID").equals(r.member.getString("MEMBERID"))
                    && row.getString("STATUS").equals("Pending") && (key == null || row.optString(key).equals(value))) {
                return row;
            }
        }
        return null;
    }

    /** A failure report without an order: the member's latest pending order of that gateway failed. */
    private static JSONObject failLatest(Backend b, Backend.Request r, String gateway, String reason) throws JSONException {
        JSONObject row = pending(b, r, gateway, null, null);
        if (row != null) {
            row.put("STATUS", "Failed");
        }
        return error(1, "Payment failed: " + reason);
    }

    /** The payment is reported paid: the row's amount goes to its wallet. */
    private static JSONObject settle(Backend.Request r, JSONObject row, String paymentId) throws JSONException {
        JSONObject m = r.member;
        String wallet = row.getString("WT").equals("2") ? "DMRBAL" : "BAL";
        m.put(wallet, round(m.getDouble(wallet) + row.getDouble("AMOUNT")));
        row.put("STATUS", "Success").put("PAYMENTID", paymentId);
        return ok("\u20B9" + money(row.getDouble("AMOUNT")) + " added to your wallet, order " + row.getString("ORDERID")
                + ". Balance \u20B9" + money(m.getDouble(wallet)))
                .put("BALANCE", balanceText(m)).put("DISCOUNT", money(m.getDouble("DISCOUNT"))).put("OS", money(m.getDouble("OS")));
    }

    private static JSONObject gateway(Backend b, String name) throws JSONException {
        return b.state.getJSONObject("walletGateways").getJSONObject(name);
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The error text of a gateway's answer, whichever of its forms it takes. */
    private static String reason(JSONObject data) {
        JSONObject error = data.optJSONObject("error");
        if (error != null) {
            return error.optString("description", error.optString("message", "declined"));
        }
        return data.optString("error_Message", data.optString("Error", "no payment"));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A PNG of 25x25 modules drawn from the text, Base64-encoded. */
    private static String qrImage(String text) {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // The modules come from a Random seeded with the text's hashCode, not from a QR encoding,
        // so the image stays the same for the same text but cannot be scanned back into the UPI
        // string, unlike the QR code the named service returns.
        Random bits = new Random(text.hashCode());
        for (int y = 0; y < 25; y++) {
            for (int x = 0; x < 25; x++) {
                int rgb = bits.nextBoolean() ? 0x000000 : 0xFFFFFF;
                for (int i = 0; i < 64; i++) {
                    img.setRGB(x * 8 + i % 8, y * 8 + i / 8, rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return null;
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
