/*
 * Immutable message with a required title and body and an optional payload.
 */
package com.calrero.flutter_swift_push.bean

data class MessageBean(val title: String, val body: String, val payload: String?)
