/*
 * Lists Person records as rows, each showing the first name and, when the stored image bytes
 * decode, a picture. A Person whose id is -1 becomes an entry that opens PersonActivity with a new
 * Person. Any other row opens PersonActivity with its own Person, its tree icon opens
 * TreeViewActivity with that id and the whole list, and its checkbox writes straight into
 * Person.isSelected.
 */
package km.familytree

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import km.familytree.CoreClasses.Person

import kotlin.UninitializedPropertyAccessException

/**
 * The list is held by reference: getCount and getView index it directly, and row positions double
 * as item ids.
 */
class PersonAdapter(context: Context, var personsList: ArrayList<Person>): BaseAdapter() {
    var context: Context? = context

    override fun getCount(): Int{
        return personsList.size
    }

    override fun getItem(position: Int): Any {
        return personsList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val person =  personsList[position]
        val inflater = context!!.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new row is inflated on each call and convertView is ignored, so listeners and checkbox
        // state never carry over from a recycled row.
        val personView = inflater.inflate(R.layout.layout_person, null)

        val txtViewPersonName = personView.findViewById(R.id.txtViewPersonName_Layout) as TextView
        txtViewPersonName.text = person.firstName

        // Reading displayImage before it has been set throws UninitializedPropertyAccessException,
        // and the catch leaves the image view as inflated. Bytes that BitmapFactory cannot decode
        // give a null bitmap and are skipped the same way.
        try {
            if (person.displayImage != null) {
                val bitmap = BitmapFactory.decodeByteArray(person.displayImage, 0, person.displayImage.size)
                if (bitmap != null) {
                    val imageViewPersonImage = personView.findViewById(R.id.imageViewPersonImage_Layout) as ImageView
                    imageViewPersonImage.setImageBitmap(bitmap)
                }
            }

        } catch (e: UninitializedPropertyAccessException) {
        }
        if (person.id == -1) { // add button
            personView.setOnClickListener{
                val intent = Intent(context, PersonActivity::class.java)
                val person =  Person()
                intent.putExtra("personObject", person)
                context?.startActivity(intent)
            }
        } else {
            personView.setOnClickListener{
                val intent = Intent(context, PersonActivity::class.java)
                // The Person is looked up again by position when clicked, not taken from the
                // captured local.
                intent.putExtra("personObject", personsList[position])
                context?.startActivity(intent)

            }
            // The tree icon and checkbox are wired only for real persons, not for the id -1 entry.
            val imageViewPersonViewTree = personView.findViewById(R.id.imageViewPersonViewTree_Layout) as ImageView
            imageViewPersonViewTree.setOnClickListener{
                val intent = Intent(context, TreeViewActivity::class.java)
                intent.putExtra("personId",person.id)
                intent.putExtra("personsList", personsList)
                context?.startActivity(intent)
            }

            val checkBoxPersonsSelected = personView.findViewById(R.id.checkBoxPersonsSelected_Layout) as CheckBox
            // The selection is kept on the Person object itself, not in the adapter, and a fresh
            // row shows it.
            checkBoxPersonsSelected.isChecked = person.isSelected
            // The listener is attached after the initial isChecked assignment, so setting the box
            // from the model does not write back into it.
            checkBoxPersonsSelected.setOnCheckedChangeListener{_,isChecked->
                person.isSelected = isChecked
            }

        }
        return personView
    }
}
