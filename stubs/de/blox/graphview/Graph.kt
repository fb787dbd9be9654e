// Small replacement for the graph model of the GraphView library, which is not served here.
package de.blox.graphview

import android.view.View

/** Compared by identity, so two nodes with equal data stay two nodes. */
class Node(val data: Any)

class Edge(val source: Node, val destination: Node)

class Graph {
    val nodes = ArrayList<Node>()
    val edges = ArrayList<Edge>()

    fun addEdge(edge: Edge) {
        if (edge.source !in nodes) nodes.add(edge.source)
        if (edge.destination !in nodes) nodes.add(edge.destination)
        edges.add(edge)
    }
}

open class ViewHolder(val itemView: View)
