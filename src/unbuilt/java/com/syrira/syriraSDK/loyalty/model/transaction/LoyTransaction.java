/*
 * Chained builder for a transaction event: setters fill a type name and string parameters, and
 * commit hands both to a_2.a().a_6.a. setType must come before setComplete or commit, since type
 * stays null until then.
 */
package com.syrira.syriraSDK.loyalty.model.transaction;

import com.syrira.syriraSDK.loyalty.a_2;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTransaction {
    private StringBuilder type;
    private HashMap<String, String> params = new HashMap<>();
    private int amount;
    private RedeemableModel redeemableModel;

    public void commit() {
        a_2.a().a_6.a(type.toString(), params);
    }

    public int getAmount() {
        return amount;
    }

    public RedeemableModel getRedeem() {
        return redeemableModel;
    }

    /**
     * Appends on every call, so type "X" becomes "X_DONE", and a second call gives "X_DONE_DONE".
     */
    public LoyTransaction setComplete(boolean result) {
        type.append(result ? "_DONE" : "_FAILED");
        return this;
    }

    public LoyTransaction setError(String error) {
        // Takes the message field when error is JSON that has one; otherwise the raw string is
        // kept as the reason.
        try {
            error = new JSONObject(error).getString("message");
        } catch (JSONException ignored) {}
        params.put("reason", error);
        return this;
    }

    public LoyTransaction setPrice(String price) {
        params.put("price", price);
        return this;
    }

    public LoyTransaction setRedeem(RedeemableModel r) {
        this.redeemableModel = r;
        // Quantity is the reward amount times the redeemable amount, e.g. 2 × 5 = 10.
        amount = r.getReward().getAmount() * r.getReward().getRedeemable().getAmount();
        params.put("quantity", String.valueOf(amount));
        params.put("reward", String.valueOf(r.getReward().getRedeemable().getSku()));
        return this;
    }

    public LoyTransaction setType(String type) {
        this.type = new StringBuilder(type);
        return this;
    }
}
