// Stand-in for Google Play Billing's ProductDetails: one product of the store's catalogue, read from its JSON.
// The store stand-in's catalogue is empty, so the app never receives one. toString() keeps the library's
// "ProductDetails{jsonString='...', parsedJson=..., productId='...', ...}" form, which the app cuts the JSON from.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String jsonString;
    private final JSONObject parsedJson;

    ProductDetails(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.parsedJson = new JSONObject(jsonString);
    }

    public String getProductId() { return parsedJson.optString("productId"); }

    public String getProductType() { return parsedJson.optString("type"); }

    public String getTitle() { return parsedJson.optString("title"); }

    public String getName() { return parsedJson.optString("name"); }

    public String getDescription() { return parsedJson.optString("description"); }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = parsedJson.optJSONArray("subscriptionOfferDetails");
        if (offers == null) return null;
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        return list;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(JSONObject json) { this.offerToken = json.optString("offerIdToken"); }

        public String getOfferToken() { return offerToken; }
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "', parsedJson=" + parsedJson + ", productId='"
                + getProductId() + "', productType='" + getProductType() + "', title='" + getTitle() + "'}";
    }
}
