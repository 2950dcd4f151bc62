// The stand-in's server methods for credit-card bill pay: Instant Payout (IPCC), PaySprint (PSCC, with
// customer OTP and refund), Cashfree payout (CCBPPO), and the card transaction report (IPBP, TYPE 4).
// A card payment debits amount plus charge and appends a TYPE "CARD" row to the shared transactions.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;
import static standin.Methods.balanceText;
import static standin.Methods.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

final class CardMethods {

    private static final String[] STATUS = {"", "Success", "Pending", "Failed", "Refunded"};

    private CardMethods() {
    }

    static void register(Backend b) {
        b.on("IPCC_GetTransactionCharge", Methods.member((s, r) -> chargeText(s, r, "IPCC")));
        b.on("IPCC_TransactionRequest", Methods.member(CardMethods::ipPay));
        b.on("PSCC_GetCharge", Methods.member((s, r) -> chargeText(s, r, "PSCC")));
        b.on("PSCC_Transaction", Methods.member(CardMethods::psStart));
        b.on("PSCC_TransactionUpdate", Methods.member(CardMethods::psConfirm));
        b.on("CCBPPO_GetBankList", Methods.member(CardMethods::bankList));
        b.on("CCBPPO_TransactionRequest", Methods.member(CardMethods::cashfreePay));
        // Shared with the Instant Payout money transfer report (PayoutMethods), which sends no TYPE.
        b.on("IPBP_TransactionReport", Methods.member((s, r) -> r.tag("TYPE").equals("4") ? report(s, r)
                : PayoutMethods.report(s, r, "Instant Payout")));
        b.on("PSCC_TrnRefundReport", Methods.member(CardMethods::refundList));
        b.on("PSCC_RefundGenOTP", Methods.member(CardMethods::refundOtp));
        b.on("PSCC_RefundSumbitOTP", Methods.member(CardMethods::refund));
    }

    /** AMT of the request, or -1 when it is no positive number. */
    static double amount(Backend.Request r) {
        try {
            double a = r.amount("AMT");
            return a > 0 ? a : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The charge of a mode on an amount: RATE percent, at least MIN. */
    static double charge(Backend b, String mode, double amount) throws JSONException {
        JSONObject c = b.state.getJSONObject("cardCharges").getJSONObject(mode);
        return Math.max(c.getDouble("MIN"), Math.round(amount * c.getDouble("RATE")) / 100.0);
    }

    static JSONObject chargeText(Backend b, Backend.Request r, String mode) throws JSONException {
        double amount = amount(r);
        if (amount < 0) {
            return error(1, "Invalid amount");
        }
        double charge = charge(b, mode, amount);
        return ok("Charge Rs " + money(charge) + ", Total Rs " + money(amount + charge));
    }

    /** The refusal of a payment request, or null when card, holder, mobile, amount and balance pass. */
    static JSONObject refusal(Backend b, Backend.Request r, String mode, String card, String holder, String mobile)
            throws JSONException {
        double amount = amount(r);
        if (!card.matches("\\d{12,19}")) {
            return error(1, "Invalid card number");
        }
        if (holder.isEmpty()) {
            return error(1, "Invalid card holder name");
        }
        if (!mobile.matches("\\d{10}")) {
            return error(1, "Invalid mobile number");
        }
        if (amount < 0) {
            return error(1, "Invalid amount");
        }
        if (r.member.getDouble("BAL") < amount + charge(b, mode, amount)) {
            return error(1, "Insufficient balance");
        }
        return null;
    }

    /** Debits amount plus charge and appends the card payment (status 1 success, 2 pending). */
    static JSONObject debit(Backend b, Backend.Request r, String mode, String card, String holder, String mobile,
                            String bank, int status) throws JSONException {
        double amount = amount(r);
        double charge = charge(b, mode, amount);
        r.member.put("BAL", r.member.getDouble("BAL") - amount - charge);
        long id = Methods.nextId(b);
        JSONObject t = new JSONObject().put("TYPE", "CARD").put("MODE", mode)
                .put("TRNID", String.valueOf(id))
                .put("TRNDATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")))
                .put("MEMBERID", r.member.getString("MEMBERID"))
                .put("CARDNO", card).put("HOLDER", holder).put("CSTMOB", mobile).put("BANK", bank)
                .put("AMT", money(amount)).put("CHARGE", money(charge)).put("REM", r.tag("REMARKS"))
                .put("RRN", String.valueOf(400000000000L + id)).put("BALAFTER", balanceText(r.member));
        setStatus(t, status);
        b.state.getJSONArray("transactions").put(t);
        return t;
    }

    static void setStatus(JSONObject t, int status) throws JSONException {
        t.put("STATUS", String.valueOf(status)).put("STTEXT", STATUS[status]);
        if (status == 1) {
            t.put("UTR", t.getString("RRN"));
        }
    }

    static String paid(JSONObject t, JSONObject member) throws JSONException {
        return "Credit card bill paid. Txn ID " + t.getString("TRNID") + ", Amount Rs " + t.getString("AMT")
                + ", Charge Rs " + t.getString("CHARGE") + ", Balance Rs " + balanceText(member);
    }

    static String gateway(Backend b, String mode) throws JSONException {
        return b.state.getJSONObject("cardCharges").getJSONObject(mode).getString("BANK");
    }

    static JSONObject ipPay(Backend b, Backend.Request r) throws JSONException {
        String card = r.tag("CNO");
        JSONObject refused = refusal(b, r, "IPCC", card, r.tag("CHNM"), r.tag("CMOBNO"));
        if (refused != null) {
            return refused;
        }
        return ok(paid(debit(b, r, "IPCC", card, r.tag("CHNM"), r.tag("CMOBNO"), gateway(b, "IPCC"), 1), r.member));
    }

    /** Debits and holds the payment as pending until the customer's OTP confirms it; REQID names it. */
    static JSONObject psStart(Backend b, Backend.Request r) throws JSONException {
        String option = b.state.getJSONObject("cardPayOptions").optString(r.tag("PN"));
        if (option.isEmpty()) {
            return error(1, "Invalid payment option");
        }
        String mobile = r.tag("CUMOB");
        JSONObject refused = refusal(b, r, "PSCC", r.tag("CCN"), r.tag("CHN"), mobile);
        if (refused != null) {
            return refused;
        }
        JSONObject t = debit(b, r, "PSCC", r.tag("CCN"), r.tag("CHN"), mobile, gateway(b, "PSCC"), 2)
                .put("CARDTYPE", option).put("OTP", b.state.getString("otp"));
        return ok("OTP sent to customer mobile " + mobile).put("REQID", t.getString("TRNID"));
    }

    static JSONObject psConfirm(Backend b, Backend.Request r) throws JSONException {
        JSONObject t = psRow(b, r, r.tag("REQID"));
        if (t == null || !t.has("OTP")) {
            return error(1, "Invalid request id");
        }
        if (!t.getString("OTP").equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        t.remove("OTP");
        setStatus(t, 1);
        return ok(paid(t, r.member));
    }

    /** The member's PaySprint card payment with this transaction id. */
    static JSONObject psRow(Backend b, Backend.Request r, String id) throws JSONException {
        JSONArray all = b.state.getJSONArray("transactions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.optString("MODE").equals("PSCC") && t.getString("TRNID").equals(id)
                    && t.getString("MEMBERID").equals(r.member.getString("MEMBERID"))) {
                return t;
            }
        }
        return null;
    }

    static JSONObject bankList(Backend b, Backend.Request r) throws JSONException {
        JSONArray banks = b.state.getJSONArray("cardBanks");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            rows.put(new JSONObject().put("BANKID", bank.getString("BANKID")).put("BANKNAME", bank.getString("BANKNAME"))
                    .put("BANKLOGO", logo(bank.getString("BANKNAME"))));
        }
        return Methods.list(rows, "No bank found");
    }

    /** A small PNG, Base64, in a colour derived from the name. */
    static String logo(String name) {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() * 0x9E3779B1) & 0xFFFFFF;
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return "";
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    static JSONObject cashfreePay(Backend b, Backend.Request r) throws JSONException {
        JSONObject bank = Methods.find(b.state.getJSONArray("cardBanks"), "BANKID", r.tag("BKID"));
        if (bank == null) {
            return error(1, "Invalid bank");
        }
        String card = r.tag("CRDNO");
        JSONObject refused = refusal(b, r, "CCBPPO", card, r.tag("CRDNM"), r.tag("CSTMNO"));
        if (refused != null) {
            return refused;
        }
        return ok(paid(debit(b, r, "CCBPPO", card, r.tag("CRDNM"), r.tag("CSTMNO"), bank.getString("BANKNAME"), 1),
                r.member));
    }

    /** TYPE 4: the member's card payments between FDT and TDT (d/M/yyyy) of status ST (-1 or 0 all). */
    static JSONObject report(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        String status = r.tag("ST");
        JSONArray rows = new JSONArray();
        for (JSONObject t : cards(b, r)) {
            LocalDate day = LocalDate.parse(t.getString("TRNDATE").split(" ")[0], DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (day.isBefore(range[0]) || day.isAfter(range[1])
                    || !(status.equals("-1") || status.equals("0") || status.equals(t.getString("STATUS")))) {
                continue;
            }
            double amount = Double.parseDouble(t.getString("AMT"));
            rows.put(new JSONObject().put("TID", t.getString("TRNID")).put("TD", t.getString("TRNDATE"))
                    .put("AMT", t.getString("AMT")).put("FEE", t.getString("CHARGE"))
                    .put("CH", money(amount + Double.parseDouble(t.getString("CHARGE"))))
                    .put("CN", t.getString("HOLDER")).put("CM", t.getString("CSTMOB"))
                    .put("RN", t.getString("BANK")).put("RM", "").put("AC", t.getString("CARDNO"))
                    .put("BN", t.getString("BANK")).put("REM", t.getString("REM"))
                    .put("ST", t.getString("STTEXT")).put("UTR", t.optString("UTR")));
        }
        return Methods.list(rows, "No transaction found");
    }

    /** The member's card payments, oldest first. */
    static java.util.List<JSONObject> cards(Backend b, Backend.Request r) throws JSONException {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        JSONArray all = b.state.getJSONArray("transactions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.optString("TYPE").equals("CARD") && t.getString("MEMBERID").equals(r.member.getString("MEMBERID"))) {
                rows.add(t);
            }
        }
        return rows;
    }

    /** SERTYP 97: the member's PaySprint card payments with their refund state. */
    static JSONObject refundList(Backend b, Backend.Request r) throws JSONException {
        if (!r.tag("SERTYP").equals("97")) {
            return error(1, "No transaction found");
        }
        String rate = String.format(Locale.ROOT, "%.2f", b.state.getJSONObject("cardCharges").getJSONObject("PSCC").getDouble("RATE"));
        JSONArray rows = new JSONArray();
        for (JSONObject t : cards(b, r)) {
            if (t.getString("MODE").equals("PSCC")) {
                rows.put(new JSONObject().put("TRNNO", t.getString("TRNID")).put("TRNDATE", t.getString("TRNDATE"))
                        .put("AMT", t.getString("AMT")).put("CHARGE", t.getString("CHARGE"))
                        .put("DP", rate).put("DR", t.getString("CHARGE")).put("RRN", t.getString("RRN"))
                        .put("REM", t.getString("REM")).put("STATUSTEXT", t.getString("STTEXT"))
                        .put("UDF1", t.getString("CARDNO")).put("UDF2", t.getString("BANK"))
                        .put("UDF3", t.getString("CARDTYPE")).put("UDF4", t.getString("BALAFTER")));
            }
        }
        return Methods.list(rows, "No transaction found");
    }

    /** The member's PaySprint payment named by TRNNO and RRN that may be refunded (pending or failed). */
    static JSONObject refundable(Backend b, Backend.Request r) throws JSONException {
        JSONObject t = psRow(b, r, r.tag("TRNNO"));
        if (t == null || !t.getString("RRN").equals(r.tag("RRN"))) {
            return error(1, "Transaction not found");
        }
        if (!t.getString("STATUS").equals("2") && !t.getString("STATUS").equals("3")) {
            return error(1, "Transaction is " + t.getString("STTEXT") + ", no refund");
        }
        return t;
    }

    static JSONObject refundOtp(Backend b, Backend.Request r) throws JSONException {
        JSONObject t = refundable(b, r);
        if (t.has("STCODE")) {
            return t;
        }
        t.put("REFUNDOTP", b.state.getString("otp"));
        return ok("OTP sent to customer mobile " + t.getString("CSTMOB"));
    }

    /** The customer's OTP releases the held amount plus charge back to the member. */
    static JSONObject refund(Backend b, Backend.Request r) throws JSONException {
        JSONObject t = refundable(b, r);
        if (t.has("STCODE")) {
            return t;
        }
        if (!t.has("REFUNDOTP") || !t.getString("REFUNDOTP").equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        double back = Double.parseDouble(t.getString("AMT")) + Double.parseDouble(t.getString("CHARGE"));
        r.member.put("BAL", r.member.getDouble("BAL") + back);
        t.remove("REFUNDOTP");
        t.remove("OTP");
        setStatus(t, 4);
        return ok("Refund of Rs " + money(back) + " done for Txn ID " + t.getString("TRNID")
                + ", Balance Rs " + balanceText(r.member));
    }
}
