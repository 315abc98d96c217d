// Stand-in for Google Play Billing's QueryProductDetailsParams: the products whose details are asked for.
// Product.Builder can also be made with its constructor, as the app's code does.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * setProductList rejects a null, empty or mixed-type list and keeps its own copy, so later edits
 * to the caller's list don't reach the params; Product.build throws unless both id and type are
 * set.
 */
public final class QueryProductDetailsParams {
    private final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) { this.productList = productList; }

    public List<Product> getProductList() { return productList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private List<Product> productList = new ArrayList<>();

        private Builder() {}

        public Builder setProductList(List<Product> productList) {
            if (productList == null || productList.isEmpty()) throw new IllegalArgumentException("Product list cannot be empty.");
            String type = productList.get(0).getProductType();
            for (Product p : productList)
                if (!p.getProductType().equals(type)) throw new IllegalArgumentException("All products should be of the same product type.");
            this.productList = new ArrayList<>(productList);
            return this;
        }

        public QueryProductDetailsParams build() { return new QueryProductDetailsParams(productList); }
    }

    public static final class Product {
        private final String productId;
        private final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public String getProductId() { return productId; }

        public String getProductType() { return productType; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder() {}

            public Builder setProductId(String productId) { this.productId = productId; return this; }

            public Builder setProductType(String productType) { this.productType = productType; return this; }

            public Product build() {
                if (productId == null) throw new IllegalArgumentException("Product id must be provided.");
                if (productType == null) throw new IllegalArgumentException("Product type must be provided.");
                return new Product(productId, productType);
            }
        }
    }
}
