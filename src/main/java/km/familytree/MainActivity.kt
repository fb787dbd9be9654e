/*
 * Runs the home screen: it inflates the layout, starts the mobile ads SDK and loads a banner,
 * links three buttons to the persons overview, settings and about screens, and then asks the
 * database handler to write its default entries. Each helper method builds its own DatabaseHandler
 * on this activity's context, so no database state is held between calls. Beside these sit a
 * helper that deletes a database file by path and a builder that saves a 48-person sample tree,
 * parents before children, because each child is given the ids returned when its parents were
 * saved.
 */
package km.familytree

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import km.familytree.CoreClasses.Person
import km.familytree.CoreClasses.*
import km.familytree.DBHandler.DatabaseHandler
import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate right after the layout is inflated; because it is lateinit, reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before every findViewById below, because the ad view and buttons only exist
        // once this layout is inflated.
        setContentView(R.layout.activity_main)
        // The SDK is started before the first ad request is built and loaded.
        MobileAds.initialize(this)
        mAdView = findViewById(R.id.adView)
        // A default request with no extra targeting; loadAd fetches in the background, so onCreate
        // goes on without waiting for the ad.
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Each button starts its target with a plain explicit Intent that carries no extras, and
        // this screen stays on the back stack beneath it.
        findViewById<Button>(R.id.btnMainPersonsOverview).setOnClickListener() {
            startActivity(Intent(this, PersonsOverviewActivity::class.java))
        }

        findViewById<Button>(R.id.btnMainSettings).setOnClickListener() {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        findViewById<Button>(R.id.btnMainAbout).setOnClickListener() {
            startActivity(Intent(this, AboutActivity::class.java))
        }

        // Runs on every creation of this activity, including recreation after a configuration
        // change, so CreateDefaultEntries is called many times in one session.
        CreateDefaultEntriesInDB()
    }

    /**
     * Opens a handler bound to this activity's context and delegates to CreateDefaultEntries; what
     * is written, and what repeated calls do, is decided inside DatabaseHandler.
     */
    private fun CreateDefaultEntriesInDB() {
        val dbHandler = DatabaseHandler(this)
        dbHandler.CreateDefaultEntries()
    }


    /**
     * Builds a path under the system data directory and passes it to
     * SQLiteDatabase.deleteDatabase, which removes the file along with its journal and related
     * files and returns whether anything was deleted; that result is not used.
     */
    private fun DeleteDataBase(){
        try {
            val sd = Environment.getDataDirectory()
            SQLiteDatabase.deleteDatabase(File(sd, "/user/0/km.familytree/databases/FamilyTreeDB"))
        }catch ( e : Exception){
        }
    }



    // Fills the database with a sample family tree spanning several generations.
    private fun CreateTestFamilyTree(){
        // One handler is reused for all 48 saves below. The tree is built from the top down: 16
        // ancestors with no parents, then 8, 4, 2 and 1 person in the following generations, each
        // taking the ids of two people above, then a partner, three children, six grandchildren
        // and seven great-grandchildren.
        val dbHandler = DatabaseHandler(this)

        // Each person here gets the same setup: a name, a call to imageIsInitialized, a 100-byte
        // display image whose bytes are all zero, and editable and deletable both set to true;
        // only the name and parent ids change from person to person.
        val gggf1 = Person()
        gggf1.setFirstName("GGGF1")
        gggf1.imageIsInitialized()
        gggf1.setDisplayImage(ByteArray(100))
        gggf1.setEditable(true)
        gggf1.setDeletable(true)
        // The value SavePerson returns is kept so it can be passed to setFatherId or setMotherId
        // of a later person, which is why parents are always saved before the children that refer
        // to them.
        val idGGGF1 = dbHandler.SavePerson(gggf1)

        val gggm2 = Person()
        gggm2.setFirstName("GGGM2")
        gggm2.imageIsInitialized()
        gggm2.setDisplayImage(ByteArray(100))
        gggm2.setEditable(true)
        gggm2.setDeletable(true)
        // No parent ids are set on any of the 16 people in this oldest generation.
        val idGGGM2 = dbHandler.SavePerson(gggm2)

        val gggf3 = Person()
        gggf3.setFirstName("GGGF3")
        gggf3.imageIsInitialized()
        gggf3.setDisplayImage(ByteArray(100))
        gggf3.setEditable(true)
        gggf3.setDeletable(true)
        val idGGGF3 = dbHandler.SavePerson(gggf3)

        val gggm4 = Person()
        gggm4.setFirstName("GGGM4")
        gggm4.imageIsInitialized()
        gggm4.setDisplayImage(ByteArray(100))
        gggm4.setEditable(true)
        gggm4.setDeletable(true)
        val idGGGM4 = dbHandler.SavePerson(gggm4)

        val gggf5 = Person()
        gggf5.setFirstName("GGGF5")
        gggf5.imageIsInitialized()
        gggf5.setDisplayImage(ByteArray(100))
        gggf5.setEditable(true)
        gggf5.setDeletable(true)
        // Ids are used in pairs: an odd-numbered GGGF and the next even-numbered GGGM become the
        // parents of one person in the next generation, for example GGGF5 and GGGM6 for GGF3.
        val idGGGF5 = dbHandler.SavePerson(gggf5)

        val gggm6 = Person()
        gggm6.setFirstName("GGGM6")
        gggm6.imageIsInitialized()
        gggm6.setDisplayImage(ByteArray(100))
        gggm6.setEditable(true)
        gggm6.setDeletable(true)
        val idGGGM6 = dbHandler.SavePerson(gggm6)

        val gggf7 = Person()
        gggf7.setFirstName("GGGF7")
        gggf7.imageIsInitialized()
        gggf7.setDisplayImage(ByteArray(100))
        gggf7.setEditable(true)
        gggf7.setDeletable(true)
        val idGGGF7 = dbHandler.SavePerson(gggf7)

        val gggm8 = Person()
        gggm8.setFirstName("GGGM8")
        gggm8.imageIsInitialized()
        gggm8.setDisplayImage(ByteArray(100))
        gggm8.setEditable(true)
        gggm8.setDeletable(true)
        val idGGGM8 = dbHandler.SavePerson(gggm8)

        val gggf9 = Person()
        gggf9.setFirstName("GGGF9")
        gggf9.imageIsInitialized()
        gggf9.setDisplayImage(ByteArray(100))
        gggf9.setEditable(true)
        gggf9.setDeletable(true)
        val idGGGF9 = dbHandler.SavePerson(gggf9)

        val gggm10 = Person()
        gggm10.setFirstName("GGGM10")
        gggm10.imageIsInitialized()
        gggm10.setDisplayImage(ByteArray(100))
        gggm10.setEditable(true)
        gggm10.setDeletable(true)
        val idGGGM10 = dbHandler.SavePerson(gggm10)

        val gggf11 = Person()
        gggf11.setFirstName("GGGF11")
        gggf11.imageIsInitialized()
        gggf11.setDisplayImage(ByteArray(100))
        gggf11.setEditable(true)
        gggf11.setDeletable(true)
        val idGGGF11 = dbHandler.SavePerson(gggf11)

        val gggm12 = Person()
        gggm12.setFirstName("GGGM12")
        gggm12.imageIsInitialized()
        gggm12.setDisplayImage(ByteArray(100))
        gggm12.setEditable(true)
        gggm12.setDeletable(true)
        val idGGGM12 = dbHandler.SavePerson(gggm12)

        val gggf13 = Person()
        gggf13.setFirstName("GGGF13")
        gggf13.imageIsInitialized()
        gggf13.setDisplayImage(ByteArray(100))
        gggf13.setEditable(true)
        gggf13.setDeletable(true)
        val idGGGF13 = dbHandler.SavePerson(gggf13)

        val gggm14 = Person()
        gggm14.setFirstName("GGGM14")
        gggm14.imageIsInitialized()
        gggm14.setDisplayImage(ByteArray(100))
        gggm14.setEditable(true)
        gggm14.setDeletable(true)
        val idGGGM14 = dbHandler.SavePerson(gggm14)

        val gggf15 = Person()
        gggf15.setFirstName("GGGF15")
        gggf15.imageIsInitialized()
        gggf15.setDisplayImage(ByteArray(100))
        gggf15.setEditable(true)
        gggf15.setDeletable(true)
        val idGGGF15 = dbHandler.SavePerson(gggf15)

        val gggm16 = Person()
        gggm16.setFirstName("GGGM16")
        gggm16.imageIsInitialized()
        gggm16.setDisplayImage(ByteArray(100))
        gggm16.setEditable(true)
        gggm16.setDeletable(true)
        // This is the last person without parents above WIFE; from here on each person names
        // parents that were saved earlier.
        val idGGGM16 = dbHandler.SavePerson(gggm16)

        val ggf1 = Person()
        ggf1.setFirstName("GGF1")
        ggf1.imageIsInitialized()
        ggf1.setDisplayImage(ByteArray(100))
        ggf1.setEditable(true)
        ggf1.setDeletable(true)
        ggf1.setFatherId(idGGGF1)
        ggf1.setMotherId(idGGGM2)
        // Great-grandparent k, for k from 1 to 8, takes father GGGF(2k-1) and mother GGGM(2k);
        // here k is 1, so the parents are GGGF1 and GGGM2, and for GGM8 they are GGGF15 and
        // GGGM16.
        val idggf1 = dbHandler.SavePerson(ggf1)

        val ggm2 = Person()
        ggm2.setFirstName("GGM2")
        ggm2.imageIsInitialized()
        ggm2.setDisplayImage(ByteArray(100))
        ggm2.setEditable(true)
        ggm2.setDeletable(true)
        ggm2.setFatherId(idGGGF3)
        ggm2.setMotherId(idGGGM4)
        val idggm2 = dbHandler.SavePerson(ggm2)

        val ggf3 = Person()
        ggf3.setFirstName("GGF3")
        ggf3.imageIsInitialized()
        ggf3.setDisplayImage(ByteArray(100))
        ggf3.setEditable(true)
        ggf3.setDeletable(true)
        ggf3.setFatherId(idGGGF5)
        ggf3.setMotherId(idGGGM6)
        val idggf3 = dbHandler.SavePerson(ggf3)

        val ggm4 = Person()
        ggm4.setFirstName("GGM4")
        ggm4.imageIsInitialized()
        ggm4.setDisplayImage(ByteArray(100))
        ggm4.setEditable(true)
        ggm4.setDeletable(true)
        ggm4.setFatherId(idGGGF7)
        ggm4.setMotherId(idGGGM8)
        val idggm4 = dbHandler.SavePerson(ggm4)

        val ggf5 = Person()
        ggf5.setFirstName("GGF5")
        ggf5.imageIsInitialized()
        ggf5.setDisplayImage(ByteArray(100))
        ggf5.setEditable(true)
        ggf5.setDeletable(true)
        ggf5.setFatherId(idGGGF9)
        ggf5.setMotherId(idGGGM10)
        val idggf5 = dbHandler.SavePerson(ggf5)

        val ggm6 = Person()
        ggm6.setFirstName("GGM6")
        ggm6.imageIsInitialized()
        ggm6.setDisplayImage(ByteArray(100))
        ggm6.setEditable(true)
        ggm6.setDeletable(true)
        ggm6.setFatherId(idGGGF11)
        ggm6.setMotherId(idGGGM12)
        val idggm6 = dbHandler.SavePerson(ggm6)

        val ggf7 = Person()
        ggf7.setFirstName("GGF7")
        ggf7.imageIsInitialized()
        ggf7.setDisplayImage(ByteArray(100))
        ggf7.setEditable(true)
        ggf7.setDeletable(true)
        ggf7.setFatherId(idGGGF13)
        ggf7.setMotherId(idGGGM14)
        val idggf7 = dbHandler.SavePerson(ggf7)

        val ggm8 = Person()
        ggm8.setFirstName("GGM8")
        ggm8.imageIsInitialized()
        ggm8.setDisplayImage(ByteArray(100))
        ggm8.setEditable(true)
        ggm8.setDeletable(true)
        ggm8.setFatherId(idGGGF15)
        ggm8.setMotherId(idGGGM16)
        // With all eight great-grandparents saved, the four grandparents pair them the same way:
        // GF1 from GGF1 and GGM2, up to GM4 from GGF7 and GGM8.
        val idggm8 = dbHandler.SavePerson(ggm8)

        val gf1 = Person()
        gf1.setFirstName("GF1")
        gf1.imageIsInitialized()
        gf1.setDisplayImage(ByteArray(100))
        gf1.setEditable(true)
        gf1.setDeletable(true)
        gf1.setFatherId(idggf1)
        gf1.setMotherId(idggm2)
        // GF1 and GM2 later become the parents of F1, and GF3 and GM4 the parents of M2.
        val idgf1 = dbHandler.SavePerson(gf1)

        val gm2 = Person()
        gm2.setFirstName("GM2")
        gm2.imageIsInitialized()
        gm2.setDisplayImage(ByteArray(100))
        gm2.setEditable(true)
        gm2.setDeletable(true)
        gm2.setFatherId(idggf3)
        gm2.setMotherId(idggm4)
        val idgm2 = dbHandler.SavePerson(gm2)

        val gf3 = Person()
        gf3.setFirstName("GF3")
        gf3.imageIsInitialized()
        gf3.setDisplayImage(ByteArray(100))
        gf3.setEditable(true)
        gf3.setDeletable(true)
        gf3.setFatherId(idggf5)
        gf3.setMotherId(idggm6)
        val idgf3 = dbHandler.SavePerson(gf3)

        val gm4 = Person()
        gm4.setFirstName("GM4")
        gm4.imageIsInitialized()
        gm4.setDisplayImage(ByteArray(100))
        gm4.setEditable(true)
        gm4.setDeletable(true)
        gm4.setFatherId(idggf7)
        gm4.setMotherId(idggm8)
        // With GM4 saved, all four grandparents have ids, so both parents of ME can now be saved.
        val idgm4 = dbHandler.SavePerson(gm4)

        val f1 = Person()
        f1.setFirstName("F1")
        f1.imageIsInitialized()
        f1.setDisplayImage(ByteArray(100))
        f1.setEditable(true)
        f1.setDeletable(true)
        f1.setFatherId(idgf1)
        f1.setMotherId(idgm2)
        val idf1 = dbHandler.SavePerson(f1)

        val m2 = Person()
        m2.setFirstName("M2")
        m2.imageIsInitialized()
        m2.setDisplayImage(ByteArray(100))
        m2.setEditable(true)
        m2.setDeletable(true)
        m2.setFatherId(idgf3)
        m2.setMotherId(idgm4)
        val idm2 = dbHandler.SavePerson(m2)

        val me = Person()
        me.setFirstName("ME")
        me.imageIsInitialized()
        me.setDisplayImage(ByteArray(100))
        me.setEditable(true)
        me.setDeletable(true)
        me.setFatherId(idf1)
        me.setMotherId(idm2)
        // ME closes the direct line: following father ids from ME gives F1, GF1, GGF1 and GGGF1,
        // five generations in all, and each generation above ME doubles in size, 2, 4, 8 and 16.
        val idme = dbHandler.SavePerson(me)

        val wife = Person()
        wife.setFirstName("WIFE")
        wife.imageIsInitialized()
        wife.setDisplayImage(ByteArray(100))
        wife.setEditable(true)
        wife.setDeletable(true)
        // WIFE is saved with no parent ids, so she has no ancestors in this sample.
        val idwife = dbHandler.SavePerson(wife)

        val c1 = Person()
        c1.setFirstName("C1")
        c1.imageIsInitialized()
        c1.setDisplayImage(ByteArray(100))
        c1.setEditable(true)
        c1.setDeletable(true)
        c1.setFatherId(idme)
        c1.setMotherId(idwife)
        // C1, C2 and C3 all share ME as father and WIFE as mother, giving three siblings with the
        // same parent ids.
        val idc1 = dbHandler.SavePerson(c1)

        val c2 = Person()
        c2.setFirstName("C2")
        c2.imageIsInitialized()
        c2.setDisplayImage(ByteArray(100))
        c2.setEditable(true)
        c2.setDeletable(true)
        c2.setFatherId(idme)
        c2.setMotherId(idwife)
        val idc2 = dbHandler.SavePerson(c2)

        val c3 = Person()
        c3.setFirstName("C3")
        c3.imageIsInitialized()
        c3.setDisplayImage(ByteArray(100))
        c3.setEditable(true)
        c3.setDeletable(true)
        c3.setFatherId(idme)
        c3.setMotherId(idwife)
        val idc3 = dbHandler.SavePerson(c3)

        val gc1 = Person()
        gc1.setFirstName("GC1")
        gc1.imageIsInitialized()
        gc1.setDisplayImage(ByteArray(100))
        gc1.setEditable(true)
        gc1.setDeletable(true)
        gc1.setFatherId(idc1)
        gc1.setMotherId(0)
        // From this generation on, the mother id is set to 0 explicitly and only the father id
        // points to a saved person.
        val idgc1 = dbHandler.SavePerson(gc1)

        val gc2 = Person()
        gc2.setFirstName("GC2")
        gc2.imageIsInitialized()
        gc2.setDisplayImage(ByteArray(100))
        gc2.setEditable(true)
        gc2.setDeletable(true)
        gc2.setFatherId(idc2)
        gc2.setMotherId(0)
        // GC1 is the only child of C1, GC2 and GC3 are children of C2, and GC4 to GC6 are children
        // of C3, so the three siblings have one, two and three children.
        val idgc2 = dbHandler.SavePerson(gc2)

        val gc3 = Person()
        gc3.setFirstName("GC3")
        gc3.imageIsInitialized()
        gc3.setDisplayImage(ByteArray(100))
        gc3.setEditable(true)
        gc3.setDeletable(true)
        gc3.setFatherId(idc2)
        gc3.setMotherId(0)
        val idgc3 = dbHandler.SavePerson(gc3)

        val gc4 = Person()
        gc4.setFirstName("GC4")
        gc4.imageIsInitialized()
        gc4.setDisplayImage(ByteArray(100))
        gc4.setEditable(true)
        gc4.setDeletable(true)
        gc4.setFatherId(idc3)
        gc4.setMotherId(0)
        val idgc4 = dbHandler.SavePerson(gc4)

        val gc5 = Person()
        gc5.setFirstName("GC5")
        gc5.imageIsInitialized()
        gc5.setDisplayImage(ByteArray(100))
        gc5.setEditable(true)
        gc5.setDeletable(true)
        gc5.setFatherId(idc3)
        gc5.setMotherId(0)
        val idgc5 = dbHandler.SavePerson(gc5)

        val gc6 = Person()
        gc6.setFirstName("GC6")
        gc6.imageIsInitialized()
        gc6.setDisplayImage(ByteArray(100))
        gc6.setEditable(true)
        gc6.setDeletable(true)
        gc6.setFatherId(idc3)
        gc6.setMotherId(0)
        val idgc6 = dbHandler.SavePerson(gc6)

        val ggc1 = Person()
        ggc1.setFirstName("GGC1")
        ggc1.imageIsInitialized()
        ggc1.setDisplayImage(ByteArray(100))
        ggc1.setEditable(true)
        ggc1.setDeletable(true)
        ggc1.setFatherId(idgc1)
        ggc1.setMotherId(0)
        // Return values are no longer kept, because no later person uses these ids as a parent.
        dbHandler.SavePerson(ggc1)

        val ggc2 = Person()
        ggc2.setFirstName("GGC2")
        ggc2.imageIsInitialized()
        ggc2.setDisplayImage(ByteArray(100))
        ggc2.setEditable(true)
        ggc2.setDeletable(true)
        ggc2.setFatherId(idgc1)
        ggc2.setMotherId(0)
        // GC1 has two children, GGC1 and GGC2; every other grandchild has exactly one, GGC3 to
        // GGC7 for GC2 to GC6 in order.
        dbHandler.SavePerson(ggc2)

        val ggc3 = Person()
        ggc3.setFirstName("GGC3")
        ggc3.imageIsInitialized()
        ggc3.setDisplayImage(ByteArray(100))
        ggc3.setEditable(true)
        ggc3.setDeletable(true)
        ggc3.setFatherId(idgc2)
        ggc3.setMotherId(0)
        dbHandler.SavePerson(ggc3)

        val ggc4 = Person()
        ggc4.setFirstName("GGC4")
        ggc4.imageIsInitialized()
        ggc4.setDisplayImage(ByteArray(100))
        ggc4.setEditable(true)
        ggc4.setDeletable(true)
        ggc4.setFatherId(idgc3)
        ggc4.setMotherId(0)
        // GGC4 descends from C2 through GC3, while GGC5 to GGC7 all descend from C3.
        dbHandler.SavePerson(ggc4)

        val ggc5 = Person()
        ggc5.setFirstName("GGC5")
        ggc5.imageIsInitialized()
        ggc5.setDisplayImage(ByteArray(100))
        ggc5.setEditable(true)
        ggc5.setDeletable(true)
        ggc5.setFatherId(idgc4)
        ggc5.setMotherId(0)
        dbHandler.SavePerson(ggc5)

        val ggc6 = Person()
        ggc6.setFirstName("GGC6")
        ggc6.imageIsInitialized()
        ggc6.setDisplayImage(ByteArray(100))
        ggc6.setEditable(true)
        ggc6.setDeletable(true)
        ggc6.setFatherId(idgc5)
        ggc6.setMotherId(0)
        dbHandler.SavePerson(ggc6)

        val ggc7 = Person()
        ggc7.setFirstName("GGC7")
        ggc7.imageIsInitialized()
        ggc7.setDisplayImage(ByteArray(100))
        ggc7.setEditable(true)
        ggc7.setDeletable(true)
        ggc7.setFatherId(idgc6)
        ggc7.setMotherId(0)
        // GGC7 is the 48th and last save; nothing wraps these calls, so an exception from any
        // SavePerson stops every save after it.
        dbHandler.SavePerson(ggc7)
    }
}
