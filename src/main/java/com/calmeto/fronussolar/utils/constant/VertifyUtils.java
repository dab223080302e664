/*
 * Builds signed request URLs for the monitoring service and keeps the login credentials they need
 * in shared preferences. Each signed URL comes from getFormatUrl, which adds language and app
 * details to an action string, hashes timestamp, secret, token and that action with SHA-1, and
 * puts the hash, timestamp and token before the action. Owner and vendor credentials sit under
 * separate preference keys, and getHttpUrl picks between them using the stored
 * "ems_account_visitor", "venderLoginChild" and "ems_role" values. saveAccount writes credentials
 * after login, saveDataToLoginChild and venderLogoutOwner swap them when a vendor enters and
 * leaves a child account, and loginOutDataClear wipes all but the remembered login.
 */
package com.calmeto.fronussolar.utils.constant;

import android.content.Context;
import android.text.TextUtils;

import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.ui.base.BaseApplication;
import com.calmeto.fronussolar.utils.AppUtils;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.LanguageUtils;
import com.calmeto.fronussolar.utils.SharedPreferencesUtils;
import com.calmeto.fronussolar.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VertifyUtils {
    /**
     * Role codes are kept as strings but "ems_role" stores an int, so callers compare either
     * through String.valueOf or through Integer.parseInt of these constants.
     */
    public final static String ROLE_USER_OWNER = String.valueOf(0);
    public final static String ROLE_USER_VENDOR_1 = String.valueOf(1);
    public final static String ROLE_USER_VENDOR = String.valueOf(2);
    public final static String ROLE_USER_GROUP = String.valueOf(3);
    public final static String ROLE_USER_BROWSER = String.valueOf(5);

    private static final String URL_SOURCE = "ESS";
    /**
     * Fallback returned when the context is null or signing throws; its sign, salt and token are
     * empty.
     */
    private static final String URL_ERR = Misc.printf2Str(WapConstant.URL_SHINEMONITOR_PREFIX + "?sign=&salt=&token=");
    private static final String COMPANY_KEY = "YOUR_COMPANY_KEY";

    /**
     * appID and appVersion are filled on the first getBaseAction call and then reused for the rest
     * of the process.
     */
    private static String appID = null;
    private static String appVersion = null;
    /**
     * Loaded lazily from "EB_EXTRA_HTTP_URL". Once it is non-null it is not read again, so a later
     * change to that preference only takes effect if this field is reset to null.
     */
    public static String customUrl = null;

    /**
     * A non-empty custom URL wins over both defaults; otherwise the visitor flag chooses the VSS
     * API or the main public prefix.
     */
    private static String getUrl(boolean isVipSolarStationAPP) {
        if (customUrl == null) {
            customUrl = SharedPreferencesUtils.get(BaseApplication.getAppContext(), "EB_EXTRA_HTTP_URL");
        }
        if (!TextUtils.isEmpty(customUrl)) {
            return customUrl;
        }
        return isVipSolarStationAPP ? WapConstant.URL_VSS : WapConstant.URL_SHINEMONITOR_PREFIX;
    }

    /**
     * Appends language, a fixed source=1, the client type, the process name and the version name
     * to the action. The language goes in twice, as i18n and lang. Returns null for a null
     * context.
     */
    private static String getBaseAction(Context context, String baseAction) {
        if (context == null) return null;
        String language = Utils.getLanguage(context);
        if (appID == null) {
            appID = context.getApplicationInfo().processName;
        }
        if (appVersion == null) {
            appVersion = AppUtils.getVersionName(context);
        }
        return Misc.printf2Str("%s&i18n=%s&lang=%s&source=%s&_app_client_=%s&_app_id_=%s&_app_version_=%s",
                baseAction, language, language, 1, "android", appID, appVersion);
    }

    /**
     * Roles 1 and 2 both count as vendor accounts here.
     */
    public static boolean isVenderAccount(int role) {
        String roleString = String.valueOf(role);
        return roleString.equals(ROLE_USER_VENDOR_1) || roleString.equals(ROLE_USER_VENDOR);
    }

    /**
     * 判断当前用户是否是经销商账户
     *
     * @param context Context
     * @return -1: false
     */
    public static boolean isDealer(Context context) {
        // Only role 2 counts as a dealer; role 1 does not, unlike isVenderAccount.
        boolean isDealer = false;
        if (context != null) {
            int roleDealer = SharedPreferencesUtils.getsum(context, "ems_role");
            // A stored value of -1 is treated as no role.
            if (roleDealer != -1) {
                if (Integer.parseInt(ROLE_USER_VENDOR) == roleDealer) {
                    isDealer = true;
                }
            }
        }
        return isDealer;
    }

    public static String getOwnerUrl(Context context, String baseAction) {
        // Starting from URL_ERR means any exception while reading preferences or signing still
        // yields a usable string.
        String url = URL_ERR;

        try {
            String token = SharedPreferencesUtils.get(context, "ems_token");
            String secret = SharedPreferencesUtils.get(context, "ems_secret");
            // A value of 1 selects the VSS base URL and later adds source=ESS.
            int isVipSolarStationAPP = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
            String baseUrl = getUrl(isVipSolarStationAPP == 1);
            url = getFormatUrl(context, baseUrl, baseAction, token, secret);
            // source=ESS is appended after signing, so it is not part of the hashed string.
            url = checkVss(isVipSolarStationAPP, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Same steps as getOwnerUrl, but signed with the vendor token and secret.
     */
    public static String getVendorUrl(Context context, String baseAction) {
        String url = URL_ERR;

        try {
            String token = SharedPreferencesUtils.get(context, "ems_vender_token");
            String secret = SharedPreferencesUtils.get(context, "ems_vender_secret");
            int isVipSolarStationAPP = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
            String baseUrl = getUrl(isVipSolarStationAPP == 1);
            url = getFormatUrl(context, baseUrl, baseAction, token, secret);
            url = checkVss(isVipSolarStationAPP, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private static String checkVss(int isVipSolarStationAPP, String url) {
        if (isVipSolarStationAPP == 1) {
            url = Misc.printf2Str("%s&source=%s", url, URL_SOURCE);
        }
        return url;
    }

    /**
     * 获取接口链接
     */
    public static String getHttpUrl(Context context, String baseAction) {
        // The owner URL is the default. Visitors always keep it. Otherwise "venderLoginChild"
        // decides: above 0 (vendor inside a vendor child) uses vendor credentials, 0 (vendor
        // inside an owner child) keeps owner credentials, and below 0 falls back to the role,
        // where 1 or 2 means vendor.
        String url = URL_ERR;

        if (context != null) {
            url = getOwnerUrl(context, baseAction);
            int isVipSolarStationAPP = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
            if (isVipSolarStationAPP == 1) {
                return url;
            }
            int role = SharedPreferencesUtils.getsum(context, "ems_role");

            int venderLoginChild = SharedPreferencesUtils.getsum(context, "venderLoginChild");      //isVenderLoginChild
            if (venderLoginChild > 0) url = getVendorUrl(context, baseAction);
            else if (venderLoginChild < 0) {
                if (role == Integer.parseInt(ROLE_USER_VENDOR_1) || role == Integer.parseInt(ROLE_USER_VENDOR))
                    url = getVendorUrl(context, baseAction);
            }
        }
        return url;
    }

    public static String getVisitorUrl(String invCode) {
        // Unsigned; invCode goes into the query string as given.
        return Misc.printf2Str("http://vss.vendorhub.example/vss/api?action=validateInvCode&invCode=%s&sysType=1", invCode);
    }

    /**
     * Example: timestamp "123", secret "s", token "t" and action "&a=1…" are hashed as
     * "123st&a=1…". The same timestamp is sent as salt, so the pieces in the URL match the ones in
     * the hash.
     */
    private static String getFormatUrl(Context context, String baseUrl, String baseAction, String token, String secret) {
        if (context == null) {
            L.e("getFormatUrl  >>>>>>> context is null");
            return URL_ERR;
        }

        final String timeStamp = "" + System.currentTimeMillis();
        String baseAction_i18n = getBaseAction(context, baseAction);
        // The concatenation order and the full action with the language suffix make up the signed
        // text; changing either changes the sign.
        String urlEncrypted = timeStamp + secret + token + baseAction_i18n;

        String sign = Misc.sha1StrLowerCase(urlEncrypted.getBytes());
        String formatUrl = baseUrl + "?sign=%s&salt=%s&token=%s%s";
        formatUrl = Misc.printf2Str(formatUrl, sign, timeStamp, token, baseAction_i18n);
        return formatUrl;
    }

    /**
     * Upload URLs always use the fixed upload host, ignoring the custom URL and the visitor flag,
     * and never get source=ESS.
     */
    public static String getOwnerFileUpload(Context context, String baseAction) {
        if (context == null) return URL_ERR;
        String baseUrl = WapConstant.venderUrlFileUpload;
        String token = SharedPreferencesUtils.get(context, "ems_token");
        String secret = SharedPreferencesUtils.get(context, "ems_secret");
        return getFormatUrl(context, baseUrl, baseAction, token, secret);
    }

    public static String getVenderFileUpload(Context context, String baseAction) {
        if (context == null) return URL_ERR;
        String baseUrl = WapConstant.venderUrlFileUpload;
        String token = SharedPreferencesUtils.get(context, "ems_vender_token");
        String secret = SharedPreferencesUtils.get(context, "ems_vender_secret");
        return getFormatUrl(context, baseUrl, baseAction, token, secret);
    }

    /**
     * Chooses credentials by "ems_role" alone, not by "venderLoginChild" as getHttpUrl does.
     */
    public static String getFileUploadUrl(Context context, String baseAction) {
        if (context == null) return URL_ERR;
        String baseUrl = WapConstant.venderUrlFileUpload;
        int role = SharedPreferencesUtils.getsum(context, "ems_role");                      //getLastTimeAccountType
        String token = null;
        String secret = null;
        if (role == Integer.parseInt(ROLE_USER_VENDOR_1) || role == Integer.parseInt(ROLE_USER_VENDOR)) {
            token = SharedPreferencesUtils.get(context, "ems_vender_token");
            secret = SharedPreferencesUtils.get(context, "ems_vender_secret");
        } else {
            // owner:0  group:3
            token = SharedPreferencesUtils.get(context, "ems_token");
            secret = SharedPreferencesUtils.get(context, "ems_secret");
        }
        return getFormatUrl(context, baseUrl, baseAction, token, secret);
    }

    /**
     * Visitors always get the owner keys. Otherwise roles 1 and 2 get the vendor keys and every
     * other role gets the owner keys. role must be a numeric string, or Integer.parseInt throws.
     */
    public static void saveAccount(Context context, boolean isRemember, String account, String password, String token, String secret, String role) {

        Map<String, String> vertify = new HashMap<String, String>(6);
        int isVipSolarStationAPP = SharedPreferencesUtils.getsum(context, "ems_account_visitor");
        if (isVipSolarStationAPP == 1) {
            vertify.put("ems_token", token);
            vertify.put("ems_secret", secret);

        } else {
            if (ROLE_USER_VENDOR.equals(role) || ROLE_USER_VENDOR_1.equals(role)) {
                vertify.put("ems_vender_token", token);
                vertify.put("ems_vender_secret", secret);
            } else {
                vertify.put("ems_token", token);
                vertify.put("ems_secret", secret);
            }
        }

        vertify.put("ems_user_name", account);
        // A login that is not remembered overwrites any previously stored password with an empty
        // string.
        if (isRemember) {
            vertify.put("ems_password", password);
        } else vertify.put("ems_password", "");
        vertify.put("ems_remember_account", isRemember ? "1" : "0");
        // The role is written at once, while the credentials map is written after the child-login
        // flags are cleared.
        SharedPreferencesUtils.setsum(context, "ems_role", Integer.parseInt(role));

        // Together these two calls remove both child-login flags and "venderLoginChild", so a
        // fresh login is not routed by flags from an earlier child session.
        clearChildLoginFlag(context);
        dealExceptionData(context);

        Iterator iter = vertify.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            // The null check only guards this write; the earlier preference calls already used the
            // context.
            if (context != null) SharedPreferencesUtils.save(context, key, val);
        }

    }

    /**
     * Register account action
     *
     * @param account   register account
     * @param password  register password
     * @param mobile    phone number
     * @param email     email
     * @param company   SN
     *                  @return signed register url
     */
    public static String registerAccount(String account, String password, String mobile, String email, String company) {
        // The password is never sent. Its SHA-1 hex string and the SHA-1 hex of the SN go to
        // Misc.rc4enc, and the result is sent as lower-case hex. A null password or company throws
        // before anything is built.
        final String timeStamp = "" + System.currentTimeMillis();
        String action = "";
        String stringEncrypted;

        byte[] passwordEncrypted;
        String passwordEncryptedKey = Misc.sha1StrLowerCase(password.getBytes());
        String salt = Misc.sha1StrLowerCase(company.getBytes());

        passwordEncrypted = Misc.rc4enc(salt.getBytes(), passwordEncryptedKey.getBytes());
        final String psswordVertified = Misc.byte2HexStr(passwordEncrypted).toLowerCase();
        try {
            action = "&action=regAddPlant&usr=%s&pwd=%s&mobile=%s&email=%s&sn=%s&" + "company-key=" + COMPANY_KEY + "&source=1";
            // The account is URL-encoded, mobile and email go through Utils.getValueUrlEncode, and
            // the SN is inserted as given.
            action = Misc.printf2Str(action, URLEncoder.encode(account, "UTF-8"), psswordVertified,
                    Utils.getValueUrlEncode(mobile), Utils.getValueUrlEncode(email), company);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, action stays empty, and both the sign and the URL carry no action
            // parameters.
            e.printStackTrace();
        }
        // The password hash takes the place of a secret in the signed text, so no stored token is
        // needed to register.
        stringEncrypted = timeStamp + passwordEncryptedKey + action;
        final String urlRegister = WapConstant.URL_TEST_PREFIX + "?sign=%s&salt=%s%s";
        final String sign = Misc.sha1StrLowerCase(stringEncrypted.getBytes());
        return Misc.printf2Str(urlRegister, sign, timeStamp, action);
    }

    /**
     * login
     * account   login account
     * password  login password
     *
     * @return signed authSource url
     */
    public static String getSourceLoginUrl(Context context, String account, String password) {
        // Signs timestamp + SHA-1(password) + action, with lang added to the action before
        // hashing. Only the account, not the password, appears in the URL. Returns null if
        // URL-encoding the account fails.
        String action;
        String salt;
        String encodedAccount = null;
        try {
            encodedAccount = URLEncoder.encode(account, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        String encodedPwd = Misc.sha1StrLowerCase(password.getBytes());
        action = "&action=authSource&usr=%s&" + "company-key=" + COMPANY_KEY + "&source=1";
        action = Misc.printf2Str(action, encodedAccount);
        String i18n = Utils.getLanguage(context);
        final String baseAction = action + "&lang=" + i18n;
        String stringEncoded = encodedPwd + baseAction;
        salt = "" + System.currentTimeMillis();
        String urlEncrypted_source = salt + stringEncoded;
        String sign = Misc.sha1StrLowerCase(urlEncrypted_source.getBytes());

        // Reads the preference directly instead of the cached customUrl, so it always reflects the
        // current value.
        String url = SharedPreferencesUtils.get(BaseApplication.getAppContext(), "EB_EXTRA_HTTP_URL");
        if(TextUtils.isEmpty(url)){
            url = WapConstant.URL_SHINEMONITOR_PREFIX;
        }
        url = url + "?sign=%s&salt=%s%s";

        return Misc.printf2Str(url, sign, salt, baseAction);
    }

    public static void loginOutDataClear(Context context) {
        if (context != null) {
            // data clear       execption user name password save
            String accounts_remember = SharedPreferencesUtils.get(context, "ems_remember_account");
            String accounts_username = SharedPreferencesUtils.get(context, "ems_user_name");
            String accounts_password = SharedPreferencesUtils.get(context, "ems_password");
            boolean isPolicyAgree = SharedPreferencesUtils.getSplash(context, "POLICY_AGREE_FLAG");

            SharedPreferencesUtils.clearData(context);
            SharedPreferencesUtils.setData(context, "ems_remember_account", accounts_remember);
            SharedPreferencesUtils.setData(context, "ems_user_name", accounts_username);
            SharedPreferencesUtils.setData(context, "ems_password", accounts_password);
            SharedPreferencesUtils.setSplash(context, "POLICY_AGREE_FLAG", isPolicyAgree);
        }
    }

    /**
     * isVender records 1 or 0 in "venderLoginChild", which getHttpUrl then uses to pick
     * credentials. The current role is saved as the parent role in both cases.
     */
    public static void saveDataToLoginChild(Context context, String token, String secret, int role, boolean isVender) {
        if (context != null) {
            // 1:代理商账户        0:owner账户
            SharedPreferencesUtils.setsum(context, "venderLoginChild", isVender ? 1 : 0);
            int lastAccountTimeRole = SharedPreferencesUtils.getsum(context, "ems_role");
            SharedPreferencesUtils.setsum(context, "ems_role_parent", lastAccountTimeRole);
            // The current vendor credentials move to the parent keys before the child's overwrite
            // them. Calling this again for a vendor child before venderLogoutOwner replaces the
            // saved parent with the current child.
            if (isVender) {
                String venderToken = SharedPreferencesUtils.get(context, "ems_vender_token");
                String venderSecret = SharedPreferencesUtils.get(context, "ems_vender_secret");
                SharedPreferencesUtils.setData(context, "ems_token_parent", venderToken);
                SharedPreferencesUtils.setData(context, "ems_secret_parent", venderSecret);
                SharedPreferencesUtils.setData(context, "ems_vender_token", token);
                SharedPreferencesUtils.setData(context, "ems_vender_secret", secret);
                SharedPreferencesUtils.setsum(context, "ems_role", role);
            } else {
                // The owner case leaves the vendor credentials and "ems_role" untouched, so the
                // vendor session is still there to return to.
                SharedPreferencesUtils.setData(context, "ems_token", token);
                SharedPreferencesUtils.setData(context, "ems_secret", secret);
            }
        }
    }

    public static void venderLogoutOwner(Context context, boolean isBackVendor) {
        if (context != null) {
            int role = SharedPreferencesUtils.getsum(context, "ems_role_parent");
            // Restores the parent vendor credentials and role, then drops the parent copies.
            // "venderLoginChild" is left as it was here.
            if (isBackVendor) {
                String venderToken = SharedPreferencesUtils.get(context, "ems_token_parent");
                String venderSecret = SharedPreferencesUtils.get(context, "ems_secret_parent");
                SharedPreferencesUtils.setData(context, "ems_vender_token", venderToken);
                SharedPreferencesUtils.setData(context, "ems_vender_secret", venderSecret);
                SharedPreferencesUtils.setsum(context, "ems_role", role);
                SharedPreferencesUtils.removeData(context, "ems_token_parent");
                SharedPreferencesUtils.removeData(context, "ems_secret_parent");
                SharedPreferencesUtils.removeData(context, "ems_role_parent");
            } else {
                // Leaving an owner child only drops the owner credentials and the flag; the vendor
                // credentials remain.
                SharedPreferencesUtils.removeData(context, "venderLoginChild");
                SharedPreferencesUtils.removeData(context, "ems_token");
                SharedPreferencesUtils.removeData(context, "ems_secret");
            }

        }
    }

    public static void logoutWithVenderIn(Context context) {
        if (context != null) {
            SharedPreferencesUtils.removeData(context, "ems_token");
            SharedPreferencesUtils.removeData(context, "ems_secret");
            SharedPreferencesUtils.removeData(context, "venderLoginChild");
        }
    }

    /**
     * Reads the two splash flags, not the "venderLoginChild" number; either flag set gives true.
     */
    public static boolean isVenderLoginChild(Context context) {
        boolean vender = false;
        boolean own = false;
        if (context != null) {
            vender = SharedPreferencesUtils.getSplash(context, "VENDER_LOGIN_VENDER");
            own = SharedPreferencesUtils.getSplash(context, "VENDER_LOGIN_OWNER");
        }

        return vender || own;
    }

    private static void clearChildLoginFlag(Context context) {
        if (context != null) {
            SharedPreferencesUtils.removeData(context, "VENDER_LOGIN_VENDER");
            SharedPreferencesUtils.removeData(context, "VENDER_LOGIN_OWNER");
        }
    }

    private static void dealExceptionData(Context context) {
        if (context != null) {
            SharedPreferencesUtils.removeData(context, "VENDER_LOGIN_OWNER");
            SharedPreferencesUtils.removeData(context, "venderLoginChild");
        }
    }


    /**
     * Builds the file name from a prefix chosen by isPolicy plus a language code and ".txt", using
     * English when there is no context. For example, with language code "en" and isPolicy true,
     * the name ends "BrightVolt_Privacy_Policy_en.txt".
     */
    public static String getPolicyUrl(Context context, boolean isPolicy) {
        String fileName = isPolicy ? "BrightVolt_Privacy_Policy_" : "BrightVolt_Privacy_Policy_Agreement_";
        return String.format("https://app.gridportal.example/bin/PrivacyPolicy/BrightVolt/%s%s.txt", fileName,
                context == null ? LanguageUtils.LANGUAGE_EN : LanguageUtils.getLanguage(context, true));
    }
}
