// Stand-in for the AdMob SDK's AdError: the error of an ad.
package com.google.android.gms.ads;

public class AdError {
}
