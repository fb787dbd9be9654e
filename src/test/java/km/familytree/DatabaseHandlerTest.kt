/*
 * Exercises DatabaseHandler's save, load, list, update and delete calls on the Robolectric
 * application's database, one test per group of record kinds. No activity is started, so the
 * tables begin empty. The tests depend on that: they expect the first saved row to get id 1 and
 * empty tables to list placeholders. Dates go in as java.util.Date values and are read back both
 * as dates and as day-month-year text with dashes.
 */
package km.familytree

import km.familytree.CoreClasses.Event
import km.familytree.CoreClasses.EventFile
import km.familytree.CoreClasses.EventImage
import km.familytree.CoreClasses.EventPerson
import km.familytree.CoreClasses.Person
import km.familytree.CoreClasses.PersonImage
import km.familytree.CoreClasses.RelationType
import km.familytree.DBHandler.DatabaseHandler
import java.text.ParseException
import java.util.GregorianCalendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHandlerTest {
    /**
     * The handler is built on the application context rather than an activity, so nothing seeds
     * the placeholder person or the relation types here.
     */
    private val db = DatabaseHandler(RuntimeEnvironment.getApplication())
    /**
     * Calendar months are zero-based, so month index 4 here and 5 below show up as 05 and 06 in
     * the text forms asserted later.
     */
    private val may1 = GregorianCalendar(2001, 4, 1).time
    private val jun2 = GregorianCalendar(2001, 5, 2).time

    @Test
    fun eventIsSavedLoadedUpdatedAndDeletedWithItsDates() {
        db.SaveEvent(Event().apply { dateFrom = may1; dateTo = may1; description = "Wedding"; showOnFamilyTree = true })
        // The first row in an empty table is expected to get id 1, so the event is loaded back by
        // that id.
        val saved = db.LoadEventByID(1)
        assertEquals("01-05-2001", saved.dateFromAsString)
        assertEquals(may1, saved.dateTo)
        // singleDayEvent is never set on the saved object, yet the loaded event must report it as
        // true.
        assertTrue(saved.showOnFamilyTree && saved.singleDayEvent)

        // singleDayEvent is set to false explicitly, so the update is checked to store the flag as
        // well as the new date and description.
        saved.apply { dateTo = jun2; singleDayEvent = false; description = "Honeymoon" }
        db.UpdateEvent(saved)
        val updated = db.LoadEventByID(1)
        assertEquals("Honeymoon", updated.description)
        assertEquals("02-06-2001", updated.dateToAsString)
        assertEquals(false, updated.singleDayEvent)

        db.DeleteEvent(updated)
        // Both a deleted id and an id that was never used load as an event with id 0 rather than
        // null. LoadPersonById behaves differently: it returns null.
        assertEquals(0, db.LoadEventByID(1).id)
        assertEquals(0, db.LoadEventByID(42).id)
    }

    @Test
    fun eventFilesImagesAndPersonsAreListedByOwnerAndDeleted() {
        // Rows are spread over two events and two persons, so each list call below must filter by
        // its owner id.
        db.SaveEventFile(EventFile().apply { eventId = 1; file = byteArrayOf(1, 2) })
        db.SaveEventFile(EventFile().apply { eventId = 2; file = byteArrayOf(3) })
        db.SaveEventImage(EventImage().apply { eventId = 1; image = byteArrayOf(4) })
        db.SaveEventPerson(EventPerson().apply { eventId = 1; personId = 7 })
        db.SaveEventPerson(EventPerson().apply { eventId = 2; personId = 7 })
        db.SaveEventPerson(EventPerson().apply { eventId = 1; personId = 8 })

        val files = db.ListEventFileByEventId(1)
        assertEquals(1, files.size)
        assertArrayEquals(byteArrayOf(1, 2), files[0].file)
        assertArrayEquals(byteArrayOf(4), db.ListEventImageByEventId(1).single().image)
        // Person links for event 1 are expected in insertion order: 7, then 8.
        assertEquals(listOf(7, 8), db.ListEventPersonByEventId(1).map { it.personId })
        // The reverse lookup on the same link rows gives person 7's events, 1 and 2.
        assertEquals(listOf(1, 2), db.ListEventPersonByPersonId(7).map { it.eventId })

        db.DeleteEventFile(files[0])
        db.DeleteEventImage(db.ListEventImageByEventId(1)[0])
        // This removes only the first link in person 7's list, the one to event 1. It leaves
        // person 8 on event 1 and person 7 on event 2.
        db.DeleteEventPerson(db.ListEventPersonByPersonId(7)[0])
        assertTrue(db.ListEventFileByEventId(1).isEmpty() && db.ListEventImageByEventId(1).isEmpty())
        // Deleting event 1's file must leave event 2's file in place.
        assertEquals(1, db.ListEventFileByEventId(2).size)
        assertEquals(listOf(8), db.ListEventPersonByEventId(1).map { it.personId })
    }

    @Test
    fun personImagesAndRelationTypesAreStoredAndEmptyTablesGivePlaceholders() {
        // An empty relation-type table and an empty person table each list a single placeholder
        // with id -1, not an empty list.
        assertEquals(-1, db.ListRelationTypes().single().id)
        assertEquals(-1, db.ListPersons().single().id)
        // LoadPersonById gives null both for id 0 and for an id that has no row.
        assertNull(db.LoadPersonById(0))
        assertNull(db.LoadPersonById(5))

        db.SavePersonImage(PersonImage().apply { personId = 3; image = byteArrayOf(9) })
        db.SavePersonImage(PersonImage().apply { personId = 4; image = byteArrayOf(8) })
        val image = db.ListPersonImageByPersonId(3).single()
        assertArrayEquals(byteArrayOf(9), image.image)
        db.DeletePersonImage(image)
        assertTrue(db.ListPersonImageByPersonId(3).isEmpty())
        assertEquals(1, db.ListPersonImageByPersonId(4).size)

        db.SaveRelationType(RelationType().apply { name = "aunt" })
        db.SaveRelationType(RelationType().apply { name = "uncle" })
        // Relation types come back in insertion order, so index 0 is aunt. After it is renamed and
        // updated it must keep its place ahead of uncle.
        val aunt = db.ListRelationTypes()[0].apply { name = "niece" }
        db.UpdateRelationType(aunt)
        assertEquals(listOf("niece", "uncle"), db.ListRelationTypes().map { it.name })
        // Deleting through the renamed object still removes that row, leaving only uncle.
        db.DeleteRelationType(aunt)
        assertEquals(listOf("uncle"), db.ListRelationTypes().map { it.name })
    }

    @Test
    fun personDatesRoundTripAsTextAndBadTextThrows() {
        // SavePerson returns the new row's id, which is used to load the person back.
        val id = db.SavePerson(Person().apply { birthDate = may1; deathDate = jun2; displayImage = ByteArray(1) })
        val loaded = db.LoadPersonById(id)!!
        assertEquals("01-05-2001", loaded.birthDateAsString)
        assertEquals(jun2, loaded.deathDate)

        // The parser rejects slash-separated text. Only the dash form asserted above is accepted.
        assertThrows(ParseException::class.java) { Helper().getDateFromString("2001/05/01") }
        // Assigning bad text does not fail. The ParseException is expected only when birthDate is
        // read, because that read parses the stored text.
        loaded.birthDateAsString = "May 1st"
        assertThrows(ParseException::class.java) { loaded.birthDate }
    }
}
