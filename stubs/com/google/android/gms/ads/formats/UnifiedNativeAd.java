// Stand-in for the Google Mobile Ads native ad type: only used as a field's type.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
