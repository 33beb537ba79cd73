/*
 * Picks one vendor push service for the device from a list of per-vendor app configurations,
 * registers with it, and forwards tokens, online state and messages to one IPushListener.
 * getDeviceType must run first: it stores the configurations and the application context,
 * initialises the OPPO and Honor SDKs, picks the matching model and records the platform type.
 * loginPushPlatform then uses the server's PlatResult to choose between GeTui and the vendor path.
 * It registers the primary vendor through handlerRequest and registers OPPO or vivo as accessory
 * channels through handlerAccChannel. Token callbacks end in handPushToken, which persists an MD5
 * of the token and notifies the listener, while currentPlat holds the pending platform type until
 * the Honor, OPPO or vivo success paths reset it to -1.
 */
package com.calrero.flutter_swift_push.inner

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.calrero.flutter_swift_push.bean.AppModel
import com.calrero.flutter_swift_push.bean.HonorAppModel
import com.calrero.flutter_swift_push.bean.HuaWeiAppModel
import com.calrero.flutter_swift_push.bean.MZAppModel
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.bean.MiAppModel
import com.calrero.flutter_swift_push.bean.OppoAppModel
import com.calrero.flutter_swift_push.bean.PlatResult
import com.calrero.flutter_swift_push.bean.VivoAppModel
import com.calrero.flutter_swift_push.listener.IPushListener
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PlatTypeEnum
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LogUtil
import com.calrero.flutter_swift_push.util.MD5Util
import com.calrero.flutter_swift_push.util.PushUtil
import com.calrero.flutter_swift_push.util.Rom
import com.meizu.cloud.pushsdk.PushManager
import com.vivo.push.PushClient
import com.vivo.push.util.VivoPushException
import com.xiaomi.mipush.sdk.MiPushClient

class PushInterfaceImpl : PushInterface() {
    /**
     * Application context for notification channel calls; getDeviceType writes it through
     * instance, so it is only ever set on the singleton.
     */
    private var mContext: Context? = null
    /**
     * Receives tokens, online state and messages; every call site uses ?., so with no listener
     * these events are dropped.
     */
    var iPushListener: IPushListener? = null
        private set
    /**
     * Raw token from the latest handPushToken call, kept only in memory; null until a token
     * arrives.
     */
    private var currentToken: String? = null
    /**
     * Configurations handed to getDeviceType; both getAppModel overloads search it in list order.
     */
    private var appModel: List<AppModel> = mutableListOf()
    /**
     * Model stored by the OPPO and vivo branches of handlerRequest when they run as an accessory
     * channel (unRegister true).
     */
    var currentAccModel: AppModel? = null

    /**
     * Set to the unRegister argument in the vivo branch of handlerRequest and cleared by
     * unregisterForVivo; both accessors synchronize on this object.
     */
    @get:Synchronized
    @set:Synchronized
    var isUnregisterForVivo: Boolean = false
    /**
     * Type chosen by the last getDeviceType call; stays GE_TUI until that call runs, so
     * loginPushPlatform would take the GeTui route.
     */
    private var currentType = PlatTypeEnum().GE_TUI

    /**
     * Holds the primary type while handlerRequest registers it; the Honor, OPPO and vivo success
     * paths set it to -1, while the Huawei path leaves it unchanged.
     */
    @get:Synchronized
    @set:Synchronized
    var currentPlat: Int? = null
    /**
     * Maps the chosen model to a PlatTypeEnum value by its class. For example, a HuaWeiAppModel
     * with Rom.huaWeiApiLevel 9 gives GE_TUI and with level 10 gives HUA_WEI, and no matching
     * model at all (currentModel null) also gives GE_TUI.
     */
    override fun getDeviceType(context: Context?, appModel: List<AppModel>): Int {
        this.appModel = appModel
        instance.mContext = context?.applicationContext
        var type: Int
        // Both SDKs are initialised before the model is chosen, so either one is ready for the
        // primary path or the OPPO accessory path; Honor is only initialised where the device
        // supports it.
        HeytapPushManager.init(context, LogUtil.isDebug)
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)){
            HonorPushClient.getInstance().init(context, false);
        }
        val currentModel: AppModel? = getAppModel(context)
        // loginPushPlatform later passes this model to handlerRequest and handlerAccChannel.
        mTempModel = currentModel

        if (currentModel is HuaWeiAppModel) {
            if (Rom.huaWeiApiLevel < 10) {
                type = PlatTypeEnum().GE_TUI
            } else {
                type = PlatTypeEnum().HUA_WEI
            }
        } else if (currentModel is MiAppModel) {
            type = PlatTypeEnum().XIAO_MI
        } else if (currentModel is OppoAppModel) {
            type = PlatTypeEnum().OPPO
        } else if (currentModel is MZAppModel) {
            type = PlatTypeEnum().MEI_ZU
        } else if (currentModel is VivoAppModel) {
            type = PlatTypeEnum().VIVO
        } else if (currentModel is HonorAppModel){
            type = PlatTypeEnum().HONOR
        }else {
            type = PlatTypeEnum().GE_TUI
        }
        // loginPushPlatform reads currentType, so this call must come before it.
        currentType = type;
        return type;
    }

    override fun loginPushPlatform(context: Context?, platResult: PlatResult) {
        LogUtil.showLog("loginPushPlatform platResult.regChannel " + platResult.regChannel);
        try {
            // On the GeTui route, null is passed as the primary model, so every listed accessory
            // channel gets registered.
            if (handlerGeTui(context, platResult, currentType)) {
                context?.let { handlerAccChannel(it, platResult, null) };
            } else {
                if (mTempModel != null && context != null) {
                    handlerRequest(mTempModel!!,context,currentType);
                }
                // Passing the primary model makes handlerAccChannel skip its own platform: primary
                // OPPO with accChannel ["oppo","vivo"] registers only vivo as an accessory.
                context?.let { handlerAccChannel(it, platResult, mTempModel) };
            }
        }catch (e:Exception){
            try {
                // Only these four types retry the primary registration after an exception; a
                // second failure is swallowed.
                if (currentType == PlatTypeEnum().HUA_WEI || currentType == PlatTypeEnum().HONOR || currentType == PlatTypeEnum().XIAO_MI || currentType == PlatTypeEnum().MEI_ZU){
                    if (mTempModel != null && context != null) {
                        handlerRequest(mTempModel!!,context,currentType);
                    }
                }
            }catch (e:Exception){

            }
        }
    }

    override fun setPushListener(iPushListener: IPushListener?) {
        this.iPushListener = iPushListener;
    }

    override fun getPushToken(): String? {
        return currentToken;
    }

    /**
     * Works only on API 26 and up. It creates a high-importance channel with a badge and a red
     * light when the id is new and leaves an existing channel untouched. mContext must already be
     * set by getDeviceType; if it is null, the cast to NotificationManager throws.
     */
    override fun addChannel(channelName: String, channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                instance.mContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (notificationManager.getNotificationChannel(channelId) == null) {
                val notificationChannel =
                    NotificationChannel(
                        channelId, channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                //小圆点
                notificationChannel.setShowBadge(true)
                //指示灯
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    override fun addChannel(
        groupName: String,
        groupId: String,
        channelName: String,
        channelId: String,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                instance.mContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The group is created before the channel so that setGroup below refers to an existing
            // group.
            val groups = notificationManager.getNotificationChannelGroups()
            val group = NotificationChannelGroup(groupId, groupName)

            //是否重复
            if (!groups.contains(group)) {
                notificationManager.createNotificationChannelGroup(group)
            }

            // The group is applied only to a newly created channel; an existing channel with this
            // id keeps whatever group it had.
            if (null == notificationManager.getNotificationChannel(channelId)) {
                val mChannel =
                    NotificationChannel(
                        channelId, channelName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                mChannel.setShowBadge(true)
                mChannel.setGroup(groupId)
                //指示灯
                mChannel.setLightColor(Color.RED);
                mChannel.enableLights(true);
                notificationManager.createNotificationChannel(mChannel)
            }
        }

    }

    /**
     * Returns -1 when nothing was stored for this platform, 1 when the stored hash differs from
     * the MD5 of token, and 0 otherwise. For example, the first token gives -1, the same token
     * again gives 0, and a new token gives 1.
     */
    fun handPushToken(token: String, platStatus: PlatStatus): Int {
        var tokenState = 0;  // -1 is first save 0 is not change
        val oldPushToken: String? = PushUtil.getPushToken(platStatus.value)

        if (TextUtils.isEmpty(oldPushToken)) {
            tokenState = -1;
        }

        // Only the hash is persisted, so the comparison below is hash against hash.
        val md5String = MD5Util().calculateStringMD5(token);
        if (tokenState == 0 && !TextUtils.equals(oldPushToken, md5String)) {
            tokenState = 1;   // token is change
        }

        // Written on every call, keyed by platStatus.value, so each platform keeps its own
        // previous hash.
        PushUtil.setPushToken(platStatus.value, md5String)

        if (LogUtil.isDebug) LogUtil.showLog("xcrPush:---->> pushToken = " + token + "  ------  platStatus = " + platStatus);
        currentToken = token;
        // The listener is told on every call, whatever tokenState is.
        iPushListener?.onPushTokenReceive(
            token,
            platStatus
        )
        return tokenState;
    }


    fun handOnline(online: Boolean) {
        if (LogUtil.isDebug) LogUtil.showLog("online = $online")
        iPushListener?.isOnline(online)
    }

    /**
     * Only clears the flag; the vivo accessory path calls it when a regId already exists.
     */
    fun unregisterForVivo(context: Context?) {
        isUnregisterForVivo = false;
    }

    /**
     * Matches the platform recorded by PushUtil.getTuiPlat. The return inside forEach exits
     * getAppModel itself, so the first platform match wins; among GeTui models, the last one seen
     * is kept.
     */
    private fun getAppModel(context: Context?): AppModel? {
        val currentPlatform = PushUtil.getTuiPlat(context)
        var currentModel: AppModel? = null
        appModel.forEach { model ->
            if (model.isCurrentPlatform(currentPlatform)) return model
            // falls back to the GeTui model when no platform model matches
            if (model.isCurrentPlatform(PlatStatus.GETTUI)) currentModel = model
        }
        return currentModel
    }

    fun handMessage(data: MessageBean, pushType: PushType) {
        if (LogUtil.isDebug) LogUtil.showLog("push msg = $data  ------  pushType = $pushType")
        iPushListener?.onPushMessageReceive(
            data, pushType
        )
    }

    /**
     * With regChannel empty, only HUA_WEI, XIAO_MI and MEI_ZU take the vendor route, so OPPO, vivo
     * and Honor count as GeTui. With regChannel set, the result is true only when it equals
     * PlatStatus.GETTUI.
     */
    fun handlerGeTui(
        context: Context?,
        result: PlatResult,
        type: Int,
    ): Boolean {
        var isGeTui = false;
        if (TextUtils.isEmpty(result.regChannel)) {
            if (type == PlatTypeEnum().HUA_WEI || type == PlatTypeEnum().XIAO_MI || type == PlatTypeEnum().MEI_ZU) {
                isGeTui = false;
            } else {
                isGeTui = true;
            }
        } else {
            isGeTui = PlatStatus.GETTUI.equals(result.regChannel)
        }
        return isGeTui;
    }

    /**
     * Model chosen by getDeviceType and read by loginPushPlatform.
     */
    private var mTempModel: AppModel? = null
    /**
     * Primary registration: marks the type as pending, then runs the dispatcher with unRegister
     * false.
     */
    private fun handlerRequest(appModel: AppModel, context: Context, type: Int) {
        instance.currentPlat = type;
        handlerRequest(appModel, context, false);
    }

    /**
     * Dispatches on the platform tempModel matches and does nothing for a null or unmatched model.
     * unRegister true marks an accessory channel: OPPO and vivo then store the model in
     * currentAccModel instead of reporting a token, while the other branches ignore the flag.
     */
    private fun handlerRequest(
        tempModel: AppModel?,
        context: Context,
        unRegister: Boolean,
    ) {
        LogUtil.showLog("handlerRequest  tempModel?.isCurrentPlatform(PlatStatus.MI) = ${tempModel?.isCurrentPlatform(PlatStatus.MI)}}");
        if (tempModel?.isCurrentPlatform(PlatStatus.HUAWEI) == true) {
            // appId goes into metadata before the token request. getToken blocks, so it runs
            // through runAsync with scope "HCM", and a null appId skips it.
            PushUtil.putMetaDataValue(context, PushUtil.HUAWEIPUSHID, tempModel.appId)
            PushUtil.runAsync { tempModel.appId?.let { getTokenAsync(context, it, "HCM") } }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.HONOR) == true) {
            if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
                // A null token is reported as an empty string. onFailure does nothing, so
                // currentPlat keeps the pending type.
                HonorPushClient.getInstance().getPushToken(object:HonorPushCallback<String>{
                    override fun onSuccess(pushToken: String?) {
                        instance.currentPlat = -1;
                        handPushToken(pushToken?:"",PlatStatus.HONOR)
                    }

                    override fun onFailure(errorCode: Int, errorString: String) {

                    }

                })
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.MI) == true) {
            // Registers only when appId and appKey are both non-empty and this is the main
            // process, so secondary processes skip Mi registration.
            if (!TextUtils.isEmpty(tempModel.appId) && !TextUtils.isEmpty(tempModel.appKey)) {
                if (shouldInit(context)) {
                    MiPushClient.registerPush(
                        context.applicationContext,
                        tempModel.appId,
                        tempModel.appKey
                    )
                }
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.OPPO) == true) {
            try {
                // OPPO registers with appKey and appSecret. onRegister clears currentPlat before
                // checking resultCode, and reports a token only for resultCode 0 on the primary
                // path.
                HeytapPushManager.register(context, tempModel.appKey, tempModel.appSecret, object :  ICallBackResultService{
                    override fun onRegister(resultCode: Int, registerId: String) {
                        instance.currentPlat = -1;
                        if (resultCode == 0) {
                            if (unRegister) {
                                instance.currentAccModel = tempModel
                            } else {
                                handPushToken(
                                    registerId,
                                    PlatStatus.OPPO
                                );
                            }
                        }
                    }
                    override fun onUnRegister(code: Int) {

                    }
                    // Both status callbacks report online only for resultCode 0 and status 0;
                    // other values produce no call, so this callback never reports offline.
                    override fun onGetPushStatus(resultCode: Int, status: Int) {
                        if (resultCode == 0 && status == 0) {
                            handOnline(true);
                        }
                    }
                    override fun onGetNotificationStatus(resultCode: Int, status: Int) {
                        if (resultCode == 0 && status == 0) {
                            handOnline(true);
                        }
                    }
                    override fun onError(code: Int, message: String) {

                    }
                    override fun onSetPushTime(code: Int, result: String) {
                    }

                })
            } catch (e: Exception) {
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.FLYME) == true) {
            try {
                // Registers Meizu with appId and appKey; exceptions are swallowed and no token is
                // handled here.
                PushManager.register(context, tempModel.appId, tempModel.appKey);
            } catch (e: Exception) {
            }
        } else if (tempModel?.isCurrentPlatform(PlatStatus.VIVO) == true) {
            // The vivo ids are written to metadata before the regId is read or the SDK is
            // initialised.
            PushUtil.putMetaDataValue(context, PushUtil.VIVOPUSHAPPID, tempModel.appId)
            PushUtil.putMetaDataValue(context, PushUtil.VIVOPUSHAPPKEY, tempModel.appKey)

            // A non-empty regId is used directly, without calling initialize.
            val regId = PushClient.getInstance(context).getRegId()
            // Set before the branch. The regId-present accessory path clears it again through
            // unregisterForVivo.
            instance.isUnregisterForVivo = unRegister

            // With a regId, the primary path reports it as the token, while the accessory path
            // clears the flag and only stores the model.
            if (!TextUtils.isEmpty(regId)) {
                if (!unRegister) {
                    registerForVivo(context, regId, PlatStatus.VIVO);
                } else {
                    instance.unregisterForVivo(context);
                    instance.currentAccModel = tempModel;
                }
            } else {
                if (unRegister) {
                    instance.currentAccModel = tempModel;
                }

                // Without a regId, the SDK is initialised and push is turned on; the state is only
                // logged and no token is reported in this branch.
                try {
                    PushClient.getInstance(context).initialize()
                    PushClient.getInstance(context)
                        .turnOnPush { state -> if (LogUtil.isDebug) LogUtil.showLog("onStateChanged:state = $state") }
                } catch (e: VivoPushException) {
                    e.printStackTrace()
                }
            }

        }
    }


    /**
     * Returns true only when the entry for this pid has a processName equal to the package name,
     * which is the main process.
     */
    private fun shouldInit(context: Context): Boolean {
        val am =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.getRunningAppProcesses()
        val mainProcessName = context.getPackageName()
        val myPid = Process.myPid()
        for (info in processes) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * Blocking call. An empty token is not reported, an ApiException is logged, and other
     * exceptions propagate to the runAsync caller.
     */
    private fun getTokenAsync(context: Context, appId: String, scope: String) {
        try {
            val token = HmsInstanceId.getInstance(context.applicationContext).getToken(appId, scope)
            if (!TextUtils.isEmpty(token)) {
                handPushToken(token, PlatStatus.HUAWEI)
            }
        } catch (e: ApiException) {
            e.printStackTrace()
            LogUtil.showLog("getTokenAsync  e = $e")
        }
    }

    /**
     * Reports the existing regId, clears the pending type, and turns push on with an empty
     * callback.
     */
    private fun registerForVivo(context: Context, resid: String, platStatus: PlatStatus) {
        handPushToken(resid, platStatus)
        instance.currentPlat =-1;
        PushClient.getInstance(context).turnOnPush {

        }
    }

    /**
     * Registers OPPO or vivo as accessory channels. A null accChannel returns at once, other names
     * are ignored, and an exception stops the remaining entries.
     */
    fun handlerAccChannel(
        context: Context,
        result: PlatResult,
        appModel: AppModel?,
    ) {
        val accList: List<String>? = result.accChannel ?: return;
        if (accList!= null && accList.size > 0) {
            try {
                for (i in 0 until accList.size) {
                    val accChannel = accList[i];
                    if ("oppo" == accChannel) {
                        val appModelOPPO: AppModel?  = getAppModel("oppo")
                        if (appModelOPPO != null) {
                            if (appModel == null || !appModel.isCurrentPlatform(PlatStatus.OPPO)) {
                                //注册了OPPO
                                handlerRequest(appModelOPPO, context, true);
                            }
                        }
                    } else if ("vivo".equals(accChannel)) {
                        val appModeVIVO: AppModel? = getAppModel("vivo")

                        if (appModeVIVO != null) {
                            if (appModel == null || !appModel.isCurrentPlatform(PlatStatus.VIVO)) {
                                //注册了vivo
                                handlerRequest(appModeVIVO, context, true);
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Finds the first model whose class matches the key. Keys outside oppo, vivo, huawei, meizu,
     * xiaomi and honor, or null, give null; for example, "vivo" over [MiAppModel, VivoAppModel]
     * returns the VivoAppModel.
     */
    fun getAppModel(type: String?): AppModel? {
        for (model in appModel) {
            if (model is OppoAppModel && "oppo".equals(type)) {
                return model;
            }
            if (model is VivoAppModel && "vivo".equals(type)) {
                return model;
            }
            if (model is HuaWeiAppModel && "huawei".equals(type)) {
                return model;
            }
            if (model is MZAppModel && "meizu".equals(type)) {
                return model;
            }
            if (model is MiAppModel && "xiaomi".equals(type)) {
                return model;
            }
            if (model is HonorAppModel && "honor".equals(type)) {
                return model;
            }
        }
        return null
    }

    /**
     * Lazy, synchronized singleton created on first access; getInstance and Java's instance()
     * return the same object, and every field written through instance lands on it.
     */
    companion object {
        @get:JvmName("instance")
        val instance: PushInterfaceImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushInterfaceImpl() }

        fun getInstance(): PushInterfaceImpl = instance
    }


}
