// Small replacement for the GraphView library's view, which is not served here: one child view per
// node, placed by the adapter's algorithm at layout time, and a line for each edge.
package de.blox.graphview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class GraphView(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val paint = Paint().apply { color = Color.BLACK; strokeWidth = 3f }
    private var places: List<Rect> = emptyList()

    var adapter: BaseGraphAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.graph?.nodes?.indices?.forEach { addView(value.createView(this, it)) }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val views = (0 until childCount).map { getChildAt(it) }
        views.forEach { it.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED) }
        places = adapter?.algorithm?.run(adapter!!.graph, views) ?: emptyList()
        setMeasuredDimension(
            resolveSize(places.maxOfOrNull { it.right } ?: 0, widthMeasureSpec),
            resolveSize(places.maxOfOrNull { it.bottom } ?: 0, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        places.forEachIndexed { i, p -> getChildAt(i).layout(p.left, p.top, p.right, p.bottom) }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val graph = adapter?.graph
        if (graph != null && places.size == graph.nodes.size) {
            for (edge in graph.edges) {
                val from = places[graph.nodes.indexOf(edge.source)]
                val to = places[graph.nodes.indexOf(edge.destination)]
                canvas.drawLine(from.exactCenterX(), from.exactCenterY(), to.exactCenterX(), to.exactCenterY(), paint)
            }
        }
        super.dispatchDraw(canvas)
    }
}
