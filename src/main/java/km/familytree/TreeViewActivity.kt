/*
 * Shows one person's family as a layered graph: the person, up to three generations of ancestors
 * along the father and mother lines, and up to three generations of descendants. onCreate reads
 * the root id from the intent. LoadData then pulls every person from the database and picks the
 * root. CreateNodes walks parent ids upward and child links downward, adding edges to graphFinal.
 * Only after that is an adapter over graphFinal attached to the GraphView and given a Sugiyama
 * layout, so the graph must be filled before the adapter is built. All lookups are linear scans of
 * the in-memory person list.
 */
package km.familytree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import de.blox.graphview.BaseGraphAdapter
import de.blox.graphview.Edge
import de.blox.graphview.Graph
import de.blox.graphview.GraphView
import de.blox.graphview.Node
import de.blox.graphview.ViewHolder
import de.blox.graphview.layered.SugiyamaAlgorithm
import de.blox.graphview.layered.SugiyamaConfiguration

import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler

/**
 * State is filled during onCreate in a fixed order: first rootPersonId, then allPersonList and
 * rootPerson, then graphFinal.
 */
class TreeViewActivity : AppCompatActivity() {

    /**
     * Stays 0 unless the launching intent carries a "personId" extra. CreateNodes matches children
     * against this id, not against rootPerson.id.
     */
    var rootPersonId: Int = 0
    /**
     * LoadPersons replaces this list with the database result. LoadData empties it when no person
     * has the root id, after which every later lookup finds nothing.
     */
    var allPersonList: ArrayList<Person> = ArrayList()
    /**
     * Remains a default Person until LoadData finds a match; its firstName labels the root node.
     */
    var rootPerson: Person = Person()

    private var nodeCount = 1
    val graph = Graph()
    /**
     * This is the graph actually drawn: CreateNodes fills it and the adapter built in onCreate
     * reads it.
     */
    val graphFinal = Graph()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tree_view)

        // The Serializable lookup only tests that the extra exists, since an Int extra is stored
        // boxed. getIntExtra then reads the value, with 0 as the fallback.
        if (intent?.extras?.getSerializable("personId") != null) {
            rootPersonId = intent.getIntExtra("personId", 0)
        }

        // LoadData must run before CreateNodes, because CreateNodes reads rootPerson and
        // allPersonList.
        LoadData()
        CreateNodes()

        val graphView = findViewById<GraphView>(R.id.graph)

        val graphExample = Graph()

        val node1 = Node("Node1")
        val node2 = Node("Node2")
        val node3 = Node("Node3")
        val node4 = Node("Node4")
        val node5 = Node("Node5")
        val node6 = Node("Node6")
        val node7 = Node("Node7")

        val edge12 = Edge(node1, node2)
        val edge13 = Edge(node1, node3)
        val edge14 = Edge(node1, node4)
        val edge45 = Edge(node4, node5)
        val edge27 = Edge(node7, node1)
        val edge61 = Edge(node6, node1)

        graphExample.addEdge(edge12)
        graphExample.addEdge(edge13)
        graphExample.addEdge(edge14)
        graphExample.addEdge(edge45)
        graphExample.addEdge(edge27)
        graphExample.addEdge(edge61)

        // The adapter wraps graphFinal after CreateNodes has filled it, so every node and edge is
        // present when the view first lays out.
        val adapter = object : BaseGraphAdapter<ViewHolder>(graphFinal) {

            // Every node inflates the same layout; viewType is not used to choose between layouts.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.node, parent, false)
                return SimpleViewHolder(view)
            }

            override fun onBindViewHolder(viewHolder: ViewHolder, data: Any, position: Int) {
                val holder = viewHolder as SimpleViewHolder
                // The label is the bound data's toString(). CreateNodes builds each Node from a
                // name string.
                holder.textView.text = data.toString()
            }

        }
        graphView.adapter = adapter


        // Edges all run from younger to older, so the layered layout stacks generations in levels
        // 300 apart, with 100 between nodes on one level. A tree three levels up and three down
        // spans 7 levels, which is about 6 × 300 = 1800 vertically.
        val builder = SugiyamaConfiguration.Builder()
            .setLevelSeparation(300)
            .setNodeSeparation(100)
        val configuration = SugiyamaConfiguration(builder)

        // Setting the algorithm on the adapter decides where graphFinal's nodes are placed.
        adapter.algorithm = SugiyamaAlgorithm(configuration)
    }

    private fun getNodeText(personToDisplay: Person): String {
        return personToDisplay.toString()
    }

    /**
     * Fills allPersonList from the database first, then picks the root from it by id.
     */
    fun LoadData() {
        LoadPersons()
        // No loaded person has rootPersonId when the "personId" extra was absent and the id stayed
        // 0, or the person is gone. The list is then emptied, so only an empty root is drawn.
        rootPerson = allPersonList.firstOrNull { e -> e.id == rootPersonId } ?: return allPersonList.clear()
    }

    // Load all Persons from DB
    private fun LoadPersons() {
        // Creates a new DatabaseHandler on this activity on each call and keeps whatever list it
        // returns.
        allPersonList = DatabaseHandler(this).ListPersons()
    }


    //region Create Nodes for GraphView
    // Adds the root person with three generations of ancestors and descendants to graphFinal
    fun CreateNodes() {
        // node2 to node7 start as "-" placeholders and are reassigned when the matching relative
        // is found. A grandparent's edge goes to whatever Node object is stored in its parent's
        // variable at that point.
        val node1 = Node("-")
        var node2 = Node("-") // Father
        var node3 = Node("-") // Mother
        var node4 = Node("-") // Father of father
        var node5 = Node("-") // Mother of father
        var node6 = Node("-") // Father of mother
        var node7 = Node("-") // Mother of mother
        var node8 = Node("-")
        var node9 = Node("-")
        var node10 = Node("-")
        var node11 = Node("-")
        val node12 = Node("-")
        val node13 = Node("-")
        val node14 = Node("-")
        val node15 = Node("-")
        var node16 = Node("-")
        var node17 = Node("-")
        var node18 = Node("-")
        var node19 = Node("-")
        val node20 = Node("-")
        val node21 = Node("-")
        val node22 = Node("-")
        val node23 = Node("-")
        val node24 = Node("-")
        val node25 = Node("-")
        val node26 = Node("-")
        val node27 = Node("-")
        val node28 = Node("-")
        val node29 = Node("-")
        val node30 = Node("-")
        val node31 = Node("-")

        // Stars around the first name mark the root; for example, "Anna" becomes "*  Anna  *".
        val nodeRootName = ("*  " + rootPerson.firstName + "  *")
        val nodeRoot = Node(nodeRootName)
        // The root is added as a node on its own, so it is drawn even when no relative is found.
        graphFinal.addNode(nodeRoot)
        // Parents are resolved by id against the full list. An id with no match gives null, and no
        // edge is added for that parent.
        var father = allPersonList.firstOrNull() { e -> e.id == rootPerson.fatherId }
        var mother = allPersonList.firstOrNull() { e -> e.id == rootPerson.motherId }



        if (father != null) {
            node2 = Node(father.firstName)
            // Edges run from child to parent here and in every other edge CreateNodes adds.
            val edge1 = Edge(nodeRoot, node2)
            graphFinal.addEdge(edge1)
        }
        if (mother != null) {
            node3 = Node(mother.firstName)
            val edge1 = Edge(nodeRoot, node3)
            graphFinal.addEdge(edge1)
        }


        // Parents of father

        var fathersFather: Person? = Person()
        var fathersMother: Person? = Person()


        // The father's parents are looked up by his fatherId and motherId, and their nodes hang
        // off node2.
        if (father != null) {
            fathersFather = allPersonList.firstOrNull() { e -> e.id == father!!.fatherId }
            fathersMother = allPersonList.firstOrNull() { e -> e.id == father!!.motherId }


            if (fathersFather != null) {
                node4 = Node(fathersFather.firstName)
                val edge1 = Edge(node2, node4)
                graphFinal.addEdge(edge1)
            }

            if (fathersMother != null) {
                node5 = Node(fathersMother.firstName)
                val edge1 = Edge(node2, node5)
                graphFinal.addEdge(edge1)
            }
        }


        // Parents of mother

        var mothersFather: Person? = Person()
        var mothersMother: Person? = Person()

        // The mother's parents hang off node3, mirroring the father's side.
        if (mother != null) {
            mothersFather = allPersonList.firstOrNull() { e -> e.id == mother!!.fatherId }
            mothersMother = allPersonList.firstOrNull() { e -> e.id == mother!!.motherId }


            if (mothersFather != null) {
                node6 = Node(mothersFather.firstName)
                val edge1 = Edge(node3, node6)
                graphFinal.addEdge(edge1)
            }

            if (mothersMother != null) {
                node7 = Node(mothersMother.firstName)
                val edge1 = Edge(node3, node7)
                graphFinal.addEdge(edge1)
            }
        }


        // Second generation of father

        var ggf: Person? = Person() // Father of father's father
        var ggm: Person? = Person() // Mother of father's father

        // Great-grandparents on this line attach to node4, the father's father's node, forming the
        // third ancestor generation.
        if (fathersFather != null) {
            ggf = allPersonList.firstOrNull() { e -> e.id == fathersFather!!.fatherId }
            ggm = allPersonList.firstOrNull() { e -> e.id == fathersFather!!.motherId }


            if (ggf != null) {
                node8 = Node(ggf.firstName)
                val edge1 = Edge(node4, node8)
                graphFinal.addEdge(edge1)
            }

            if (ggm != null) {
                node9 = Node(ggm.firstName)
                val edge1 = Edge(node4, node9)
                graphFinal.addEdge(edge1)
            }
        }

        var gfm: Person? = Person() // Father of father's mother
        var gmm: Person? = Person() // Mother of father's mother

        if (fathersMother != null) {
            gfm = allPersonList.firstOrNull() { e -> e.id == fathersMother!!.fatherId }
            gmm = allPersonList.firstOrNull() { e -> e.id == fathersMother!!.motherId }


            if (gfm != null) {
                node10 = Node(gfm.firstName)
                val edge1 = Edge(node5, node10)
                graphFinal.addEdge(edge1)
            }

            if (gmm != null) {
                node11 = Node(gmm.firstName)
                val edge1 = Edge(node5, node11)
                graphFinal.addEdge(edge1)
            }
        }

        // Second generation of mother

        var gmff: Person? = Person() // Father of mother's father
        var gmfm: Person? = Person() // Mother of mother's father

        // The mother's side uses node16 to node19 for great-grandparents, attaching them to node6
        // and node7.
        if (mothersFather != null) {
            gmff = allPersonList.firstOrNull() { e -> e.id == mothersFather!!.fatherId }
            gmfm = allPersonList.firstOrNull() { e -> e.id == mothersFather!!.motherId }


            if (gmff != null) {
                node16 = Node(gmff.firstName)
                val edge1 = Edge(node6, node16)
                graphFinal.addEdge(edge1)
            }

            if (gmfm != null) {
                node17 = Node(gmfm.firstName)
                val edge1 = Edge(node6, node17)
                graphFinal.addEdge(edge1)
            }
        }

        var gmmf: Person? = Person() // Father of mother's mother
        var gmmm: Person? = Person() // Mother of mother's mother

        if (mothersMother != null) {
            gmmf = allPersonList.firstOrNull() { e -> e.id == mothersMother!!.fatherId }
            gmmm = allPersonList.firstOrNull() { e -> e.id == mothersMother!!.motherId }


            if (gmmf != null) {
                node18 = Node(gmmf.firstName)
                val edge1 = Edge(node7, node18)
                graphFinal.addEdge(edge1)
            }

            if (gmmm != null) {
                node19 = Node(gmmm.firstName)
                val edge1 = Edge(node7, node19)
                graphFinal.addEdge(edge1)
            }
        }

        // Children

        var children = ArrayList<Person>()

        // Children of the current person
        for (child in allPersonList) {
            // Either parent id may match, so a child of the root appears whether the root is
            // recorded as mother or father. Each match gets a fresh Node.
            if ((child.motherId == rootPersonId) || (child.fatherId == rootPersonId)) {
                children.add(child)
                val nodeChild = Node(child.firstName)
                // Descendant edges also point from younger to older, matching the ancestor edges,
                // so the layout keeps one direction across all generations.
                val edge = Edge(nodeChild, nodeRoot)
                graphFinal.addEdge(edge)

                // Kids of this child
                for (grandchild in allPersonList) {
                    // Each matched child triggers another full scan of the list, and each
                    // grandchild a third scan. With 100 people, 3 children and 6 grandchildren,
                    // that is 100 + 300 + 600 = 1000 checks.
                    if ((grandchild.motherId == child.id) || (grandchild.fatherId == child.id)) {

                        val nodeGrandchild = Node(grandchild.firstName)
                        val edge = Edge(nodeGrandchild, nodeChild)
                        graphFinal.addEdge(edge)

                        // Their kids
                        for (greatGrandchild in allPersonList) {
                            // The descent stops at this depth; children of great-grandchildren are
                            // not looked up.
                            if ((greatGrandchild.motherId == grandchild.id) || (greatGrandchild.fatherId == grandchild.id)) {
                                val nodeGreatGrandchild = Node(greatGrandchild.firstName)
                                val edge = Edge(nodeGreatGrandchild, nodeGrandchild)
                                graphFinal.addEdge(edge)
                            }
                        }
                    }
                }
            }
        }

    }

//endregion

}
