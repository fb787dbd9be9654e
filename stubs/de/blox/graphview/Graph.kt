// Small replacement for the graph model of the GraphView library, which is not served here.
package de.blox.graphview

import android.view.View

/** Compared by identity, so two nodes with equal data stay two nodes. */
class Node(val data: Any)

class Edge(val source: Node, val destination: Node)

class Graph {
    val nodes = ArrayList<Node>()
    val edges = ArrayList<Edge>()

    fun addNode(node: Node) {
        if (node !in nodes) nodes.add(node)
    }

    fun addEdge(edge: Edge) {
        addNode(edge.source)
        addNode(edge.destination)
        edges.add(edge)
    }
}

open class ViewHolder(val itemView: View)
