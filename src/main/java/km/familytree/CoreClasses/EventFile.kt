/*
 * Serializable record that ties one file's raw bytes to an event by its id.
 */
package km.familytree.CoreClasses

import java.io.Serializable

open class EventFile : Serializable {

    var id: Int = 0

    var eventId: Int = 0

    var file: ByteArray? = null
}
