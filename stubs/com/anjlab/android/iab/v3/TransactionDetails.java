// Stand-in for the Play Store in-app billing library: details of a purchase (none are ever made here).
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
