/*
 * Turns store JSON into StoreInfo objects holding the store's name, lead time, tax, service fee,
 * gratuity, guest-phone and policy details. There are three single-object parsers. parseJsonObj is
 * lenient: a field whose string form is "null" becomes zero or false, and several keys may be
 * absent. parseJson and parseJsonOld require most keys, and parseJsonOld reads neither "__type"
 * nor "StoreId". Percentages are stored as fractions by dividing by 100. Every single-object
 * parser returns null on a JSON or number error. The list parsers call parseJson for each element
 * and log failures instead of throwing.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StoreInfo {
    public static final String TAG = "StoreInfo";
    public String type;
    public String id;
    public String name;
    public String title;
    public String notifyGroup;
    /**
     * The lead time comes straight from "LeadTime". The lenient parser sets it to 0 when that
     * value reads as "null".
     */
    public int leadTime;
    /**
     * The tax rate is stored as a fraction, not a percentage: "TaxRate" "8.25" becomes 0.0825
     * through movePointRight(-2).
     */
    public Money tax;
    public String serviceFeeSign;
    /**
     * The service fee is a fraction when serviceFeeSign is "%" ("15" becomes 0.15). For any other
     * sign it is kept as the raw amount.
     */
    public Money serviceFee;
    public boolean serviceFeeTaxable;
    /**
     * This can stay null in parseJsonObj when "GratuitySign" is absent. The gratuity conversion
     * there is written to tolerate that.
     */
    public String gratuitySign;
    public Money gratuity;
    public boolean gratuityTaxable;
    public boolean integrated;
    public boolean isGuestPhoneRequired;
    public boolean isGuestPhoneActive;
    public String  policyTitle;
    public String  policyDescription;
    public boolean hideIfZero;
    public String deliveryOptionsLink;

    /**
     * Parses one store from a JSON string, accepting absent optional keys and "null" values.
     * "StoreName", "StoreTitle", "LeadTime", "TaxRate", "ServiceFeeSign", "ServiceFeeValue",
     * "ServiceFeeTaxable", "GratuityValue" and "GratuityTaxable" must still be present, because
     * getString on a missing key throws JSONException, which makes the method return null.
     */
    public static StoreInfo parseJsonObj(String response) {
        StoreInfo retVal = new StoreInfo();
        try {
            JSONObject json = new JSONObject(response);
            // "__type" and "StoreId" are optional here. When absent, type and id stay null.
            if(json.has("__type"))
                retVal.type = json.getString("__type");
            if(json.has("StoreId"))
            retVal.id = json.getString("StoreId");
            retVal.name = json.getString("StoreName");
            retVal.title = json.getString("StoreTitle");
            if(json.has("NotifyGroup"))
                retVal.notifyGroup = json.getString("NotifyGroup");
            // The value is compared as text first, so a "null" value falls back to 0 instead of
            // making getInt fail and discarding the whole store.
            if(!json.getString("LeadTime").equals("null")) {
                retVal.leadTime = json.getInt("LeadTime");
            }else {
                retVal.leadTime = 0;
            }
            if(!json.getString("TaxRate").equals("null")) {
                retVal.tax = new Money(json.getString("TaxRate"));
                // Dividing by 100 means "7" becomes 0.07. Code that uses tax must treat it as a
                // multiplier.
                retVal.tax.value = retVal.tax.value.movePointRight(-2);
            }else {
                // The fallback builds a zero Money and then sets value to zero explicitly, so tax
                // is never null after a successful parse.
                retVal.tax = new Money(BigDecimal.ZERO);
                retVal.tax.value = BigDecimal.ZERO;
            }
            retVal.serviceFeeSign = json.getString("ServiceFeeSign");
            if(!json.getString("ServiceFeeValue").equals("null")) {
                retVal.serviceFee = new Money(json.getString("ServiceFeeValue"));
                // The fee is divided by 100 only for a "%" sign: sign "%" with value "10" gives
                // 0.10. ServiceFeeSign is required, so equals is called on a non-null string.
                retVal.serviceFee.value = retVal.serviceFeeSign.equals("%") ? retVal.serviceFee.value.movePointRight(-2) : retVal.serviceFee.value;
            } else {
                retVal.serviceFee = new Money(BigDecimal.ZERO);
                retVal.serviceFee.value = BigDecimal.ZERO;
            }
            if(!json.getString("ServiceFeeTaxable").equals("null")) {
                // Only the integer 1 counts as taxable. 0, 2 or any other number gives false.
                retVal.serviceFeeTaxable = (json.getInt("ServiceFeeTaxable") == 1);
            } else {
                retVal.serviceFeeTaxable = false;
            }
            if(json.has("GratuitySign"))
                retVal.gratuitySign = json.getString("GratuitySign");
            if(!json.getString("GratuityValue").equals("null")) {
                retVal.gratuity = new Money(json.getString("GratuityValue"));
                // "%".equals(...) is used instead of gratuitySign.equals(...) because gratuitySign
                // may be null here. A null sign leaves the value undivided, just like a
                // non-percent sign.
                retVal.gratuity.value = "%".equals(retVal.gratuitySign) ? retVal.gratuity.value.movePointRight(-2) : retVal.gratuity.value;
            } else {
                retVal.gratuity = new Money(BigDecimal.ZERO);
                retVal.gratuity.value = BigDecimal.ZERO;
            }
            if(!json.getString("GratuityTaxable").equals("null")) {
                retVal.gratuityTaxable = (json.getInt("GratuityTaxable") == 1);
            } else {
                retVal.gratuityTaxable = false;
            }
            // An absent guest-phone flag defaults to false rather than failing the parse.
            retVal.isGuestPhoneActive = json.optBoolean("IsGuestPhoneActive", false);
            retVal.isGuestPhoneRequired = json.optBoolean("IsGuestPhoneRequired", false);
            if(json.has("Integrate"))
                retVal.integrated = (json.getInt("Integrate") == 1);
            if(json.has("PolicyTitle"))
                retVal.policyTitle = json.getString("PolicyTitle");
            if(json.has("PolicyDesc"))
                retVal.policyDescription = json.getString("PolicyDesc");
            if(json.has("HideZeroValues"))
                retVal.hideIfZero = json.getBoolean("HideZeroValues");
            if (json.has("DeliveryOptionsLink"))
                retVal.deliveryOptionsLink = json.getString("DeliveryOptionsLink");

        } catch (JSONException e) {
            // Any missing required key or unconvertible value discards the partly filled object,
            // and callers receive null rather than a half-parsed store.
            IceLogger.e(TAG, "JSONException", e);
            return null;
        } catch (NumberFormatException e) {
            // This also catches number parsing of the amount strings, so a non-numeric "TaxRate"
            // gives null instead of propagating.
            IceLogger.e(TAG, "NumberFormatException", e);
            return null;
        }
        return retVal;
    }
    /**
     * The strict parser used for list elements. "__type", "NotifyGroup", "LeadTime", "TaxRate",
     * both signs and values, and both taxable flags are all required, with no "null" fallback. Any
     * absent or non-numeric field makes it log and return null.
     */
    public static StoreInfo parseJson(JSONObject json) {
        StoreInfo retVal = new StoreInfo();
        try {
            retVal.type = json.getString("__type");
            if (json.has("StoreId"))
                retVal.id = json.getString("StoreId");
            retVal.name = json.getString("StoreName");
            retVal.title = json.getString("StoreTitle");
            retVal.notifyGroup = json.getString("NotifyGroup");
            retVal.leadTime = json.getInt("LeadTime");
            retVal.tax = new Money(json.getString("TaxRate"));
            retVal.tax.value = retVal.tax.value.movePointRight(-2);
            retVal.serviceFeeSign = json.getString("ServiceFeeSign");
            retVal.serviceFee = new Money(json.getString("ServiceFeeValue"));
            retVal.serviceFee.value = retVal.serviceFeeSign.equals("%")
                    ? retVal.serviceFee.value.movePointRight(-2) : retVal.serviceFee.value;
            retVal.serviceFeeTaxable = (json.getInt("ServiceFeeTaxable") == 1);
            retVal.gratuitySign = json.getString("GratuitySign");
            retVal.gratuity = new Money(json.getString("GratuityValue"));
            // GratuitySign is required in this method, so calling equals on it does not meet a
            // null sign.
            retVal.gratuity.value = retVal.gratuitySign.equals("%") ?
                    retVal.gratuity.value.movePointRight(-2) : retVal.gratuity.value;
            retVal.gratuityTaxable = (json.getInt("GratuityTaxable") == 1);
            retVal.isGuestPhoneActive = json.optBoolean("IsGuestPhoneActive", false);
            retVal.isGuestPhoneRequired = json.optBoolean("IsGuestPhoneRequired", false);
            if (json.has("Integrate"))
                retVal.integrated = (json.getInt("Integrate") == 1);
            if(json.has("PolicyTitle"))
                retVal.policyTitle = json.getString("PolicyTitle");
            if(json.has("PolicyDesc"))
                retVal.policyDescription = json.getString("PolicyDesc");
            if(json.has("HideZeroValues"))
                retVal.hideIfZero = json.getBoolean("HideZeroValues");
            if (json.has("DeliveryOptionsLink"))
                retVal.deliveryOptionsLink = json.getString("DeliveryOptionsLink");
        } catch (JSONException e) {
            IceLogger.e(TAG, "JSONException", e);
            return null;
        } catch (NumberFormatException e) {
            IceLogger.e(TAG, "NumberFormatException", e);
            return null;
        }
        return retVal;
    }

    /**
     * Accepts either a top-level JSON array of stores or an object whose "Items" array holds them.
     * An empty string, malformed JSON, a non-container value or a missing "Items" array is logged
     * and yields an empty list, not an exception.
     */
    public static List<StoreInfo> parseJsonList(String response) {
        try {

            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) json;
                return parseJsonList(jsonArray);
            } else if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                // optJSONArray gives null when "Items" is absent or not an array. The array
                // overload then throws on length() inside its own catch and returns an empty list.
                return parseJsonList(jsonObject.optJSONArray("Items"));
            } else {
                // A bare string or number at the top level ends up in the catch below, so it also
                // returns an empty list.
                throw new IllegalArgumentException("Unexpected JSON " + json);
            }
        } catch (Exception e) {
            IceLogger.e(TAG, "Failed to parse menu", e);
            return Collections.emptyList();
        }
    }


    /**
     * Parses each element in order with parseJson. An element that fails field parsing is added as
     * null, so the list can hold null entries. A non-object element stops the loop, and the stores
     * parsed before it are still returned.
     */
    public static List<StoreInfo> parseJsonList(JSONArray jsonArray) {
        List<StoreInfo> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(parseJson(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            // The exception is logged, not rethrown, so callers cannot tell a partial list from a
            // complete one.
            IceLogger.e(TAG, "Failed to parse menu", e);
        }
        return list;
    }

    /**
     * A strict parser that reads neither "__type" nor "StoreId", so type and id stay null. It
     * applies the same required-key rules and percentage conversions as parseJson.
     */
    public static StoreInfo parseJsonOld(String response) {
        StoreInfo retVal = new StoreInfo();
        try {
            JSONObject json = new JSONObject(response);
            retVal.name = json.getString("StoreName");
            retVal.title = json.getString("StoreTitle");
            retVal.notifyGroup = json.getString("NotifyGroup");
            retVal.leadTime = json.getInt("LeadTime");
            retVal.tax = new Money(json.getString("TaxRate"));
            retVal.tax.value = retVal.tax.value.movePointRight(-2);
            retVal.serviceFeeSign = json.getString("ServiceFeeSign");
            retVal.serviceFee = new Money(json.getString("ServiceFeeValue"));
            retVal.serviceFee.value = retVal.serviceFeeSign.equals("%") ? retVal.serviceFee.value.movePointRight(-2) : retVal.serviceFee.value;
            retVal.serviceFeeTaxable = (json.getInt("ServiceFeeTaxable") == 1);
            retVal.gratuitySign = json.getString("GratuitySign");
            retVal.gratuity = new Money(json.getString("GratuityValue"));
            retVal.gratuity.value = retVal.gratuitySign.equals("%") ? retVal.gratuity.value.movePointRight(-2) : retVal.gratuity.value;
            retVal.gratuityTaxable = (json.getInt("GratuityTaxable") == 1);
            retVal.isGuestPhoneActive = json.optBoolean("IsGuestPhoneActive", false);
            retVal.isGuestPhoneRequired = json.optBoolean("IsGuestPhoneRequired", false);
            if(json.has("Integrate")) {
                retVal.integrated = (json.getInt("Integrate") == 1);
            }
            if(json.has("PolicyTitle"))
                retVal.policyTitle = json.getString("PolicyTitle");
            if(json.has("PolicyDesc"))
                retVal.policyDescription = json.getString("PolicyDesc");
            if(json.has("HideZeroValues"))
                retVal.hideIfZero = json.getBoolean("HideZeroValues");
            if (json.has("DeliveryOptionsLink"))
                retVal.deliveryOptionsLink = json.getString("DeliveryOptionsLink");

        } catch (JSONException e) {
            IceLogger.e(TAG, "JSONException", e);
            return null;
        } catch (NumberFormatException e) {
            IceLogger.e(TAG, "NumberFormatException", e);
            return null;
        }
        return retVal;
    }

}
