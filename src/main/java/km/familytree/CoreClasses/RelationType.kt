/*
 * Serializable record that gives one kind of relation a name and an integer id.
 */
package km.familytree.CoreClasses

import java.io.Serializable

open class RelationType : Serializable {

    var id: Int = 0

    var name: String = ""
}
