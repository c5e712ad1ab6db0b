package ua.solletec.olltv.utils.billing_utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a billing query found, per item type ("inapp", "subs"): the product details (raw JSON as
 * the service returns them). The billing service here reports no purchases, so nothing is owned.
 */
public class Inventory {
    private final Map<String, List<String>> mSkuDetails = new HashMap<>();

    void addSkuDetails(String itemType, List<String> details) {
        mSkuDetails.put(itemType, details == null ? new ArrayList<String>() : new ArrayList<>(details));
    }

    /**
     * Null when the type was not queried.
     */
    public List<String> getAllSkuDetails(String itemType) {
        return mSkuDetails.get(itemType);
    }

    public List<String> getAllOwnedSkus(String itemType) {
        return new ArrayList<>();
    }
}
