// The stand-in's server methods: each reply is computed from Backend.state and the request.
package standin;

import static standin.Backend.error;
import static standin.Backend.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class Methods {

    /** Member fields the login reply passes on as they are stored. */
    private static final String[] LOGIN_FIELDS = {"MRIGHTS", "MEMBERCODE", "FNAME", "LNAME", "BDATE", "CITY", "EMAIL",
            "PATTERN", "FIRM", "ADD", "MOBNO", "SMSPWD", "MEMBERTYPE", "MEMBERID", "LOGINLOGID", "SMSPINREQ", "PARENTID",
            "STID", "PC", "WT", "KYCS", "KYCM"};

    private Methods() {
    }

    static void register(Backend b) {
        b.on("DoLogin", Methods::login);
        b.on("ValidateOTP", member(Methods::validateOtp));
        b.on("DoLogout", member(Methods::logout));
        b.on("MapDeviceID", member(Methods::mapDevice));
        b.on("GetBalance", member(Methods::balance));
        b.on("GetServiceList", member(Methods::serviceList));
        b.on("GetMemberList", member(Methods::memberList));
        b.on("GetServiceLogo", member(Methods::serviceLogo));
        b.on("GetNewsList", member((s, r) -> list(s.state.getJSONArray("news"), "No news found")));
        b.on("GetStateList", member((s, r) -> list(s.state.getJSONArray("states"), "No state found")));
        AccountMethods.register(b);
        RechargeMethods.register(b);
        BillMethods.register(b);
        PayoutMethods.register(b);
        DmtMethods.register(b);
        AepsMethods.register(b);
        CardMethods.register(b);
        WalletMethods.register(b);
        DistributorMethods.register(b);
        GatewayReportMethods.register(b);
        LedgerMethods.register(b);
    }

    /** Refuses a request whose MOBILENO and SMSPWD name no member. */
    static Backend.Method member(Backend.Method m) {
        return (b, r) -> r.member == null ? error(1, "Invalid credentials") : m.call(b, r);
    }

    static JSONObject login(Backend b, Backend.Request r) throws JSONException {
        JSONObject m = find(b.state.getJSONArray("members"), "USERID", r.tag("USERID"));
        if (m == null || !m.getString("PWD").equals(r.tag("PWD"))) {
            return error(1, "Invalid user id or password");
        }
        m.put("LOGINLOGID", String.valueOf(nextId(b)));
        // A user the app has not seen on this device (OTP 1) must confirm with the issued OTP.
        boolean newDevice = r.tag("OTP").equals("1");
        if (newDevice) {
            m.put("ISSUEDOTP", b.state.getString("otp"));
        } else {
            m.remove("ISSUEDOTP");
        }
        JSONObject c = b.state.getJSONObject("company");
        JSONObject resp = ok("Login successful");
        for (Iterator<String> keys = c.keys(); keys.hasNext(); ) {
            String key = keys.next();
            resp.put(key, c.get(key));
        }
        for (String key : LOGIN_FIELDS) {
            resp.put(key, m.get(key));
        }
        JSONObject parent = find(b.state.getJSONArray("members"), "MEMBERID", m.getString("PARENTID"));
        return resp.put("BAL", balanceText(m))
                .put("COMM", money(m.getDouble("DISCOUNT")))
                .put("OS", money(m.getDouble("OS")))
                .put("PARENTFIRM", parent == null ? c.getString("AN") : parent.getString("FIRM"))
                .put("PCN", parent == null ? c.getString("CUNO") : parent.getString("MOBNO"))
                .put("OTP", newDevice ? 1 : 0)
                .put("DEVID", m.optString("DEVID"))
                .put("BDETAILS", b.state.getJSONArray("bankDetails"));
    }

    static JSONObject validateOtp(Backend b, Backend.Request r) throws JSONException {
        String issued = r.member.optString("ISSUEDOTP");
        if (issued.isEmpty() || !issued.equals(r.tag("OTP"))) {
            return error(1, "Invalid OTP");
        }
        r.member.remove("ISSUEDOTP");
        return ok("OTP verified successfully");
    }

    static JSONObject logout(Backend b, Backend.Request r) throws JSONException {
        if (!r.member.optString("LOGINLOGID").equals(r.tag("LOGINLOGID"))) {
            return error(1, "Invalid session");
        }
        r.member.remove("LOGINLOGID");
        return ok("Logged out successfully");
    }

    static JSONObject mapDevice(Backend b, Backend.Request r) throws JSONException {
        if (r.tag("DID").isEmpty()) {
            return error(1, "Invalid device id");
        }
        r.member.put("DEVID", r.tag("DID"));
        return ok("Device mapped successfully");
    }

    static JSONObject balance(Backend b, Backend.Request r) throws JSONException {
        return ok("Balance fetched successfully")
                .put("BALANCE", balanceText(r.member))
                .put("DISCOUNT", money(r.member.getDouble("DISCOUNT")))
                .put("OS", money(r.member.getDouble("OS")));
    }

    /** The operators of the services the member has rights for. */
    static JSONObject serviceList(Backend b, Backend.Request r) throws JSONException {
        List<String> rights = Arrays.asList(r.member.getString("MRIGHTS").split(","));
        JSONArray services = b.state.getJSONArray("services");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < services.length(); i++) {
            if (rights.contains(services.getJSONObject(i).getString("SERVICETYPE"))) {
                rows.put(services.getJSONObject(i));
            }
        }
        return list(rows, "No service found");
    }

    /** The members directly under the requesting member. */
    static JSONObject memberList(Backend b, Backend.Request r) throws JSONException {
        JSONArray members = b.state.getJSONArray("members");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (m.getString("PARENTID").equals(r.member.getString("MEMBERID"))) {
                rows.put(new JSONObject().put("FIRMNAME", m.getString("FIRM"))
                        .put("MEMBERNAME", m.getString("FNAME") + " " + m.getString("LNAME"))
                        .put("MOBILENO", m.getString("MOBNO"))
                        .put("COMMISSION", money(m.getDouble("DISCOUNT")))
                        .put("BALANCE", money(m.getDouble("BAL")))
                        .put("MEMBERID", m.getString("MEMBERID"))
                        .put("MEMBERCODE", m.getString("MEMBERCODE"))
                        .put("DMRBAL", money(m.getDouble("DMRBAL"))));
            }
        }
        return list(rows, "No member found");
    }

    /** A small PNG in a colour derived from the service id. */
    static JSONObject serviceLogo(Backend b, Backend.Request r) throws JSONException {
        String sid = r.tag("SID");
        if (find(b.state.getJSONArray("services"), "SERVICEID", sid) == null) {
            return error(1, "Logo not found");
        }
        byte[] png = picture(sid);
        return png == null ? error(1, "Logo not available") : ok(new JSONObject().put("LOGO", Base64.getEncoder().encodeToString(png)));
    }

    /** A 32x32 PNG with a white border, in a colour derived from the key; null if it cannot be written. */
    static byte[] picture(String key) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = (key.hashCode() * 0x9E3779B1) & 0xFFFFFF;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, x < 4 || y < 4 || x > 27 || y > 27 ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            return null;
        }
        return png.toByteArray();
    }

    static JSONObject list(JSONArray rows, String emptyMsg) throws JSONException {
        return rows.length() == 0 ? error(1, emptyMsg) : ok(rows);
    }

    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    static long nextId(Backend b) throws JSONException {
        long id = b.state.getLong("lastId") + 1;
        b.state.put("lastId", id);
        return id;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The balance as the app shows it: "main", or "main|dmr" for a member with two wallets (WT 2). */
    static String balanceText(JSONObject m) throws JSONException {
        String main = money(m.getDouble("BAL"));
        return m.getInt("WT") == 2 ? main + "|" + money(m.getDouble("DMRBAL")) : main;
    }
}
