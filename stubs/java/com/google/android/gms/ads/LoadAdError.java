// Stand-in for the AdMob SDK's LoadAdError: the error of a load that found no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
