/*
 * Shared helpers for the share models: they build the WeChat API handle and transaction tags, hash
 * strings, and shrink images toward a byte limit. The handler and the three-thread pool back the
 * Runnable extensions that move work off a looper thread and back onto it.
 */
package com.calrero.flutter_middleware_xcr_share.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.calrero.flutter_middleware_xcr_share.ShareAppKey
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Utils {

    /**
     * Bound to the looper of the thread that first touches Utils; if that thread has no looper,
     * the !! throws, so first access must come from a looper thread.
     */
    val handler = Handler(Looper.myLooper()!!)
    val asyncPool: ExecutorService = Executors.newFixedThreadPool(3)

    /**
     * Appends the current milliseconds to type, so "webpage" becomes "webpage" followed by digits;
     * a null type yields the digits alone.
     */
    fun buildTransaction(type: String?): String {
        return type?.let { it + System.currentTimeMillis() }
            ?: System.currentTimeMillis().toString()
    }

    /**
     * Creates and registers a fresh instance on every call; nothing is cached.
     */
    fun getWxAPI(context: Context): IWXAPI {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, ShareAppKey.WX_APP_ID)
        wxApi.registerApp(ShareAppKey.WX_APP_ID)
        return wxApi
    }

    fun getMD5(str: String): String {
        return try {
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.update(str.toByteArray())

            // Each digest byte becomes two lowercase hex digits, giving 32 characters; an
            // unavailable algorithm returns an empty string.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.e(e.message)
            ""
        }
    }

    @JvmStatic
    fun compressBitmap(imageData: ByteArray?, maxByteCount: Int): ByteArray? {
        if (imageData == null) return null
        if (imageData.size <= maxByteCount) {
            return imageData
        }

        var bmp: Bitmap? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        // Starts as the input, so any exception during decoding or compressing returns the
        // original bytes.
        var resultData: ByteArray? = imageData
        try {
            bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)

            byteArrayOutputStream = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            var options = 90
            // Quality drops 90, 80, 70 and so on, and the size check comes before each retry, so
            // the last encoding written is the result.
            while (byteArrayOutputStream.toByteArray().size > maxByteCount) {
                byteArrayOutputStream.reset()
                bmp.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream)
                options -= 10
            }
            resultData = byteArrayOutputStream.toByteArray()
        } catch (e: Exception) {
        } finally {
            if (bmp?.isRecycled == false) {
                bmp.recycle()
            }

            try {
                byteArrayOutputStream?.close()
            } catch (e: Exception) {
            }
        }
        return resultData
    }

    @JvmStatic
    fun bmpToByteArray(bitmap: Bitmap,maxByte:Int): ByteArray {
        //创建一个字节数组输出流
        val outputStream = ByteArrayOutputStream()
        //把位图bitmap压缩为PNG格式图片，100代表不进行压缩，并把压缩后的数据存储到字节数组输出流中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        // 循环判断压缩后图片是否超过限制,大于maxByte再次压缩
        var quality = 95
        // Starts as lossless PNG, then tries JPEG from 95 down to 15 in steps of 5, which is 17
        // tries; the result can still exceed maxByte.
        while (outputStream.toByteArray().size > maxByte &&
            quality != 10) {
            // 重置baos即清空baos
            outputStream.reset()
            // 这里压缩quality%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality -= 5
        }
        return outputStream.toByteArray()
    }


    fun compressQuality(bitmap: Bitmap, maxByte: Int): Bitmap {
        var bitmap = bitmap
        do {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, baos)
            val baosBytes = baos.toByteArray()
            baos.close()
            if (baosBytes.size > maxByte) {
                // Each oversized pass scales both sides to 90%, so 1000x800 becomes 900x720 and
                // then 810x648; the first bitmap that fits is returned.
                bitmap = Bitmap.createScaledBitmap(
                    bitmap, (bitmap.width * 0.9f).toInt(),
                    (bitmap.height * 0.9f).toInt(), true
                )
            } else {
                return bitmap
            }
        } while (true)
    }
}
