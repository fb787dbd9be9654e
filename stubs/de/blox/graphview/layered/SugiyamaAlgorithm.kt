// Small replacement for the GraphView library's layered layout, which is not served here: a node
// that no edge leaves keeps its longest path from the top, each other node stands one level above
// the nearest node it points to, so every edge points to a lower row; levels stack from the top,
// and nodes in a level stand side by side in the graph's node order.
package de.blox.graphview.layered

import android.graphics.Rect
import android.view.View
import de.blox.graphview.Algorithm
import de.blox.graphview.Graph

class SugiyamaAlgorithm(val configuration: SugiyamaConfiguration) : Algorithm {

    override fun run(graph: Graph, views: List<View>): List<Rect> {
        val level = IntArray(graph.nodes.size)
        val links = graph.edges.map { graph.nodes.indexOf(it.source) to graph.nodes.indexOf(it.destination) }
        // Longest path from the nodes with no incoming edge; the bound stops at cycles.
        repeat(graph.nodes.size) {
            for ((s, d) in links) {
                if (level[d] < level[s] + 1) level[d] = level[s] + 1
            }
        }
        // Then each node that an edge leaves moves down to one level above its nearest destination.
        val destinations = links.groupBy({ it.first }, { it.second })
        repeat(graph.nodes.size) {
            for ((i, below) in destinations) level[i] = below.minOf { level[it] } - 1
        }
        val places = MutableList(views.size) { Rect() }
        var top = 0
        for (l in 0..(level.maxOrNull() ?: -1)) {
            val row = views.indices.filter { level[it] == l }
            var left = 0
            for (i in row) {
                places[i] = Rect(left, top, left + views[i].measuredWidth, top + views[i].measuredHeight)
                left += views[i].measuredWidth + configuration.nodeSeparation
            }
            top += (row.maxOfOrNull { views[it].measuredHeight } ?: 0) + configuration.levelSeparation
        }
        return places
    }
}
