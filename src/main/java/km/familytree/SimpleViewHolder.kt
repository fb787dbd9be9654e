/*
 * Looks up the textView child once, when the holder is built, for reuse.
 */
package km.familytree

import android.view.View
import android.widget.TextView

import de.blox.graphview.ViewHolder

class SimpleViewHolder(itemView: View) : ViewHolder(itemView) {
    var textView: TextView = itemView.findViewById(R.id.textView)
}
