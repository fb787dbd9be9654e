/*
 * Starts MainActivity twice on the same database. It checks the three home-button labels and what
 * the first start seeds. The counts are read after the second start, so they show the seeding
 * happens once: one placeholder person and thirteen relation types.
 */
package km.familytree

import android.widget.Button
import km.familytree.DBHandler.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsHomeAndSeedsPlaceholderOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Persons overview", activity.findViewById<Button>(R.id.btnMainPersonsOverview).text)
        assertEquals("Settings", activity.findViewById<Button>(R.id.btnMainSettings).text)
        assertEquals("About", activity.findViewById<Button>(R.id.btnMainAbout).text)
        // A second launch happens before any reads. The single-person count below proves the
        // placeholder is not added again.
        Robolectric.buildActivity(MainActivity::class.java).setup()

        val db = DatabaseHandler(activity)
        val placeholder = db.LoadPersonById(1)!!
        assertEquals("Not available", placeholder.firstName)
        // The seeded placeholder is neither editable nor deletable, and the person screen relies
        // on this to lock it.
        assertFalse(placeholder.isEditable)
        assertFalse(placeholder.isDeletable)
        assertEquals(1, db.ListPersons().size)
        assertEquals(13, db.ListRelationTypes().size)
        // Relation types list in seed order, so index 12 is the last of the thirteen.
        assertEquals("grand grand mother", db.ListRelationTypes()[12].name)
    }
}
