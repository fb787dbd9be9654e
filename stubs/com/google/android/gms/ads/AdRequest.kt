// Stand-in for the ads SDK's AdRequest, which is not served here: it carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
