/*
 * Logs a member in and builds the menus that the member's rights allow. sendLoginRequest posts a
 * form to the service with Volley, trims the reply to its JSON object and reads MRRESP. On status
 * "0" it copies the member's fields into AppPrefs and the session and nulls the cached menu lists,
 * and it then hands the status to the caller's callback. buildMenuMaps and loadMenus share only
 * static state. A LoginPage must be constructed first, because both static methods read labels
 * through the static appContext. buildMenuMaps must run before loadMenus, because loadMenus looks
 * entries up in the maps that buildMenuMaps fills.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.MenuEntry;
import com.bellatia.MenuItem2;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ResultCallback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginPage extends BasePage
{

    /**
     * Static, and overwritten by every constructor call, so all instances and the static menu
     * methods use the context of the most recently built LoginPage.
     */
    static Context appContext;

    /**
     * Only assigned inside the success branch of the login response. Until a login succeeds it is
     * null.
     */
    SessionManage session;
    /**
     * Parallel to the code arrays below: names[k] and codes[k] describe the same menu entry.
     * loadMenus packs matching entries at the front, so unused slots at the end hold null names.
     */
    static String[] topNames,midNames,lowNames,sectionNames,subsectionNames,extraNames,menuNames,itemNames,optionNames,groupNames;
    /**
     * An unused slot holds 0, and the list-building loops skip any entry whose code is 0.
     */
    static int[] topCodes,midCodes,lowCodes,sectionCodes,subsectionCodes,extraCodes,menuCodes,itemCodes,optionCodes,groupCodes;
    /**
     * Each map is keyed by a right code and gives the label and icon code shown for that right.
     * buildMenuMaps replaces every map on each call.
     */
    static HashMap<String, MenuEntry> topMenuMap,subMenuMap,extraMenuMap,sectionMap,midMenuMap,lowMenuMap,sectionItemMap,subsectionMap,menuMap,groupMap,itemMap,extraItemMap,optionMap;
    /**
     * Scratch fields reused by the loops in buildMenuMaps. Each iteration stores a new MenuEntry,
     * so reusing a field never makes two map values share one object.
     */
    static MenuEntry topEntry,topSubEntry,topExtraEntry,midEntry,midSubEntry,lowEntry,menuEntry,groupEntry,itemEntry,optionEntry,sectionEntry,subsectionEntry,extraEntry;
    static MenuItem2 currentItem;

    /**
     * Only stores the context. The menu maps are not built until buildMenuMaps is called.
     */
    public LoginPage(Context context){
        appContext=context;
    }

    /**
     * Linear scan using equals through a list view over the array, so each call costs one pass
     * over stringArr. Matching is exact and case-sensitive: " B" does not match "B".
     */
    public static boolean containsString(String[] stringArr, String searchString) {
        return Arrays.asList(stringArr)
                .contains(searchString);
    }

    /**
     * Posts xmlString as the only form field and, once the reply parses, reports the status code
     * through callback for both success and failure codes. userName and password are stored only
     * when the status is "0". UCOPERATION is used only to build the network error message.
     */
    public void sendLoginRequest(String UCOPERATION,String UCURL, final String userName, final String password, final String xmlString, final ResultCallback callback) {

        // Only the failure paths below dismiss this dialog. When parsing succeeds the dialog is
        // still showing after callback.onResult returns.
        showProgressDialog(appContext);

        try {
            // Plain concatenation with no separator added. With UCURL "Login" the URL is the base
            // URL followed by "service.asmx/Login", so the base URL must already end with "/".
            final String url = AppConfig.getBaseUrl() + "service.asmx/" + UCURL;

            Request<String> jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    // Cancels any other queued or running request tagged "Send_Login", so an
                    // earlier login attempt cannot deliver a second response after this one.
                    AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                    // A null or empty body dismisses the progress dialog and shows the error dialog.
                    if (response != null && !response.isEmpty()) {
                        try {

                            // Keeps the text from the first "{" to the last "}". For example,
                            // 'ab{"A":1}cd' becomes '{"A":1}'. With no "{", indexOf gives -1,
                            // substring throws, and the generic catch below shows the error
                            // dialog.
                            response=response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject objJsonRoot = new JSONObject(response);

                            // Status message and code are stored before the status is checked, so
                            // a rejected login still leaves them in AppPrefs.
                            JSONObject objJsonMRRESP = objJsonRoot.getJSONObject("MRRESP");
                            AppPrefs.setStatusMsg(objJsonMRRESP.getString("STMSG"));
                            AppPrefs.setStatusCode(objJsonMRRESP.getString("STCODE"));

                            // The member fields below are stored only when the status read back
                            // from AppPrefs equals "0". Every other value skips straight to the
                            // callback.
                            if (AppPrefs.getStatus().equals("0")) {

                                session = new SessionManage(appContext);
                                AppPrefs.setLoginName(userName);
                                AppPrefs.setPassword(password);
                                // Keeps the whole parsed reply, re-serialized from the trimmed
                                // JSON.
                                session.putString("PREF_KEY_CURRENT_LOG", objJsonRoot.toString());
                                // Splits on commas without trimming. "A,B" gives ["A","B"], "A, B"
                                // gives ["A"," B"], and an empty MRIGHTS gives [""]. These strings
                                // are what containsString compares against in loadMenus.
                                String[] rights = objJsonMRRESP.getString("MRIGHTS").split(",");
                                AppPrefs.setRights(rights);
                                AppPrefs.setRightArray(rights);
                                // The home and "View all" menus are rebuilt for the member who logs in.
                                AppConstants.retailerTopMenu = AppConstants.retailerBankingMenu = AppConstants.retailerRechargeMenu = AppConstants.serviceItems = null;
                                // The distributor lists are nulled as well. loadMenus then assigns
                                // new lists only to the side the new level selects, so the other
                                // side stays null.
                                AppConstants.distributorTopMenu = AppConstants.distributorOtherMenu = AppConstants.distributorServiceMenu = null;
                                AppPrefs.setBalance(objJsonMRRESP.getString("BAL"));
                                AppPrefs.setMemberCode(objJsonMRRESP.getString("MEMBERCODE"));
                                AppPrefs.setFirstName(objJsonMRRESP.getString("FNAME"));
                                AppPrefs.setLastName(objJsonMRRESP.getString("LNAME"));
                                AppPrefs.setBirthDate(objJsonMRRESP.getString("BDATE"));
                                AppPrefs.setCommission(objJsonMRRESP.getString("COMM"));
                                AppPrefs.setCity(objJsonMRRESP.getString("CITY"));
                                AppPrefs.setEmail(objJsonMRRESP.getString("EMAIL"));
                                AppPrefs.setPattern(objJsonMRRESP.getString("PATTERN"));
                                AppPrefs.setFirm(objJsonMRRESP.getString("FIRM"));
                                AppPrefs.setAddress(objJsonMRRESP.getString("ADD"));
                                AppPrefs.setMobileNo(objJsonMRRESP.getString("MOBNO"));
                                AppPrefs.setSmsPassword(objJsonMRRESP.getString("SMSPWD"));
                                AppPrefs.setSmsTo(objJsonMRRESP.getString("SMSTO"));
                                AppPrefs.setMemberType(objJsonMRRESP.getString("MEMBERTYPE"));
                                AppPrefs.setMemberId(objJsonMRRESP.getString("MEMBERID"));
                                AppPrefs.setLoginLogId(objJsonMRRESP.getString("LOGINLOGID"));
                                // Required keys use getString, getInt or getBoolean, which throw
                                // JSONException when the key is missing or of the wrong type.
                                // Setters that already ran before the throw keep their new values,
                                // and the callback is not reached.
                                AppPrefs.setSmsPinRequired(objJsonMRRESP.getBoolean("SMSPINREQ"));
                                AppPrefs.setCustomerNo(objJsonMRRESP.getString("CUNO"));
                                AppPrefs.setCustomerEmail(objJsonMRRESP.getString("CUEMAIL"));
                                AppPrefs.setCustomerSite(objJsonMRRESP.getString("CUSITE"));
                                AppPrefs.setCustomerAddress1(objJsonMRRESP.getString("CUADD1"));
                                AppPrefs.setCustomerAddress2(objJsonMRRESP.getString("CUADD2"));
                                AppPrefs.setCustomerAddress3(objJsonMRRESP.getString("CUADD3"));
                                AppPrefs.setCustomerCity(objJsonMRRESP.getString("CUCITY"));
                                AppPrefs.setCustomerState(objJsonMRRESP.getString("CUSTATE"));
                                AppPrefs.setParentId(objJsonMRRESP.getString("PARENTID"));
                                AppPrefs.setParentFirm(objJsonMRRESP.getString("PARENTFIRM"));
                                AppPrefs.setRetailLevel(objJsonMRRESP.getString("RTLEVEL"));
                                AppPrefs.setCwt(objJsonMRRESP.getString("CWT"));
                                AppPrefs.setLoginFlag("0");
                                AppPrefs.setCti(objJsonMRRESP.getString("CTI"));
                                AppPrefs.setVersion(objJsonMRRESP.getString("VER"));
                                AppPrefs.setMenuVersion(objJsonMRRESP.getString("MVER"));
                                AppPrefs.setPath(objJsonMRRESP.getString("PATH"));
                                AppPrefs.setPageCount(objJsonMRRESP.getString("PGS"));
                                AppPrefs.setOs(objJsonMRRESP.getString("OS"));
                                AppPrefs.setAppName(objJsonMRRESP.getString("AN"));
                                AppPrefs.setPcn(objJsonMRRESP.getString("PCN"));
                                AppPrefs.setStateId(objJsonMRRESP.getInt("STID"));
                                AppPrefs.setPinCode(objJsonMRRESP.getString("PC"));
                                AppPrefs.setWalletType(objJsonMRRESP.getInt("WT"));
                                AppPrefs.setKycStatus(objJsonMRRESP.getString("KYCS"));
                                AppPrefs.setKycMessage(objJsonMRRESP.getString("KYCM"));
                                // GSTNO and CUSITENM are optional. When either is absent its
                                // setter is not called, so the value stored by an earlier login
                                // remains.
                                if (objJsonMRRESP.has("GSTNO")) {
                                    AppPrefs.setGstNo(objJsonMRRESP.getString("GSTNO"));
                                }
                                if (objJsonMRRESP.has("CUSITENM")) {
                                    AppPrefs.setCustomerSiteName(objJsonMRRESP.getString("CUSITENM"));
                                }
                                AppPrefs.setChannelNo(objJsonMRRESP.getInt("CHN"));
                                // ATS present and equal to 1 disables the flag, and ATS absent
                                // enables it. Any other ATS value enables it as well.
                                if (objJsonMRRESP.has("ATS")) {
                                    if (objJsonMRRESP.getInt("ATS") == 1) {
                                        AppPrefs.setAtsEnabled(false);
                                    } else {
                                        AppPrefs.setAtsEnabled(true);
                                    }
                                } else {
                                    AppPrefs.setAtsEnabled(true);
                                }
                                // CTCS is required: only the value 1 enables the flag, and any
                                // other integer disables it.
                                if (objJsonMRRESP.getInt("CTCS") == 1) {
                                    AppPrefs.setCtcsEnabled(true);
                                } else {
                                    AppPrefs.setCtcsEnabled(false);
                                }
                                // GLE, OTP and DEVID fall back to 0, 0 and "" when absent, unlike
                                // GSTNO and CUSITENM, which keep their old values.
                                if (objJsonMRRESP.has("GLE")) {
                                    AppPrefs.setGle(objJsonMRRESP.getInt("GLE"));
                                } else {
                                    AppPrefs.setGle(0);
                                }

                                if (objJsonMRRESP.has("OTP")) {
                                    AppPrefs.setOtp(objJsonMRRESP.getInt("OTP"));
                                } else {
                                    AppPrefs.setOtp(0);
                                }

                                AppPrefs.setRights(rights);

                                if (objJsonMRRESP.has("DEVID")) {
                                    AppPrefs.setDeviceId(objJsonMRRESP.getString("DEVID"));
                                } else {
                                    AppPrefs.setDeviceId("");
                                }

                                // parseInt throws NumberFormatException on a non-numeric level.
                                // The generic catch then shows the error dialog before the session
                                // write and the callback run. These two values choose which branch
                                // loadMenus takes.
                                AppConstants.currentLevel = Integer.parseInt(AppPrefs.getLevelIndex());
                                AppConstants.levelCount = Integer.parseInt(AppPrefs.getLevelCount());
                                // Written last, so the session copy of the member details is saved
                                // only after every required key has parsed.
                                session.putValue(SessionManage.keyMemberDetails, AppPrefs.getSessionValue());

                            }

                            // Not reached when any step above throws, so on a parse failure the
                            // caller's callback is never told.
                            callback.onResult(AppPrefs.getStatus());

                        } catch (NullPointerException | JSONException jsonEx) {
                            jsonEx.printStackTrace();
                            Crashlytics.logException(jsonEx);

                            dismissProgressDialog();
                            showErrorDialog(appContext,appContext.getResources().getString(R.string.inconvinience), IconType.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);

                            dismissProgressDialog();
                            showErrorDialog(appContext,appContext.getResources().getString(R.string.inconvinience), IconType.error);
                        }
                    } else {
                        dismissProgressDialog();
                        showErrorDialog(appContext,appContext.getResources().getString(R.string.inconvinience), IconType.error);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Volley reports network failures and HTTP error statuses here. The message
                    // shown depends on UCOPERATION and the error.
                    Crashlytics.logException(error);
                    dismissProgressDialog();
                    showErrorDialog(appContext,getErrorMessage(appContext,UCOPERATION, error), IconType.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes this map as the POST body, with AppConstants.headerName
                    // as the only key.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConstants.headerName, xmlString);

                    return params;
                }


            };
            // Volley's arguments are timeout, retry count and backoff multiplier: here one retry,
            // and a multiplier of 1 doubles the timeout for it. For example, 30000 ms becomes
            // 60000 ms on the retry. A retry sends the same POST again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs,1,1));
            // The tag must match the one passed to cancelAll in onResponse.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Send_Login");
        } catch (Exception e) {
            // Failures while building or queuing the request are only printed here. The callback
            // is not called and the progress dialog is not dismissed.
            e.printStackTrace();
        }
    }


    // Fills the menu lists with the entries the member has rights for; the level decides which groups are shown
    public static void loadMenus() {

        // The distributor arrays start empty on each call, so no branch below shows an earlier
        // member's entries.
        topNames = midNames = lowNames = new String[0];

        // Worked example with levelCount 4: level 4 or more fills the seven retailer groups, level
        // 2 fills only the top arrays, level 3 fills top, mid and low, and levels 0 and 1 fill
        // nothing.
        if (AppConstants.currentLevel >= AppConstants.levelCount) {

            // The labels array only sets the loop length. The text shown comes from the map entry
            // that buildMenuMaps stored under the same right code.
            String[]labels = loadPrepaidLabels(appContext);

            sectionNames =new String[ labels.length];
            sectionCodes = new int[getRechargeIcons().length];

            // Packing example: with group codes ["X","Y","Z"] and rights ["X","Z"], slot 0 gets
            // X's entry, slot 1 gets Z's entry, and slot 2 stays null and 0.
            int counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupB()[i])) {

                    // Reads sectionMap, so buildMenuMaps must already have run with labels of the
                    // same length.
                    MenuEntry entry = sectionMap.get(getStatusCodesGroupB()[i]);
                    sectionNames[counter] = entry.getLabel();
                    sectionCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels =loadPostpaidLabels(appContext);

            menuNames =new String[ labels.length];
            menuCodes = new int[getServiceIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupA()[i])) {

                    MenuEntry entry = menuMap.get(getStatusCodesGroupA()[i]);
                    menuNames[counter] = entry.getLabel();
                    menuCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels =loadTransferLabels(appContext);

            subsectionNames =new String[ labels.length];
            subsectionCodes = new int[getMoneyTransferIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupC()[i])) {

                    MenuEntry entry = subsectionMap.get(getStatusCodesGroupC()[i]);
                    subsectionNames[counter] = entry.getLabel();
                    subsectionCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels =loadTopupRequestShortLabels(appContext);

            groupNames =new String[ labels.length];
            groupCodes = new int[getTopupIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupD()[i])) {

                    MenuEntry entry = groupMap.get(getStatusCodesGroupD()[i]);
                    groupNames[counter] = entry.getLabel();
                    groupCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels =loadBillLabels(appContext);

            itemNames =new String[ labels.length];
            itemCodes = new int[getBillIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupE()[i])) {

                    MenuEntry entry = itemMap.get(getStatusCodesGroupE()[i]);
                    itemNames[counter] = entry.getLabel();
                    itemCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels =loadWalletLabels(appContext);

            optionNames =new String[ labels.length];
            optionCodes = new int[getWalletIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupF()[i])) {

                    // The option arrays are filled from extraItemMap, using group F codes.
                    MenuEntry entry = extraItemMap.get(getStatusCodesGroupF()[i]);
                    optionNames[counter] = entry.getLabel();
                    optionCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels =loadBusLabels(appContext);

            extraNames =new String[ labels.length];
            extraCodes = new int[getTravelIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupG()[i])) {

                    // The extra arrays are filled from optionMap, using group G codes. The pairing
                    // is the reverse of what the names suggest, so change the two together.
                    MenuEntry entry = optionMap.get(getStatusCodesGroupG()[i]);
                    extraNames[counter] = entry.getLabel();
                    extraCodes[counter] = entry.getCode();
                    ++counter;
                }
            }
        } else if(AppConstants.currentLevel == (AppConstants.levelCount-2)){

            // At levelCount-2 only the top arrays are rebuilt, so the mid and low lists built
            // further down stay empty.
            String[]labels = loadTopupSummaryLabels(appContext);

            topNames =new String[ labels.length];
            topCodes = new int[getTopupIconsList().length];

            int counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupH()[i])) {

                    // At levelCount-2 the top list comes from topMenuMap and group H codes. At
                    // levelCount-1 it comes from sectionItemMap and group K codes instead, so the
                    // same level decides both the labels and the rights used.
                    MenuEntry entry = topMenuMap.get(getStatusCodesGroupH()[i]);
                    topNames[counter] = entry.getLabel();
                    topCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

        } else if(AppConstants.currentLevel == (AppConstants.levelCount-1)){

            // At levelCount-1 the top, mid and low arrays are all rebuilt. Below levelCount-2
            // neither branch runs, and the lists further down stay empty.
            String[]labels = loadTopupLabels(appContext);

            topNames =new String[ labels.length];
            topCodes = new int[getTopupIconsList().length];

            int counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupK()[i])) {

                    MenuEntry entry = sectionItemMap.get(getStatusCodesGroupK()[i]);
                    topNames[counter] = entry.getLabel();
                    topCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels = loadTopupRequestLabels(appContext);

            midNames =new String[ labels.length];
            midCodes = new int[getTopupStatusCodes().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupL()[i])) {

                    MenuEntry entry = midMenuMap.get(getStatusCodesGroupL()[i]);
                    midNames[counter] = entry.getLabel();
                    midCodes[counter] = entry.getCode();
                    ++counter;
                }
            }

            labels = loadRegistrationLabels(appContext);

            lowNames =new String[ labels.length];
            lowCodes = new int[getRegistrationIcons().length];

            counter = 0;
            for (int i = 0; i < labels.length; i++) {
                if (containsString(AppPrefs.getRights(), getStatusCodesGroupM()[i])) {

                    MenuEntry entry = lowMenuMap.get(getStatusCodesGroupM()[i]);
                    lowNames[counter] = entry.getLabel();
                    lowCodes[counter] = entry.getCode();
                    ++counter;
                }
            }
        }


        // This repeats the test above, so each half reads only the arrays that its branch filled
        // or the start of this call emptied.
        if (AppConstants.currentLevel >= AppConstants.levelCount) {

            // Each loop below skips slots with a null name or a 0 code, so each list's size equals
            // the number of rights matched for its group. A real entry whose code is 0 would also
            // be left out.
            int sectionSize = sectionNames.length;

            AppConstants.retailerRechargeMenu = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (sectionNames[i] != null && sectionCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(sectionNames[i]);
                    currentItem.setIconRes(sectionCodes[i]);
                    AppConstants.retailerRechargeMenu.add(currentItem);
                }
            }

            sectionSize = menuNames.length;

            AppConstants.retailerTopMenu = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (menuNames[i] != null && menuCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(menuNames[i]);
                    currentItem.setIconRes(menuCodes[i]);
                    AppConstants.retailerTopMenu.add(currentItem);
                }
            }

            sectionSize = subsectionNames.length;

            AppConstants.retailerBankingMenu = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (subsectionNames[i] != null && subsectionCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(subsectionNames[i]);
                    currentItem.setIconRes(subsectionCodes[i]);
                    AppConstants.retailerBankingMenu.add(currentItem);
                }
            }

            sectionSize = groupNames.length;

            // groupItems, extraItems and optionItems are not nulled at login. They are replaced
            // only when this retailer half runs.
            AppConstants.groupItems = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (groupNames[i] != null && groupCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(groupNames[i]);
                    currentItem.setIconRes(groupCodes[i]);
                    AppConstants.groupItems.add(currentItem);
                }
            }

            sectionSize = itemNames.length;

            AppConstants.serviceItems = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (itemNames[i] != null && itemCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(itemNames[i]);
                    currentItem.setIconRes(itemCodes[i]);
                    AppConstants.serviceItems.add(currentItem);
                }
            }

            sectionSize = extraNames.length;

            AppConstants.extraItems = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (extraNames[i] != null && extraCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(extraNames[i]);
                    currentItem.setIconRes(extraCodes[i]);
                    AppConstants.extraItems.add(currentItem);
                }
            }

            sectionSize = optionNames.length;

            AppConstants.optionItems = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (optionNames[i] != null && optionCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(optionNames[i]);
                    currentItem.setIconRes(optionCodes[i]);
                    AppConstants.optionItems.add(currentItem);
                }
            }


        } else {

            // Only the name arrays are reset at the start of this method, but each loop is bounded
            // by the names length. When a branch did not fill a group, its list ends up empty
            // rather than null.
            int sectionSize = topNames.length;

            AppConstants.distributorTopMenu = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (topNames[i] != null && topCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(topNames[i]);
                    currentItem.setIconRes(topCodes[i]);
                    AppConstants.distributorTopMenu.add(currentItem);
                }
            }

            sectionSize = midNames.length;

            AppConstants.distributorOtherMenu = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {

                if (midNames[i] != null && midCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(midNames[i]);
                    currentItem.setIconRes(midCodes[i]);
                    AppConstants.distributorOtherMenu.add(currentItem);
                }
            }

            sectionSize = lowNames.length;

            AppConstants.distributorServiceMenu = new ArrayList<>();

            for (int i = 0; i < sectionSize; i++) {
                if (lowNames[i] != null && lowCodes[i] != 0) {
                    currentItem = new MenuItem2();
                    currentItem.setTitle(lowNames[i]);
                    currentItem.setIconRes(lowCodes[i]);
                    AppConstants.distributorServiceMenu.add(currentItem);
                }
            }
        }


    }

    /**
     * Builds each lookup map from parallel arrays: label i, icon or code i and group right code i
     * make one entry keyed by that right code. Each loop runs to the label count, so the icon and
     * code arrays must be at least that long. A duplicate right code keeps only its last index.
     */
    public static void buildMenuMaps() {

        topMenuMap = new HashMap<>();
        // Labels are read through the static appContext, so a LoginPage must have been constructed
        // before this call.
        String[]labels =loadTopupSummaryLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            topEntry= new MenuEntry();
            topEntry.setLabel(labels[i]);
            topEntry.setCode(getTopupIconsList()[i]);
            topMenuMap.put(getStatusCodesGroupH()[i], topEntry);
        }

        subMenuMap = new HashMap<>();
        labels =loadTopupRequestAllLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            topSubEntry= new MenuEntry();
            topSubEntry.setLabel(labels[i]);
            topSubEntry.setCode(getTopupStatusCodes()[i]);
            subMenuMap.put(getStatusCodesGroupI()[i], topSubEntry);
        }

        extraMenuMap = new HashMap<>();
        labels=loadRegistrationRedeemLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            topExtraEntry= new MenuEntry();
            topExtraEntry.setLabel(labels[i]);
            topExtraEntry.setCode(getRegistrationIcons()[i]);
            extraMenuMap.put(getStatusCodesGroupJ()[i], topExtraEntry);
        }

        // Uses the same icon list as topMenuMap but different labels and group K codes. This is
        // the map loadMenus reads for the top list at levelCount-1.
        sectionItemMap = new HashMap<>();
        labels=loadTopupLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            sectionEntry= new MenuEntry();
            sectionEntry.setLabel(labels[i]);
            sectionEntry.setCode(getTopupIconsList()[i]);
            sectionItemMap.put(getStatusCodesGroupK()[i], sectionEntry);
        }

        midMenuMap = new HashMap<>();
        labels=loadTopupRequestLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            midEntry= new MenuEntry();
            midEntry.setLabel(labels[i]);
            midEntry.setCode(getTopupStatusCodes()[i]);
            midMenuMap.put(getStatusCodesGroupL()[i], midEntry);
        }

        lowMenuMap = new HashMap<>();
        labels=loadRegistrationLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            lowEntry= new MenuEntry();
            lowEntry.setLabel(labels[i]);
            lowEntry.setCode(getRegistrationIcons()[i]);
            lowMenuMap.put(getStatusCodesGroupM()[i], lowEntry);
        }

        sectionMap = new HashMap<>();
        labels=loadPrepaidLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            menuEntry= new MenuEntry();
            menuEntry.setLabel(labels[i]);
            menuEntry.setCode(getRechargeIcons()[i]);
            sectionMap.put(getStatusCodesGroupB()[i], menuEntry);
        }

        // groupMap takes its codes from getTopupIcons, not from getTopupIconsList as the top maps
        // do.
        groupMap = new HashMap<>();
        labels=loadTopupRequestShortLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            extraEntry= new MenuEntry();
            extraEntry.setLabel(labels[i]);
            extraEntry.setCode(getTopupIcons()[i]);
            groupMap.put(getStatusCodesGroupD()[i], extraEntry);
        }

        subsectionMap = new HashMap<>();
        labels=loadTransferLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            groupEntry= new MenuEntry();
            groupEntry.setLabel(labels[i]);
            groupEntry.setCode(getMoneyTransferIcons()[i]);
            subsectionMap.put(getStatusCodesGroupC()[i], groupEntry);
        }

        menuMap = new HashMap<>();
        labels=loadPostpaidLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            optionEntry= new MenuEntry();
            optionEntry.setLabel(labels[i]);
            optionEntry.setCode(getServiceIcons()[i]);
            menuMap.put(getStatusCodesGroupA()[i], optionEntry);
        }

        optionMap = new HashMap<>();
        labels=loadBusLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            itemEntry= new MenuEntry();
            itemEntry.setLabel(labels[i]);
            itemEntry.setCode(getTravelIcons()[i]);
            optionMap.put(getStatusCodesGroupG()[i], itemEntry);
        }

        // itemMap, read for the item arrays, is filled from bill labels with group E codes.
        itemMap = new HashMap<>();
        labels=loadBillLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            subsectionEntry= new MenuEntry();
            subsectionEntry.setLabel(labels[i]);
            subsectionEntry.setCode(getBillIcons()[i]);
            itemMap.put(getStatusCodesGroupE()[i], subsectionEntry);
        }

        // This is the map behind the option arrays in loadMenus, despite its name.
        extraItemMap = new HashMap<>();
        labels=loadWalletLabels(appContext);

        for (int i=0;i< labels.length;i++) {

            midSubEntry= new MenuEntry();
            midSubEntry.setLabel(labels[i]);
            midSubEntry.setCode(getWalletIcons()[i]);
            extraItemMap.put(getStatusCodesGroupF()[i], midSubEntry);
        }

    }
}
