// Stand-in for the carrier one-login SDK (a sign-in service, not served here): clicks on the login
// page's own controls (700002 login with the box unchecked, 700003 box changed).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
