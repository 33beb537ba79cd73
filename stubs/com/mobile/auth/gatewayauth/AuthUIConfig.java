// Stand-in for the carrier one-login SDK (a sign-in service, not served here): the login page's look.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    final boolean privacyState;

    private AuthUIConfig(boolean privacyState) {
        this.privacyState = privacyState;
    }

    public static class Builder {
        private boolean privacyState;

        /** Whether the privacy box starts checked. */
        public Builder setPrivacyState(boolean privacyState) {
            this.privacyState = privacyState;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(privacyState);
        }
    }
}
