/*
 * Shows the persons stored in the local database as a grid and narrows them by a name search typed
 * into one text field. Every reload goes through LoadPersons, which reads the full list from
 * DatabaseHandler, passes it through ApplyFilterAndSearch and attaches a fresh PersonAdapter to
 * the grid. The text "Person name" is treated as placeholder text, not as a search term. The other
 * buttons open MainActivity or PersonActivity.
 */
package km.familytree

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import java.util.ArrayList

import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler

class PersonsOverviewActivity : AppCompatActivity() {

    /**
     * Replaced with a new adapter on every LoadPersons call, so it always reflects the latest
     * database read and search text.
     */
    var personAdapter : PersonAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_persons_overview)

        //Button style parameters
        findViewById<Button>(R.id.btnNewPerson).textSize = DEFAULT_BUTTON_SIZE.toFloat()
        findViewById<Button>(R.id.btnGoToMain).textSize = DEFAULT_BUTTON_SIZE.toFloat()

        // The first load uses whatever text the field starts with; the placeholder or an empty
        // field shows every person.
        LoadPersons()

        //Go to main activity
        findViewById<Button>(R.id.btnGoToMain).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

        //Start creating new person
        findViewById<Button>(R.id.btnNewPerson).setOnClickListener {
            val intent = Intent(this, PersonActivity::class.java)
            // An empty Person under "personObject" tells the person screen to start from blank
            // fields.
            intent.putExtra("personObject", Person())
            startActivity(intent)
        }

        // Clear hinted text on click
        // Gets rid of placeholder text when clicked on
        findViewById<EditText>(R.id.editTxtPersonNameOrEanSearch).setOnClickListener {
            var editTxtSearch = findViewById<EditText>(R.id.editTxtPersonNameOrEanSearch)
            // The same literal is skipped by ApplyFilterAndSearch, so clearing it here does not
            // change which persons appear.
            if(editTxtSearch.text.toString() == "Person name"){
                findViewById<EditText>(R.id.editTxtPersonNameOrEanSearch).setText("")
            }

        }

        //Load persons based on the search text on click
        findViewById<ImageButton>(R.id.btnSearch).setOnClickListener {
            LoadPersons()
       }

        //Clear filters and searches on click
        findViewById<ImageButton>(R.id.btnDeleteSearch).setOnClickListener {
            // Emptying the field before reloading makes the filter return the unfiltered list.
            findViewById<EditText>(R.id.editTxtPersonNameOrEanSearch).setText("")
            LoadPersons()
        }

    }

    /**
     * Opens a DatabaseHandler, reads all persons and filters them by the current search text. It
     * then binds the result to the grid through a new adapter.
     */
    private fun LoadPersons() {
        var db = DatabaseHandler(this)
        var persons = db.ListPersons()

        //Filter and search based on captured values
        persons  = ApplyFilterAndSearch(persons)

        personAdapter = PersonAdapter(this, persons)
        var gridViewPersons = findViewById<GridView>(R.id.gridViewPersons)
        gridViewPersons.adapter = personAdapter

    }

    /**
     * Keeps persons whose first or last name contains the search text, ignoring case. For example,
     * "an" keeps firstName "Anna" and lastName "Jordan" but drops "Bob Smith". Input order is
     * preserved.
     */
    private fun ApplyFilterAndSearch(persons: ArrayList<Person>): ArrayList<Person> {
        var filteredPersonsList = ArrayList<Person>()
        var searchTextCaptured = findViewById<EditText>(R.id.editTxtPersonNameOrEanSearch).text.toString()

        //Apply filter based on captured values
        if(searchTextCaptured != "Person name" && searchTextCaptured != ""){

            // For an empty list the range 0..-1 is empty, so the loop body never runs.
            for(i in 0..persons.size-1){

                if(!persons[i].firstName.contains(searchTextCaptured, ignoreCase = true) && !persons[i].lastName.contains(searchTextCaptured, ignoreCase = true)){
                    continue
                }
                filteredPersonsList.add(persons[i])
            }
        }
        else{
            // With no real search text, the input list instance itself is returned rather than a
            // copy.
            filteredPersonsList = persons
        }


        return filteredPersonsList
    }
}
