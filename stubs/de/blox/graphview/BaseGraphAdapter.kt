// Small replacement for the GraphView library's adapter, which is not served here.
package de.blox.graphview

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Places one measured view per node of the graph, in the graph's node order. */
interface Algorithm {
    fun run(graph: Graph, views: List<View>): List<Rect>
}

abstract class BaseGraphAdapter<VH : ViewHolder>(val graph: Graph) {
    var algorithm: Algorithm? = null

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(viewHolder: VH, data: Any, position: Int)

    fun createView(parent: ViewGroup, position: Int): View {
        val holder = onCreateViewHolder(parent, 0)
        onBindViewHolder(holder, graph.nodes[position].data, position)
        return holder.itemView
    }
}
