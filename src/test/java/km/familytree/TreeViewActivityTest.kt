/*
 * Builds a three-generation family around Rosa and opens her tree from the tree icon on her
 * overview tile. It checks the graph TreeViewActivity builds and how GraphView lays it out. The
 * root's label is the name wrapped in asterisks and spaces, and every edge points from a child to
 * a parent. After a fixed measure and layout pass, the node tops must order the generations, with
 * nodes of the same generation at the same height. A second test covers a person with no relatives
 * and an id with no row.
 */
package km.familytree

import android.content.Intent
import android.view.View
import android.widget.GridView
import de.blox.graphview.GraphView
import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TreeViewActivityTest {
    @Test
    fun treeIconShowsRootAncestorsAndDescendantsByGeneration() {
        val db = DatabaseHandler(RuntimeEnvironment.getApplication())
        // A parent id of 0 means no parent. No MainActivity runs, so the first saved person gets
        // id 1.
        fun save(name: String, father: Int = 0, mother: Int = 0) = db.SavePerson(Person().apply {
            firstName = name; fatherId = father; motherId = mother; displayImage = ByteArray(1)
        })
        val gf = save("Gf"); val gm = save("Gm")
        val father = save("Dad", gf, gm); val mother = save("Mum")
        val root = save("Rosa", father, mother)
        val child = save("Kid", mother = root)
        save("Grandkid", father = child)
        // Tess is a second child of Rosa, so she must share Kid's level.
        save("Tess", mother = root)

        val activity = Robolectric.buildActivity(PersonsOverviewActivity::class.java).setup().get()
        val grid = activity.findViewById<GridView>(R.id.gridViewPersons)
        // Idles the main looper so the grid lays out its children before one is fetched by index.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Ids start at 1 and no placeholder is seeded, so Rosa's tile sits at index root minus
        // one.
        val row = grid.getChildAt(root - 1)
        row.findViewById<View>(R.id.imageViewPersonViewTree_Layout).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TreeViewActivity::class.java.name, intent.component!!.className)
        // The tree screen receives the tapped person's id as the personId extra.
        assertEquals(root, intent.getIntExtra("personId", 0))

        val tree = Robolectric.buildActivity(TreeViewActivity::class.java, intent).setup().get()
        val graph = tree.graphFinal
        val names = graph.nodes.map { it.data.toString() }
        // Only Rosa's ancestors and descendants appear. Mum has no parents set, so her branch ends
        // with her.
        assertEquals(setOf("*  Rosa  *", "Dad", "Mum", "Gf", "Gm", "Kid", "Grandkid", "Tess"), names.toSet())
        assertEquals(8, names.size)
        // Eight nodes joined by seven edges form a tree: each of Rosa's relatives links once
        // toward her.
        assertEquals(7, graph.edges.size)
        assertEquals(
            setOf("*  Rosa  *>Dad", "*  Rosa  *>Mum", "Dad>Gf", "Dad>Gm", "Kid>*  Rosa  *", "Grandkid>Kid",
                "Tess>*  Rosa  *"),
            graph.edges.map { "${it.source.data}>${it.destination.data}" }.toSet())

        val view = tree.findViewById<GraphView>(R.id.graph)
        // Lays the view out as an exact 4000-pixel square, so child tops can be read without a
        // real screen.
        val spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        view.measure(spec, spec)
        view.layout(0, 0, 4000, 4000)
        // Child views are matched to node labels by index, which assumes the view keeps the
        // graph's node order.
        val top = names.indices.associate { names[it] to view.getChildAt(it).top }
        val levels = listOf("Grandkid", "Kid", "*  Rosa  *", "Dad", "Gf").map { top[it]!! }
        // From Grandkid up to Gf the tops strictly increase. Descendants sit above the root and
        // ancestors below it.
        assertEquals(levels.sorted().distinct(), levels)
        assertEquals(top["Dad"], top["Mum"])
        assertEquals(top["Gf"], top["Gm"])
        assertEquals(top["Kid"], top["Tess"])
    }

    @Test
    fun lonePersonIsShownAloneAndAnUnknownIdGivesAnEmptyRoot() {
        val db = DatabaseHandler(RuntimeEnvironment.getApplication())
        // Lone has no parents and no children. Orphan is saved only so the store also holds an
        // unrelated person, who must not appear.
        val lone = db.SavePerson(Person().apply { firstName = "Lone"; displayImage = ByteArray(1) })
        db.SavePerson(Person().apply { firstName = "Orphan"; displayImage = ByteArray(1) })
        fun tree(id: Int) = Robolectric.buildActivity(TreeViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TreeViewActivity::class.java).putExtra("personId", id))
            .setup().get().graphFinal.nodes.map { it.data.toString() }
        // The tree holds only the root, with its name wrapped in asterisks.
        assertEquals(listOf("*  Lone  *"), tree(lone))
        // An id with no row still yields one root node, whose label has no name between the
        // asterisks.
        assertEquals(listOf("*    *"), tree(lone + 5))
    }
}
