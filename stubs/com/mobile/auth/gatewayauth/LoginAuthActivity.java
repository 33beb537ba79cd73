// Stand-in for the carrier one-login SDK (a sign-in service, not served here): a plain login page
// with the masked number, the privacy box, the login button and the app's registered views. The
// back key reports that the user cancelled (700000); the app closes the page.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.current();
        helper.page = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(helper.maskedNumber());
        CheckBox privacy = new CheckBox(this);
        privacy.setText("同意服务条款");
        privacy.setChecked(helper.authUIConfig.privacyState);
        privacy.setOnCheckedChangeListener((box, checked) -> helper.onPrivacyChanged(this, checked));
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> helper.onLoginClicked(this, privacy.isChecked()));
        root.addView(number);
        root.addView(login);
        root.addView(privacy);
        for (AuthRegisterViewConfig config : helper.registerViews.values()) {
            if (config.view.getParent() != null) ((ViewGroup) config.view.getParent()).removeView(config.view);
            root.addView(config.view);
        }
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        PhoneNumberAuthHelper.current().onCancelled();
    }
}
