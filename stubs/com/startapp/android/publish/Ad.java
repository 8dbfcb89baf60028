/*
 * Stand-in for the StartApp ad SDK's ad (the SDK is not served): no ad ever comes.
 */
package com.startapp.android.publish;

public class Ad {
}
