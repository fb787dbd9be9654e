/*
 * Shows every person passed in as a checkable grid and returns the chosen ones to
 * SettingsActivity. onCreate reads the full list and the prior selection from the intent.
 * LoadAllPersons builds copies marked selected by id and hands them to a PersonSelectionAdapter,
 * and the confirm button reads those copies back through the adapter in GetDataFromControls before
 * sending the new list. The cancel button skips that read, so it sends selectedPersonList as it
 * arrived.
 */
package km.familytree

import android.content.Intent
import android.os.Bundle
import android.widget.GridView
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity

import km.familytree.CoreClasses.Person

class PersonSelectionActivity : AppCompatActivity() {
    var selectedPersonList = ArrayList<Person>()
    var allPersons = ArrayList<Person>()
    var loadedFromSettings = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_selection)
        // loadedFromSettings becomes true when a SettingsActivity extra exists and its string
        // value is not empty.
        if (intent?.extras?.getSerializable("SettingsActivity") != null) {
            if (intent.getStringExtra("SettingsActivity") != "") {
                loadedFromSettings = true
            }
        }
        if (intent?.extras?.getSerializable("selectedEmployeesList") != null)
            selectedPersonList = intent.extras!!.getSerializable("selectedEmployeesList")  as ArrayList<Person>
        if (intent?.extras?.getSerializable("personsList") != null)
            allPersons = intent.extras!!.getSerializable("personsList")  as ArrayList<Person>
        LoadDataInControls()

        val btnSelectEmployees = findViewById(R.id.btnSelectEmployees) as ImageButton
        btnSelectEmployees.setOnClickListener {
            GetDataFromControls()
            val intent = Intent(this, SettingsActivity::class.java)
            intent.putExtra("selectedEmployeesList",selectedPersonList)
            startActivity(intent)

        }
        val btnCancelEmployeeSelection = findViewById(R.id.btnCancelEmployeeSelection) as ImageButton
        btnCancelEmployeeSelection.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            intent.putExtra("selectedEmployeesList",selectedPersonList)
            startActivity(intent)

        }
    }
    /**
     * Rebuilds selectedPersonList from scratch out of the adapter's copies whose isSelected is
     * set, skipping the id -1 entry. The result carries id, firstName, email, phone and, if set,
     * the image.
     */
    fun GetDataFromControls(){

        val gridView = findViewById(R.id.gridViewPersons) as GridView
        val persons = (gridView.adapter as PersonSelectionAdapter).personsList
        if (persons != null) {
            selectedPersonList = ArrayList<Person>()
            // On an empty list the range 0..-1 has no steps, which leaves selectedPersonList
            // empty.
            for (i in 0..(persons.size - 1)) {
                if (persons[i].isSelected) {
                    if (persons[i].id != -1) {
                        val p =  Person()
                        p.id = persons[i].id
                        p.firstName = persons[i].firstName
                        p.email = persons[i].email
                        // displayImage is read only after imageIsInitialized, since reading it
                        // while unset would throw.
                        if (persons[i].imageIsInitialized()) {
                            p.displayImage = persons[i].displayImage
                        }
                        p.phone = persons[i].phone
                        selectedPersonList.add(p)
                    }
                }
            }
        }
    }
    fun LoadDataInControls(){
        LoadAllPersons()
    }
    /**
     * Ticking boxes changes these copies, not the Person objects from the intent. A copy is marked
     * selected when any person in selectedPersonList has the same id. For example, ids 1, 2, 3
     * with selected id 2 give copies that are unselected, selected and unselected.
     */
    fun LoadAllPersons() {
        val personList =  ArrayList<Person>()

        for (i in 0..(allPersons.size - 1)) {
            val p =  Person()
            p.id = allPersons[i].id
            p.firstName = allPersons[i].firstName
            p.lastName = allPersons[i].lastName
            p.email = allPersons[i].email
            if (allPersons[i].imageIsInitialized()) {
                p.displayImage = allPersons[i].displayImage
            }
            p.phone = allPersons[i].phone
            var isSelected = false
            for (item in selectedPersonList) {
                if (item.id == allPersons[i].id) {
                    isSelected = true
                    break
                }
            }
            if (isSelected) {
                p.isSelected = true
            }
            personList.add(p)
        }
        val personAdapter = PersonSelectionAdapter(this,personList)
        val gridView = findViewById(R.id.gridViewPersons) as GridView
        gridView.adapter = personAdapter
    }
}
