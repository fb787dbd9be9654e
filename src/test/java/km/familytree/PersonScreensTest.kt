/*
 * Drives the person screens the way a user would: it clicks real views, takes the intent each
 * click starts, and builds the target activity from that intent. Every test starts MainActivity
 * first, which seeds the "Not available" placeholder as id 1. That is why overview lists begin
 * with it and why new persons default their parents to it. The save helper writes rows straight to
 * the database. The row helper snapshots every stored column, so a save can be checked to change
 * nothing. Navigation is checked through started intents, each of which is consumed when read.
 */
package km.familytree

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonScreensTest {
    private lateinit var home: MainActivity
    private lateinit var db: DatabaseHandler
    /**
     * Started intents are compared against this to show that save, cancel and delete all return to
     * the overview.
     */
    private val overviewName = PersonsOverviewActivity::class.java.name

    @Before
    fun start() {
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        db = DatabaseHandler(home)
    }

    /**
     * Mother and father default to 1, the seeded placeholder, and the image defaults to a blank
     * 100-byte array. Callers set only what a test varies, and the call returns the new id.
     */
    private fun save(first: String, last: String = "", mother: Int = 1, father: Int = 1, image: ByteArray = ByteArray(100)) =
        db.SavePerson(Person().apply {
            firstName = first; lastName = last; motherId = mother; fatherId = father
            description = "d"; phone = "0612"; email = "$first@x.nl"; displayImage = image
        })

    /**
     * Snapshots every stored field, with the image taken as a content hash. Comparing snapshots
     * from before and after a save shows whether the save rewrote anything.
     */
    private fun row(id: Int) = db.LoadPersonById(id)!!.run {
        listOf(firstName, lastName, description, phone, email, motherId, fatherId, displayImage.contentHashCode(), isEditable, isDeletable)
    }

    /**
     * Takes the next started intent and returns its target class name, or null if nothing was
     * started. Each call consumes one intent.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /**
     * Asserts that the next started intent targets T, then builds T from that same intent so the
     * extras the screen passed reach the new activity. The function is reified so T's class is
     * known at run time.
     */
    private inline fun <reified T : Activity> follow(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun overview(): PersonsOverviewActivity {
        home.findViewById<Button>(R.id.btnMainPersonsOverview).performClick()
        return follow(home)
    }

    /**
     * Reads first names from the adapter's items rather than from laid-out views, so it sees the
     * whole current list, including after a search filter.
     */
    private fun names(a: Activity, grid: Int) = a.findViewById<GridView>(grid).adapter.let { ad ->
        (0 until ad.count).map { (ad.getItem(it) as Person).firstName }
    }

    private fun open(o: PersonsOverviewActivity, name: String): PersonActivity {
        val g = o.findViewById<GridView>(R.id.gridViewPersons)
        // Clicking the tile view that the adapter builds for the named person is what starts
        // PersonActivity.
        g.adapter.getView(names(o, R.id.gridViewPersons).indexOf(name), null, g).performClick()
        return follow(o)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<EditText>(id).text.toString()

    @Test
    fun aboutOpensFromHomeAndReturns() {
        home.findViewById<Button>(R.id.btnMainAbout).performClick()
        val about = follow<AboutActivity>(home)
        about.findViewById<Button>(R.id.btnGoToMain).performClick()
        assertEquals(MainActivity::class.java.name, next(about))
    }

    @Test
    fun overviewShowsStoredPersonsWithImageAndGoesHome() {
        // Encodes a real 7-by-5 PNG, so the tile's decoded bitmap can be identified by its width
        // of 7.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", it) }
        save("Anna", image = png.toByteArray())
        val o = overview()
        // The seeded placeholder is listed ahead of the persons saved in the test.
        assertEquals(listOf("Not available", "Anna"), names(o, R.id.gridViewPersons))
        val g = o.findViewById<GridView>(R.id.gridViewPersons)
        val tile = g.adapter.getView(1, null, g)
        assertEquals("Anna", tile.findViewById<TextView>(R.id.txtViewPersonName_Layout).text)
        assertEquals(7, (tile.findViewById<ImageView>(R.id.imageViewPersonImage_Layout).drawable as BitmapDrawable).bitmap.width)
        // The tile is rebuilt by getView after the click and still shows as checked. The ticked
        // state must therefore live outside the view that was clicked.
        tile.findViewById<CheckBox>(R.id.checkBoxPersonsSelected_Layout).performClick()
        assertTrue(g.adapter.getView(1, null, g).findViewById<CheckBox>(R.id.checkBoxPersonsSelected_Layout).isChecked)
        o.findViewById<Button>(R.id.btnGoToMain).performClick()
        assertEquals(MainActivity::class.java.name, next(o))
    }

    @Test
    fun searchMatchesFirstOrLastNameAnyCaseAndClears() {
        save("Anna", "Smith"); save("Smitty"); save("Bob", "Jones")
        val o = overview()
        val box = o.findViewById<EditText>(R.id.editTxtPersonNameOrEanSearch)
        // The search box starts with the prompt as real text, and the first click empties it.
        assertEquals("Person name", box.text.toString())
        box.performClick()
        assertEquals("", box.text.toString())
        // A mixed-case fragment. It matches Anna through the last name Smith and Smitty through
        // the first name, but not Bob Jones.
        box.setText("sMI")
        // A second click after typing must keep the typed text; only the initial prompt is
        // cleared.
        box.performClick()
        o.findViewById<ImageButton>(R.id.btnSearch).performClick()
        assertEquals(listOf("Anna", "Smitty"), names(o, R.id.gridViewPersons))
        o.findViewById<ImageButton>(R.id.btnDeleteSearch).performClick()
        assertEquals("", box.text.toString())
        // Clearing the search brings back all four persons: the placeholder plus the three saved
        // ones.
        assertEquals(4, names(o, R.id.gridViewPersons).size)
    }

    @Test
    fun newPersonNeedsNameAndIsStoredWithPickedParents() {
        val mum = save("Mum"); val dad = save("Dad")
        val o = overview()
        o.findViewById<Button>(R.id.btnNewPerson).performClick()
        val p = follow<PersonActivity>(o)
        // Saving with an empty name only shows a toast. No row is added and no activity is
        // started.
        p.findViewById<Button>(R.id.btnSavePerson).performClick()
        assertEquals(" Person name cannot be empty", ShadowToast.getTextOfLatestToast())
        // The three rows are the placeholder, Mum and Dad.
        assertEquals(3, db.ListPersons().size)
        assertNull(next(p))

        mapOf(R.id.editTxtPersonName to "Kid", R.id.editTxtPersonDescription to "tall",
            R.id.editTxtPersonPhone to "0699", R.id.editTxtPersonEmail to "k@x.nl")
            .forEach { (id, v) -> p.findViewById<EditText>(id).setText(v) }
        // Spinner positions follow the person list, so position 0 is the placeholder, 1 is Mum and
        // 2 is Dad.
        p.findViewById<Spinner>(R.id.spinnerPersonMother).setSelection(1)
        p.findViewById<Spinner>(R.id.spinnerPersonFather).setSelection(2)
        p.findViewById<Button>(R.id.btnSavePerson).performClick()
        // The newest person is expected last in ListPersons.
        val kid = db.ListPersons().last()
        assertEquals(listOf("Kid", "tall", "0699", "k@x.nl", mum, dad),
            listOf(kid.firstName, kid.description, kid.phone, kid.email, kid.motherId, kid.fatherId))
        // The intent started by the save leads back to an overview that now lists Kid.
        assertTrue("Kid" in names(follow<PersonsOverviewActivity>(p), R.id.gridViewPersons))
    }

    @Test
    fun tapShowsStoredValuesAndChildrenSavesOnlyChangesAndLocksPlaceholder() {
        // Bob's mother is Anna, so Anna's screen must show Bob in her children grid.
        val anna = save("Anna"); save("Bob", mother = anna)
        val o = overview()
        // The placeholder opens with save and delete disabled, matching its flags.
        val locked = open(o, "Not available")
        assertFalse(locked.findViewById<Button>(R.id.btnSavePerson).isEnabled)
        assertFalse(locked.findViewById<Button>(R.id.btnDeletePerson).isEnabled)

        // The same overview is tapped again. The earlier tap's intent was already consumed by
        // follow.
        val p = open(o, "Anna")
        assertTrue(p.findViewById<Button>(R.id.btnDeletePerson).isEnabled)
        assertEquals(listOf("Anna", "0612", "Anna@x.nl"),
            listOf(text(p, R.id.editTxtPersonName), text(p, R.id.editTxtPersonPhone), text(p, R.id.editTxtPersonEmail)))
        assertEquals(listOf("Bob"), names(p, R.id.gridViewChildren))
        val before = row(anna)
        // Saving with no edits must leave every stored column unchanged and still return to the
        // overview.
        p.findViewById<Button>(R.id.btnSavePerson).performClick()
        assertEquals(before, row(anna))
        assertEquals(overviewName, next(p))

        p.findViewById<EditText>(R.id.editTxtPersonPhone).setText("0700")
        p.findViewById<Button>(R.id.btnSavePerson).performClick()
        assertEquals("0700", db.LoadPersonById(anna)!!.phone)
        assertEquals(overviewName, next(p))
        // Cancel also starts the overview. Each next call checks and consumes exactly one intent.
        p.findViewById<Button>(R.id.btnCancelPerson).performClick()
        assertEquals(overviewName, next(p))
    }

    @Test
    fun deleteRemovesOnYesAndKeepsOnCancel() {
        val anna = save("Anna")
        val p = open(overview(), "Anna")
        val delete = p.findViewById<Button>(R.id.btnDeletePerson)
        // Delete asks for confirmation in an AlertDialog. The negative button keeps the person and
        // starts nothing.
        delete.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the messages queued on the main looper, so the dialog's click handling finishes
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(db.LoadPersonById(anna))
        assertNull(next(p))
        delete.performClick()
        // The positive button removes the row and returns to the overview.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(db.LoadPersonById(anna))
        assertEquals(overviewName, next(p))
    }
}
