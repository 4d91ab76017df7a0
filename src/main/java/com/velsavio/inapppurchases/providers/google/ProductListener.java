/*
 * Receives the product details that BillingService.queryProductDetailsAsync asks for, and keeps
 * those of the requested products in the given map, by product id.
 */
package com.velsavio.inapppurchases.providers.google;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductListener implements ProductDetailsResponseListener {

    private final Map<String, ProductDetails> _products;
    private List<String> _currentRequestProducts = new ArrayList<>();

    /**
     * @param products the map to fill, such as BillingService.GetProducts().
     */
    public ProductListener(Map<String, ProductDetails> products) {
        _products = products;
    }

    public void setCurrentRequestProducts(List<String> productIds) {
        _currentRequestProducts = productIds;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList == null) return;

        for (ProductDetails productDetails : productDetailsList) {
            if (_currentRequestProducts.contains(productDetails.getProductId())) {
                _products.put(productDetails.getProductId(), productDetails);
            }
        }
    }
}
