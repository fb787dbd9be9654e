/*
 * Serializable record that ties one image's raw bytes to a person by id.
 */
package km.familytree.CoreClasses

import java.io.Serializable

open class PersonImage : Serializable {

    var id: Int = 0

    var personId: Int = 0

    var image: ByteArray? = null
}
