/*
 * Draws a filled bar whose width follows the stored progress; setProgress clamps the value, sets
 * visibility and requests a redraw.
 */
package com.elleria.onelogin.flutter_middleware_one_login.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Thin page-load bar: shows progress from 0 to 100 and hides itself when the page is loaded.
 */
class LPWebViewProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply { color = Color.parseColor("#2F7CF6") }
    private var progress = 0

    fun setProgress(newProgress: Int) {
        progress = newProgress.coerceIn(0, 100)
        // e.g. 150 clamps to 100 and hides the bar; -5 clamps to 0 and shows it.
        visibility = if (progress >= 100) GONE else VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // e.g. 45 on a 400-pixel-wide view fills 0 to 180.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
