/*
 * Converts sizes between px, dp and sp. The four quick converters read the system display metrics
 * and round by adding 0.5 before truncating. toNormal instead uses the given context's metrics
 * through TypedValue and Math.round, and picks the unit by the PX, DIP and SP codes.
 */
package com.elleria.onelogin.flutter_middleware_one_login.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 控件尺寸单位适配
 * px，dp，sp
 */
public class LPSizeUtils {

    public static final int PX = 0;
    public static final int DIP = 1;
    public static final int SP = 2;

    /**
     * @ param dp值
     * @ return 对应的px值
     */
    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 and then casting rounds half up for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. Negative inputs are truncated toward zero instead.
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font scale, so sp results change with the font size
        // setting while dp results do not.
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int px2sp(float pxValue) {
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }


    /**
     * Converts a value in the given unit (PX, DIP or SP) to pixels; -1 for an unknown unit.
     */
    public static int toNormal(Context context, int type, int value) {
        switch (type) {
            case PX:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        value, context.getResources().getDisplayMetrics()));

            case DIP:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        value, context.getResources().getDisplayMetrics()));

            case SP:
                return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        value, context.getResources().getDisplayMetrics()));

        }
        return -1;
    }
}
