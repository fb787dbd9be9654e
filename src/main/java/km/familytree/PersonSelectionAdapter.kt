/*
 * Shows each Person as a row with first name, email and a checkbox, and keeps Person.isSelected in
 * step with that checkbox so the caller can read the choice back from personsList.
 */
package km.familytree

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import km.familytree.CoreClasses.Person

class PersonSelectionAdapter(context: Context, personList: ArrayList<Person>):
    BaseAdapter(){
    var personsList = ArrayList<Person>()
    var context: Context? = context

    /**
     * The list passed in is stored by reference, so PersonSelectionActivity reads the very objects
     * whose isSelected the rows update.
     */
    init {
        personsList = personList
    }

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
        // Rows are inflated fresh on each call and convertView is ignored, so checkbox state comes
        // only from the Person.
        val personSelectionView = inflater.inflate(R.layout.layout_person_selection, null)
        val txtViewPersonName = personSelectionView.findViewById(R.id.txtViewPersonName_Layout) as TextView
        txtViewPersonName.text = person.firstName
        val txtViewPersonEmail = personSelectionView.findViewById(R.id.txtViewPersonEmail_Layout) as TextView
        txtViewPersonEmail.text = person.email
        val checkBoxPersonSelected = personSelectionView.findViewById(R.id.checkBoxPersonSelected) as CheckBox
        checkBoxPersonSelected.isChecked = person.isSelected
        // A tap anywhere on the row flips both the checkbox and the flag. The change listener
        // below is attached by then, so setting isChecked also fires it, which writes the same
        // value again.
        personSelectionView.setOnClickListener{
            if (checkBoxPersonSelected.isChecked) {
                checkBoxPersonSelected.isChecked = false
                person.isSelected = false
            } else {
                checkBoxPersonSelected.isChecked = true
                person.isSelected = true
            }
        }
        checkBoxPersonSelected.setOnCheckedChangeListener{_,isChecked->
            person.isSelected = isChecked
        }
        return personSelectionView
    }
}
