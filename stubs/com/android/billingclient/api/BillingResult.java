// Stand-in for Google Play Billing's BillingResult: a response code and its debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;
    private String debugMessage = "";

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        private Builder() {}

        public Builder setResponseCode(int responseCode) { this.responseCode = responseCode; return this; }

        public Builder setDebugMessage(String debugMessage) { this.debugMessage = debugMessage; return this; }

        public BillingResult build() {
            BillingResult r = new BillingResult();
            r.responseCode = responseCode;
            r.debugMessage = debugMessage;
            return r;
        }
    }

    @Override
    public String toString() { return "Response Code: " + responseCode + ", Debug Message: " + debugMessage; }
}
