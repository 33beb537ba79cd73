// Stand-in for the carrier one-login SDK (a sign-in service, not served here). It answers from
// the device's SIM state: with a ready SIM the environment check, the prefetch and the login page
// succeed; the page itself is LoginAuthActivity. Answers come on the main thread as JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers only from the SIM state, with no network: the environment check, the prefetch and the
 * login page succeed whenever a SIM is ready, whereas the real SDK asks the carrier's gateway.
 */
public class PhoneNumberAuthHelper {
    static final String CODE_SUCCESS = "600000";
    static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    static final String CODE_NO_SIM = "600007";
    static final String CODE_ENV_AVAILABLE = "600024";
    static final String CODE_USER_CANCEL = "700000";

    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private final TelephonyManager telephony;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    TokenResultListener authListener;
    AuthUIControlClickListener uiClickListener;
    AuthUIConfig authUIConfig = new AuthUIConfig.Builder().create();
    final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    String secretInfo;
    LoginAuthActivity page;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
        telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper(context);
        instance.authListener = listener;
        return instance;
    }

    static PhoneNumberAuthHelper current() {
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) {
        this.secretInfo = secretInfo;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    /**
     * Does nothing here, whereas the real SDK removes the views registered through XML configs.
     */
    public void removeAuthRegisterXmlConfig() {
    }

    boolean simReady() {
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    String maskedNumber() {
        String number;
        try {
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (number == null || number.length() < 7) return "***";
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /** The carrier of the SIM by its operator code. */
    String vendor() {
        String operator = telephony == null ? "" : String.valueOf(telephony.getSimOperator());
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }

    public void checkEnvAvailable(int type) {
        final TokenResultListener listener = authListener;
        final boolean ready = simReady();
        mainHandler.post(() -> {
            if (listener == null) return;
            if (ready) listener.onTokenSuccess(ret(CODE_ENV_AVAILABLE, "终端支持认证", null));
            else listener.onTokenFailed(ret(CODE_NO_SIM, "未检测到sim卡", null));
        });
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        final boolean ready = simReady();
        mainHandler.post(() -> {
            if (ready) listener.onTokenSuccess(vendor());
            else listener.onTokenFailed(CODE_NO_SIM, "未检测到sim卡");
        });
    }

    /** Opens the login page and reports 600001 to the auth listener; without a SIM it fails. */
    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener listener = authListener;
        if (!simReady()) {
            mainHandler.post(() -> {
                if (listener != null) listener.onTokenFailed(ret(CODE_NO_SIM, "未检测到sim卡", null));
            });
            return;
        }
        // The timeout is ignored here, whereas the real SDK fails the request when the time runs
        // out.
        this.context.startActivity(new Intent(this.context, LoginAuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mainHandler.post(() -> {
            if (listener != null) listener.onTokenSuccess(ret(CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null));
        });
    }

    /** The page's login button: a token with the box checked, a 700002 click without. */
    void onLoginClicked(Context pageContext, boolean checked) {
        if (!checked) {
            if (uiClickListener != null) uiClickListener.onClick("700002", pageContext, checkedJson(false));
            return;
        }
        // The token is a local UUID made from the secret, the masked number and the clock, whereas
        // the real SDK gets its token from the carrier's gateway.
        String token = UUID.nameUUIDFromBytes((secretInfo + "/" + maskedNumber() + "/" + System.nanoTime()).getBytes()).toString();
        if (authListener != null) authListener.onTokenSuccess(ret(CODE_SUCCESS, "获取token成功", token));
    }

    /** The page's back key: the user gave up one-key login. */
    void onCancelled() {
        if (authListener != null) authListener.onTokenFailed(ret(CODE_USER_CANCEL, "用户取消一键登录", null));
    }

    void onPrivacyChanged(Context pageContext, boolean checked) {
        if (uiClickListener != null) uiClickListener.onClick("700003", pageContext, checkedJson(checked));
    }

    /**
     * Does nothing here, whereas the real SDK hides the loading indicator on its login page.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
        if (page != null) page.finish();
        page = null;
    }

    private static String checkedJson(boolean checked) {
        try {
            return new JSONObject().put("isChecked", checked).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String ret(String code, String msg, String token) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg).put("vendorName", vendor());
            if (token != null) json.put("token", token);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
