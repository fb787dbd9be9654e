/*
 * Serializable record that ties one image's raw bytes to an event by its id.
 */
package km.familytree.CoreClasses

import java.io.Serializable

open class EventImage : Serializable {

    var id: Int = 0

    var eventId: Int = 0

    var image: ByteArray? = null
}
