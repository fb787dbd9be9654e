// Stand-in for the ads SDK's MobileAds, which is not served here: an ad service is not rebuilt.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context) {}
}
