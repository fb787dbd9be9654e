/*
 * Serializable record that pairs one person id with one event id.
 */
package km.familytree.CoreClasses

import java.io.Serializable

open class EventPerson : Serializable {

    var id: Int = 0

    var eventId: Int = 0

    var personId: Int = 0
}
