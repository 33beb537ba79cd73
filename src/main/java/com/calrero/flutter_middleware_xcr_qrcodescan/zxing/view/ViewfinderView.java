/*
 * A plain View subclass that only passes its inflation context and attributes to View and adds
 * nothing else.
 */
package com.calrero.flutter_middleware_xcr_qrcodescan.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
