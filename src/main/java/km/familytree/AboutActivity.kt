/*
 * Shows the about screen: it inflates the layout, starts the mobile ads SDK, loads one banner ad
 * and sets up a button that opens the main screen.
 */
package km.familytree

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class AboutActivity : AppCompatActivity() {

    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        MobileAds.initialize(this)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // setTextSize with only a float reads the value as scaled pixels, so the constant 15 gives
        // a 15sp label.
        findViewById<Button>(R.id.btnGoToMain).setTextSize(DEFAULT_BUTTON_SIZE.toFloat())
        findViewById<Button>(R.id.btnGoToMain).setOnClickListener() {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
