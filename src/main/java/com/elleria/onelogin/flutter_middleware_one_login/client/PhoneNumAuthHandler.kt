/*
 * Wraps one lazily created PhoneNumberAuthHelper from the gateway auth SDK to check the network
 * environment, pre-warm the one-key login page, open it, and pass token results to caller
 * listeners. Each operation that starts SDK work first installs its own TokenResultListener on the
 * shared helper, and sets the secret key, before making the SDK call. The constructor creates the
 * helper with an empty listener. quickLoginAuth builds a UI config through AuthConfigFactory
 * before asking for a token, while quickLoginToken only rebinds the listener and so needs the
 * helper to exist already. Logging in the SDK reporter is switched on only when the app is
 * debuggable.
 */
package com.elleria.onelogin.flutter_middleware_one_login.client

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.elleria.onelogin.flutter_middleware_one_login.QuickLoginListener
import com.elleria.onelogin.flutter_middleware_one_login.bean.QuickLoginAuthConfig
import com.elleria.onelogin.flutter_middleware_one_login.bean.QuickLoginAuthData

class PhoneNumAuthHandler(context: Context, secretKey: String) {
    /**
     * Set by the constructor through checkInitPhoneNumberAuthHelper, so it is normally non-null;
     * the repeated null checks below guard the case where it is still unset.
     */
    private var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private val secretKey: String

    init {
        this.secretKey = secretKey
        checkInitPhoneNumberAuthHelper(context)
    }

    /**
     * On success, parses the SDK's JSON into TokenRet and forwards only its code. On failure,
     * forwards the raw failure string unparsed.
     */
    fun checkEnvAvailable(context: Context, type: Int, listener: CheckEnvAvailableListener?) {
        val mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                try {
                    Log.d("login", "PassportManagerImpl#checkEnvAvailable() onTokenSuccess:$s")
                    val ret = JSON.parseObject(
                        s,
                        TokenRet::class.java
                    )
                    // The listener is called only when it exists and parsing gave a non-null
                    // result. A parse exception is caught and printed, so the listener is then not
                    // notified at all.
                    if (listener != null && ret != null) {
                        Log.d(
                            "login",
                            "PassportManagerImpl#checkEnvAvailable() onTokenSuccess:code" + ret.code
                        )
                        listener.onSuccess(ret.code)
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String) {
                Log.d("login", "PassportManagerImpl#checkEnvAvailable() onTokenFailed:$s")
                listener?.onFail(s)
            }
        }
        // When the helper already exists, the listener and secret are set before
        // checkEnvAvailable(type) so that the result of this check reaches this call's listener.
        if (phoneNumberAuthHelper == null) {
            phoneNumberAuthHelper =
                PhoneNumberAuthHelper.getInstance(context, mTokenResultListener)
        } else {
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.setAuthListener(mTokenResultListener)
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.setAuthSDKInfo(this.secretKey)
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.checkEnvAvailable(type)
            }
        }
    }

    fun accelerateLoginPage(
        context: Context,
        timeOut: Int,
        listener: PreLoginResultListener
    ) {
        // Makes sure the helper exists and that its logging flag is applied, then sets the secret
        // before pre-loading. The pre-login outcome goes to the given PreLoginResultListener, not
        // to the token listener.
        checkInitPhoneNumberAuthHelper(context)
        phoneNumberAuthHelper?.setAuthSDKInfo(secretKey)
        phoneNumberAuthHelper?.accelerateLoginPage(timeOut, listener)
    }

    /**
     * Public entry point that builds the default page config from privacyCheck and the page
     * listener, then delegates to the private overload. A null privacyCheck becomes false inside
     * getConfig.
     */
    fun quickLoginAuth(
        context: Context,
        timeOut: Int,
        privacyCheck: Boolean?,
        loginPageListener: OneLoginClient.OneKeyLoginPageListener?,
        listener: QuickLoginListener<QuickLoginAuthData>?
    ) {
        this.quickLoginAuth(
            context,
            getConfig(context, privacyCheck, loginPageListener),
            timeOut,
            listener
        )
    }

    /**
     * Success and failure strings are both parsed as TokenRet. Failure hands on only the code and
     * message to the listener.
     */
    private fun quickLoginAuth(
        context: Context,
        config: QuickLoginAuthConfig,
        timeOut: Int,
        listener: QuickLoginListener<QuickLoginAuthData>?
    ) {
        val mTokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                val ret = JSON.parseObject(
                    s,
                    TokenRet::class.java
                )
                listener?.let {
                    // Copies the five TokenRet fields into the plugin's own bean, so callers never
                    // see the SDK type.
                    val data = QuickLoginAuthData()
                    data.code = ret.code
                    data.msg = ret.msg
                    data.requestCode = ret.requestCode
                    data.token = ret.token
                    data.vendorName = ret.vendorName
                    listener.onSuccess(data)
                }
            }

            override fun onTokenFailed(s: String) {
                val ret = JSON.parseObject(
                    s,
                    TokenRet::class.java
                )
                listener?.let {
                    listener.onFail(
                        ret.code,
                        ret.msg
                    )
                }
            }
        }
        // With an existing helper, the order is: listener, secret, UI config, clear earlier custom
        // views and XML registrations, register this config's view, then getLoginToken. The page
        // setup has to be in place before the token request opens the page, and the removals stop
        // registrations from an earlier call from staying attached.
        if (phoneNumberAuthHelper == null) {
            phoneNumberAuthHelper =
                PhoneNumberAuthHelper.getInstance(context, mTokenResultListener)
        } else {
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.setAuthListener(mTokenResultListener)
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.setAuthSDKInfo(config.secretInfo)
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.setAuthUIConfig(
                    config.authUIConfig
                )
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.removeAuthRegisterViewConfig()
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.removeAuthRegisterXmlConfig()
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.addAuthRegistViewConfig(
                    config.viewId,
                    config.authRegisterViewConfig
                )
            }
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.getLoginToken(context, timeOut)
            }
        }
    }

    /**
     * Starts no request. It only replaces the auth listener so that later token results from the
     * helper go to this listener. With no helper, it fails at once with code "1" and a message
     * asking for initialisation.
     */
    fun quickLoginToken(
        listener: QuickLoginListener<QuickLoginAuthData>?
    ) {
        if (phoneNumberAuthHelper != null) {
            if (this.phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper!!.setAuthListener(object : TokenResultListener {
                    override fun onTokenSuccess(s: String) {
                        val ret = JSON.parseObject(
                            s,
                            TokenRet::class.java
                        )
                        listener?.let {
                            val data = QuickLoginAuthData()
                            data.code = ret.code
                            data.msg = ret.msg
                            data.requestCode = ret.requestCode
                            data.token = ret.token
                            data.vendorName = ret.vendorName
                            listener.onSuccess(data)
                        }
                    }

                    override fun onTokenFailed(s: String) {
                        val ret = JSON.parseObject(
                            s,
                            TokenRet::class.java
                        )
                        listener?.let {
                            listener.onFail(
                                ret.code,
                                ret.msg
                            )
                        }
                    }


                })
            }
        } else {
            listener?.let { it.onFail("1", "请初始化一键登录") }
        }
    }


    fun setAuthUIControlClickListener(
        context: Context,
        authUIControlClickListener: AuthUIControlClickListener?
    ) {
        // Creates the helper if needed, so the click listener can be attached even before any
        // login call has been made.
        checkInitPhoneNumberAuthHelper(context)
        if (this.phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper!!.setUIClickListener(authUIControlClickListener)
        }
    }

    /**
     * Does nothing if the helper was never created.
     */
    fun quickLoginHideLoading() {
        if (this.phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper!!.hideLoginLoading()
        }
    }

    /**
     * Closes the login page through the SDK, and does nothing when no helper exists.
     */
    fun quickLoginQuit() {
        if (this.phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper!!.quitLoginPage()
        }
    }

    /**
     * Creates the helper first when it is missing, because AuthConfigFactory receives the helper
     * instance along with the secret key. A null checked flag is passed on as false.
     */
    private fun getConfig(
        context: Context,
        checked: Boolean? = false,
        listener: OneLoginClient.OneKeyLoginPageListener?
    ): QuickLoginAuthConfig {
        if (phoneNumberAuthHelper == null) {
            checkInitPhoneNumberAuthHelper(context)
        }
        return AuthConfigFactory.authConfigDefault(
            context,
            phoneNumberAuthHelper,
            secretKey,
            checked ?: false,
            listener
        )
    }

    /**
     * The placeholder listener ignores every result. Real listeners are installed by each
     * operation before it calls the SDK. The logger flag is applied again on every call, even when
     * the helper already existed.
     */
    private fun checkInitPhoneNumberAuthHelper(context: Context) {
        if (phoneNumberAuthHelper == null) {
            phoneNumberAuthHelper =
                PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
                    override fun onTokenSuccess(s: String) {}
                    override fun onTokenFailed(s: String) {}
                })
        }
        phoneNumberAuthHelper?.reporter?.setLoggerEnable(isDebug(context))
    }

    /**
     * Returns true only when the FLAG_DEBUGGABLE bit is set in applicationInfo.flags, so for flags
     * containing that bit, flags and the flag give a non-zero value. An empty package name, a null
     * info or any exception gives false.
     */
    private fun isDebug(context: Context): Boolean {
        try {
            if (TextUtils.isEmpty(context.packageName)) {
                return false
            }
            val info = context.applicationInfo
            if (info != null && info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Callback for checkEnvAvailable. onSuccess receives the parsed TokenRet code, while onFail
     * receives the whole raw failure string even though its parameter is named code.
     */
    interface CheckEnvAvailableListener {
        fun onSuccess(t: String?)
        fun onFail(code: String?)
    }


    interface ClickOtherLogin<T> {
        fun onClickOtherLogin(show: Boolean)
    }
}
