// The stand-in's server methods for PayScript and Easebuzz money transfer.
// PayScript senders: state.dmtPsCustomers {CNO, CMNO, CNM, VERIFIED, DOB, GSTATE, LIMIT, LITBK1-3, RECP[]
// {RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO, ASTATUS}}; an issued OTP waits under ISSUEDOTP (sender) or
// DELOTP (beneficiary to delete). Easebuzz beneficiaries: state.dmtEbBeneficiaries, saved per sender mobile.
// A transfer debits amount + charge from the member's wallet and appends a "transactions" row {TYPE
// (PSDMT|EBDMT), TRNID, TRNDATE, MEMBERID, AMT, CHARGE, MODE, STATUS "1", STTEXT, UTR, SNO, CN, RNO, RMNO,
// RN, BANK, AC}; the reports read those rows back.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;
import static standin.Methods.balanceText;
import static standin.Methods.find;
import static standin.Methods.member;
import static standin.Methods.money;
import static standin.Methods.nextId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class DmtMethods {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    /** The reports' status filter ST is an index into this list, -1 for all. */
    private static final List<String> STATUSES = Arrays.asList("Pending", "Success", "Failed", "Refund", "Hold");
    private static final String[] RECIPIENT_FIELDS = {"RNO", "RID", "RNM", "RMNO", "RBNM", "RIFSC", "RACNO", "ASTATUS"};

    private DmtMethods() {
    }

    static void register(Backend b) {
        b.on("PS_FetchCustomer", member(DmtMethods::psFetch));
        b.on("PS_ResendCOTP", member(DmtMethods::psResendOtp));
        b.on("PS_VerifyCustomer", member(DmtMethods::psVerify));
        b.on("PS_AddCustomer", member(DmtMethods::psAddCustomer));
        b.on("PS_AddBeneficiary", member(DmtMethods::psAddBeneficiary));
        b.on("PS_DeleteBeneficiary", member((s, r) -> psDeleteOtp(s, r, "OTP sent to ")));
        b.on("PS_ResendDBOTP", member((s, r) -> psDeleteOtp(s, r, "OTP resent to ")));
        b.on("PS_SubmitDBOTP", member(DmtMethods::psDelete));
        b.on("PS_GetTransactionCharge", member((s, r) -> psTransfer(s, r, false)));
        b.on("PS_TransactionRequest", member((s, r) -> psTransfer(s, r, true)));
        b.on("PS_TransactionReport", member((s, r) -> report(s, r, "PSDMT")));
        b.on("EKO_GetBankList", member((s, r) -> Methods.list(s.state.getJSONArray("dmtBanks"), "No bank found")));
        b.on("EB_GetBeneficieryDtl", member(DmtMethods::ebBeneficiaries));
        b.on("EB_AccountVerify", member(DmtMethods::ebVerify));
        b.on("EB_TransferMoney", member(DmtMethods::ebTransfer));
        b.on("EB_TrnReport", member((s, r) -> report(s, r, "EBDMT")));
    }

    static JSONObject psFetch(Backend b, Backend.Request r) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        if (c == null) {
            return r.tag("CM").matches("\\d{10}") ? error(2, "Sender not registered, kindly register the sender")
                    : error(1, "Invalid sender mobile no.");
        }
        if (!c.getBoolean("VERIFIED")) {
            return error(3, "Sender not verified, kindly verify with the OTP sent to " + c.getString("CMNO"));
        }
        JSONObject s = b.state.getJSONObject("dmtSettings");
        JSONObject d = new JSONObject().put("CNO", c.getInt("CNO")).put("CMNO", c.getString("CMNO"))
                .put("CNM", c.getString("CNM")).put("LIMIT", money(c.getDouble("LIMIT"))).put("RVC", s.getString("RVC"))
                .put("IMPS", s.getInt("IMPS")).put("NEFT", s.getInt("NEFT"));
        for (int i = 1; i <= 3; i++) {
            d.put("LITBK" + i, money(c.getDouble("LITBK" + i)));
        }
        return ok(d.put("RECP", recipients(c)));
    }

    static JSONObject psResendOtp(Backend b, Backend.Request r) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        if (c == null || c.getBoolean("VERIFIED")) {
            return error(1, c == null ? "Sender not registered" : "Sender already verified");
        }
        c.put("ISSUEDOTP", b.state.getString("otp"));
        return ok("OTP sent to " + c.getString("CMNO"));
    }

    static JSONObject psVerify(Backend b, Backend.Request r) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        if (c == null) {
            return error(1, "Sender not registered");
        }
        String issued = c.optString("ISSUEDOTP");
        if (issued.isEmpty() || !issued.equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        c.put("VERIFIED", true).remove("ISSUEDOTP");
        return ok("Sender verified successfully");
    }

    /** A new sender waits unverified for the OTP this issues (OTPREQ 1). */
    static JSONObject psAddCustomer(Backend b, Backend.Request r) throws JSONException {
        String cm = r.tag("CM");
        if (!cm.matches("\\d{10}")) {
            return error(1, "Invalid sender mobile no.");
        }
        if (customer(b, cm) != null) {
            return error(1, "Sender already registered");
        }
        if (r.tag("FNAME").isEmpty() || r.tag("LNAME").isEmpty() || r.tag("ADDR").isEmpty() || r.tag("CITY").isEmpty()) {
            return error(1, "Incomplete sender details");
        }
        if (!r.tag("PINCODE").matches("\\d{6}")) {
            return error(1, "Invalid pincode");
        }
        if (find(b.state.getJSONArray("states"), "STID", r.tag("GSTATE")) == null) {
            return error(1, "Invalid state");
        }
        try {
            LocalDate.parse(r.tag("DOB"), DAY);
        } catch (DateTimeParseException e) {
            return error(1, "Invalid date of birth");
        }
        double limit = b.state.getJSONObject("dmtSettings").getDouble("BANKLIMIT");
        b.state.getJSONArray("dmtPsCustomers").put(new JSONObject().put("CNO", nextId(b)).put("CMNO", cm)
                .put("CNM", r.tag("FNAME") + " " + r.tag("LNAME")).put("VERIFIED", false).put("DOB", r.tag("DOB"))
                .put("GSTATE", r.tag("GSTATE")).put("LIMIT", 3 * limit).put("LITBK1", limit).put("LITBK2", limit)
                .put("LITBK3", limit).put("RECP", new JSONArray()).put("ISSUEDOTP", b.state.getString("otp")));
        return ok("Sender registered, OTP sent to " + cm).put("OTPREQ", 1);
    }

    static JSONObject psAddBeneficiary(Backend b, Backend.Request r) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        if (c == null || !c.getBoolean("VERIFIED")) {
            return error(1, "Sender not registered");
        }
        JSONObject bank = bankOf(b, r.tag("IFSC"));
        if (bank == null) {
            return error(1, "Invalid IFSC code");
        }
        if (r.tag("RNM").isEmpty() || !r.tag("RMNO").matches("\\d{10}") || !r.tag("ACNO").matches("\\d{6,18}")) {
            return error(1, "Invalid beneficiary details");
        }
        JSONArray recp = c.getJSONArray("RECP");
        if (find(recp, "RACNO", r.tag("ACNO")) != null) {
            return error(1, "Beneficiary already added");
        }
        long id = nextId(b);
        recp.put(new JSONObject().put("RNO", String.valueOf(id)).put("RID", "R" + id).put("RNM", r.tag("RNM"))
                .put("RMNO", r.tag("RMNO")).put("RBNM", bank.getString("BKNM")).put("RIFSC", r.tag("IFSC").toUpperCase(Locale.ROOT))
                .put("RACNO", r.tag("ACNO")).put("ASTATUS", account(b, r.tag("ACNO"), r.tag("IFSC")) == null ? 0 : 1));
        return ok("Beneficiary added successfully");
    }

    /** Deleting a beneficiary waits for an OTP; REFNO is the beneficiary's RNO. */
    static JSONObject psDeleteOtp(Backend b, Backend.Request r, String msg) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        JSONObject rec = c == null ? null : find(c.getJSONArray("RECP"), "RNO", r.tag("RNO"));
        if (rec == null) {
            return error(1, "Beneficiary not found");
        }
        rec.put("DELOTP", b.state.getString("otp"));
        return ok(msg + c.getString("CMNO")).put("OTPREQ", 1).put("REFNO", rec.getString("RNO"));
    }

    static JSONObject psDelete(Backend b, Backend.Request r) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        JSONObject rec = c == null ? null : find(c.getJSONArray("RECP"), "RNO", r.tag("RNO"));
        if (rec == null) {
            return error(1, "Beneficiary not found");
        }
        String issued = rec.optString("DELOTP");
        if (issued.isEmpty() || !issued.equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        JSONArray recp = c.getJSONArray("RECP");
        for (int i = 0; i < recp.length(); i++) {
            if (recp.getJSONObject(i) == rec) {
                recp.remove(i);
                break;
            }
        }
        return ok(recipients(c));
    }

    /** The charge for AMT (send false), or the transfer through bank LTBK within that bank's limit. */
    static JSONObject psTransfer(Backend b, Backend.Request r, boolean send) throws JSONException {
        JSONObject c = customer(b, r.tag("CM"));
        if (c == null || !c.getBoolean("VERIFIED")) {
            return error(1, "Sender not registered");
        }
        JSONObject rec = find(c.getJSONArray("RECP"), "RNO", r.tag("RNO"));
        if (rec == null) {
            return error(1, "Beneficiary not found");
        }
        String mode = r.tag("MODE").equals("2") ? "IMPS" : r.tag("MODE").equals("1") ? "NEFT" : "";
        if (mode.isEmpty() || b.state.getJSONObject("dmtSettings").getInt(mode) != 1) {
            return error(1, "Transfer mode not available");
        }
        String bank = "LITBK" + r.tag("LTBK").toUpperCase(Locale.ROOT).replace("BANK", "");
        if (!bank.matches("LITBK[123]")) {
            return error(1, "Kindly select the bank");
        }
        double amount = r.amount("AMT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        if (amount > c.getDouble(bank)) {
            return error(1, "Amount exceeds the " + r.tag("LTBK") + " limit of Rs " + money(c.getDouble(bank)));
        }
        double charge = charge(b, amount);
        if (!send) {
            return ok(money(charge));
        }
        if (!debit(r.member, amount + charge)) {
            return error(1, "Insufficient balance");
        }
        c.put(bank, c.getDouble(bank) - amount).put("LIMIT", c.getDouble("LIMIT") - amount);
        JSONObject t = transfer(b, r, "PSDMT", amount, charge, mode).put("SNO", c.getString("CMNO"))
                .put("CN", c.getString("CNM")).put("RNO", rec.getString("RNO")).put("RMNO", rec.getString("RMNO"))
                .put("RN", rec.getString("RNM")).put("BANK", rec.getString("RBNM")).put("AC", rec.getString("RACNO"));
        return ok("Transaction successful. Txn ID " + t.getString("TRNID") + ", UTR " + t.getString("UTR")
                + ", Amount Rs " + money(amount) + ", Charge Rs " + money(charge))
                .put("BALANCE", balanceText(r.member)).put("DISCOUNT", money(r.member.getDouble("DISCOUNT")))
                .put("OS", money(r.member.getDouble("OS"))).put("LIMIT", money(c.getDouble(bank)));
    }

    static JSONObject ebBeneficiaries(Backend b, Backend.Request r) throws JSONException {
        JSONArray all = b.state.getJSONArray("dmtEbBeneficiaries");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getString("SMOBNO").equals(r.tag("SMOBNO"))) {
                JSONObject bank = find(b.state.getJSONArray("dmtBanks"), "BKID", e.getString("BID"));
                rows.put(new JSONObject().put("BID", e.getString("BID")).put("ACNM", e.getString("ACNM"))
                        .put("ACNO", e.getString("ACNO")).put("IFSC", e.getString("IFSC"))
                        .put("BKID", e.getString("BID")).put("BKNM", bank.getString("BKNM")));
            }
        }
        return Methods.list(rows, "No beneficiary found for " + r.tag("SMOBNO"));
    }

    static JSONObject ebVerify(Backend b, Backend.Request r) throws JSONException {
        JSONObject bank = find(b.state.getJSONArray("dmtBanks"), "BKID", r.tag("BKID"));
        if (bank == null) {
            return error(1, "Kindly select the bank");
        }
        if (bank.getInt("VERIFICATION") != 1) {
            return error(1, "Account verification is not available for " + bank.getString("BKNM"));
        }
        JSONObject acc = account(b, r.tag("ACNO"), r.tag("IFSC"));
        if (acc == null) {
            return error(1, "Account not found");
        }
        return ok(new JSONObject().put("ACNM", acc.getString("ACNM")).put("IFSC", acc.getString("IFSC")));
    }

    /** CHNL 1 IMPS, 2 NEFT; the beneficiary is saved under the sender mobile for next time. */
    static JSONObject ebTransfer(Backend b, Backend.Request r) throws JSONException {
        JSONObject bank = find(b.state.getJSONArray("dmtBanks"), "BKID", r.tag("BID"));
        if (bank == null) {
            return error(1, "Kindly select the bank");
        }
        String mode = r.tag("CHNL").equals("1") ? "IMPS" : r.tag("CHNL").equals("2") ? "NEFT" : "";
        if (mode.isEmpty()) {
            return error(1, "Invalid payment mode");
        }
        String sender = r.tag("SNDR");
        String acno = r.tag("ACNO");
        if (!sender.matches("\\d{10}") || !acno.matches("\\d{6,18}") || r.tag("BNM").isEmpty()
                || !r.tag("IFSC").toUpperCase(Locale.ROOT).startsWith(bank.getString("BKCODE"))) {
            return error(1, "Invalid transfer details");
        }
        double amount = r.amount("AMT");
        if (amount <= 0 || amount > b.state.getJSONObject("dmtSettings").getDouble("BANKLIMIT")) {
            return error(1, "Invalid amount");
        }
        double charge = charge(b, amount);
        if (!debit(r.member, amount + charge)) {
            return error(1, "Insufficient balance");
        }
        JSONObject t = transfer(b, r, "EBDMT", amount, charge, mode).put("SNO", sender).put("CN", "")
                .put("RNO", "").put("RMNO", "").put("RN", r.tag("BNM")).put("BANK", bank.getString("BKNM")).put("AC", acno);
        JSONArray saved = b.state.getJSONArray("dmtEbBeneficiaries");
        boolean known = false;
        for (int i = 0; i < saved.length(); i++) {
            known |= saved.getJSONObject(i).getString("SMOBNO").equals(sender) && saved.getJSONObject(i).getString("ACNO").equals(acno);
        }
        if (!known) {
            saved.put(new JSONObject().put("SMOBNO", sender).put("BID", r.tag("BID")).put("ACNM", r.tag("BNM"))
                    .put("ACNO", acno).put("IFSC", r.tag("IFSC").toUpperCase(Locale.ROOT)));
        }
        return ok("Transfer successful. Txn ID " + t.getString("TRNID") + ", UTR " + t.getString("UTR") + ", Amount Rs "
                + money(amount) + ", Charge Rs " + money(charge) + ", Balance Rs " + balanceText(r.member));
    }

    /** The member's transfers of one kind between FDT and TDT, of status ST, sender SMN and recipient RMN. */
    static JSONObject report(Backend b, Backend.Request r, String type) throws JSONException {
        LocalDate from;
        LocalDate to;
        int st;
        try {
            from = LocalDate.parse(r.tag("FDT"), DAY);
            to = LocalDate.parse(r.tag("TDT"), DAY);
            st = Integer.parseInt(r.tag("ST"));
        } catch (DateTimeParseException | NumberFormatException e) {
            return error(1, "Invalid date or status");
        }
        String smn = r.tag("SMN");
        String rmn = r.tag("RMN");
        JSONArray all = b.state.getJSONArray("transactions");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.optString("TYPE").equals(type) || !t.getString("MEMBERID").equals(r.member.getString("MEMBERID"))) {
                continue;
            }
            LocalDate day = LocalDate.parse(t.getString("TRNDATE").split(" ")[0], DAY);
            if (day.isBefore(from) || day.isAfter(to) || (st >= 0 && st < STATUSES.size() && !STATUSES.get(st).equals(t.getString("STTEXT")))
                    || !(smn.isEmpty() || smn.equals(t.getString("SNO"))) || !(rmn.isEmpty() || rmn.equals(t.getString("RMNO")))) {
                continue;
            }
            JSONObject row = new JSONObject().put("TID", t.getString("TRNID")).put("TD", t.getString("TRNDATE"))
                    .put("AMT", t.getString("AMT")).put("FEE", t.getString("CHARGE")).put("CH", t.getString("CHARGE"))
                    .put("CN", t.getString("CN")).put("RNO", t.getString("RNO")).put("AC", t.getString("AC"))
                    .put("REM", t.getString("MODE")).put("UTR", t.getString("UTR"));
            if (type.equals("PSDMT")) {
                row.put("CM", t.getString("SNO")).put("RN", t.getString("RN")).put("BN", t.getString("BANK")).put("ST", t.getString("STTEXT"));
            } else {
                row.put("SNO", t.getString("SNO")).put("BNM", t.getString("RN")).put("BKNM", t.getString("BANK")).put("STC", t.getString("STTEXT"));
            }
            rows.put(row);
        }
        return Methods.list(rows, "No transaction found");
    }

    private static JSONObject customer(Backend b, String mobile) throws JSONException {
        return find(b.state.getJSONArray("dmtPsCustomers"), "CMNO", mobile);
    }

    private static JSONArray recipients(JSONObject c) throws JSONException {
        JSONArray recp = c.getJSONArray("RECP");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < recp.length(); i++) {
            rows.put(new JSONObject(recp.getJSONObject(i), RECIPIENT_FIELDS));
        }
        return rows;
    }

    private static JSONObject bankOf(Backend b, String ifsc) throws JSONException {
        return ifsc.matches("(?i)[A-Z]{4}0[A-Z0-9]{6}")
                ? find(b.state.getJSONArray("dmtBanks"), "BKCODE", ifsc.substring(0, 4).toUpperCase(Locale.ROOT)) : null;
    }

    private static JSONObject account(Backend b, String acno, String ifsc) throws JSONException {
        JSONObject acc = find(b.state.getJSONArray("dmtAccounts"), "ACNO", acno);
        return acc != null && acc.getString("IFSC").equalsIgnoreCase(ifsc) ? acc : null;
    }

    private static double charge(Backend b, double amount) throws JSONException {
        JSONObject s = b.state.getJSONObject("dmtSettings");
        return Math.max(s.getDouble("MINCHARGE"), Math.round(amount * s.getDouble("CHARGEPCT")) / 100.0);
    }

    /** Takes the sum from the DMR wallet of a two-wallet member (WT 2), else from the main balance. */
    private static boolean debit(JSONObject m, double sum) throws JSONException {
        String wallet = m.getInt("WT") == 2 ? "DMRBAL" : "BAL";
        if (sum > m.getDouble(wallet)) {
            return false;
        }
        m.put(wallet, m.getDouble(wallet) - sum);
        return true;
    }

    private static JSONObject transfer(Backend b, Backend.Request r, String type, double amount, double charge, String mode)
            throws JSONException {
        long id = nextId(b);
        JSONObject t = new JSONObject().put("TYPE", type).put("TRNID", String.valueOf(id))
                .put("TRNDATE", LocalDateTime.now().format(STAMP)).put("MEMBERID", r.member.getString("MEMBERID"))
                .put("AMT", money(amount)).put("CHARGE", money(charge)).put("MODE", mode).put("STATUS", "1")
                .put("STTEXT", "Success").put("UTR", String.format(Locale.ROOT, "%012d", 400000000000L + id));
        b.state.getJSONArray("transactions").put(t);
        return t;
    }
}
