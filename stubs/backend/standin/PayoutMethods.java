// The stand-in's server methods for Instant Payout and EKO money transfer: senders, their
// beneficiaries, the OTPs issued to them, charge quotes and transfers (rows of "transactions").
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;
import static standin.Methods.find;
import static standin.Methods.member;
import static standin.Methods.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class PayoutMethods {

    private static final String IP = "Instant Payout";
    private static final String EKO = "EKO";
    /** Report status codes 0-4, as the report screens number them. */
    private static final String[] STATUS = {"Pending", "Success", "Failed", "Refund", "Hold"};
    private static final DateTimeFormatter TD = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private PayoutMethods() {
    }

    static void register(Backend b) {
        b.on("IPBP_CustomerLogin", member(PayoutMethods::customerLogin));
        b.on("IPBP_VerifyCustomer", member(PayoutMethods::verifyCustomer));
        b.on("IPBP_ResendCOTP", member(PayoutMethods::resendCustomerOtp));
        b.on("IPBP_CustomerEnroll", member(PayoutMethods::enroll));
        b.on("IPBP_AddBeneficiary", member(PayoutMethods::addBeneficiary));
        b.on("IPBP_DeleteBeneficiary", member(PayoutMethods::deleteBeneficiary));
        b.on("IPBP_SubmitDBOTP", member(PayoutMethods::submitDeleteOtp));
        b.on("IPBP_ResendDBOTP", member(PayoutMethods::resendDeleteOtp));
        b.on("IPBP_GetTransactionCharge", member((s, r) -> ipTransfer(s, r, false)));
        b.on("IPBP_TransactionRequest", member((s, r) -> ipTransfer(s, r, true)));
        b.on("IPBP_TransactionReport", member((s, r) -> report(s, r, IP)));
        b.on("EKO_GetTransactionCharge", member((s, r) -> ekoTransfer(s, r, false)));
        b.on("EKO_TransactionRequest", member((s, r) -> ekoTransfer(s, r, true)));
        b.on("EKO_TransactionReport", member((s, r) -> report(s, r, EKO)));
    }

    private static JSONObject ipSender(Backend b, String mobile) throws JSONException {
        return find(b.state.getJSONArray("ipSenders"), "CMNO", mobile);
    }

    /** STCODE 0: the sender with its beneficiaries; 2: not registered; 3: mobile not verified yet. */
    static JSONObject customerLogin(Backend b, Backend.Request r) throws JSONException {
        String cm = r.tag("CM");
        if (!cm.matches("\\d{10}")) {
            return error(1, "Invalid sender mobile number");
        }
        JSONObject sender = ipSender(b, cm);
        if (sender == null) {
            return error(2, "Sender " + cm + " is not registered. Kindly register the sender");
        }
        if (!sender.getBoolean("VERIFIED")) {
            return error(3, "Sender " + cm + " is not verified. Kindly enter the OTP sent to the sender");
        }
        JSONObject msg = new JSONObject();
        for (String key : new String[]{"CNO", "CMNO", "CNM", "RVC", "IMPS", "NEFT", "RECP"}) {
            msg.put(key, sender.get(key));
        }
        return ok(msg.put("LIMIT", money(sender.getDouble("LIMIT"))));
    }

    static JSONObject verifyCustomer(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = ipSender(b, r.tag("CM"));
        if (sender == null || sender.optString("OTP").isEmpty() || !sender.getString("OTP").equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        sender.remove("OTP");
        sender.put("VERIFIED", true);
        return ok("Sender " + sender.getString("CMNO") + " verified successfully");
    }

    static JSONObject resendCustomerOtp(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = ipSender(b, r.tag("CM"));
        if (sender == null) {
            return error(1, "Sender not found");
        }
        sender.put("OTP", b.state.getString("otp"));
        return ok("OTP sent to " + sender.getString("CMNO")).put("OTP", sender.getString("OTP"));
    }

    /** Registers the sender unverified and sends it the OTP that verifies its mobile. */
    static JSONObject enroll(Backend b, Backend.Request r) throws JSONException {
        String cm = r.tag("CUSTOMERNO");
        if (!cm.matches("\\d{10}") || r.tag("FNAME").isEmpty() || r.tag("LNAME").isEmpty()) {
            return error(1, "Invalid sender details");
        }
        if (ipSender(b, cm) != null) {
            return error(1, "Sender " + cm + " is already registered");
        }
        JSONObject sender = new JSONObject(b.state.getJSONObject("ipNewSender").toString())
                .put("CNO", Methods.nextId(b)).put("CMNO", cm).put("CNM", r.tag("FNAME") + " " + r.tag("LNAME"))
                .put("ADDRESS", r.tag("AD1") + ", " + r.tag("AD2") + ", " + r.tag("CITY") + " " + r.tag("PC"))
                .put("STATE", r.tag("STATE")).put("VERIFIED", false).put("RECP", new JSONArray())
                .put("OTP", b.state.getString("otp"));
        b.state.getJSONArray("ipSenders").put(sender);
        return ok("Sender " + cm + " registered. OTP sent to the sender").put("OTPREQ", 1);
    }

    private static JSONObject verifiedSender(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = ipSender(b, r.tag("CM"));
        return sender != null && sender.getBoolean("VERIFIED") ? sender : null;
    }

    static JSONObject addBeneficiary(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = verifiedSender(b, r);
        if (sender == null) {
            return error(1, "Sender not found");
        }
        String ifsc = r.tag("IFSC").toUpperCase(Locale.ROOT);
        String bank = ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? b.state.getJSONObject("ifscBanks").optString(ifsc.substring(0, 4)) : "";
        if (bank.isEmpty()) {
            return error(1, "Invalid IFSC code " + r.tag("IFSC"));
        }
        if (!r.tag("RMNO").matches("\\d{10}") || !r.tag("ACNO").matches("\\d{9,18}") || r.tag("RNM").isEmpty()) {
            return error(1, "Invalid beneficiary details");
        }
        JSONArray recipients = sender.getJSONArray("RECP");
        if (find(recipients, "RACNO", r.tag("ACNO")) != null) {
            return error(1, "Beneficiary with account " + r.tag("ACNO") + " already exists");
        }
        long id = Methods.nextId(b);
        recipients.put(new JSONObject().put("RNO", String.valueOf(id)).put("RID", "IPR" + id).put("RNM", r.tag("RNM"))
                .put("RMNO", r.tag("RMNO")).put("RBNM", bank).put("RIFSC", ifsc).put("RACNO", r.tag("ACNO")).put("ASTATUS", 1));
        return ok("Beneficiary " + r.tag("RNM") + " added successfully");
    }

    /** Deleting waits for the OTP sent to the sender, under the reference REFNO. */
    static JSONObject deleteBeneficiary(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = verifiedSender(b, r);
        if (sender == null || find(sender.getJSONArray("RECP"), "RNO", r.tag("RNO")) == null) {
            return error(1, "Beneficiary not found");
        }
        String ref = String.valueOf(Methods.nextId(b));
        sender.put("DBREF", ref).put("DBRNO", r.tag("RNO")).put("DBOTP", b.state.getString("otp"));
        return ok("OTP sent to " + sender.getString("CMNO")).put("OTPREQ", 1).put("REFNO", ref).put("OTP", sender.getString("DBOTP"));
    }

    static JSONObject submitDeleteOtp(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = verifiedSender(b, r);
        if (sender == null || !sender.optString("DBREF").equals(r.tag("RNO")) || !sender.getString("DBOTP").equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        JSONArray recipients = sender.getJSONArray("RECP");
        JSONArray left = new JSONArray();
        for (int i = 0; i < recipients.length(); i++) {
            if (!recipients.getJSONObject(i).getString("RNO").equals(sender.getString("DBRNO"))) {
                left.put(recipients.getJSONObject(i));
            }
        }
        sender.put("RECP", left);
        sender.remove("DBREF");
        return ok(left);
    }

    static JSONObject resendDeleteOtp(Backend b, Backend.Request r) throws JSONException {
        JSONObject sender = verifiedSender(b, r);
        if (sender == null || !sender.optString("DBREF").equals(r.tag("RNO"))) {
            return error(1, "Invalid reference");
        }
        return ok("OTP sent to " + sender.getString("CMNO")).put("OTP", sender.getString("DBOTP"));
    }

    /** MODE 1 is IMPS, 2 NEFT; the sender must have that mode enabled. */
    static JSONObject ipTransfer(Backend b, Backend.Request r, boolean send) throws JSONException {
        JSONObject sender = verifiedSender(b, r);
        JSONObject recipient = sender == null ? null : find(sender.getJSONArray("RECP"), "RNO", r.tag("RNO"));
        if (recipient == null) {
            return error(1, "Beneficiary not found");
        }
        String mode = r.tag("MODE").equals("1") ? "IMPS" : "NEFT";
        if (sender.getInt(mode) != 1) {
            return error(1, mode + " is not available for this sender");
        }
        JSONObject row = new JSONObject().put("SERVICE", IP).put("CN", sender.getString("CNM")).put("CM", sender.getString("CMNO"))
                .put("RN", recipient.getString("RNM")).put("RM", recipient.getString("RMNO")).put("RNO", recipient.getString("RNO"))
                .put("AC", recipient.getString("RACNO")).put("BN", recipient.getString("RBNM")).put("REM", mode);
        return send ? send(b, r, sender, row, r.tag("MODE"), "Success") : quote(b, r, sender, mode, r.tag("MODE"));
    }

    /** MODE / CHN 2 is IMPS, 1 NEFT; IIS 1 schedules the transfer (it stays pending). */
    static JSONObject ekoTransfer(Backend b, Backend.Request r, boolean send) throws JSONException {
        JSONObject sender = find(b.state.getJSONArray("ekoSenders"), "CM", r.tag("CM"));
        JSONObject recipient = sender == null ? null : find(sender.getJSONArray("RECP"), "RID", r.tag("RNO"));
        if (recipient == null) {
            return error(1, "Recipient not found");
        }
        String modeCode = send ? r.tag("CHN") : r.tag("MODE");
        String mode = modeCode.equals("2") ? "IMPS" : "NEFT";
        boolean scheduled = r.tag("IIS").equals("1");
        JSONObject row = new JSONObject().put("SERVICE", EKO).put("CN", sender.getString("CN")).put("CM", sender.getString("CM"))
                .put("RN", recipient.getString("RNM")).put("RM", recipient.getString("RMNO")).put("RNO", recipient.getString("RID"))
                .put("AC", recipient.getString("RACNO")).put("BN", recipient.getString("RBNM")).put("REM", scheduled ? mode + " scheduled" : mode);
        return send ? send(b, r, sender, row, modeCode, scheduled ? "Pending" : "Success") : quote(b, r, sender, mode, modeCode);
    }

    private static double amount(Backend.Request r) {
        try {
            return r.amount("AMT");
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Quotes the charge for the amount and keeps the quote for the member's next transfer. */
    private static JSONObject quote(Backend b, Backend.Request r, JSONObject sender, String mode, String modeCode) throws JSONException {
        double amount = amount(r);
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        if (amount > sender.getDouble("LIMIT")) {
            return error(1, "Amount exceeds the sender's remaining limit of " + money(sender.getDouble("LIMIT")));
        }
        JSONObject rate = b.state.getJSONObject("payoutCharges").getJSONObject(mode);
        double charge = Math.max(rate.getDouble("MIN"), Math.round(amount * rate.getDouble("RATE")) / 100.0);
        b.state.getJSONObject("payoutQuotes").put(r.member.getString("MEMBERID"), new JSONObject().put("CM", r.tag("CM"))
                .put("RNO", r.tag("RNO")).put("AMT", amount).put("MODE", modeCode).put("CH", charge));
        return ok(money(charge));
    }

    /** Debits amount plus the quoted charge, lowers the sender's limit and appends the transfer. */
    private static JSONObject send(Backend b, Backend.Request r, JSONObject sender, JSONObject row, String modeCode, String status)
            throws JSONException {
        JSONObject quote = b.state.getJSONObject("payoutQuotes").optJSONObject(r.member.getString("MEMBERID"));
        double amount = amount(r);
        if (quote == null || !quote.getString("CM").equals(r.tag("CM")) || !quote.getString("RNO").equals(r.tag("RNO"))
                || quote.getDouble("AMT") != amount || !quote.getString("MODE").equals(modeCode)) {
            return error(1, "Kindly get the transaction charge first");
        }
        double charge = quote.getDouble("CH");
        double balance = r.member.getDouble("BAL");
        if (balance < amount + charge) {
            return error(1, "Insufficient balance");
        }
        b.state.getJSONObject("payoutQuotes").remove(r.member.getString("MEMBERID"));
        r.member.put("BAL", balance - amount - charge);
        sender.put("LIMIT", sender.getDouble("LIMIT") - amount);
        long id = Methods.nextId(b);
        String tid = "PT" + id;
        String utr = status.equals("Success") ? String.format(Locale.ROOT, "%012d", id * 7919) : "";
        b.state.getJSONArray("transactions").put(row.put("MEMBERID", r.member.getString("MEMBERID")).put("TID", tid)
                .put("TD", LocalDateTime.now().format(TD)).put("AMT", money(amount)).put("FEE", money(charge))
                .put("CH", money(charge)).put("ST", status).put("UTR", utr));
        String msg = status.equals("Success") ? "Transaction successful. TID " + tid + ", UTR " + utr
                : "Transaction scheduled. TID " + tid;
        return ok(msg).put("BALANCE", Methods.balanceText(r.member)).put("DISCOUNT", money(r.member.getDouble("DISCOUNT")))
                .put("OS", money(r.member.getDouble("OS"))).put("LIMIT", money(sender.getDouble("LIMIT")));
    }

    /** The member's transfers of the service within FDT-TDT, by status (below 0: any) and the optional filters. */
    static JSONObject report(Backend b, Backend.Request r, String service) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        int status = Integer.parseInt(r.tag("ST"));
        JSONArray transactions = b.state.getJSONArray("transactions");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            if (!service.equals(t.optString("SERVICE")) || !r.member.getString("MEMBERID").equals(t.optString("MEMBERID"))) {
                continue;
            }
            LocalDate day = LocalDate.parse(t.getString("TD"), TD);
            if (!day.isBefore(range[0]) && !day.isAfter(range[1]) && (status < 0 || STATUS[status].equals(t.getString("ST")))
                    && matches(r.tag("SMN"), t.getString("CM")) && matches(r.tag("RMN"), t.getString("RM"))
                    && matches(r.tag("TRNID"), t.getString("TID"))) {
                rows.put(t);
            }
        }
        return Methods.list(rows, "No transaction found");
    }

    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }
}
