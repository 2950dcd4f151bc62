// The stand-in's server methods for prepaid, DTH and postpaid recharge, operators, circles, last recharges, transaction status and report.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

final class RechargeMethods {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    private RechargeMethods() {
    }

    static void register(Backend b) {
        b.on("MobileRecharge", Methods.member((s, r) -> recharge(s, r, "401", "CMOBNO", "Recharge")));
        b.on("DTHRecharge", Methods.member((s, r) -> recharge(s, r, "402", "CID", "DTH recharge")));
        b.on("PostPaidBillPay", Methods.member((s, r) -> recharge(s, r, "403", "CMOBNO", "Bill payment")));
        b.on("GetDTHInfo_Dynamic", Methods.member(RechargeMethods::dthInfo));
        b.on("GetPostpaidBillInfo", Methods.member(RechargeMethods::postpaidBill));
        b.on("GetMplanCircleList", Methods.member((s, r) -> Methods.list(s.state.getJSONArray("rechargeCircles"), "No circle found")));
        b.on("GetLastRecharge", Methods.member(RechargeMethods::lastRecharges));
        b.on("GetTransactionReport", Methods.member(RechargeMethods::report));
        // The status request names its member by UID and PWD instead of MOBILENO and SMSPWD.
        b.on("GetTransactionStatus", (s, r) -> status(s, r, s.findMember(r.tag("UID"), r.tag("PWD"))));
        b.on("RedeemDiscount", Methods.member(RechargeMethods::redeem));
    }

    /** The operator of the service type whose SMS code or operator id is OPCODE. */
    static JSONObject operator(Backend b, String type, String code) throws JSONException {
        JSONArray services = b.state.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            if (s.getString("SERVICETYPE").equals(type) && (s.getString("SMSCODE").equals(code) || s.getString("OPERATORID").equals(code))) {
                return s;
            }
        }
        return null;
    }

    /** Debits the member, credits the service's discount and records the recharge. */
    static JSONObject recharge(Backend b, Backend.Request r, String type, String customerTag, String what) throws JSONException {
        if (!Arrays.asList(r.member.getString("MRIGHTS").split(",")).contains(type)) {
            return error(1, "Service not allowed");
        }
        JSONObject service = operator(b, type, r.tag("OPCODE"));
        if (service == null) {
            return error(1, "Invalid operator");
        }
        String customer = r.tag(customerTag);
        if (customer.isEmpty()) {
            return error(1, "Invalid customer number");
        }
        double amount = r.amount("AMT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        double balance = r.member.getDouble("BAL");
        if (amount > balance) {
            return error(1, "Insufficient balance");
        }
        double percent = b.state.getJSONObject("rechargeDiscount").optDouble(type, 0);
        double discount = amount * percent / 100;
        r.member.put("BAL", balance - amount);
        r.member.put("DISCOUNT", r.member.getDouble("DISCOUNT") + discount);
        long id = Methods.nextId(b);
        b.state.getJSONArray("transactions").put(new JSONObject().put("TYPE", "RECHARGE")
                .put("TRNID", String.valueOf(id))
                .put("TRNDATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")))
                .put("MEMBERID", r.member.getString("MEMBERID"))
                .put("SERID", service.getString("SERVICEID")).put("SERNAME", service.getString("SERVICENAME"))
                .put("SMSCODE", service.getString("SMSCODE")).put("SERTYPE", type)
                .put("CSTMOB", customer).put("AMT", Methods.money(amount))
                .put("STATUS", "1").put("STTEXT", "Success").put("OPRID", service.getString("SMSCODE") + id)
                .put("DISCPER", Methods.money(percent)).put("DISCRS", Methods.money(discount)));
        credit(b, type, service.getString("SERVICEID"), customer, amount);
        return ok(what + " successful. Txn ID " + id + ", " + service.getString("SERVICENAME") + " " + customer
                + ", Amount Rs " + Methods.money(amount) + ", Balance Rs " + Methods.balanceText(r.member))
                .put("BALANCE", Methods.balanceText(r.member))
                .put("DISCOUNT", Methods.money(r.member.getDouble("DISCOUNT")))
                .put("OS", Methods.money(r.member.getDouble("OS")));
    }

    /** A DTH recharge adds to the customer's balance; a postpaid payment lowers the bill due. */
    static void credit(Backend b, String type, String sid, String customer, double amount) throws JSONException {
        JSONObject dth = customer(b, "rechargeDthCustomers", "CID", sid, customer);
        JSONObject bill = customer(b, "rechargePostpaidBills", "MOBILE", sid, customer);
        if (type.equals("402") && dth != null) {
            dth.put("BAL", dth.getDouble("BAL") + amount);
        } else if (type.equals("403") && bill != null) {
            bill.put("DUE", Math.max(0, bill.getDouble("DUE") - amount));
        }
    }

    static JSONObject customer(Backend b, String key, String numberKey, String sid, String number) throws JSONException {
        JSONArray rows = b.state.getJSONArray(key);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("SERID").equals(sid) && row.getString(numberKey).equals(number)) {
                return row;
            }
        }
        return null;
    }

    static JSONObject dthInfo(Backend b, Backend.Request r) throws JSONException {
        JSONObject c = customer(b, "rechargeDthCustomers", "CID", r.tag("SERID"), r.tag("MOBILE"));
        if (c == null) {
            return error(1, "Customer not found");
        }
        return ok(new JSONObject().put("F1", "Name : " + c.getString("NAME"))
                .put("F2", "Balance : Rs " + Methods.money(c.getDouble("BAL")))
                .put("F3", "Monthly Recharge : Rs " + c.getString("MONTHLY"))
                .put("F4", "Next Recharge Date : " + c.getString("NEXTDATE"))
                .put("F5", "Plan : " + c.getString("PLAN"))
                .put("F6", "Status : " + c.getString("STATUS")));
    }

    static JSONObject postpaidBill(Backend b, Backend.Request r) throws JSONException {
        JSONObject bill = customer(b, "rechargePostpaidBills", "MOBILE", r.tag("SERID"), r.tag("MOBILE"));
        if (bill == null) {
            return error(1, "No bill found");
        }
        return ok(new JSONObject().put("BILLNO", bill.getString("BILLNO")).put("CNM", bill.getString("CNM"))
                .put("BILLDATE", bill.getString("BILLDATE")).put("DUEDATE", bill.getString("DUEDATE"))
                .put("AMT", Methods.money(bill.getDouble("DUE"))));
    }

    /** The member's recharges, and with bills set also bill payments, newest first. */
    static JSONArray mine(Backend b, JSONObject member, boolean bills) throws JSONException {
        JSONArray t = b.state.getJSONArray("transactions");
        JSONArray rows = new JSONArray();
        for (int i = t.length() - 1; i >= 0; i--) {
            JSONObject row = t.getJSONObject(i);
            String type = row.optString("TYPE");
            if ((type.equals("RECHARGE") || bills && type.equals("BILL")) && row.getString("MEMBERID").equals(member.getString("MEMBERID"))) {
                rows.put(row);
            }
        }
        return rows;
    }

    static JSONObject lastRecharges(Backend b, Backend.Request r) throws JSONException {
        JSONArray mine = mine(b, r.member, false);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < mine.length() && i < 10; i++) {
            JSONObject t = mine.getJSONObject(i);
            rows.put(new JSONObject().put("TRNNO", t.getString("TRNID")).put("SERNAME", t.getString("SERNAME"))
                    .put("CUSTNO", t.getString("CSTMOB")).put("AMT", t.getString("AMT"))
                    .put("STATUS", t.getString("STTEXT")).put("TRNDATE", t.getString("TRNDATE"))
                    .put("OPRID", t.getString("OPRID")).put("STATUSMSG", t.getString("STTEXT"))
                    .put("SERID", t.getString("SERID")).put("SERTYPE", t.getString("SERTYPE")));
        }
        return Methods.list(rows, "No recharge found");
    }

    /** The member's recharges and bill payments with the transaction no TRNNO or the customer number CNO. */
    static JSONObject status(Backend b, Backend.Request r, JSONObject member) throws JSONException {
        if (member == null) {
            return error(1, "Invalid credentials");
        }
        String trnNo = r.tag("TRNNO");
        String customer = r.tag("CNO");
        JSONArray mine = mine(b, member, true);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject t = mine.getJSONObject(i);
            if (trnNo.isEmpty() ? t.getString("CSTMOB").equals(customer) : t.getString("TRNID").equals(trnNo)) {
                JSONObject service = Methods.find(b.state.getJSONArray("services"), "SERVICEID", t.getString("SERID"));
                rows.put(new JSONObject().put("TRNNO", t.getString("TRNID")).put("TRNDATE", t.getString("TRNDATE"))
                        .put("CUSTOMERMOBILE", t.getString("CSTMOB")).put("AMOUNT", t.getString("AMT"))
                        .put("STATUSTEXT", t.getString("STTEXT")).put("SERVICENAME", t.getString("SERNAME"))
                        .put("SERVICEID", t.getString("SERID")).put("SERVICETYPE", service.getString("SERVICETYPE"))
                        .put("OPRID", t.optString("OPRID")));
            }
        }
        return Methods.list(rows, "Transaction not found");
    }

    /** The member's recharges between FDT and TDT (d/M/yyyy), of a service (id or SMS code) and status (1-3, else all). */
    static JSONObject report(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        String service = r.tag("SERSMSCODE");
        String status = r.tag("STATUS");
        boolean anyStatus = !status.matches("[123]");
        JSONArray mine = mine(b, r.member, false);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject t = mine.getJSONObject(i);
            LocalDate day = LocalDate.parse(t.getString("TRNDATE").split(" ")[0], DAY);
            if (day.isBefore(range[0]) || day.isAfter(range[1])
                    || !(service.isEmpty() || service.equals(t.getString("SERID")) || service.equals(t.getString("SMSCODE")))
                    || !(anyStatus || status.equals(t.getString("STATUS")))) {
                continue;
            }
            JSONObject op = Methods.find(b.state.getJSONArray("services"), "SERVICEID", t.getString("SERID"));
            rows.put(new JSONObject().put("TRNNO", t.getString("TRNID")).put("TRNDATE", t.getString("TRNDATE"))
                    .put("SERVICENAME", t.getString("SERNAME")).put("CUSTOMERMOBILE", t.getString("CSTMOB"))
                    .put("AMOUNT", t.getString("AMT")).put("STATUSTEXT", t.getString("STTEXT"))
                    .put("SERVICETYPE", t.getString("SERTYPE")).put("OPRID", t.getString("OPRID"))
                    .put("OPRI", op.getString("OPERATORID")).put("SERVICEID", t.getString("SERID"))
                    .put("RTDP", t.getString("DISCPER")).put("RTDR", t.getString("DISCRS"))
                    .put("STATUSMSG", t.getString("STTEXT")));
        }
        return Methods.list(rows, "No transaction found");
    }

    /** Moves AMT of the member's discount to the balance. */
    static JSONObject redeem(Backend b, Backend.Request r) throws JSONException {
        double amount = r.amount("AMT");
        double discount = r.member.getDouble("DISCOUNT");
        if (amount <= 0) {
            return error(1, "Invalid amount");
        }
        if (amount > discount + 0.005) {
            return error(1, "Amount is more than the discount Rs " + Methods.money(discount));
        }
        r.member.put("DISCOUNT", Math.max(0, discount - amount));
        r.member.put("BAL", r.member.getDouble("BAL") + amount);
        return ok("Rs " + Methods.money(amount) + " redeemed to balance. Balance Rs " + Methods.balanceText(r.member))
                .put("BALANCE", Methods.balanceText(r.member))
                .put("DISCOUNT", Methods.money(r.member.getDouble("DISCOUNT")))
                .put("OS", Methods.money(r.member.getDouble("OS")));
    }
}
