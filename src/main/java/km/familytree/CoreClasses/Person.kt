/*
 * Models one person: name and contact strings, birth and death dates kept as strings with Date
 * views converted through Helper, an optional display image, parent ids and UI flags.
 * DatabaseHandler saves and reloads the ids, strings, image and the editable, deletable and
 * imported flags. It does not store children, events, images, relation, isDeath or the selection
 * and modified state.
 */
package km.familytree.CoreClasses

import java.io.Serializable
import java.text.ParseException
import java.util.ArrayList
import java.util.Date

import km.familytree.Helper

open class Person : Serializable {

    var id: Int = 0

    var firstName: String = ""

    var lastName: String = ""

    var birthDateAsString: String = ""

    private val helper = Helper()

    var birthDate : Date
        @Throws(ParseException::class)
        get() { return helper.getDateFromString(birthDateAsString) }
        set(value) { birthDateAsString = helper.getStringFromDate(value)  }

    var deathDateAsString: String = ""

    var deathDate : Date
        @Throws(ParseException::class)
        get() { return helper.getDateFromString(deathDateAsString) }
        set(value) {  deathDateAsString = helper.getStringFromDate(value)  }

    /**
     * Reading this before any assignment throws, so check imageIsInitialized first. SavePerson and
     * UpdatePerson read it, so it must be set before either is called.
     */
    lateinit var displayImage: ByteArray

    fun imageIsInitialized(): Boolean {
        return this::displayImage.isInitialized
    }

    @Suppress("PropertyName")
    var isDeath: Boolean = false

    var description: String = ""

    var phone: String = ""

    var email: String = ""

    /**
     * 0 means no father is set. LoadPersonById returns null for 0 without running a query;
     * motherId works the same way.
     */
    var fatherId: Int = 0

    var motherId: Int = 0

    var children: ArrayList<Person> = ArrayList()

    var importedFromContacts: Boolean = false
    var isSelected: Boolean = false
    var isEditable: Boolean = true
    var isDeletable: Boolean = true
    var isModified: Boolean = false

    var relation: String = ""

    var events: ArrayList<Event> = ArrayList()

    var images: ArrayList<PersonImage> = ArrayList()

    override fun toString(): String {
        return "$lastName $firstName"
    }
}

// Java-style accessors that MainActivity calls on Person.
fun Person.setFirstName(value: String) { firstName = value }
/**
 * Assigning through this setter initializes the lateinit image, so imageIsInitialized returns true
 * afterwards.
 */
fun Person.setDisplayImage(value: ByteArray) { displayImage = value }
fun Person.setEditable(value: Boolean) { isEditable = value }
fun Person.setDeletable(value: Boolean) { isDeletable = value }
fun Person.setFatherId(value: Int) { fatherId = value }
fun Person.setMotherId(value: Int) { motherId = value }
