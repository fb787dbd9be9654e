/*
 * Holds one event: an id, a description that toString returns, flags, lists of attached images,
 * files and persons, and start and end dates kept as strings, with Date views converted through
 * Helper.
 */
package km.familytree.CoreClasses

import java.io.Serializable
import java.text.ParseException
import java.util.ArrayList
import java.util.Date

import km.familytree.Helper

open class Event : Serializable {

    var id: Int = 0

    var showOnFamilyTree: Boolean = false

    private val helper: Helper = Helper()

    var singleDayEvent: Boolean = true

    var dateFromAsString: String = ""

    /**
     * Each read parses dateFromAsString again and can throw ParseException. Setting it only
     * rewrites the string, and the string is the only date form DatabaseHandler saves.
     */
    var dateFrom : Date
        @Throws(ParseException::class)
        get() { return helper.getDateFromString(dateFromAsString) }
        set(value) { dateFromAsString = helper.getStringFromDate(value) }

    var dateToAsString: String = ""

    var dateTo : Date
        @Throws(ParseException::class)
        get() { return helper.getDateFromString(dateToAsString) }
        set(value) { dateToAsString = helper.getStringFromDate(value)  }

    var description: String = ""

    override fun toString(): String {
        return description
    }

    var images: ArrayList<EventImage> = ArrayList()

    var files: ArrayList<EventFile> = ArrayList()

    var persons: ArrayList<EventPerson> = ArrayList()
}
