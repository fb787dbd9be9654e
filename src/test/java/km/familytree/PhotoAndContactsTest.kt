/*
 * Covers picking a person photo from storage or from the camera, and importing phone contacts
 * through SettingsActivity and PersonSelectionActivity. Permission prompts are answered by calling
 * onRequestPermissionsResult directly with chosen grant codes. Launched pickers are answered
 * through Robolectric's receiveResult. ContactsStandIn is registered under the contacts authority,
 * so the app's contact queries reach its fixed rows. The selection tests build
 * PersonSelectionActivity straight from an intent that carries the contact lists, then follow the
 * intent it starts back to SettingsActivity.
 */
package km.familytree

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** Plays the phone's contacts provider: (id, name, phones, emails); contact "1" has [photo], "4" no name. */
class ContactsStandIn : ContentProvider() {
    /**
     * These bytes are returned as contact 1's photo. The value is null until a test assigns it,
     * and then the photo row holds null.
     */
    var photo: ByteArray? = null
    /**
     * Contact 2 has no phones and contact 3 has no emails, so each import fallback is exercised.
     */
    private val contacts = listOf(
        listOf("1", "Ann Lee", listOf("111", "222"), listOf("ann@x.org", "a2@x.org")),
        listOf("2", "Bob", listOf<String>(), listOf("bob@x.org")),
        listOf("3", "Cy", listOf("333"), listOf<String>()),
        listOf("4", null, listOf<String>(), listOf<String>()))

    override fun onCreate() = true
    /**
     * Dispatches on the URI path alone and ignores projection, selection text and sort order. The
     * one exception is the phone and email lookups, which read the first selection argument.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?): Cursor {
        val seg = uri.pathSegments
        // A one-segment path is the contact listing. has_phone_number is 1 only when that
        // contact's phone list is non-empty; for example, Bob gets 0.
        if (seg.size == 1) return MatrixCursor(arrayOf("_id", "display_name", "has_phone_number")).apply {
            contacts.forEach { addRow(arrayOf(it[0], it[1], if ((it[2] as List<*>).isEmpty()) 0 else 1)) }
        }
        // A path starting with contacts is the photo lookup, with the contact id in the second
        // segment. Only contact 1 gets a row, holding photo in data15; every other contact gets an
        // empty cursor.
        if (seg[0] == "contacts") return MatrixCursor(arrayOf("data15")).apply { if (seg[1] == "1") addRow(arrayOf(photo)) }
        // The contact is found by the first selection argument, not by the URI. An id with no
        // match makes first throw NoSuchElementException.
        val c = contacts.first { it[0] == args!![0] }
        // If the second segment is phones, the phone list is used; any other value uses the
        // emails. Each entry becomes one data1 row.
        return MatrixCursor(arrayOf("data1")).apply { (c[if (seg[1] == "phones") 2 else 3] as List<*>).forEach { addRow(arrayOf(it)) } }
    }
    /**
     * Type lookups and writes are not served: they return null or zero.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/**
 * Needed for the casts of serializable extras to List<Person>.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class PhotoAndContactsTest {
    /**
     * Consumes the next started intent, asserts that it targets cls, and builds that activity from
     * it so its extras arrive.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Reaches an empty PersonActivity through home, then the overview, then New person, so it gets
     * the same intent a user would.
     */
    private fun newPersonScreen(): PersonActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<Button>(R.id.btnMainPersonsOverview).performClick()
        val overview = next(home, PersonsOverviewActivity::class.java)
        overview.findViewById<Button>(R.id.btnNewPerson).performClick()
        return next(overview, PersonActivity::class.java)
    }

    /**
     * Encodes a w-by-3 bitmap as PNG. Decoded widths then identify which image ended up where.
     */
    private fun png(w: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(w, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun width(bytes: ByteArray) = BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width

    /**
     * Width of the bitmap currently shown in the person screen's image view.
     */
    private fun shownWidth(a: Activity) =
        (a.findViewById<ImageView>(R.id.imageViewPersonImage).drawable as BitmapDrawable).bitmap.width

    @Test
    fun storagePhotoIsPickedShownAndSavedAsJpeg() {
        val a = newPersonScreen()
        // The storage button requests READ_EXTERNAL_STORAGE under request code 1. Granting it
        // opens an ACTION_PICK for image types, also under code 1.
        a.findViewById<ImageButton>(R.id.btnSelectPersonImageStorage).performClick()
        val req = shadowOf(a).lastRequestedPermission
        assertEquals(1, req.requestCode)
        assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), req.requestedPermissions)
        a.onRequestPermissionsResult(1, req.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        assertEquals(1, pick.requestCode)
        // A 6-pixel-wide PNG in the cache directory is returned as the pick result's data URI. The
        // screen must then show it at width 6.
        val file = File(a.cacheDir, "picked.png").apply { writeBytes(png(6)) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(6, shownWidth(a))

        a.findViewById<EditText>(R.id.editTxtPersonName).setText("Ann")
        a.findViewById<Button>(R.id.btnSavePerson).performClick()
        val img = DatabaseHandler(a).ListPersons().single { it.firstName == "Ann" }.displayImage
        // The stored image begins with the JPEG start-of-image marker, so the picked PNG is
        // re-encoded as JPEG on save and keeps its width.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), img.take(2))
        assertEquals(6, width(img))
    }

    @Test
    fun cameraPhotoNeedsBothPermissionsAndIsShown() {
        val a = newPersonScreen()
        // The camera button asks for storage and camera access together, under request code 2.
        a.findViewById<ImageButton>(R.id.btnSelectPersonImageCamera).performClick()
        val req = shadowOf(a).lastRequestedPermission
        // Clears the record of activities started so far before the permission answers are given.
        shadowOf(a).clearNextStartedActivities()
        assertEquals(2, req.requestCode)
        assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE, CAMERA), req.requestedPermissions)
        // One denied entry out of the two is enough to refuse. A toast is shown and no capture
        // intent starts.
        a.onRequestPermissionsResult(2, req.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivityForResult)

        // With both granted, an ACTION_IMAGE_CAPTURE starts under request code 3. Its output URI
        // comes from the app's file provider.
        a.onRequestPermissionsResult(2, req.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val capture = shadowOf(a).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        assertEquals(3, capture.requestCode)
        val out = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", out.scheme)
        assertEquals("km.familytree.fileprovider", out.authority)
        // mCurrentPhotoPath names the file behind that output URI. The test writes a 5-pixel-wide
        // PNG there in place of a camera.
        val photo = File(a.mCurrentPhotoPath!!).apply { writeBytes(png(5)) }
        // The provider exposes the file under a pictures path with the same file name.
        assertEquals("/pictures/" + photo.name, out.path)
        // The capture result carries no data intent, so the screen must load the photo from the
        // file it created.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(5, shownWidth(a))
    }

    @Test
    fun importContactsAsksPermissionAndSendsEachContactToSelection() {
        // Registers ContactsStandIn under the contacts authority, with a 7-pixel-wide PNG as
        // contact 1's photo.
        Robolectric.buildContentProvider(ContactsStandIn::class.java).create(ContactsContract.AUTHORITY).get().photo = png(7)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<Button>(R.id.btnMainSettings).performClick()
        val s = next(home, SettingsActivity::class.java)
        // Import requests READ_CONTACTS under request code 100.
        s.findViewById<Button>(R.id.btnSettingsImportContacts).performClick()
        val req = shadowOf(s).lastRequestedPermission
        shadowOf(s).clearNextStartedActivities()
        assertEquals(100, req.requestCode)
        assertArrayEquals(arrayOf(READ_CONTACTS), req.requestedPermissions)
        // Denial shows a toast and starts nothing.
        s.onRequestPermissionsResult(100, req.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        assertEquals("Permission must be granted in order to display contacts information", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(s).nextStartedActivity)

        // On grant, every contact, including the nameless one, is packed into personsList for
        // PersonSelectionActivity.
        s.onRequestPermissionsResult(100, req.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        val sel = shadowOf(s).nextStartedActivity
        assertEquals(PersonSelectionActivity::class.java.name, sel.component!!.className)
        val list = sel.getSerializableExtra("personsList") as List<Person>
        // A null display name becomes an empty first name.
        assertEquals(listOf("Ann Lee", "Bob", "Cy", ""), list.map { it.firstName })
        assertEquals(listOf(1, 2, 3, 4), list.map { it.id })
        // Only the first phone and the first email are kept; for example, Ann has 111 and 222, and
        // keeps 111. A missing phone or email becomes empty text.
        assertEquals(listOf("111", "", "333", ""), list.map { it.phone })
        assertEquals(listOf("ann@x.org", "bob@x.org", "", ""), list.map { it.email })
        assertTrue(list.all { it.importedFromContacts })
        // Contacts without a photo get the bundled user icon, so their image width equals the
        // icon's width.
        val icon = BitmapFactory.decodeResource(s.resources, R.drawable.icons8_user_50).width
        assertEquals(listOf(7, icon, icon, icon), list.map { width(it.displayImage) })

        s.findViewById<Button>(R.id.btnSettingsGoToMain).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
    }

    /**
     * Builds a person shaped like an imported contact: derived phone and email, a 2-pixel-wide
     * PNG, and importedFromContacts set.
     */
    private fun contact(name: String, contactId: Int) = Person().apply {
        id = contactId; firstName = name; phone = "0$name"; email = "$name@x.org"; displayImage = png(2); importedFromContacts = true
    }

    /**
     * Starts the selection screen directly, with the contact list under personsList, the earlier
     * picks under selectedEmployeesList, and a SettingsActivity extra.
     */
    private fun selection(all: List<Person>, earlier: List<Person>): PersonSelectionActivity {
        val i = Intent(RuntimeEnvironment.getApplication(), PersonSelectionActivity::class.java)
            .putExtra("personsList", ArrayList(all)).putExtra("selectedEmployeesList", ArrayList(earlier))
            .putExtra("SettingsActivity", "SettingsActivity")
        return Robolectric.buildActivity(PersonSelectionActivity::class.java, i).setup().get()
    }

    /**
     * The grid's children exist after setup, so rows are fetched by position without any
     * scrolling.
     */
    private fun row(a: Activity, i: Int) = a.findViewById<GridView>(R.id.gridViewPersons).getChildAt(i)
    private fun box(a: Activity, i: Int) = row(a, i).findViewById<CheckBox>(R.id.checkBoxPersonSelected)

    @Test
    fun tickedContactsAreHandedToSettingsAndStored() {
        val a = selection(listOf(contact("Ann", 1), contact("Bob", 2), contact("Cy", 3)), listOf())
        // A row click toggles its tick, so Bob, clicked twice, ends unticked. Cy is ticked through
        // its checkbox instead.
        row(a, 0).performClick()
        row(a, 1).performClick()
        row(a, 1).performClick()
        box(a, 2).performClick()
        // The select button stores the ticked contacts and hands over to SettingsActivity with a
        // confirmation toast.
        a.findViewById<ImageButton>(R.id.btnSelectEmployees).performClick()
        val s = next(a, SettingsActivity::class.java)
        assertEquals("Contacts imported", ShadowToast.getTextOfLatestToast())
        val stored = DatabaseHandler(s).ListPersons()
        // Only Ann and Cy are stored, in list order. No placeholder is present because
        // MainActivity never ran in this test.
        assertEquals(listOf("Ann", "Cy"), stored.map { it.firstName })
        assertEquals(listOf("0Ann", "0Cy"), stored.map { it.phone })
        assertEquals(listOf("Ann@x.org", "Cy@x.org"), stored.map { it.email })
        // Cy's image keeps its 2-pixel width through the save.
        assertEquals(2, width(stored[1].displayImage))
    }

    @Test
    fun earlierSelectionIsTickedAndCancelHandsItBack() {
        val ann = contact("Ann", 1)
        val a = selection(listOf(ann, contact("Bob", 2)), listOf(ann))
        // Ticks are read before any clicks. Ann, who is in the earlier selection, starts ticked
        // and Bob does not.
        val ticks = listOf(box(a, 0).isChecked, box(a, 1).isChecked)
        box(a, 0).performClick()
        box(a, 1).performClick()
        // Cancel ignores the clicks just made and sends the earlier selection back to
        // SettingsActivity unchanged.
        a.findViewById<ImageButton>(R.id.btnCancelEmployeeSelection).performClick()
        val back = shadowOf(a).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, back.component!!.className)
        assertEquals(listOf(ann), back.getSerializableExtra("selectedEmployeesList") as List<Person>)
        assertEquals(listOf(true, false), ticks)
    }
}
