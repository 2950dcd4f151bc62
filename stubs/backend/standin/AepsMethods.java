// The stand-in's server methods for AEPS, Aadhaar pay, settlement and the nornenix module.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AepsMethods {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String[] AGENT_FIELDS = {"AGTCD", "AGTNM", "FRNM", "MOBNO", "ADD", "CITY", "PINCD", "STTID",
            "PANNO", "ADRNO", "KYCST", "KYCSTMSG", "STATUS"};
    /** Checkout MT 9 to 11, and the module's Method 1 to 4. */
    private static final String[] TYPES = {"Cash Withdrawal", "Balance Enquiry", "Mini Statement", "Aadhaar Pay"};

    private AepsMethods() {
    }

    static void register(Backend b) {
        b.on("PSAadharpay_GetBankList", Methods.member((s, r) -> Methods.list(s.state.getJSONArray("aepsBanks"), "No bank found")));
        b.on("PSAadharpay_Checkout", Methods.member(AepsMethods::checkout));
        b.on("PSAadharpay_MemberOnboard", Methods.member(AepsMethods::onboard));
        b.on("PSAadharpay_MemberOnboardUpdate", Methods.member(AepsMethods::onboardUpdate));
        b.on("CommonTrnReport", Methods.member(AepsMethods::commonReport));
        b.on("GetBankList", Methods.member(AepsMethods::bankList));
        b.on("AEPSSettlementRequest", Methods.member((s, r) -> settle(s, r, false)));
        b.on("AEPSSettlementConfirmRequest", Methods.member((s, r) -> settle(s, r, true)));
        b.on("AEPSSettlementReport", Methods.member(AepsMethods::settlementReport));
        b.on("GetMemberSelfBank", Methods.member((s, r) -> Methods.list(selfBanks(s, r.member), "No bank account found")));
        b.on("AddMemberSelfBank", Methods.member(AepsMethods::addSelfBank));
        b.on("IPBP_VerifySelfBeneficiary", Methods.member(AepsMethods::verifySelfBank));
        b.on("NWLA_GetAccessKey", Methods.member(AepsMethods::accessKey));
        b.on("NPWA_GetAgentInfo", AepsMethods::agentInfo);
        b.on("NPWA_UpdateAgentInfo", AepsMethods::updateAgent);
        b.on("NPWA_SessionClose", AepsMethods::closeSession);
        // The module's AEPS handler page: form field CData = Base64 JSON; replies {"Success"} or {"Error"}.
        b.on("AEPS1Service.ashx", AepsMethods::moduleAeps);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    /** The member's AEPS state (2FA registration, onboarding, day of the last daily authentication). */
    static JSONObject agent(Backend b, JSONObject member) throws JSONException {
        JSONObject agents = b.state.getJSONObject("aepsAgents");
        if (!agents.has(member.getString("MEMBERID"))) {
            agents.put(member.getString("MEMBERID"), new JSONObject());
        }
        return agents.getJSONObject(member.getString("MEMBERID"));
    }

    /** AEPS money reaches the wallet the app offers for settlement: the second one of a two-wallet member. */
    static String aepsWallet(JSONObject member) throws JSONException {
        return member.getInt("WT") == 2 ? "DMRBAL" : "BAL";
    }

    /** Null when the RD service's capture (sent HTML-escaped once) reports success, else the reason. */
    static String pidError(String rdci) {
        String pid = rdci.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&");
        Matcher code = Pattern.compile("<Resp [^>]*errCode=\"(\\d+)\"").matcher(pid);
        if (!pid.contains("<PidData>") || !code.find()) {
            return "Biometric data not received";
        }
        // Only the capture's own errCode and the presence of a Data element are checked here, so
        // any well-formed successful capture passes for any Aadhaar number; a live AEPS
        // transaction instead has UIDAI authenticate the encrypted PID block against that number.
        return code.group(1).equals("0") && pid.contains("<Data ") ? null : "Biometric capture failed";
    }

    static JSONObject checkout(Backend b, Backend.Request r) throws JSONException {
        String uid = r.tag("UID");
        if (!uid.matches("\\d{12}")) {
            return error(1, "Invalid Aadhaar number");
        }
        String pidError = pidError(r.tag("RDCI"));
        if (pidError != null) {
            return error(1, pidError);
        }
        JSONObject agent = agent(b, r.member);
        switch (r.tag("MT")) {
            case "46":
                agent.put("UID", uid).put("REGISTERED", true);
                return ok("Agent 2FA registration successful");
            case "47":
                if (!agent.optBoolean("REGISTERED")) {
                    return error(1, "Agent 2FA registration is pending");
                }
                if (!uid.equals(agent.optString("UID"))) {
                    return error(1, "Aadhaar number does not match the registered agent");
                }
                agent.put("AUTHDAY", today());
                return ok("Daily authentication successful");
            case "9":
            case "10":
            case "11":
                if (!agent.optBoolean("ONBOARDED")) {
                    return error(1, "Member onboarding is pending");
                }
                if (!today().equals(agent.optString("AUTHDAY"))) {
                    return error(1, "Daily authentication is pending");
                }
                return transaction(b, r.member, TYPES[Integer.parseInt(r.tag("MT")) - 9], uid, r.tag("CUMOBILENO"), r.tag("BIIN"),
                        r.tag("MT").equals("9") ? r.amount("AMT") : 0);
            default:
                return error(1, "Invalid transaction type");
        }
    }

    /** A transaction of TYPES on the customer's account; a withdrawal or Aadhaar Pay moves the amount to the member. */
    static JSONObject transaction(Backend b, JSONObject member, String type, String uid, String mobile, String iin, double amount)
            throws JSONException {
        if (!mobile.matches("[6-9]\\d{9}")) {
            return error(1, "Invalid customer mobile number");
        }
        JSONObject bank = Methods.find(b.state.getJSONArray("aepsBanks"), "IIN", iin);
        if (bank == null) {
            return error(1, "Invalid bank");
        }
        JSONObject account = null;
        JSONArray accounts = b.state.getJSONArray("aepsAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("UID").equals(uid) && a.getString("IIN").equals(bank.getString("IIN"))) {
                account = a;
            }
        }
        if (account == null) {
            return error(1, "No account linked to this Aadhaar in " + bank.getString("BANKNAME"));
        }
        long id = Methods.nextId(b);
        String rrn = String.format("%012d", 530000000000L + id);
        String now = LocalDateTime.now().format(TIME);
        boolean pays = type.equals(TYPES[0]) || type.equals(TYPES[3]);
        if (!pays) {
            amount = 0;
        } else {
            if (amount < 1 || amount > 10000) {
                return error(1, "Amount must be between 1 and 10000");
            }
            if (amount > account.getDouble("BAL")) {
                return error(1, "Insufficient balance in customer account");
            }
            account.put("BAL", account.getDouble("BAL") - amount);
            account.getJSONArray("MINI").put(new JSONObject().put("DATE", today()).put("TXNTYP", "Dr")
                    .put("AMT", Methods.money(amount)).put("NAR", (type.equals(TYPES[0]) ? "AEPS CW " : "AADHAAR PAY ") + rrn));
            String wallet = aepsWallet(member);
            member.put(wallet, member.getDouble(wallet) + amount);
        }
        b.state.getJSONArray("transactions").put(new JSONObject().put("TYPE", "AEPS").put("SERTYP", "AEPS")
                .put("TRNID", String.valueOf(id)).put("TRNDATE", now).put("MEMBERID", member.getString("MEMBERID"))
                .put("TXNTYP", type).put("UID", "XXXXXXXX" + uid.substring(8)).put("CSTMOB", mobile)
                .put("BKNM", bank.getString("BANKNAME")).put("AMT", Methods.money(amount)).put("RRN", rrn)
                .put("AAB", Methods.money(account.getDouble("BAL"))).put("STATUS", "1").put("STTEXT", "Success"));
        JSONObject msg = new JSONObject().put("MSG", type + " successful").put("TRID", String.valueOf(id))
                .put("TRDATE", now).put("RRN", rrn).put("AAB", Methods.money(account.getDouble("BAL")))
                .put("AMT", Methods.money(amount)).put("BANKNAME", bank.getString("BANKNAME"));
        if (type.equals(TYPES[2])) {
            JSONArray all = account.getJSONArray("MINI");
            JSONArray mini = new JSONArray();
            for (int i = Math.max(0, all.length() - 10); i < all.length(); i++) {
                mini.put(all.getJSONObject(i));
            }
            msg.put("MINI", mini);
        }
        return ok(msg);
    }

    /** Issues the onboarding credentials the app hands to the PaySprint onboarding screen. */
    static JSONObject onboard(Backend b, Backend.Request r) throws JSONException {
        String ref = "PSO" + Methods.nextId(b);
        agent(b, r.member).put("ONBOARDREF", ref);
        String key = Base64.getEncoder().encodeToString((r.member.getString("MEMBERCODE") + ":" + ref + ":"
                + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        return ok(new JSONObject().put("PID", b.state.getString("aepsPartnerId")).put("JWTKEY", key).put("REFNO", ref));
    }

    /** Records the onboarding screen's outcome for the reference issued before. */
    static JSONObject onboardUpdate(Backend b, Backend.Request r) throws JSONException {
        JSONObject agent = agent(b, r.member);
        String ref = r.tag("REFNO");
        if (ref.isEmpty() || !ref.equals(agent.optString("ONBOARDREF"))) {
            return error(1, "Invalid onboarding reference");
        }
        agent.remove("ONBOARDREF");
        if (!r.tag("STATUS").equals("true")) {
            return error(1, "Onboarding not completed: " + r.tag("MSG"));
        }
        agent.put("ONBOARDED", true);
        return ok("Onboarding completed for " + r.member.getString("MEMBERCODE") + ", Ref No " + ref);
    }

    /** The member's rows of a service type (SERTYP) between FDT and TDT, of a status (0 or -1 = all). */
    static JSONObject commonReport(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        String status = r.tag("STATUS");
        JSONArray all = b.state.getJSONArray("transactions");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.optString("SERTYP").equalsIgnoreCase(r.tag("SERTYP")) || !t.getString("MEMBERID").equals(r.member.getString("MEMBERID"))
                    || !DistributorMethods.inRange(t.getString("TRNDATE"), range)
                    || !(status.equals("0") || status.equals("-1") || status.equals(t.getString("STATUS")))
                    || !(r.tag("CN").isEmpty() || r.tag("CN").equals(t.getString("CSTMOB")))) {
                continue;
            }
            rows.put(new JSONObject().put("TRNNO", t.getString("TRNID")).put("TRNDATE", t.getString("TRNDATE"))
                    .put("AMT", t.getString("AMT")).put("BKNM", t.optString("BKNM")).put("CMN", t.getString("CSTMOB"))
                    .put("DP", "0.00").put("DR", "0.00").put("RRN", t.optString("RRN"))
                    .put("STATUSTEXT", t.getString("STTEXT")).put("UDF1", t.optString("TXNTYP"))
                    .put("UDF2", t.optString("UID")).put("UDF3", t.optString("AAB")).put("UDF4", ""));
        }
        return Methods.list(rows, "No transaction found");
    }

    static JSONArray selfBanks(Backend b, JSONObject member) throws JSONException {
        JSONObject all = b.state.getJSONObject("aepsSelfBanks");
        if (!all.has(member.getString("MEMBERID"))) {
            all.put(member.getString("MEMBERID"), new JSONArray());
        }
        return all.getJSONArray(member.getString("MEMBERID"));
    }

    /** TYPE 11: the member's own accounts to settle to (row 0 is the prompt); TYPE 12: banks to add one at. */
    static JSONObject bankList(Backend b, Backend.Request r) throws JSONException {
        if (r.tag("TYPE").equals("12")) {
            return Methods.list(b.state.getJSONArray("aepsBankMaster"), "No bank found");
        }
        if (!r.tag("TYPE").equals("11")) {
            return error(1, "Invalid bank list type");
        }
        JSONArray own = selfBanks(b, r.member);
        if (own.length() == 0) {
            return error(1, "No bank account added, add one under Self Bank");
        }
        JSONArray rows = new JSONArray().put(new JSONObject().put("BANKID", "0").put("BANKNAME", "Select Bank").put("ACNO", ""));
        for (int i = 0; i < own.length(); i++) {
            JSONObject a = own.getJSONObject(i);
            rows.put(new JSONObject().put("BANKID", a.get("BANKID")).put("BANKNAME", a.getString("BNM")).put("ACNO", a.getString("ACNO")));
        }
        return ok(rows);
    }

    /** Quote (confirm false) or carry out (true) a settlement of AEPS money to the wallet (STYPE 1) or an own bank account (2). */
    static JSONObject settle(Backend b, Backend.Request r, boolean confirm) throws JSONException {
        String stype = r.tag("STYPE");
        JSONObject charge = b.state.getJSONObject("aepsSettleCharges").optJSONObject(stype);
        if (charge == null) {
            return error(1, "Invalid settlement type");
        }
        String wallet = aepsWallet(r.member);
        double amount = r.amount("SAMOUNT");
        if (amount < 1) {
            return error(1, "Invalid settlement amount");
        }
        if (amount > r.member.getDouble(wallet)) {
            return error(1, "Insufficient AEPS balance for settlement");
        }
        JSONObject bank = null;
        String mode = "";
        if (stype.equals("2")) {
            JSONArray own = selfBanks(b, r.member);
            for (int i = 0; i < own.length(); i++) {
                JSONObject a = own.getJSONObject(i);
                if (a.getString("BANKID").equals(r.tag("BID")) && a.getString("ACNO").equals(r.tag("ACNO"))) {
                    bank = a;
                }
            }
            if (bank == null) {
                return error(1, "Select a registered bank account");
            }
            mode = r.tag("PAYMODE").equals("5") ? "IMPS" : r.tag("PAYMODE").equals("4") ? "NEFT" : r.tag("PAYMODE").equals("13") ? "RTGS" : "";
            if (confirm && mode.isEmpty()) {
                return error(1, "Select payment mode");
            }
        }
        double chg = charge.getDouble("CHG");
        double drs = amount * charge.getDouble("DPER") / 100;
        double tamt = amount - chg - drs;
        if (tamt <= 0) {
            return error(1, "Settlement amount does not cover the charge");
        }
        String type = bank == null ? "Wallet" : "Bank";
        if (!confirm) {
            return ok(new JSONObject().put("STYPE", type).put("CHG", Methods.money(chg)).put("DPER", Methods.money(charge.getDouble("DPER")))
                    .put("DRS", Methods.money(drs)).put("TAMT", Methods.money(tamt)));
        }
        r.member.put(wallet, r.member.getDouble(wallet) - amount);
        if (bank == null) {
            r.member.put("BAL", r.member.getDouble("BAL") + tamt);
        }
        long id = Methods.nextId(b);
        String now = LocalDateTime.now().format(TIME);
        String utr = bank == null ? "" : String.format("%012d", 531600000000L + id);
        b.state.getJSONArray("aepsSettlements").put(new JSONObject().put("MEMBERID", r.member.getString("MEMBERID"))
                .put("TID", String.valueOf(id)).put("TD", now).put("TT", type).put("STT", "Success").put("STC", "1")
                .put("TAMT", Methods.money(tamt)).put("DPER", Methods.money(charge.getDouble("DPER"))).put("DRS", Methods.money(drs))
                .put("ACNO", bank == null ? "" : bank.getString("ACNO")).put("ACD", now)
                .put("ACR", bank == null ? "Credited to wallet" : "Sent by " + mode)
                .put("BN", bank == null ? "" : bank.getString("BNM")).put("UTR", utr).put("REM", r.tag("REMARKS")));
        return ok("Settlement of Rs " + Methods.money(tamt) + (bank == null ? " to wallet" : " to A/c " + bank.getString("ACNO") + ", UTR " + utr)
                + " successful. Txn ID " + id).put("BAL", Methods.money(r.member.getDouble(wallet)));
    }

    /** The member's settlements between FDT and TDT (d/M/yyyy) of a status ST (-1 = all). */
    static JSONObject settlementReport(Backend b, Backend.Request r) throws JSONException {
        LocalDate[] range = DistributorMethods.range(r, "FDT", "TDT");
        if (range == null) {
            return error(1, "Invalid date");
        }
        JSONArray all = b.state.getJSONArray("aepsSettlements");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (s.getString("MEMBERID").equals(r.member.getString("MEMBERID")) && DistributorMethods.inRange(s.getString("TD"), range)
                    && (r.tag("ST").equals("-1") || r.tag("ST").equals(s.getString("STC")))) {
                JSONObject row = new JSONObject(s.toString());
                row.remove("MEMBERID");
                rows.put(row);
            }
        }
        return Methods.list(rows, "No settlement found");
    }

    static JSONObject addSelfBank(Backend b, Backend.Request r) throws JSONException {
        JSONObject bank = Methods.find(b.state.getJSONArray("aepsBankMaster"), "BANKID", r.tag("BKID"));
        if (bank == null) {
            return error(1, "Invalid bank");
        }
        String acno = r.tag("ACNO");
        if (!acno.matches("\\d{9,18}")) {
            return error(1, "Invalid account number");
        }
        if (!r.tag("IFSC").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return error(1, "Invalid IFSC code");
        }
        JSONArray own = selfBanks(b, r.member);
        if (Methods.find(own, "ACNO", acno) != null) {
            return error(1, "Account number already added");
        }
        own.put(new JSONObject().put("BANKID", bank.get("BANKID")).put("BNM", bank.getString("BANKNAME")).put("BRNM", r.tag("BRNM"))
                .put("ACNM", r.tag("ACNM")).put("ACNO", acno).put("IFSC", r.tag("IFSC").toUpperCase()).put("ACTY", r.tag("ACTP")));
        return ok("Bank account " + acno + " at " + bank.getString("BANKNAME") + " added successfully");
    }

    /** Looks the account up at the bank and answers the holder's name (RNM). */
    static JSONObject verifySelfBank(Backend b, Backend.Request r) throws JSONException {
        JSONArray records = b.state.getJSONArray("aepsBankRecords");
        for (int i = 0; i < records.length(); i++) {
            JSONObject a = records.getJSONObject(i);
            if (a.getString("BANKID").equals(r.tag("BKID")) && a.getString("ACNO").equals(r.tag("ACNO"))
                    && a.getString("IFSC").equalsIgnoreCase(r.tag("IFSC"))) {
                return ok("Account verified successfully").put("RNM", a.getString("NAME"));
            }
        }
        return error(1, "Account not found at the bank, check the account number and IFSC");
    }

    /** Opens a session of the nornenix module for the member's device. */
    static JSONObject accessKey(Backend b, Backend.Request r) throws JSONException {
        if (r.tag("DID").isEmpty()) {
            return error(1, "Invalid device id");
        }
        if (!b.state.getJSONObject("npAgents").has(r.member.getString("MEMBERID"))) {
            return error(1, "Live services are not enabled for this member");
        }
        JSONObject session = new JSONObject().put("SESSIONID", "NPS" + Methods.nextId(b))
                .put("ACCESSKEY", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                .put("ACCESSTO", UUID.randomUUID().toString()).put("MEMBERID", r.member.getString("MEMBERID"))
                .put("DID", r.tag("DID")).put("OPEN", true);
        b.state.getJSONArray("npSessions").put(session);
        return ok("Access key generated").put("SESSIONID", session.getString("SESSIONID"))
                .put("ACCESSKEY", session.getString("ACCESSKEY")).put("ACCESSTO", session.getString("ACCESSTO"));
    }

    /** The open module session named by SSNID and ASKEY, or null. */
    static JSONObject session(Backend b, String id, String key) throws JSONException {
        JSONArray sessions = b.state.getJSONArray("npSessions");
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject s = sessions.getJSONObject(i);
            if (s.getBoolean("OPEN") && s.getString("SESSIONID").equals(id) && s.getString("ACCESSKEY").equals(key)) {
                return s;
            }
        }
        return null;
    }

    static JSONObject agentInfo(Backend b, Backend.Request r) throws JSONException {
        JSONObject s = session(b, r.tag("SSNID"), r.tag("ASKEY"));
        if (s == null) {
            return error(1, "Session expired, please open the service again");
        }
        JSONObject agent = b.state.getJSONObject("npAgents").getJSONObject(s.getString("MEMBERID"));
        JSONObject info = new JSONObject();
        for (String key : AGENT_FIELDS) {
            info.put(key, agent.getString(key));
        }
        return ok(info.put("TFAS", agent.optBoolean("TFAREG") ? "0" : "1"));
    }

    static JSONObject updateAgent(Backend b, Backend.Request r) throws JSONException {
        JSONObject s = session(b, r.tag("SSNID"), r.tag("ASKEY"));
        if (s == null) {
            return error(1, "Session expired, please open the service again");
        }
        if (r.tag("AGTNM").isEmpty() || r.tag("ADD").isEmpty()) {
            return error(1, "Enter agent name and address");
        }
        if (!r.tag("PINCD").matches("\\d{6}")) {
            return error(1, "Invalid pincode");
        }
        if (!r.tag("PANNO").toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return error(1, "Invalid PAN number");
        }
        if (!r.tag("ADRNO").matches("\\d{12}")) {
            return error(1, "Invalid Aadhaar number");
        }
        if (r.tag("STTID").isEmpty() || r.tag("STTID").equals("0")) {
            return error(1, "Select state");
        }
        JSONObject agent = b.state.getJSONObject("npAgents").getJSONObject(s.getString("MEMBERID"));
        agent.put("AGTNM", AccountMethods.text(r.tag("AGTNM"))).put("ADD", AccountMethods.text(r.tag("ADD"))).put("STTID", r.tag("STTID"))
                .put("CITY", AccountMethods.text(r.tag("CITY"))).put("PINCD", r.tag("PINCD")).put("PANNO", r.tag("PANNO").toUpperCase())
                .put("ADRNO", r.tag("ADRNO"));
        boolean documents = !r.tag("PANIF").isEmpty() && !r.tag("ADRFRTIF").isEmpty() && !r.tag("ADRBCKIF").isEmpty()
                && !r.tag("SHPIF").isEmpty();
        if (documents) {
            agent.put("KYCST", "2").put("KYCSTMSG", "KYC documents submitted, verification pending");
        }
        return ok("Profile of " + agent.getString("AGTCD") + " updated successfully"
                + (documents ? ", KYC sent for verification" : ""));
    }

    static JSONObject closeSession(Backend b, Backend.Request r) throws JSONException {
        JSONObject s = session(b, r.tag("SSNID"), r.tag("ASKEY"));
        if (s == null) {
            return error(1, "Session already closed");
        }
        s.put("OPEN", false);
        return ok("Session " + s.getString("SESSIONID") + " closed");
    }

    /**
     * Agent 2FA of the module: Method 10 registers the agent's fingerprint, 11 authenticates it for the day; once
     * authenticated, Method 1 to 4 (TYPES) are the customer's transactions, their result in Success.
     */
    static JSONObject moduleAeps(Backend b, Backend.Request r) throws JSONException {
        JSONObject req = null;
        for (String field : r.xml.split("&")) {
            if (field.startsWith("CData=")) {
                try {
                    String data = URLDecoder.decode(field.substring(6), "UTF-8");
                    req = new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    req = null;
                }
            }
        }
        if (req == null) {
            return new JSONObject().put("Error", "Invalid request data");
        }
        JSONObject s = session(b, req.optString("SSNID"), req.optString("ASKEY"));
        if (s == null) {
            return new JSONObject().put("Error", "Session expired, please open the service again");
        }
        JSONObject agent = b.state.getJSONObject("npAgents").getJSONObject(s.getString("MEMBERID"));
        String method = req.optString("Method");
        boolean customer = method.matches("[1-4]");
        if (!customer && !req.optString("UID").equals(agent.getString("ADRNO"))) {
            return new JSONObject().put("Error", "Aadhaar number does not match the agent");
        }
        String pidError = pidError(req.optString("RDCI"));
        if (pidError != null) {
            return new JSONObject().put("Error", pidError);
        }
        if (customer) {
            if (!today().equals(agent.optString("AUTHDAY"))) {
                return new JSONObject().put("Error", "Agent 2FA authentication is pending");
            }
            if (!req.optString("UID").matches("\\d{12}")) {
                return new JSONObject().put("Error", "Invalid Aadhaar number");
            }
            JSONObject reply = transaction(b, Methods.find(b.state.getJSONArray("members"), "MEMBERID", s.getString("MEMBERID")),
                    TYPES[Integer.parseInt(method) - 1], req.optString("UID"), req.optString("CNO"), req.optString("BIN"), req.optDouble("AMT", 0));
            return new JSONObject().put(reply.getInt("STCODE") == 0 ? "Success" : "Error", reply.get("STMSG"));
        }
        switch (method) {
            case "10":
                agent.put("TFAREG", true);
                return new JSONObject().put("Success", "Agent 2FA registration successful for " + agent.getString("AGTCD"));
            case "11":
                if (!agent.optBoolean("TFAREG")) {
                    return new JSONObject().put("Error", "Agent 2FA registration is pending");
                }
                agent.put("AUTHDAY", today());
                return new JSONObject().put("Success", "Agent 2FA authentication successful for " + agent.getString("AGTCD"));
            default:
                return new JSONObject().put("Error", "Invalid method");
        }
    }
}
