/*
 * Wraps the app's SQLite database of persons, events, relation types and their attached images,
 * files and event-person links, with insert, delete and read methods per table and updates for
 * events, persons and relation types. SQLiteOpenHelper creates all seven tables on the first open
 * through onCreate, and CreateDefaultEntries then seeds a placeholder person and a fixed list of
 * relation type names when they are missing. Each read builds new model objects from a cursor,
 * often by column position, so the positions must match the CREATE TABLE or SELECT order. Reads,
 * updates and deletes close the database when done, while inserts leave it open and report failure
 * only with a toast on the stored context.
 */
package km.familytree.DBHandler

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import android.widget.Toast

import java.io.File

import km.familytree.CoreClasses.Event
import km.familytree.CoreClasses.EventFile
import km.familytree.CoreClasses.EventImage
import km.familytree.CoreClasses.EventPerson
import km.familytree.CoreClasses.Person
import km.familytree.CoreClasses.PersonImage
import km.familytree.CoreClasses.RelationType

/**
 * SQLiteOpenHelper compares this with the version stored in an existing database, and raising it
 * makes the helper call onUpgrade.
 */
const val DATABASE_VERSION = 1
const val DATABASE_NAME = "FamilyTreeDB"
const val TABLE_PERSON_NAME = "Person"
const val COL_PERSON_ID = "id"
const val COL_PERSON_FIRSTNAME = "firstName"
const val COL_PERSON_LASTNAME = "lastName"
const val COL_PERSON_BIRTHDATE = "birthDate"
const val COL_PERSON_DEATHDATE = "deathDate"
const val COL_PERSON_DISPLAYIMAGE = "displayImage"
const val COL_PERSON_DESCRIPTION = "description"
const val COL_PERSON_ISEDITABLE = "isEditable"
const val COL_PERSON_ISDELETABLE = "isDeletable"
const val COL_PERSON_PHONE = "phone"
const val COL_PERSON_EMAIL = "email"
const val COL_PERSON_IMPORTED_FROM_CONTACTS = "importedFromContacts"
const val COL_PERSON_FATHER_ID = "fatherId"
const val COL_PERSON_MOTHER_ID = "motherId"
const val TABLE_RELATION_TYPE_NAME = "RelationType"
const val COL_RELATION_TYPE_ID = "id"
const val COL_RELATION_TYPE_NAME = "name"
const val TABLE_PERSON_IMAGE_NAME = "PersonImage"
const val COL_PERSON_IMAGE_ID = "id"
const val COL_PERSON_IMAGE_IMAGE = "image"
const val COL_PERSON_IMAGE_PERSON_ID = "personId"
const val TABLE_EVENT_NAME = "Event"
const val COL_EVENT_ID = "id"
const val COL_EVENT_DATE_FROM = "dateFrom"
const val COL_EVENT_DATE_TO = "dateTo"
const val COL_EVENT_DESCRIPTION = "description"
const val COL_EVENT_SINGLE_DAY_EVENT = "singleDayEvent"
/**
 * The column is spelled showInFamilyTree, while the Event property is showOnFamilyTree. The
 * ContentValues keys and reads use the column spelling.
 */
const val COL_EVENT_SHOW_IN_FAMILY_TREE = "showInFamilyTree"
const val TABLE_EVENT_IMAGE_NAME = "EventImage"
const val COL_EVENT_IMAGE_ID = "id"
const val COL_EVENT_IMAGE_EVENT_ID = "eventId"
const val COL_EVENT_IMAGE_IMAGE = "image"
const val TABLE_EVENT_PERSON_NAME = "EventPerson"
const val COL_EVENT_PERSON_ID = "id"
const val COL_EVENT_PERSON_EVENT_ID = "eventId"
const val COL_EVENT_PERSON_PERSON_ID = "personId"
const val TABLE_EVENT_FILE_NAME = "EventFile"
const val COL_EVENT_FILE_ID = "id"
const val COL_EVENT_FILE_FILE = "file"
const val COL_EVENT_FILE_EVENT_ID = "eventId"

/**
 * The context is kept for the failure toasts. SQLiteOpenHelper opens or creates the database only
 * when writableDatabase or readableDatabase is first used.
 */
class DatabaseHandler(var context:Context): SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        /**
         * With SELECT *, this column order fixes the positions LoadEventByID reads: id 0,
         * singleDayEvent 1, dateFrom 2, dateTo 3, description 4, showInFamilyTree 5. Dates are
         * stored as text and flags as integers.
         */
        private val CREATEEVENTTABLE = "CREATE TABLE Event(id INTEGER PRIMARY KEY AUTOINCREMENT,singleDayEvent INTEGER,dateFrom VARCHAR(256),dateTo VARCHAR(256),description VARCHAR(256),showInFamilyTree INTEGER)"
        /**
         * File contents are stored inline as a BLOB. A row is tied to its event only by eventId,
         * and no foreign key constraint is declared.
         */
        private val CREATEEVENTFILETABLE = "CREATE TABLE EventFile(id INTEGER PRIMARY KEY AUTOINCREMENT,eventId INTEGER,file  BLOB DEFAULT NULL)"
        private val CREATEEVENTIMAGETABLE = "CREATE TABLE EventImage(id INTEGER PRIMARY KEY AUTOINCREMENT,eventId INTEGER,image  BLOB DEFAULT NULL)"
        /**
         * Link table between events and persons, one row per pairing. No unique constraint stops
         * the same pair from being stored twice.
         */
        private val CREATEEVENTPERSONTABLE = "CREATE TABLE EventPerson(id INTEGER PRIMARY KEY AUTOINCREMENT,eventId INTEGER,personId  INTEGER)"
        /**
         * motherId and fatherId hold ids of other Person rows, with 0 for none, matching the
         * Person defaults.
         */
        private val CREATEPERSONTABLE = "CREATE TABLE Person(id INTEGER PRIMARY KEY AUTOINCREMENT,motherId INTEGER,fatherId INTEGER,firstName VARCHAR(256),lastName VARCHAR(256),birthDate VARCHAR(256),deathDate VARCHAR(256),description VARCHAR(256),displayImage BLOB DEFAULT NULL,phone VARCHAR(256),email VARCHAR(256),isEditable INTEGER,isDeletable INTEGER,importedFromContacts INTEGER)"
        private val CREATEPERSONIMAGETABLE = "CREATE TABLE PersonImage(id INTEGER PRIMARY KEY AUTOINCREMENT,personId INTEGER,image  BLOB DEFAULT NULL)"
        private val CREATERELATIONTYPETABLE = "CREATE TABLE RelationType(id INTEGER PRIMARY KEY AUTOINCREMENT,name   VARCHAR(256))"
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet. The tables have
     * no constraints on each other, so their creation order does not matter.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(CREATEEVENTTABLE)
        db?.execSQL(CREATEEVENTFILETABLE)
        db?.execSQL(CREATEEVENTIMAGETABLE)
        db?.execSQL(CREATEEVENTPERSONTABLE)
        db?.execSQL(CREATEPERSONTABLE)
        db?.execSQL(CREATEPERSONIMAGETABLE)
        db?.execSQL(CREATERELATIONTYPETABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        TODO("not implemented")
    }

    /**
     * Removes the database file at a fixed path under the data directory. Any exception is
     * swallowed, so the caller gets no sign of failure.
     */
    fun DeleteDataBase() {
        try {
            SQLiteDatabase.deleteDatabase(
                File(Environment.getDataDirectory(), "/user/0/km.familytree/databases/FamilyTreeDB")
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Seeds the rows the app expects. It returns false if any step threw and true otherwise. Each
     * part runs only when its data is missing, so repeated calls add nothing once seeding has
     * succeeded.
     */
    fun CreateDefaultEntries(): Boolean {
        try
        {
            // On a table that never held rows, AUTOINCREMENT gives the first insert id 1. A
            // missing row 1 is therefore taken to mean the placeholder was never saved.
            if(LoadPersonById(1)==null)
            {
                var personNotAvailable:Person = Person()
                personNotAvailable.firstName = "Not available"
                personNotAvailable.description = "Not editable"
                personNotAvailable.email = "dummy@email.com"
                personNotAvailable.phone = "0123456789"
                personNotAvailable.imageIsInitialized()
                // displayImage is lateinit and SavePerson reads it, so it must be set here or the
                // save throws. A 100-byte array is stored as the image.
                personNotAvailable.displayImage = ByteArray(100)
                // Both flags are saved as 0, and the person readers turn them back into false.
                personNotAvailable.isEditable = false
                personNotAvailable.isDeletable = false



                SavePerson(personNotAvailable)
            }

            // ListRelationTypes returns one entry with id -1 when the table is empty, so this
            // tests for an empty table without a count query.
            if(ListRelationTypes()[0].id == -1)
            {
                // One object is reused because SaveRelationType writes only the name. Each call
                // inserts a new row with the next id, so on a fresh table the ids run from 1 for
                // Undefined to 13 for the last name.
                var relationType:RelationType = RelationType()
                relationType.name = "Undefined"
                SaveRelationType(relationType)

                relationType.name = "son"
                SaveRelationType(relationType)

                relationType.name = "daughter"
                SaveRelationType(relationType)

                relationType.name = "grand son"
                SaveRelationType(relationType)

                relationType.name = "grand daughter"
                SaveRelationType(relationType)

                relationType.name = "father"
                SaveRelationType(relationType)

                relationType.name = "mother"
                SaveRelationType(relationType)

                relationType.name = "grand father"
                SaveRelationType(relationType)

                relationType.name = "grand mother"
                SaveRelationType(relationType)

                relationType.name = "grand grand daughter"
                SaveRelationType(relationType)

                relationType.name = "grand grand son"
                SaveRelationType(relationType)

                relationType.name = "grand grand father"
                SaveRelationType(relationType)

                relationType.name = "grand grand mother"
                SaveRelationType(relationType)
            }


        }
        catch (ex:Exception)
        {
            // An exception from any read or insert above stops seeding at that point. Rows saved
            // before it stay in the table.
            return false
        }

        return true

    }


    //####################################EVENT TABLE####################################
    fun SaveEvent(event: Event) {

        // Inserts a new row. event.id is not written, so SQLite assigns the id and the passed
        // object keeps its old value. Booleans go in as 1 or 0, which matches the == 1 checks in
        // LoadEventByID.
        val dbEvent = this.writableDatabase
        val eventTable = ContentValues()

        eventTable.put("singleDayEvent", event.singleDayEvent)
        eventTable.put("dateFrom", event.dateFromAsString)
        eventTable.put("dateTo", event.dateToAsString)
        eventTable.put("description", event.description)
        eventTable.put("showInFamilyTree", event.showOnFamilyTree)


        var res = dbEvent.insert("Event", null, eventTable)
        // insert returns -1 on error instead of throwing. The toast is the only report, because
        // the method returns nothing.
        if (res == -1L)
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Rewrites the stored fields of the event with the same id. The row is read first, and its
     * current values become the WHERE arguments, so only the exact row just read is updated. If no
     * row has that id, the cursor is empty and nothing is written. The loop runs at most once
     * because id is the primary key.
     */
    fun UpdateEvent(eventToUpdate: Event) {

        val db = this.writableDatabase

        val queryString = "Select * from Event where id = " + eventToUpdate.id
        val cursor: Cursor = db.rawQuery(queryString, null)

        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val eventTable = ContentValues()

                eventTable.put("singleDayEvent", eventToUpdate.singleDayEvent)
                eventTable.put("dateFrom", eventToUpdate.dateFromAsString)
                eventTable.put("dateTo", eventToUpdate.dateToAsString)
                eventTable.put("description", eventToUpdate.description)
                eventTable.put("showInFamilyTree", eventToUpdate.showOnFamilyTree)



                // Updating
                db.update(
                    "Event",
                    eventTable,
                    "id=?" +" AND singleDayEvent=?" +" AND dateFrom=?" +" AND dateTo=?" +" AND description=?" +" AND showInFamilyTree=?",
                    arrayOf(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("singleDayEvent")),
                        cursor.getString(cursor.getColumnIndex("dateFrom")),
                        cursor.getString(cursor.getColumnIndex("dateTo")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("showInFamilyTree"))))
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
    }

    /**
     * Removes only the Event row. EventFile, EventImage and EventPerson rows with this eventId are
     * deleted separately by their own ids.
     */
    fun DeleteEvent(eventToDelete: Event) {

        val db = this.writableDatabase
        db.delete("Event", "id =?", arrayOf(eventToDelete.id.toString()))
        db.close()
    }

    /**
     * Returns a new Event filled from the row with this id. When no row matches, it returns a
     * blank Event with id 0 rather than null, so a caller can check id to tell the two cases
     * apart.
     */
    fun LoadEventByID(eventId: Int): Event {
        val eventToReturn = Event()
        val db = this.readableDatabase
        val queryString = "Select * from Event where id = " + eventId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            // id is the primary key, so the loop body runs at most once.
            do {
                // Passing values
                eventToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                // The flag is read as text and parsed, so a stored 1 becomes "1", then 1, then
                // true. SaveEvent always writes 1 or 0 here.
                eventToReturn.singleDayEvent = (cursor.getString(1)).toInt() == 1
                eventToReturn.dateFromAsString = cursor.getString(2)
                eventToReturn.dateToAsString = cursor.getString(3)
                eventToReturn.description = cursor.getString(4)
                eventToReturn.showOnFamilyTree = (cursor.getInt(5)) == 1


            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return eventToReturn
    }


    //####################################EVENTFILE TABLE####################################
    fun SaveEventFile(eventFile: EventFile) {

        // eventFile.id is ignored on insert, and SQLite assigns the row id. A -1 result only
        // triggers the toast.
        val dbEventFile = this.writableDatabase
        val eventFileTable = ContentValues()

        eventFileTable.put("eventId", eventFile.eventId)
        eventFileTable.put("file", eventFile.file)

        var res = dbEventFile.insert("EventFile", null, eventFileTable)
        if (res == -1L)
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes by row id alone. The eventId held on the object plays no part.
     */
    fun DeleteEventFile(eventFileToDelete: EventFile) {

        val db = this.writableDatabase
        db.delete("EventFile", "id =?", arrayOf(eventFileToDelete.id.toString()))
        db.close()
    }

    /**
     * Collects every file row of one event, in no guaranteed order because the query has no ORDER
     * BY. It returns an empty list, not null, when there are none. Columns are found by name here,
     * so their table order does not matter.
     */
    fun ListEventFileByEventId(eventId: Int): ArrayList<EventFile> {
        val returnEventFiles = ArrayList<EventFile>()
        val db = this.readableDatabase
        val queryString = "Select * from EventFile where eventId = " + eventId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val eventFileToReturn = EventFile()
                eventFileToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                eventFileToReturn.eventId = (cursor.getString(cursor.getColumnIndex("eventId"))).toInt()
                eventFileToReturn.file = cursor.getBlob(cursor.getColumnIndex("file"))
                returnEventFiles.add(eventFileToReturn)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return returnEventFiles
    }


    //####################################EVENTIMAGE TABLE####################################
    fun SaveEventImage(eventImage: EventImage) {

        // Inserts one image for an event. The passed id is ignored, and a failed insert only shows
        // the toast.
        val dbEventImage = this.writableDatabase
        val eventImageTable = ContentValues()

        eventImageTable.put("eventId", eventImage.eventId)
        eventImageTable.put("image", eventImage.image)


        var res = dbEventImage.insert("EventImage", null, eventImageTable)
        if (res == -1L)
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
    }

    fun DeleteEventImage(eventImageToDelete: EventImage) {

        val db = this.writableDatabase
        db.delete("EventImage", "id =?", arrayOf(eventImageToDelete.id.toString()))
        db.close()
    }

    /**
     * Returns one EventImage per row with this eventId, read by column name, or an empty list when
     * there are none.
     */
    fun ListEventImageByEventId(eventId: Int): ArrayList<EventImage> {
        val returnEventImages = ArrayList<EventImage>()
        val db = this.readableDatabase
        val queryString = "Select * from EventImage where eventId = " + eventId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val eventImageToReturn = EventImage()
                eventImageToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                eventImageToReturn.eventId = (cursor.getString(cursor.getColumnIndex("eventId"))).toInt()
                eventImageToReturn.image = cursor.getBlob(cursor.getColumnIndex("image"))
                returnEventImages.add(eventImageToReturn)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return returnEventImages
    }


    //####################################EVENTPERSON TABLE####################################
    fun SaveEventPerson(eventPerson: EventPerson) {

        // Links one person to one event. No check looks for an existing identical pair, so saving
        // twice makes two rows, and both are returned by the two listing methods.
        val dbEventPerson = this.writableDatabase
        val eventPersonTable = ContentValues()

        eventPersonTable.put("eventId", eventPerson.eventId)
        eventPersonTable.put("personId", eventPerson.personId)


        var res = dbEventPerson.insert("EventPerson", null, eventPersonTable)
        if(res==-1L)
            Toast.makeText(context,"Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Removes one link by its own id. The person and event rows are left as they are.
     */
    fun DeleteEventPerson(eventPersonToDelete: EventPerson) {

        val db = this.writableDatabase
        db.delete("EventPerson", "id =?", arrayOf(eventPersonToDelete.id.toString()))
        db.close()
    }

    /**
     * Returns the raw link rows for one event. Each personId still has to be turned into a Person
     * separately, for example with LoadPersonById.
     */
    fun ListEventPersonByEventId(eventId: Int): ArrayList<EventPerson> {
        val returnEventPersons = ArrayList<EventPerson>()
        val db = this.readableDatabase
        val queryString = "Select * from EventPerson where eventId = " + eventId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val eventPersonToReturn = EventPerson()
                eventPersonToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                eventPersonToReturn.eventId = (cursor.getString(cursor.getColumnIndex("eventId"))).toInt()
                eventPersonToReturn.personId = (cursor.getString(cursor.getColumnIndex("personId"))).toInt()
                returnEventPersons.add(eventPersonToReturn)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return returnEventPersons
    }

    /**
     * Reverse lookup on the same table: all link rows for one person, from which the linked event
     * ids can be read.
     */
    fun ListEventPersonByPersonId(personId: Int): ArrayList<EventPerson> {
        val returnEventPersons = ArrayList<EventPerson>()
        val db = this.readableDatabase
        val queryString = "Select * from EventPerson where personId = " + personId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val eventPersonToReturn = EventPerson()
                eventPersonToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                eventPersonToReturn.eventId = (cursor.getString(cursor.getColumnIndex("eventId"))).toInt()
                eventPersonToReturn.personId = (cursor.getString(cursor.getColumnIndex("personId"))).toInt()
                returnEventPersons.add(eventPersonToReturn)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return returnEventPersons
    }


    //####################################PERSON TABLE####################################
    fun SavePerson(person: Person): Int {

        // Inserts a person and returns the new row id, or -1 after the failure toast. person.id is
        // neither written nor updated, so a caller that needs the id must use the return value.
        val dbPerson = this.writableDatabase
        val personTable = ContentValues()

        personTable.put("motherId", person.motherId)
        personTable.put("fatherId", person.fatherId)
        personTable.put("firstName", person.firstName)
        personTable.put("lastName", person.lastName)
        personTable.put("birthDate", person.birthDateAsString)
        personTable.put("deathDate", person.deathDateAsString)
        personTable.put("description", person.description)
        // Reading the lateinit displayImage throws before any insert happens if it was never
        // assigned.
        personTable.put("displayImage", person.displayImage)
        personTable.put("phone", person.phone)
        personTable.put("email", person.email)
        // Booleans are stored as 1 or 0, and ListPersons and LoadPersonById turn them back with ==
        // 1.
        personTable.put("isEditable", person.isEditable)
        personTable.put("isDeletable", person.isDeletable)
        personTable.put("importedFromContacts", person.importedFromContacts)

        var res = dbPerson.insert("Person", null, personTable)
        if (res == -1L)
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()

        // insert gives the row id as a Long. toInt keeps the value unchanged for ids up to
        // Int.MAX_VALUE.
        return res.toInt()
    }

    /**
     * Overwrites every saved column of the row whose id matches personToUpdate.id. The SELECT only
     * decides whether that row exists, and the update itself filters on id alone.
     */
    fun UpdatePerson(personToUpdate: Person) {

        val db = this.writableDatabase

        val queryString = "Select id, motherId, fatherId, firstName, lastName, birthDate, deathDate, description, displayImage, phone, email, isEditable, isDeletable, importedFromContacts from Person where id = " + personToUpdate.id
        val cursor: Cursor = db.rawQuery(queryString, null)

        if (cursor.moveToFirst()) {
            // Any exception, such as one from reading an unset displayImage, is dropped here. The
            // cursor and database are still closed below, and the caller is not told.
            try {
                do {
                    // Passing values
                    val personTable = ContentValues()

                    personTable.put("motherId", personToUpdate.motherId)
                    personTable.put("fatherId", personToUpdate.fatherId)
                    personTable.put("firstName", personToUpdate.firstName)
                    personTable.put("lastName", personToUpdate.lastName)
                    personTable.put("birthDate", personToUpdate.birthDateAsString)
                    personTable.put("deathDate", personToUpdate.deathDateAsString)
                    personTable.put("description", personToUpdate.description)
                    personTable.put("displayImage", personToUpdate.displayImage)
                    personTable.put("phone", personToUpdate.phone)
                    personTable.put("email", personToUpdate.email)
                    personTable.put("isEditable", personToUpdate.isEditable)
                    personTable.put("isDeletable", personToUpdate.isDeletable)
                    personTable.put("importedFromContacts", personToUpdate.importedFromContacts)

                    // The Int id is pasted into the clause, so id 7 gives "id=  7" and no
                    // arguments are needed.
                    db.update("Person", personTable, "id=  " + personToUpdate.id, null)
                } while (cursor.moveToNext())
            }
            catch (exx:Exception)
            {

            }
        }

        cursor.close()
        db.close()
    }

    /**
     * Deletes by id regardless of the isDeletable flag. Rows in other tables that carry this
     * personId, and persons whose fatherId or motherId point here, keep those values.
     */
    fun DeletePerson(personToDelete: Person) {

        val db = this.writableDatabase
        db.delete("Person", "id =?", arrayOf(personToDelete.id.toString()))
        db.close()
    }

    /**
     * Returns every person row as a new Person, with displayImage set from the BLOB column.
     * Columns after id are read by position, so the SELECT list order must match the indexes 1 to
     * 13 used below.
     */
    fun ListPersons(): ArrayList<Person> {
        val returnPersons = ArrayList<Person>()
        val db = this.readableDatabase

        val queryString = "Select id, motherId, fatherId, firstName, lastName, birthDate, deathDate, description, displayImage, phone, email, isEditable, isDeletable, importedFromContacts from Person"
        val cursor: Cursor = db.rawQuery(queryString, null)

        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val personToReturn = Person()
                personToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                personToReturn.motherId = (cursor.getInt(1))
                personToReturn.fatherId = (cursor.getInt(2))
                personToReturn.firstName = cursor.getString(3)
                personToReturn.lastName = cursor.getString(4)
                personToReturn.birthDateAsString = cursor.getString(5)
                personToReturn.deathDateAsString = cursor.getString(6)
                personToReturn.description = cursor.getString(7)
                personToReturn.displayImage = cursor.getBlob(8)
                personToReturn.phone = cursor.getString(9)
                personToReturn.email = cursor.getString(10)
                personToReturn.isEditable = (cursor.getInt(11)) == 1
                personToReturn.isDeletable = (cursor.getInt(12)) == 1
                personToReturn.importedFromContacts = (cursor.getInt(13)) == 1
                returnPersons.add(personToReturn)

            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()

        // An empty table yields one placeholder with id -1 and a notice in both names, instead of
        // an empty list. Callers can always read index 0 but must treat id -1 as no data.
        if (returnPersons.size==0)
        {
            var emptyPerson:Person = Person()
            emptyPerson.id = -1
            emptyPerson.firstName = "No person found in DataBase"
            emptyPerson.lastName = "No person found in DataBase"
            returnPersons.add(emptyPerson)
        }


        return returnPersons
    }
    /**
     * Returns the person with this id, or null when the id is 0 or no row matches. Columns are
     * read by position in the same order as ListPersons.
     */
    fun LoadPersonById(personId: Int): Person? {

        // 0 is the Person default for fatherId and motherId, and AUTOINCREMENT ids start at 1, so
        // 0 never names a row and the query is skipped.
        if(personId==0)
            return null

        val personToReturn = Person()
        val db = this.readableDatabase
        val queryString = "Select id, motherId, fatherId, firstName, lastName, birthDate, deathDate, description, displayImage, phone, email, isEditable, isDeletable, importedFromContacts from Person where id = " + personId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            do {
                // Passing values
                personToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                personToReturn.motherId = (cursor.getInt(1))
                personToReturn.fatherId = (cursor.getInt(2))
                personToReturn.firstName = cursor.getString(3)
                personToReturn.lastName = cursor.getString(4)
                personToReturn.birthDateAsString = cursor.getString(5)
                personToReturn.deathDateAsString = cursor.getString(6)
                personToReturn.description = cursor.getString(7)
                personToReturn.displayImage = cursor.getBlob(8)
                personToReturn.phone = cursor.getString(9)
                personToReturn.email = cursor.getString(10)
                personToReturn.isEditable = (cursor.getInt(11)) == 1
                personToReturn.isDeletable = (cursor.getInt(12)) == 1
                personToReturn.importedFromContacts = (cursor.getInt(13)) == 1

            } while (cursor.moveToNext())
        }
        else {
            // The no-row path also closes the cursor and database before returning null.
            cursor.close()
            db.close()
            return null
        }
        cursor.close()
        db.close()
        return personToReturn
    }


    //####################################PERSONIMAGE TABLE####################################
    fun SavePersonImage(personImage: PersonImage) {

        // Adds one image to a person's image rows. This is separate from Person.displayImage,
        // which is stored in the Person row itself.
        val dbPersonImage = this.writableDatabase
        val personImageTable = ContentValues()

        personImageTable.put("personId", personImage.personId)
        personImageTable.put("image", personImage.image)


        var res = dbPersonImage.insert("PersonImage", null, personImageTable)
        if(res==-1L)
            Toast.makeText(context,"Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Removes a single image row by its id. The person row is untouched.
     */
    fun DeletePersonImage(personImageToDelete: PersonImage) {

        val db = this.writableDatabase
        db.delete("PersonImage", "id =?", arrayOf(personImageToDelete.id.toString()))
        db.close()
    }

    /**
     * Returns all image rows for one person, read by column name, or an empty list when there are
     * none.
     */
    fun ListPersonImageByPersonId(personId: Int): ArrayList<PersonImage> {
        val returnPersonImages = ArrayList<PersonImage>()
        val db = this.readableDatabase
        val queryString = "Select * from PersonImage where personId = " + personId
        val cursor: Cursor = db.rawQuery(queryString, null)
        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val personImageToReturn = PersonImage()
                personImageToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                personImageToReturn.personId = (cursor.getString(cursor.getColumnIndex("personId"))).toInt()
                personImageToReturn.image = cursor.getBlob(cursor.getColumnIndex("image"))
                returnPersonImages.add(personImageToReturn)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return returnPersonImages
    }


    //####################################RELATIONTYPE TABLE####################################
    fun SaveRelationType(relationType: RelationType) {

        // Writes only the name, so the passed id is ignored and each call adds a new row.
        // CreateDefaultEntries relies on this when it reuses one object.
        val dbRelationType = this.writableDatabase
        val relationTypeTable = ContentValues()

        relationTypeTable.put("name", relationType.name)



        var res = dbRelationType.insert("RelationType", null, relationTypeTable)
        if(res==-1L)
            Toast.makeText(context,"Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Renames the relation type with this id. As in UpdateEvent, the row is read first and then
     * matched on both its id and the name just read. Nothing is written when no row has the id.
     */
    fun UpdateRelationType(relationTypeToUpdate: RelationType) {

        val db = this.writableDatabase

        val queryString = "Select * from RelationType where id = " + relationTypeToUpdate.id
        val cursor: Cursor = db.rawQuery(queryString, null)

        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val relationTypeTable = ContentValues()

                relationTypeTable.put("name", relationTypeToUpdate.name)


                // Updating
                db.update(
                    "RelationType",
                    relationTypeTable,
                    "id=?"+" AND name=?",
                    arrayOf(cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name"))))
            } while (cursor.moveToNext())
        }

        cursor.close()
        db.close()
    }

    /**
     * Deletes by id only. Nothing in the shown schema refers to RelationType ids, so no other
     * table is touched.
     */
    fun DeleteRelationType(relationTypeToDelete: RelationType) {

        val db = this.writableDatabase
        db.delete("RelationType", "id =?", arrayOf(relationTypeToDelete.id.toString()))
        db.close()
    }

    /**
     * Returns every relation type in no guaranteed order. When the table is empty it returns one
     * entry with id -1, the value CreateDefaultEntries checks before seeding.
     */
    fun ListRelationTypes(): ArrayList<RelationType> {
        val returnRelationTypes = ArrayList<RelationType>()
        val db = this.readableDatabase

        val queryString = "Select id, name from RelationType"
        val cursor: Cursor = db.rawQuery(queryString, null)

        if (cursor.moveToFirst()) {
            do {
                // Passing values
                val relationTypeToReturn = RelationType()
                relationTypeToReturn.id = (cursor.getString(cursor.getColumnIndex("id"))).toInt()
                // Position 1 is name, following the SELECT id, name order.
                relationTypeToReturn.name = cursor.getString(1)

                returnRelationTypes.add(relationTypeToReturn)
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()

        if (returnRelationTypes.size==0)
        {
            var emptyRelationType:RelationType = RelationType()
            emptyRelationType.id = -1
            emptyRelationType.name = "No relation types found in DataBase"

            returnRelationTypes.add(emptyRelationType)
        }


        return returnRelationTypes
    }



}
