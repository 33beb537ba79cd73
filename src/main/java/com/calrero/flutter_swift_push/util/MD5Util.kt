package com.calrero.flutter_swift_push.util

import java.security.MessageDigest

class MD5Util {
    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    fun calculateStringMD5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
