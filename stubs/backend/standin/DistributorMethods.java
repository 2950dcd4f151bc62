// The stand-in's server methods for distributor top-ups, debits, vouchers, registration, discount and earning reports.
// A top-up request waits in distTopupRequests until the requester's parent approves or rejects it;
// every top-up given (direct or approved) is a row of distTopups, every payment received a row of
// distVouchers, every debit a row of distDebits. A member's outstanding with its parent is
// top-ups - vouchers - debits of that wallet.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;
import static standin.Methods.balanceText;
import static standin.Methods.find;
import static standin.Methods.list;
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
import java.util.LinkedHashMap;
import java.util.Map;

final class DistributorMethods {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter QUERY_DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private DistributorMethods() {
    }

    static void register(Backend b) {
        b.on("TopupRequest", member(DistributorMethods::topupRequest));
        b.on("GetTopupRequestList", member(DistributorMethods::pendingRequests));
        b.on("TopupRequestAction", member(DistributorMethods::requestAction));
        b.on("GetMemberOutstanding", member(DistributorMethods::outstanding));
        b.on("TopupTransfer", member(DistributorMethods::topupTransfer));
        b.on("MemberDebit", member(DistributorMethods::memberDebit));
        b.on("VoucherEntry", member(DistributorMethods::voucherEntry));
        b.on("GetVoucherReport", member(DistributorMethods::voucherReport));
        b.on("DeleteVoucherEntry", member(DistributorMethods::deleteVoucher));
        b.on("GetTopupList", member((s, r) -> topupList(s, r, false)));
        b.on("GetTopupReceiveList", member((s, r) -> topupList(s, r, true)));
        b.on("GetPatternList", member(DistributorMethods::patternList));
        b.on("GetGroupList", member((s, r) -> list(s.state.getJSONArray("distGroups"), "No group found")));
        b.on("GetMembershipSchemeList", member(DistributorMethods::schemeList));
        b.on("MemberRegistration", DistributorMethods::registration);
        b.on("GetDiscountMatrix", member(DistributorMethods::discountMatrix));
        b.on("GetEarningReport", member(DistributorMethods::earningReport));
    }

    /** TPR: the member asks its parent for a top-up (pending until the parent acts). */
    static JSONObject topupRequest(Backend b, Backend.Request r) throws JSONException {
        double amount = r.amount("AMOUNT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        JSONArray modes = b.state.getJSONArray("distPaymentModes");
        int mode = r.tag("PAYMODE").matches("\\d+") ? Integer.parseInt(r.tag("PAYMODE")) : 0;
        if (mode <= 0 || mode >= modes.length()) {
            return error(1, "Invalid payment mode");
        }
        JSONObject m = r.member;
        JSONObject pattern = find(b.state.getJSONArray("distPatterns"), "PATTERNID", m.getString("PATTERN"));
        double percent = pattern == null ? 0 : pattern.getDouble("TOPUPDISC");
        double disc = Math.round(amount * percent) / 100.0;
        long id = nextId(b);
        b.state.getJSONArray("distTopupRequests").put(new JSONObject().put("ORDERID", String.valueOf(id))
                .put("MEMBERID", m.getString("MEMBERID")).put("ORDERAMT", amount).put("DISCPER", percent).put("DISCRS", disc)
                .put("PAYMENTMODE", modes.getString(mode)).put("BANKNAME", r.tag("BID")).put("REFNO", r.tag("REFNO"))
                .put("REM", r.tag("REM")).put("WT", wt(r)).put("ORDERDATE", LocalDateTime.now().format(STAMP))
                .put("STATUS", "Pending"));
        return ok("Top-up request of \u20B9" + money(amount) + " sent to " + parentFirm(b, m) + ", order " + id);
    }

    /** GTRL: the pending requests of the member's down-line. */
    static JSONObject pendingRequests(Backend b, Backend.Request r) throws JSONException {
        JSONArray all = b.state.getJSONArray("distTopupRequests");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            JSONObject m = find(b.state.getJSONArray("members"), "MEMBERID", q.getString("MEMBERID"));
            if (q.getString("STATUS").equals("Pending") && isChild(r.member, m)) {
                rows.put(new JSONObject().put("FIRMNAME", m.getString("FIRM")).put("ORDERID", q.getString("ORDERID"))
                        .put("ORDERAMT", money(q.getDouble("ORDERAMT"))).put("MEMBERCODE", m.getString("MEMBERCODE"))
                        .put("TOPUPAMT", money(q.getDouble("ORDERAMT") + q.getDouble("DISCRS")))
                        .put("BANKNAME", q.getString("BANKNAME")).put("PAYMENTMODE", q.getString("PAYMENTMODE"))
                        .put("DISCPER", money(q.getDouble("DISCPER"))).put("DISCRS", money(q.getDouble("DISCRS")))
                        .put("ORDERDATE", q.getString("ORDERDATE")).put("WT", q.getString("WT"))
                        .put("WTN", walletName(q.getString("WT"))));
            }
        }
        return list(rows, "No pending top-up request");
    }

    /** TRA: the parent approves (ACTION 1, AMOUNT moves to the requester) or rejects (2) a request. */
    static JSONObject requestAction(Backend b, Backend.Request r) throws JSONException {
        JSONObject q = find(b.state.getJSONArray("distTopupRequests"), "ORDERID", r.tag("ORDERID"));
        JSONObject m = q == null ? null : find(b.state.getJSONArray("members"), "MEMBERID", q.getString("MEMBERID"));
        if (q == null || !isChild(r.member, m)) {
            return error(1, "Order not found");
        }
        if (!q.getString("STATUS").equals("Pending")) {
            return error(1, "Order " + q.getString("ORDERID") + " is already " + q.getString("STATUS").toLowerCase());
        }
        if (r.tag("ACTION").equals("2")) {
            q.put("STATUS", "Rejected").put("ACTIONREM", r.tag("REM"));
            return ok("Order " + q.getString("ORDERID") + " of " + m.getString("FIRM") + " rejected");
        }
        if (!r.tag("ACTION").equals("1")) {
            return error(1, "Invalid action");
        }
        String wallet = wallet(q.getString("WT"));
        JSONObject failed = move(r.member, m, wallet, r.amount("AMOUNT"));
        if (failed != null) {
            return failed;
        }
        q.put("STATUS", "Approved").put("ACTIONREM", r.tag("REM"));
        addTopup(b, r.member, m, q.getString("WT"), r.amount("AMOUNT"), q);
        return ok("Order " + q.getString("ORDERID") + " approved: \u20B9" + money(r.amount("AMOUNT")) + " credited to "
                + m.getString("FIRM") + ". Your balance \u20B9" + money(r.member.getDouble(wallet)))
                .put("BALANCE", balanceText(r.member));
    }

    /** MO: a down-line member's (without MCODE: each one's) top-ups, receipts, debits and outstanding in a wallet, with its balance. */
    static JSONObject outstanding(Backend b, Backend.Request r) throws JSONException {
        if (!r.xml.contains("<MCODE>")) {
            JSONArray members = b.state.getJSONArray("members");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < members.length(); i++) {
                if (isChild(r.member, members.getJSONObject(i))) {
                    rows.put(outstanding(b, members.getJSONObject(i), wt(r)));
                }
            }
            return list(rows, "No member found");
        }
        JSONObject m = child(b, r.member, r.tag("MCODE"));
        if (m == null) {
            return error(1, "Member not found");
        }
        return ok(outstanding(b, m, wt(r)));
    }

    private static JSONObject outstanding(Backend b, JSONObject m, String wt) throws JSONException {
        double refill = sum(b, "distTopups", "TOID", m, wt);
        double received = sum(b, "distVouchers", "MEMBERID", m, wt);
        double debit = sum(b, "distDebits", "MEMBERID", m, wt);
        return new JSONObject().put("MEMBERID", m.getString("MEMBERID")).put("MEMBERCODE", m.getString("MEMBERCODE"))
                .put("FIRMNAME", m.getString("FIRM")).put("REFILL", money(refill)).put("RECEIVED", money(received))
                .put("DEBIT", money(debit)).put("OUTSTANDING", money(refill - received - debit))
                .put("BALANCE", money(m.getDouble(wallet(wt))));
    }

    /** TOPUP: balance from the member to a down-line member; GV 1 also records the payment as received. */
    static JSONObject topupTransfer(Backend b, Backend.Request r) throws JSONException {
        JSONObject m = child(b, r.member, r.tag("MEMBERCODE"));
        if (m == null) {
            return error(1, "Member not found");
        }
        double amount = r.amount("AMOUNT");
        String wt = wt(r);
        JSONObject failed = move(r.member, m, wallet(wt), amount);
        if (failed != null) {
            return failed;
        }
        JSONObject t = addTopup(b, r.member, m, wt, amount, null);
        String voucher = "";
        if (r.tag("GV").equals("1")) {
            voucher = ", voucher " + addVoucher(b, r.member, m, wt, amount, t.getString("TOPUPID"), "Top-up " + t.getString("TOPUPID"),
                    LocalDate.now()).getString("VOUCHERNO");
        }
        JSONObject me = r.member;
        return ok("\u20B9" + money(amount) + " transferred to " + m.getString("FIRM") + " (" + m.getString("MEMBERCODE")
                + "), top-up " + t.getString("TOPUPID") + voucher + ". Your balance \u20B9" + money(me.getDouble(wallet(wt))))
                .put("BALANCE", balanceText(me)).put("DISCOUNT", money(me.getDouble("DISCOUNT"))).put("OS", money(me.getDouble("OS")));
    }

    /** DEB: balance taken back from a down-line member. */
    static JSONObject memberDebit(Backend b, Backend.Request r) throws JSONException {
        JSONObject m = child(b, r.member, r.tag("MEMBERCODE"));
        if (m == null) {
            return error(1, "Member not found");
        }
        double amount = r.amount("AMOUNT");
        String wallet = wallet(wt(r));
        JSONObject failed = move(m, r.member, wallet, amount);
        if (failed != null) {
            return failed;
        }
        long id = nextId(b);
        b.state.getJSONArray("distDebits").put(new JSONObject().put("DEBITID", String.valueOf(id))
                .put("BYID", r.member.getString("MEMBERID")).put("MEMBERID", m.getString("MEMBERID")).put("WT", wt(r))
                .put("AMOUNT", amount).put("REASON", AccountMethods.text(r.tag("REASON"))).put("DATE", LocalDateTime.now().format(STAMP)));
        return ok("\u20B9" + money(amount) + " debited from " + m.getString("FIRM") + " (" + m.getString("MEMBERCODE")
                + "), debit " + id + ". Member balance \u20B9" + money(m.getDouble(wallet)) + ", your balance \u20B9"
                + money(r.member.getDouble(wallet))).put("BALANCE", balanceText(r.member));
    }

    /** MVE: a payment received from a down-line member. */
    static JSONObject voucherEntry(Backend b, Backend.Request r) throws JSONException {
        JSONObject m = child(b, r.member, r.tag("MEMBERCODE"));
        if (m == null) {
            return error(1, "Member not found");
        }
        double amount = r.amount("AMOUNT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(r.tag("VDATE"), QUERY_DAY);
        } catch (DateTimeParseException e) {
            return error(1, "Invalid voucher date");
        }
        String wt = wt(r);
        JSONObject v = addVoucher(b, r.member, m, wt, amount, AccountMethods.text(r.tag("REFNO")), AccountMethods.text(r.tag("REMARKS")), date);
        double os = sum(b, "distTopups", "TOID", m, wt) - sum(b, "distVouchers", "MEMBERID", m, wt) - sum(b, "distDebits", "MEMBERID", m, wt);
        return ok("Voucher " + v.getString("VOUCHERNO") + " saved: \u20B9" + money(amount) + " received from "
                + m.getString("FIRM") + ". Outstanding \u20B9" + money(os));
    }

    /** VREP: the vouchers the member entered (or, for a member with no down-line search, its own) in FDT..TDT. */
    static JSONObject voucherReport(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        String code = r.tag("MEMBERCODE");
        String me = r.member.getString("MEMBERID");
        JSONArray all = b.state.getJSONArray("distVouchers");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            boolean mine = code.isEmpty() ? v.getString("BYID").equals(me) || v.getString("MEMBERID").equals(me)
                    : v.getString("BYID").equals(me) && v.getString("MEMBERCODE").equals(code);
            if (mine && v.getString("WT").equals(wt(r)) && inRange(v.getString("VOUCHERDATE"), range)) {
                rows.put(new JSONObject().put("VOUCHERNO", v.getString("VOUCHERNO")).put("VOUCHERDATE", v.getString("VOUCHERDATE"))
                        .put("FIRMNAME", v.getString("FIRMNAME")).put("MEMBERCODE", v.getString("MEMBERCODE"))
                        .put("AMOUNT", money(v.getDouble("AMOUNT"))).put("REFNO", v.getString("REFNO"))
                        .put("REMARKS", v.getString("REMARKS")));
            }
        }
        return list(rows, "Voucher Not Found");
    }

    /** DVE: deletes a voucher the member entered. */
    static JSONObject deleteVoucher(Backend b, Backend.Request r) throws JSONException {
        JSONArray all = b.state.getJSONArray("distVouchers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v.getString("VOUCHERNO").equals(r.tag("VNO")) && v.getString("BYID").equals(r.member.getString("MEMBERID"))) {
                all.remove(i);
                return ok("Voucher " + v.getString("VOUCHERNO") + " of \u20B9" + money(v.getDouble("AMOUNT")) + " deleted");
            }
        }
        return error(1, "Voucher not found");
    }

    /**
     * GTL: the top-ups the member gave (to MEMBERCODE, or to all) in FDT..TDT, with that outstanding in OS;
     * GTRCL: the top-ups the member received in FD..TD.
     */
    static JSONObject topupList(Backend b, Backend.Request r, boolean received) throws JSONException {
        LocalDate[] range = received ? range(r, "FD", "TD") : range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        String me = r.member.getString("MEMBERID");
        String code = r.tag("MEMBERCODE");
        JSONArray members = b.state.getJSONArray("members");
        JSONArray all = b.state.getJSONArray("distTopups");
        JSONArray rows = new JSONArray();
        double os = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            JSONObject other = find(members, "MEMBERID", t.getString(received ? "FROMID" : "TOID"));
            boolean match = received ? t.getString("TOID").equals(me)
                    : t.getString("FROMID").equals(me) && (code.isEmpty() || other.getString("MEMBERCODE").equals(code));
            if (!match) {
                continue;
            }
            if (!received) {
                os += t.getDouble("AMOUNT");
            }
            if (inRange(t.getString("TOPUPDATE"), range)) {
                rows.put(new JSONObject().put("FIRMNAME", other == null ? b.state.getJSONObject("company").getString("AN") : other.getString("FIRM"))
                        .put("MEMBERCODE", other == null ? "" : other.getString("MEMBERCODE"))
                        .put("ORDERDATE", t.getString("ORDERDATE")).put("ORDERAMT", money(t.getDouble("ORDERAMT")))
                        .put("PAYMENTMODE", t.getString("PAYMENTMODE")).put("TOPUPDATE", t.getString("TOPUPDATE"))
                        .put("TOPUPAMT", money(t.getDouble("AMOUNT"))));
            }
        }
        if (!received) {
            for (String list : new String[]{"distVouchers", "distDebits"}) {
                JSONArray rs = b.state.getJSONArray(list);
                for (int i = 0; i < rs.length(); i++) {
                    JSONObject v = rs.getJSONObject(i);
                    JSONObject other = find(members, "MEMBERID", v.getString("MEMBERID"));
                    if (v.getString("BYID").equals(me) && (code.isEmpty() || other.getString("MEMBERCODE").equals(code))) {
                        os -= v.getDouble("AMOUNT");
                    }
                }
            }
        }
        JSONObject reply = list(rows, "Top-up not found");
        return received ? reply : reply.put("OS", money(os));
    }

    /** GPL: the discount patterns the member may give its down-line. */
    static JSONObject patternList(Backend b, Backend.Request r) throws JSONException {
        JSONArray all = b.state.getJSONArray("distPatterns");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getInt("MEMBERTYPE") == r.member.getInt("MEMBERTYPE") + 1) {
                rows.put(new JSONObject().put("PATTERNID", p.getString("PATTERNID")).put("PATTERNNAME", p.getString("PATTERNNAME")));
            }
        }
        return list(rows, "No pattern found");
    }

    /** GMSL: the membership schemes offered for SCMFOR. */
    static JSONObject schemeList(Backend b, Backend.Request r) throws JSONException {
        JSONArray all = b.state.getJSONArray("distSchemes");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.getString("SCMFOR").equals(r.tag("SCMFOR"))) {
                rows.put(new JSONObject().put("SCMID", s.getString("SCMID")).put("SCMNAME", s.getString("SCMNAME")));
            }
        }
        return list(rows, "No scheme found");
    }

    /** MREG: a new member one level below REGBY, under the chosen group, pattern and scheme. */
    static JSONObject registration(Backend b, Backend.Request r) throws JSONException {
        JSONArray members = b.state.getJSONArray("members");
        JSONObject by = find(members, "MEMBERID", r.tag("REGBY"));
        if (by == null) {
            return error(1, "Invalid credentials");
        }
        String mobile = r.tag("MOBILE");
        if (!mobile.matches("\\d{10}")) {
            return error(1, "Invalid mobile number");
        }
        if (find(members, "MOBNO", mobile) != null) {
            return error(1, "Mobile number " + mobile + " is already registered");
        }
        if (!r.tag("PANNO").toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return error(1, "Invalid PAN number");
        }
        if (!r.tag("AADHARNO").matches("\\d{12}")) {
            return error(1, "Invalid Aadhaar number");
        }
        JSONObject pattern = find(b.state.getJSONArray("distPatterns"), "PATTERNID", r.tag("PATTERNID"));
        if (pattern == null || pattern.getInt("MEMBERTYPE") != by.getInt("MEMBERTYPE") + 1) {
            return error(1, "Invalid pattern");
        }
        if (find(b.state.getJSONArray("distGroups"), "GROUPID", r.tag("GROUPID")) == null) {
            return error(1, "Invalid group");
        }
        JSONObject scheme = find(b.state.getJSONArray("distSchemes"), "SCMID", r.tag("SCMID"));
        if (scheme == null) {
            return error(1, "Invalid scheme");
        }
        long id = nextId(b);
        String code = (pattern.getInt("MEMBERTYPE") >= b.state.getJSONObject("company").getInt("RTLEVEL") ? "R" : "D") + id;
        String pin = String.valueOf(1000 + id % 9000);
        members.put(new JSONObject().put("USERID", mobile).put("PWD", "Pwd@" + pin).put("MOBNO", mobile).put("SMSPWD", pin)
                .put("MEMBERID", String.valueOf(id)).put("MEMBERCODE", code).put("MEMBERTYPE", pattern.getString("MEMBERTYPE"))
                .put("PARENTID", by.getString("MEMBERID")).put("FNAME", r.tag("FNAME")).put("LNAME", r.tag("LNAME"))
                .put("FIRM", r.tag("FIRM")).put("BAL", 0.0).put("DISCOUNT", 0.0).put("OS", 0.0).put("DMRBAL", 0.0)
                .put("EMAIL", r.tag("EMAIL")).put("CITY", r.tag("CTNM")).put("ADD", r.tag("ADDRESS")).put("FIRMADD", r.tag("FIRMADD"))
                .put("BDATE", "").put("PATTERN", pattern.getString("PATTERNID")).put("GROUPID", r.tag("GROUPID"))
                .put("STID", Integer.parseInt(r.tag("STID"))).put("PC", r.tag("PC")).put("WT", 1).put("SMSPINREQ", true)
                .put("PANNO", r.tag("PANNO").toUpperCase()).put("AADHARNO", r.tag("AADHARNO"))
                .put("KYCS", "0").put("KYCM", "KYC pending").put("MRIGHTS", scheme.getString("MRIGHTS")));
        return ok("Registration successful. " + r.tag("FIRM") + " is member " + code + "; login details sent to " + mobile);
    }

    /** GDM: the slabs of pattern PATID (0: the member's own) over the services. */
    static JSONObject discountMatrix(Backend b, Backend.Request r) throws JSONException {
        String id = r.tag("PATID").equals("0") ? r.member.getString("PATTERN") : r.tag("PATID");
        JSONObject p = find(b.state.getJSONArray("distPatterns"), "PATTERNID", id);
        if (p == null || !(id.equals(r.member.getString("PATTERN")) || p.getInt("MEMBERTYPE") == r.member.getInt("MEMBERTYPE") + 1)) {
            return error(1, "Pattern not found");
        }
        JSONObject rates = p.getJSONObject("RATES");
        JSONArray services = b.state.getJSONArray("services");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            if (rates.has(s.getString("SERVICETYPE"))) {
                rows.put(new JSONObject().put("SN", s.getString("SERVICENAME")).put("ST", s.getString("SERVICETYPE"))
                        .put("DP", money(rates.getDouble(s.getString("SERVICETYPE")))).put("DT", "%"));
            }
        }
        return list(rows, "No discount found");
    }

    /** GER: the member's successful transactions in FD..TD per service, with totals. */
    static JSONObject earningReport(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = range(r, "FD", "TD");
        if (range == null) {
            return error(1, "Invalid date");
        }
        JSONArray all = b.state.getJSONArray("transactions");
        Map<String, JSONObject> perService = new LinkedHashMap<>();
        double amt = 0;
        double disc = 0;
        double chg = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.optString("MEMBERID").equals(r.member.getString("MEMBERID")) || !t.optString("STATUS").equals("1")
                    || !t.has("TRNDATE") || !inRange(t.getString("TRNDATE"), range)) {
                continue;
            }
            String name = t.optString("SERNAME", t.optString("TYPE"));
            JSONObject row = perService.get(name);
            if (row == null) {
                row = new JSONObject().put("SID", Long.parseLong(t.optString("SERID", "0"))).put("SNAME", name)
                        .put("TAMT", 0.0).put("TTRN", 0).put("DISC", 0.0).put("CHG", 0.0);
                perService.put(name, row);
            }
            double a = t.optDouble("AMT", 0);
            double d = t.optDouble("DISCRS", 0);
            double c = t.optDouble("CHARGE", 0);
            row.put("TAMT", row.getDouble("TAMT") + a).put("TTRN", row.getInt("TTRN") + 1)
                    .put("DISC", row.getDouble("DISC") + d).put("CHG", row.getDouble("CHG") + c);
            amt += a;
            disc += d;
            chg += c;
        }
        JSONObject reply = list(new JSONArray(perService.values()), "No transaction found");
        return reply.getInt("STCODE") != 0 ? reply : reply.put("TAMT", money(amt)).put("TDISC", money(disc)).put("TCHG", money(chg));
    }

    private static JSONObject addTopup(Backend b, JSONObject from, JSONObject to, String wt, double amount, JSONObject order)
            throws JSONException {
        String now = LocalDateTime.now().format(STAMP);
        JSONObject t = new JSONObject().put("TOPUPID", String.valueOf(nextId(b))).put("FROMID", from.getString("MEMBERID"))
                .put("TOID", to.getString("MEMBERID")).put("WT", wt).put("AMOUNT", amount).put("TOPUPDATE", now)
                .put("ORDERDATE", order == null ? now : order.getString("ORDERDATE"))
                .put("ORDERAMT", order == null ? amount : order.getDouble("ORDERAMT"))
                .put("PAYMENTMODE", order == null ? "Transfer" : order.getString("PAYMENTMODE"));
        b.state.getJSONArray("distTopups").put(t);
        return t;
    }

    private static JSONObject addVoucher(Backend b, JSONObject by, JSONObject m, String wt, double amount, String refNo,
                                         String remarks, LocalDate date) throws JSONException {
        JSONObject v = new JSONObject().put("VOUCHERNO", String.valueOf(nextId(b))).put("BYID", by.getString("MEMBERID"))
                .put("MEMBERID", m.getString("MEMBERID")).put("MEMBERCODE", m.getString("MEMBERCODE"))
                .put("FIRMNAME", m.getString("FIRM")).put("WT", wt).put("AMOUNT", amount).put("REFNO", refNo)
                .put("REMARKS", remarks).put("VOUCHERDATE", date.format(DAY));
        b.state.getJSONArray("distVouchers").put(v);
        return v;
    }

    /** Moves amount from one member's wallet to another's; an error reply when it cannot. */
    private static JSONObject move(JSONObject from, JSONObject to, String wallet, double amount) throws JSONException {
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        if (amount > from.getDouble(wallet)) {
            return error(1, "Insufficient balance");
        }
        from.put(wallet, Math.round((from.getDouble(wallet) - amount) * 100) / 100.0);
        to.put(wallet, Math.round((to.getDouble(wallet) + amount) * 100) / 100.0);
        return null;
    }

    /** The total of a list's rows of member m (under key) in wallet wt. */
    private static double sum(Backend b, String list, String key, JSONObject m, String wt) throws JSONException {
        JSONArray rows = b.state.getJSONArray(list);
        double total = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString(key).equals(m.getString("MEMBERID")) && row.getString("WT").equals(wt)) {
                total += row.getDouble("AMOUNT");
            }
        }
        return total;
    }

    static JSONObject child(Backend b, JSONObject parent, String code) throws JSONException {
        JSONObject m = find(b.state.getJSONArray("members"), "MEMBERCODE", code);
        return isChild(parent, m) ? m : null;
    }

    static boolean isChild(JSONObject parent, JSONObject m) throws JSONException {
        return m != null && m.getString("PARENTID").equals(parent.getString("MEMBERID"));
    }

    private static String parentFirm(Backend b, JSONObject m) throws JSONException {
        JSONObject parent = find(b.state.getJSONArray("members"), "MEMBERID", m.getString("PARENTID"));
        return parent == null ? b.state.getJSONObject("company").getString("AN") : parent.getString("FIRM");
    }

    static String wt(Backend.Request r) {
        return r.tag("WT").equals("2") ? "2" : "1";
    }

    static String wallet(String wt) {
        return wt.equals("2") ? "DMRBAL" : "BAL";
    }

    private static String walletName(String wt) {
        return wt.equals("2") ? "DMR" : "Regular";
    }

    static LocalDate[] range(Backend.Request r, String fromTag, String toTag) {
        try {
            return new LocalDate[]{LocalDate.parse(r.tag(fromTag), QUERY_DAY), LocalDate.parse(r.tag(toTag), QUERY_DAY)};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static boolean inRange(String stamp, LocalDate[] range) {
        LocalDate d = LocalDate.parse(stamp.split(" ")[0], DAY);
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }
}
