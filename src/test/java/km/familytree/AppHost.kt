/*
 * Runs MainActivity through Robolectric's full setup lifecycle. It then walks the content view
 * depth-first and prints one line per view.
 */
package km.familytree

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the launcher activity under Robolectric, the app's host, and prints its home screen. */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show(activity.window.decorView.findViewById(android.R.id.content), "")
    }

    private fun show(view: View, indent: String) {
        // Button and other TextView subclasses also print their text after a colon. Every other
        // view prints only its class name.
        println("home> " + indent + view.javaClass.simpleName + ((view as? TextView)?.text?.let { ": $it" } ?: ""))
        // Each recursion adds two spaces of indent, so children are printed in pre-order beneath
        // their parent.
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
