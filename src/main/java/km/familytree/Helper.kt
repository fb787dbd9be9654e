/*
 * Converts between Date and text in the day-month-year pattern with dashes under the default
 * locale, making a new formatter on every call.
 */
package km.familytree

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Helper: Serializable {
    @Throws(ParseException::class)
    fun getDateFromString(dateAsString: String): Date {
        // Text like 05-03-2021 parses, but the placeholder __-__-____ throws ParseException, and
        // out-of-range days roll forward, so 31-02-2021 becomes 3 March.
        return SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(dateAsString)
    }

    fun getStringFromDate(date: Date): String {
        return SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date)
    }
}
