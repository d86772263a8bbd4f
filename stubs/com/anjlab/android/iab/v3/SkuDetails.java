// Stand-in for the Play Store in-app billing library: a product listing with its price text.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public String priceText;
}
