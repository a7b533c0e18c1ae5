// Stand-in for the Google Mobile Ads LoadAdError: the stand-in AdView never fails.
package com.google.android.gms.ads;

public class LoadAdError {
}
