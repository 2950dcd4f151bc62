// The stand-in's ledger methods. LEDGER: the balance entries in wallet WT of the caller (MEMBERCODE empty)
// or of a member of its own down-line; DLEDGER: the discount entries of the caller's down-line, or its own
// when it has none. The rows come from what the other areas record (transactions, gateway top-ups,
// top-ups, debits, vouchers), oldest first, each with the running balance, which ends at the present one.
package standin;

import static standin.Backend.error;
import static standin.Methods.find;
import static standin.Methods.list;
import static standin.Methods.member;
import static standin.Methods.money;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LedgerMethods {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private record Entry(LocalDateTime when, String what, double debit, double credit) {
    }

    private LedgerMethods() {
    }

    static void register(Backend b) {
        b.on("GetLedger", member(LedgerMethods::ledger));
        b.on("GetDiscountLedger", member(LedgerMethods::discountLedger));
    }

    /** LEDGER: balance entries of the caller or of one of its down-line members in wallet WT, FDT..TDT. */
    static JSONObject ledger(Backend b, Backend.Request r) throws JSONException {
        String code = r.tag("MEMBERCODE");
        JSONObject m = code.isEmpty() ? r.member : DistributorMethods.child(b, r.member, code);
        if (m == null) {
            return error(1, "Member not found");
        }
        String id = m.getString("MEMBERID");
        String wt = DistributorMethods.wt(r);
        List<Entry> entries = new ArrayList<>();
        JSONArray all = b.state.getJSONArray("transactions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            String type = t.optString("TYPE", t.optString("SERVICE"));
            boolean second = m.getInt("WT") == 2 && type.matches("AEPS|PSDMT|EBDMT");
            double amount = t.optDouble("AMT", 0);
            double sum = amount + t.optDouble("CHARGE", t.optDouble("CH", 0));
            if (!t.optString("MEMBERID").equals(id) || !wt.equals(second ? "2" : "1") || sum <= 0) {
                continue;
            }
            String what = t.optString("SERNAME", type) + " " + t.optString("CSTMOB", t.optString("RNO"))
                    + " Txn " + t.optString("TRNID", t.optString("TID"));
            LocalDateTime when = stamp(t.optString("TRNDATE", t.optString("TD")));
            // An AEPS cash withdrawal pays into the wallet; a refunded card payment (status 4) comes back.
            entries.add(type.equals("AEPS") ? new Entry(when, what, 0, amount) : new Entry(when, what, sum, 0));
            if (type.equals("CARD") && t.optString("STATUS").equals("4")) {
                entries.add(new Entry(when, "Refund of " + what, 0, sum));
            }
        }
        JSONArray pg = b.state.optJSONArray("pgTransactions");
        for (int i = 0; pg != null && i < pg.length(); i++) {
            JSONObject p = pg.getJSONObject(i);
            if (p.getString("MEMBERID").equals(id) && p.getString("WT").equals(wt) && p.getString("STATUS").equals("Success")) {
                entries.add(new Entry(stamp(p.getString("DATE")), p.getString("GATEWAY") + " top-up order " + p.getString("ORDERID"),
                        0, p.getDouble("AMOUNT")));
            }
        }
        all = b.state.getJSONArray("distTopups");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getString("WT").equals(wt) && (t.getString("TOID").equals(id) || t.getString("FROMID").equals(id))) {
                boolean in = t.getString("TOID").equals(id);
                String what = (in ? "Top-up from " : "Top-up to ") + firm(b, t.getString(in ? "FROMID" : "TOID")) + ", top-up " + t.getString("TOPUPID");
                entries.add(new Entry(stamp(t.getString("TOPUPDATE")), what, in ? 0 : t.getDouble("AMOUNT"), in ? t.getDouble("AMOUNT") : 0));
            }
        }
        all = b.state.getJSONArray("distDebits");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.getString("WT").equals(wt) && (d.getString("MEMBERID").equals(id) || d.getString("BYID").equals(id))) {
                boolean out = d.getString("MEMBERID").equals(id);
                String what = (out ? "Debit by " : "Debit from ") + firm(b, d.getString(out ? "BYID" : "MEMBERID")) + ": " + d.getString("REASON");
                entries.add(new Entry(stamp(d.getString("DATE")), what, out ? d.getDouble("AMOUNT") : 0, out ? 0 : d.getDouble("AMOUNT")));
            }
        }
        // A voucher records a payment made outside the wallets: it is listed, the balance stays.
        all = b.state.getJSONArray("distVouchers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            if (v.getString("WT").equals(wt) && (v.getString("MEMBERID").equals(id) || v.getString("BYID").equals(id))) {
                boolean paid = v.getString("MEMBERID").equals(id);
                String what = "Voucher " + v.getString("VOUCHERNO") + ": \u20B9" + money(v.getDouble("AMOUNT"))
                        + (paid ? " paid to " + firm(b, v.getString("BYID")) : " received from " + v.getString("FIRMNAME"));
                entries.add(new Entry(LocalDate.parse(v.getString("VOUCHERDATE"), DAY).atStartOfDay(), what, 0, 0));
            }
        }
        return rows(r, entries, m.getDouble(DistributorMethods.wallet(wt)));
    }

    /** DLEDGER: the discount earned on the transactions of the caller's down-line (or its own), FDT..TDT. */
    static JSONObject discountLedger(Backend b, Backend.Request r) throws JSONException {
        JSONArray members = b.state.getJSONArray("members");
        List<JSONObject> whose = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            if (DistributorMethods.isChild(r.member, members.getJSONObject(i))) {
                whose.add(members.getJSONObject(i));
            }
        }
        if (whose.isEmpty()) {
            whose.add(r.member);
        }
        List<Entry> entries = new ArrayList<>();
        double now = 0;
        for (JSONObject m : whose) {
            now += m.getDouble("DISCOUNT");
            JSONArray all = b.state.getJSONArray("transactions");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.optString("MEMBERID").equals(m.getString("MEMBERID")) && t.optDouble("DISCRS", 0) > 0) {
                    String what = (m == r.member ? "" : m.getString("FIRM") + ": ") + "Discount " + t.getString("DISCPER") + "% on "
                            + t.optString("SERNAME") + " " + t.optString("CSTMOB") + " Txn " + t.getString("TRNID");
                    entries.add(new Entry(stamp(t.getString("TRNDATE")), what, 0, t.getDouble("DISCRS")));
                }
            }
        }
        return rows(r, entries, now);
    }

    /** The entries of FDT..TDT, oldest first, each with the balance after it; the last entry leaves balance now. */
    private static JSONObject rows(Backend.Request r, List<Entry> entries, double now) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        entries.sort(Comparator.comparing(Entry::when));
        double balance = now;
        for (Entry e : entries) {
            balance -= e.credit() - e.debit();
        }
        JSONArray rows = new JSONArray();
        for (Entry e : entries) {
            balance += e.credit() - e.debit();
            LocalDate day = e.when().toLocalDate();
            if (!day.isBefore(range[0]) && !day.isAfter(range[1])) {
                rows.put(new JSONObject().put("DATE", e.when().format(STAMP)).put("PARTICULARS", e.what())
                        .put("DEBIT", money(e.debit())).put("CREDIT", money(e.credit())).put("BALANCE", money(balance)));
            }
        }
        return list(rows, "No entry found");
    }

    private static LocalDateTime stamp(String s) {
        return LocalDateTime.parse(s, STAMP);
    }

    private static String firm(Backend b, String memberId) throws JSONException {
        JSONObject m = find(b.state.getJSONArray("members"), "MEMBERID", memberId);
        return m == null ? b.state.getJSONObject("company").getString("AN") : m.getString("FIRM");
    }
}
