// The stand-in's server methods for account, settings, support and complaints.
// State keys: complaintTypes (index = the app's CTYPE), complaints {COMPLAINTID, MEMBERID, COMPLAINTDATE
// (dd/MM/yyyy), COMPLAINTTYPE, DESCRIPTION, STATUS, REPLY}, enquiries, notifications {MEMBERTYPE ("0" all), NEWS},
// operatorSeries {SERIES (first 4 digits), OPER, CIRCLE}, clickToCall {DAILYLIMIT, requests}.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;
import static standin.Methods.find;
import static standin.Methods.member;
import static standin.Methods.nextId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class AccountMethods {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private AccountMethods() {
    }

    static void register(Backend b) {
        b.on("EditMyProfile", member(AccountMethods::editProfile));
        b.on("ChangePassword", member(AccountMethods::changePassword));
        b.on("ChangeSMSPin", member(AccountMethods::changePin));
        b.on("ChangeMobileNo", member(AccountMethods::changeMobile));
        b.on("ForgotPassword", AccountMethods::forgotPassword);
        b.on("MemberEnquiry", AccountMethods::enquiry);
        b.on("KYCUpload", member(AccountMethods::kycUpload));
        b.on("GetNotificationsList", member(AccountMethods::notifications));
        b.on("ComplaintRegister", member(AccountMethods::registerComplaint));
        b.on("GetComplaintStatus", member(AccountMethods::complaintStatus));
        b.on("MobileOperatorCheck", member(AccountMethods::operatorCheck));
        b.on("GetClickToCallCounter", member(AccountMethods::callCounter));
        b.on("ClickToCallRequest", member(AccountMethods::callRequest));
    }

    static JSONObject editProfile(Backend b, Backend.Request r) throws JSONException {
        if (r.tag("FNAME").isEmpty() || r.tag("LNAME").isEmpty() || r.tag("ADD").isEmpty()) {
            return error(1, "Name and address are required");
        }
        if (find(b.state.getJSONArray("states"), "STID", r.tag("STID")) == null) {
            return error(1, "Invalid state");
        }
        JSONObject m = r.member;
        m.put("FNAME", text(r.tag("FNAME"))).put("LNAME", text(r.tag("LNAME"))).put("ADD", text(r.tag("ADD")))
                .put("PANNO", r.tag("PANNO")).put("AADHARNO", r.tag("AADHARNO")).put("STID", Integer.parseInt(r.tag("STID")))
                .put("PC", r.tag("PC")).put("EMAIL", r.tag("EMAILID"));
        return ok("Profile of " + m.getString("FNAME") + " " + m.getString("LNAME") + " updated successfully");
    }

    static JSONObject changePassword(Backend b, Backend.Request r) throws JSONException {
        if (!r.member.getString("PWD").equals(r.tag("OLDPWD"))) {
            return error(1, "Old password is incorrect");
        }
        if (r.tag("NEWPWD").isEmpty()) {
            return error(1, "Please enter the new password");
        }
        r.member.put("PWD", r.tag("NEWPWD"));
        return ok("Password of " + r.member.getString("USERID") + " changed successfully");
    }

    /** The old PIN travels as SMSPWD, so a wrong one names no member. */
    static JSONObject changePin(Backend b, Backend.Request r) throws JSONException {
        if (!r.tag("NEWPWD").matches("\\d{4}")) {
            return error(1, "SMS PIN must be 4 digits");
        }
        r.member.put("SMSPWD", r.tag("NEWPWD"));
        return ok("SMS PIN changed successfully");
    }

    static JSONObject changeMobile(Backend b, Backend.Request r) throws JSONException {
        String newMobile = r.tag("NEWMOB");
        if (!r.member.getString("MOBNO").equals(r.tag("OLDMOB"))) {
            return error(1, "Old mobile number does not match");
        }
        if (!newMobile.matches("\\d{10}")) {
            return error(1, "Invalid new mobile number");
        }
        if (find(b.state.getJSONArray("members"), "MOBNO", newMobile) != null) {
            return error(1, "Mobile number " + newMobile + " is already registered");
        }
        r.member.put("MOBNO", newMobile);
        return ok("Mobile number changed from " + r.tag("OLDMOB") + " to " + newMobile);
    }

    /** MOBILENO holds the user id (or mobile) the user typed; the password goes to the member's mobile by SMS. */
    static JSONObject forgotPassword(Backend b, Backend.Request r) throws JSONException {
        JSONArray members = b.state.getJSONArray("members");
        String id = r.tag("MOBILENO");
        JSONObject m = find(members, "USERID", id);
        if (m == null) {
            m = find(members, "MOBNO", id);
        }
        if (m == null) {
            return error(1, "User ID " + id + " not found");
        }
        String mobile = m.getString("MOBNO");
        return ok("Password sent to your registered mobile number XXXXXX" + mobile.substring(mobile.length() - 4));
    }

    static JSONObject enquiry(Backend b, Backend.Request r) throws JSONException {
        if (find(b.state.getJSONArray("members"), "MOBNO", r.tag("MOBILE")) != null) {
            return error(1, "Mobile number " + r.tag("MOBILE") + " is already a member");
        }
        long id = nextId(b);
        b.state.getJSONArray("enquiries").put(new JSONObject().put("ENQID", id).put("MTYPE", r.tag("MTYPE"))
                .put("FNAME", text(r.tag("FNAME"))).put("LNAME", text(r.tag("LNAME"))).put("FIRM", text(r.tag("FIRM")))
                .put("MOBILE", r.tag("MOBILE")).put("EMAIL", text(r.tag("EMAIL"))).put("CITY", text(r.tag("CITY")))
                .put("REFMOBILE", r.tag("REFMOBILE")));
        return ok("Thank you " + text(r.tag("FNAME")) + ", your enquiry no. " + id + " has been received");
    }

    /** Each document counts when its number or its image was sent; the KYC then waits for review. */
    static JSONObject kycUpload(Backend b, Backend.Request r) throws JSONException {
        String[][] docs = {{"PAN", "PAN", "PANI"}, {"Aadhaar", "ACN", "ACI"}, {"Driving licence", "DLN", "DLI"},
                {"Election card", "ECN", "ECI"}, {"GST", "GST", "GSTI"}, {"Shop photo", "", "SHI"}};
        List<String> got = new ArrayList<>();
        for (String[] d : docs) {
            if (!d[1].isEmpty() && !r.tag(d[1]).isEmpty() || !r.tag(d[2]).isEmpty()) {
                got.add(d[0]);
            }
        }
        if (got.isEmpty()) {
            return error(1, "Please provide at least one KYC document");
        }
        r.member.put("KYCS", "0").put("KYCM", "KYC documents under review");
        return ok("KYC documents received: " + String.join(", ", got));
    }

    static JSONObject notifications(Backend b, Backend.Request r) throws JSONException {
        JSONArray all = b.state.getJSONArray("notifications");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            String type = all.getJSONObject(i).getString("MEMBERTYPE");
            if (type.equals("0") || type.equals(r.member.getString("MEMBERTYPE"))) {
                rows.put(all.getJSONObject(i));
            }
        }
        return Methods.list(rows, "No notification found");
    }

    static JSONObject registerComplaint(Backend b, Backend.Request r) throws JSONException {
        JSONArray types = b.state.getJSONArray("complaintTypes");
        int type = r.tag("CTYPE").matches("\\d+") ? Integer.parseInt(r.tag("CTYPE")) : 0;
        if (type < 1 || type >= types.length()) {
            return error(1, "Invalid complaint type");
        }
        if (r.tag("CDTL").isEmpty()) {
            return error(1, "Please enter the complaint details");
        }
        String id = String.valueOf(nextId(b));
        b.state.getJSONArray("complaints").put(new JSONObject().put("COMPLAINTID", id)
                .put("MEMBERID", r.member.getString("MEMBERID")).put("COMPLAINTDATE", LocalDate.now().format(DAY))
                .put("COMPLAINTTYPE", types.getString(type)).put("DESCRIPTION", text(r.tag("CDTL")))
                .put("STATUS", "PENDING").put("REPLY", ""));
        return ok("Complaint registered successfully. Complaint ID: " + id);
    }

    /** The member's complaints with the id CID, or else of the day CDATE (d/M/yyyy). */
    static JSONObject complaintStatus(Backend b, Backend.Request r) throws JSONException {
        String id = r.tag("CID");
        String date = "";
        if (id.isEmpty()) {
            try {
                date = LocalDate.parse(r.tag("CDATE"), DateTimeFormatter.ofPattern("d/M/yyyy")).format(DAY);
            } catch (DateTimeParseException e) {
                return error(1, "Invalid complaint date");
            }
        }
        JSONArray all = b.state.getJSONArray("complaints");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("MEMBERID").equals(r.member.getString("MEMBERID"))
                    && (id.isEmpty() ? c.getString("COMPLAINTDATE").equals(date) : c.getString("COMPLAINTID").equals(id))) {
                rows.put(c);
            }
        }
        return Methods.list(rows, "No complaint found");
    }

    static JSONObject operatorCheck(Backend b, Backend.Request r) throws JSONException {
        String number = r.tag("MOBNO");
        if (!number.matches("\\d{10}")) {
            return error(1, "Invalid mobile number");
        }
        JSONObject series = find(b.state.getJSONArray("operatorSeries"), "SERIES", number.substring(0, 4));
        if (series == null) {
            return error(1, "Operator not found for " + number);
        }
        return ok(new JSONObject().put("OPER", series.getString("OPER")).put("CIRCLE", series.getString("CIRCLE")));
    }

    /** Call-back requests the member has made today, against the daily limit. */
    private static int callsLeft(Backend b, JSONObject member) throws JSONException {
        JSONObject ctc = b.state.getJSONObject("clickToCall");
        JSONArray requests = ctc.getJSONArray("requests");
        int used = 0;
        for (int i = 0; i < requests.length(); i++) {
            JSONObject q = requests.getJSONObject(i);
            if (q.getString("MEMBERID").equals(member.getString("MEMBERID")) && q.getString("DATE").equals(LocalDate.now().format(DAY))) {
                used++;
            }
        }
        return ctc.getInt("DAILYLIMIT") - used;
    }

    static JSONObject callCounter(Backend b, Backend.Request r) throws JSONException {
        int left = callsLeft(b, r.member);
        if (left <= 0) {
            return error(1, "You have used all your call back requests for today");
        }
        return ok("You have " + left + " call back requests left today. Do you want a call on " + r.member.getString("MOBNO") + "?");
    }

    static JSONObject callRequest(Backend b, Backend.Request r) throws JSONException {
        if (callsLeft(b, r.member) <= 0) {
            return error(1, "You have used all your call back requests for today");
        }
        long id = nextId(b);
        b.state.getJSONObject("clickToCall").getJSONArray("requests").put(new JSONObject().put("ID", id)
                .put("MEMBERID", r.member.getString("MEMBERID")).put("DATE", LocalDate.now().format(DAY)));
        return ok("Call back request " + id + " registered. We will call you on " + r.member.getString("MOBNO"));
    }

    /** User text as the app escaped it for the XML request. */
    static String text(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
