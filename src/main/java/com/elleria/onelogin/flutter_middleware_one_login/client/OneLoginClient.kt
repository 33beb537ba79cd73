/*
 * Runs a one-tap phone-number login through a single process-wide PhoneNumAuthHandler, in stages:
 * an optional environment check, a preload that fetches the number ahead of time, opening the
 * authorization page, and handling taps and tokens on that page. preLoadPhoneNumber sets the
 * shared flags isRequesting and isPreLoginComplete, and the preload or env-check callbacks clear
 * them. startOneKeyLoginPage reads isPreLoginComplete and, while the preload is still running,
 * polls it on a worker thread for about five seconds before opening the page on the main thread.
 * Once the page reports it opened, registerAuthListener hooks the login-button and control
 * callbacks. passportLogin then closes or keeps the page depending on the app's own login result.
 */
package com.elleria.onelogin.flutter_middleware_one_login.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.elleria.onelogin.flutter_middleware_one_login.QuickLoginListener
import com.elleria.onelogin.flutter_middleware_one_login.bean.QuickLoginAuthData
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

class OneLoginClient private constructor(context: Context, appKey: String) {
    /**
     * Built in init from the context and key given to the first getInstance call; every stage
     * below goes through it.
     */
    private val loginHandler: PhoneNumAuthHandler
    /**
     * Written by the preload and env-check callbacks and read by the polling thread in
     * waitUntilComplete; true means the preload ended either way, not that it succeeded.
     */
    @Volatile
    private var isPreLoginComplete: Boolean = false
    /**
     * Default preload timeout in milliseconds when outTime is null, and also the cap on how long
     * waitUntilComplete polls.
     */
    private val MAX_WAIT_TIME_PRE_LOAD = 5000
    /**
     * Default timeout in milliseconds passed to quickLoginAuth when outTime is null.
     */
    private val MAX_WAIT_TIME_START_AUTH_ACTIVITY = 5000
    /**
     * Set when a page launch is accepted, so the 600001 branch can log the total time from tap to
     * page shown.
     */
    private var startTime: Long = 0
    /**
     * Time of the last call that isFastClick let through; the page launch and the login-button
     * callback share it.
     */
    private var lastClickTime: Long = 0
    /**
     * Set by preLoadPhoneNumber and cleared when the preload or env check ends, so preloads cannot
     * overlap.
     */
    private var isRequesting: Boolean = false
    /**
     * Records whether the last preload got a token; it is only read for logging and is cleared
     * when the page launch fails.
     */
    private var accelerateLoginPageFlag = false

    companion object {
        private val TAG = OneLoginClient::class.java.simpleName
        private var instance: OneLoginClient? = null
        /**
         * Creates the instance lazily with double-checked locking; later calls return the first
         * instance and ignore their context and appKey.
         */
        fun getInstance(context: Context, appKey: String): OneLoginClient {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = OneLoginClient(context, appKey)
                    }
                }
            }
            return instance!!
        }
    }

    init {
        loginHandler = PhoneNumAuthHandler(context, appKey)
    }


    /**
     * 预取号，outTime 为空时使用默认超时时间
     */
    fun preLoadPhoneNumber(context: Context, outTime: Int?, listener: PreLoadPhoneNumberListener) {
        // A second call while a preload is in flight returns without calling the listener at all.
        if (isRequesting) {
            logInfo("getPhoneInfo()：当前的预取号还没结束，return")
            return
        }
        isRequesting = true
        // Reset before the request so a page launch in the meantime waits for this preload instead
        // of acting on an earlier result.
        isPreLoginComplete = false
        accelerateLoginPageFlag = false
        preLogin(context, outTime, listener)
    }

    fun checkEnvAvailable(context: Context, type: Int?, resultListener: PhoneNumAuthHandler.CheckEnvAvailableListener) {
        // A null type falls back to 2. Any success result other than 600024 is handled like a
        // failure: afterCheckEnvFail marks the preload done and not requesting, so a waiting page
        // launch stops polling at once. The caller's listener still gets the raw result.
        loginHandler.checkEnvAvailable(context, type ?: 2, object : PhoneNumAuthHandler.CheckEnvAvailableListener {
            override fun onSuccess(t: String?) {
                if ("600024" != t) {
                    afterCheckEnvFail()
                }
                resultListener.onSuccess(t)
            }

            override fun onFail(code: String?) {
                afterCheckEnvFail()
                resultListener.onFail(code)
            }
        })
    }

    private fun afterCheckEnvFail() {
        logInfo("getPhoneInfo()：checkEnvAvailable：当前设备不支持取号")
        isPreLoginComplete = true
        isRequesting = false
    }

    /**
     * 预取号，加速登录页面弹出速度
     */
    private fun preLogin(context: Context, outTime: Int?, listener: PreLoadPhoneNumberListener?) {
        val preStartTime = System.currentTimeMillis()
        // Both callbacks set isPreLoginComplete before notifying the listener, which ends any wait
        // in waitUntilComplete; a null outTime uses 5000 ms.
        loginHandler.accelerateLoginPage(context, outTime ?: MAX_WAIT_TIME_PRE_LOAD, object : PreLoginResultListener {
            override fun onTokenSuccess(accessCode: String) {
                val offTime = System.currentTimeMillis() - preStartTime
                logInfo("preLogin()：onTokenSuccess：$accessCode" + "  耗时：" + offTime)
                accelerateLoginPageFlag = true
                isPreLoginComplete = true
                isRequesting = false
                if (listener != null) {
                    listener.onPreloadSuccess(accessCode)
                }
            }

            override fun onTokenFailed(code: String, msg: String) {
                val offTime = System.currentTimeMillis() - preStartTime
                logInfo("preLogin()-onTokenFailed：code：$code  msg：$msg" + "  耗时：" + offTime)
                accelerateLoginPageFlag = false
                isPreLoginComplete = true
                isRequesting = false
                if (listener != null) {
                    listener.onPreloadFailed(code, msg)
                }
            }
        })
    }


    /**
     * 弹起登录页面
     *
     * @param outTime      超时时间
     */
    fun startOneKeyLoginPage(
        context: Context, outTime: Int?, privacyCheck: Boolean?, listener: OneKeyLoginPageListener?
    ) {
        // A tap within 300 ms of the last accepted one is dropped without calling the listener.
        if (isFastClick()) {
            logInfo("startOneKeyLoginPage()：isFastClick：return")
            return
        }
        startTime = System.currentTimeMillis()
        // If the preload has already ended, the page opens now on the calling thread. Otherwise a
        // worker thread polls and posts the launch to the main looper, so the launch does not run
        // on the polling thread.
        if (isPreLoginComplete) {
            logInfo("startOneKeyLoginPage()：预取号完成，直接判断是否取号成功")
            afterPreLoginSuccess(context, outTime, privacyCheck, listener)
        } else {
            waitUntilComplete(Runnable {
                Handler(Looper.getMainLooper()).post {
                    logInfo("startOneKeyLoginPage()：等待结束-->判断是否取号成功")
                    afterPreLoginSuccess(context, outTime, privacyCheck, listener)
                }
            })
        }
    }

    private fun afterPreLoginSuccess(
        context: Context, outTime: Int?, privacyCheck: Boolean?, listener: OneKeyLoginPageListener?
    ) {
        // The page opens whether or not the preload got a token; accelerateLoginPageFlag is only
        // logged here.
        startAuthActivity(context, outTime, privacyCheck, listener)
        logInfo("startOneKeyLoginPage()：预取号成功?，直接进入一键登录页" + accelerateLoginPageFlag)
    }

    private fun startAuthActivity(
        context: Context, outTime: Int?, privacyCheck: Boolean?, listener: OneKeyLoginPageListener?
    ) {
        loginHandler.quickLoginAuth(
            context, outTime ?: MAX_WAIT_TIME_START_AUTH_ACTIVITY, privacyCheck, listener, object : QuickLoginListener<QuickLoginAuthData> {
                override fun onSuccess(authData: QuickLoginAuthData) {
                    logInfo("startAuthActivity()：onSuccess：QuickLoginAuthData:" + getAuthDataString(authData))
                    // Only code 600001 counts as the page having opened, and only then are the
                    // button and control callbacks hooked. Any other code goes to
                    // onStartPageFailed, the same as onFail.
                    if ("600001" == authData.code) {
                        val preLoginCost = System.currentTimeMillis() - startTime
                        logInfo("startAuthActivity()：唤起授权页面成功code，总耗时：$preLoginCost")
                        listener?.onStartPageSucceed(authData.code)
                        registerAuthListener(context, listener)
                    } else {
                        logInfo("startAuthActivity()：不是唤起授权页面成功code，进入LoginRegisterActivity")
                        onStartAuthActivityFail(context, authData.code, listener)
                        accelerateLoginPageFlag = false
                    }
                }

                override fun onFail(code: String, msg: String) {
                    logInfo("startAuthActivity()-onFail：code：$code  msg：$msg  进入LoginRegisterActivity")
                    accelerateLoginPageFlag = false
                    onStartAuthActivityFail(context, code, listener)
                }
            })
    }

    /**
     * Forwards the code to onStartPageFailed when a listener is set; nothing else happens on
     * failure.
     */
    fun onStartAuthActivityFail(context: Context, code: String?, listener: OneKeyLoginPageListener?) {
        listener?.onStartPageFailed(code)
    }


    /**
     * Runs each time the page opens with 600001, so the SDK's button and control callbacks are set
     * again for that page.
     */
    private fun registerAuthListener(context: Context, listener: OneKeyLoginPageListener?) {
        // 一键登陆按钮
        loginHandler.quickLoginToken(object : QuickLoginListener<QuickLoginAuthData> {
            override fun onSuccess(authData: QuickLoginAuthData) {
                logInfo("registerAuthListener()：点击一键登录：authData：" + getAuthDataString(authData))
                // Shares lastClickTime with startOneKeyLoginPage, so this callback is dropped if
                // it arrives within 300 ms of the accepted page launch or of the previous accepted
                // callback.
                if (isFastClick()) {
                    logInfo("registerAuthListener()：onSuccess：isFastClick return")
                    return
                }
                // The code that signals the page opened is skipped, so only other codes reach
                // onLoginTokenSucceed together with their token.
                if ("600001" == authData.code) {
                    logInfo("registerAuthListener()：onSuccess：QL_REQ_LOGIN_SUCCESS == code return")
                    return
                }
                listener?.onLoginTokenSucceed(authData.code, authData.token)
            }

            override fun onFail(responseCode: String, responseMessage: String) {
                logInfo("registerAuthListener()-onFail：code：${responseCode}  msg：$responseMessage")
                // The loading indicator is hidden and the listener notified first. For 700000 the
                // page is then closed with quickLoginQuit; any other code keeps the page open and
                // shows a toast.
                loginHandler.quickLoginHideLoading()
                listener?.onLoginTokenFailed(responseCode)
                if ("700000" == responseCode) {
                    loginHandler.quickLoginQuit()
                } else {
                    Toast.makeText(context, "登录失败请切换其他登录方式", Toast.LENGTH_LONG).show()
                }
            }
        })

        // 授权页控件触发的回调
        loginHandler.setAuthUIControlClickListener(
            context
        ) { code, context, jsonString ->
            logInfo("setAuthUIControlClickListener()：onClick：code == $code jsonObject：" + (if (jsonString == null) "jsonString == null" else jsonString))
            // Null or malformed JSON falls back to an empty object, where optBoolean returns
            // false. So a null payload with code 700002 shows the agreement toast, and with 700003
            // reports unchecked.
            var jsonObject: JSONObject
            val jsonText = jsonString ?: ""
            try {
                jsonObject = JSONObject(jsonText)
            } catch (e: JSONException) {
                jsonObject = JSONObject()
            }
            if ("700002" == code) {
                // 未勾选协议时提示
                if (!jsonObject.optBoolean("isChecked")) {
                    Toast.makeText(context, "请先阅读并同意相关协议", Toast.LENGTH_LONG).show()
                }
            } else if ("700003" == code) {
                // 勾选框状态变化
                listener?.onPrivacyCheckChanged(jsonObject.optBoolean("isChecked"))
            }
        }
    }

    /**
     * Example: a call at 1000 ms is accepted. A call at 1200 returns true without moving
     * lastClickTime, and a call at 1350 is accepted because 350 is not below 300.
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < 300) {
            return true
        }
        this.lastClickTime = currentTime
        return false
    }


    /**
     * Each call makes a new single-thread executor; shutdown lets its one task finish, after which
     * the thread ends.
     */
    private fun waitUntilComplete(listener: Runnable) {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
                var spendTime: Long = 0
                // Counts 100 ms sleeps. With 5000 ms the loop breaks once spendTime exceeds 50,
                // about 5.1 s. The listener runs either way, so the page opens even if the preload
                // never finished.
                while (!isPreLoginComplete) {
                    try {
                        Thread.sleep(100)
                        spendTime++
                        if (spendTime > (MAX_WAIT_TIME_PRE_LOAD / 100)) {
                            logInfo("waitUntilComplete()：等待3秒了预取号接口还没完成，放弃了，不再等待了")
                            break
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                listener.run()
            }
        // The thread ends once the wait has run.
        executor.shutdown()
    }

    /**
     * Takes the app's own login result after a token: success closes the page, and failure keeps
     * it open with a toast showing msg, or a default text when msg is null or empty.
     */
    fun passportLogin(context: Context, success: Boolean?, msg: String?) {
        loginHandler.quickLoginHideLoading()
        if (success == true) {
            loginHandler.quickLoginQuit()
        } else {
            if (msg == null || TextUtils.isEmpty(msg)) {
                Toast.makeText(context, "登录失败请切换其他登录方式", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }


    interface PreLoadPhoneNumberListener {
        fun onPreloadSuccess(s: String)
        fun onPreloadFailed(code: String, msg: String)
    }

    /**
     * Builds log text for auth data, with the token masked as *** whenever it is present.
     */
    private fun getAuthDataString(authData: QuickLoginAuthData?): String {
        return if (authData == null) {
            "authData == null"
        } else "vendorName：" + authData.vendorName +
                "  code：" + authData.code +
                "  msg：" + authData.msg +
                "  requestCode：" + authData.requestCode +
                "  token：" + (if (authData.token == null) "null" else "***")
    }

    /**
     * Page-stage callbacks: start results come from startAuthActivity, and token results and
     * privacy-checkbox changes come from registerAuthListener.
     */
    interface OneKeyLoginPageListener {
        fun onLoginTokenFailed(code: String?)
        fun onLoginTokenSucceed(code: String?, token: String?)

        fun onStartPageFailed(code: String?)
        fun onStartPageSucceed(code: String?)

        fun onSelectOtherLoginWay()
        fun onShowFilingInfo(url: String?)
        fun onPrivacyCheckChanged(checked: Boolean)
    }

    /**
     * Logs at debug level, tagged with the runtime class name.
     */
    fun logInfo(msg: String) {
        Log.d(this.javaClass.name, msg)
    }
}
