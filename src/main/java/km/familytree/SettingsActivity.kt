/*
 * Imports the device's contacts as Person records and shows a banner ad. The import button asks
 * for READ_CONTACTS, and a grant in onRequestPermissionsResult reads every contact into Person
 * objects. These go to PersonSelectionActivity together with the current selection. When this
 * activity is started with a "selectedEmployeesList" extra, every person in it is written to the
 * database during onCreate. Contact rows are read through ContentResolver cursors, one query per
 * contact for phone and email.
 */
package km.familytree

import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.ContactsContract
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

import java.io.ByteArrayOutputStream
import java.util.ArrayList

import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler

class SettingsActivity : AppCompatActivity() {

    /**
     * Filled from the "selectedEmployeesList" extra when present, and forwarded unchanged to the
     * selection screen.
     */
    var selectedPersons = ArrayList<Person>()
    lateinit var mAdView : AdView
    /**
     * Holds the result of the most recent contact import.
     */
    var importedContactsAsPersons = ArrayList<Person>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        //Ads
        MobileAds.initialize(this)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        //Capture selected persons if passed to this activity
        if (intent?.extras?.getSerializable("selectedEmployeesList") != null){
            selectedPersons = intent?.extras?.getSerializable("selectedEmployeesList") as ArrayList<Person>
            SaveSelectedContactsAsPerson(selectedPersons)

        }


        findViewById<Button>(R.id.btnSettingsImportContacts).setOnClickListener {
            //Request permission to import contacts and their information
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_CONTACTS), REQUEST_READ_CONTACTS)
        }

        //Go to main activity
        findViewById<Button>(R.id.btnSettingsGoToMain).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }



    }

     override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //Check if permission is given
        if(requestCode == REQUEST_READ_CONTACTS){
            // Only one permission is requested, so the first grant result belongs to
            // READ_CONTACTS.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                importedContactsAsPersons = CreatePersonObjectsFromImportedContacts()

                //Go to person select screen
                var intent = Intent(this, PersonSelectionActivity::class.java)
                // The "SettingsActivity" extra marks which screen started the selection activity.
                intent.putExtra("personsList", importedContactsAsPersons)
                intent.putExtra("selectedEmployeesList", selectedPersons)
                intent.putExtra("SettingsActivity", "SettingsActivity")
                startActivity(intent)
            }
            else {
                //Permission not granted
                Toast.makeText(this,"Permission must be granted in order to display contacts information", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Walks every row of the Contacts table and builds one Person per contact. It sets the contact
     * id, display name as firstName, the first phone number and the first email. The photo, or a
     * default icon, is stored as JPEG bytes. Each result is flagged importedFromContacts.
     */
    fun CreatePersonObjectsFromImportedContacts(): ArrayList<Person> {
        //Convert imported contacts to person objects and return as a list
        var phoneNumber = ""
        var email = ""
        var personList = ArrayList<Person>()
        val cursor: Cursor? = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,null,null)

        //Test if cursor has any data in it
        if(cursor!!.count > 0){
            while (cursor.moveToNext()){
                //Reset phone number and email
                phoneNumber = ""
                email = ""

                //Create person object
                var personObj = Person()
                personObj.importedFromContacts = true

                //Data for current person
                //Telephone number is in cursor
                val contactId: String = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                // The contacts provider id becomes the Person id.
                personObj.id = contactId.toInt()
                val name: String = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?: ""
                personObj.firstName = name
                val hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                // HAS_PHONE_NUMBER holds "0" or "1", so only contacts with a number trigger the
                // phone query.
                if (hasPhoneNumber.toInt() > 0) {

                    // The contact id is bound through the "?" selection argument, so only this
                    // contact's phone rows return.
                    val phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(contactId),null)
                    if (phoneCursor!!.count > 0) {
                        while(phoneCursor.moveToNext()) {
                            phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                            //Set phone number to person object
                            personObj.phone = phoneNumber
                            // Leaves after the first row, so only one phone number is kept.
                            break
                        }
                    }
                    phoneCursor.close()

                }

                //Email address is in cursor
                val emailCur: Cursor? = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(contactId),null)
                // Not gated by any flag; a contact without email rows leaves email unset on the
                // Person.
                while (emailCur!!.moveToNext()) {
                    email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))

                    //Set email to person object
                    personObj.email = email
                    break
                }
                emailCur.close()

                //Set person image from imported contact list
                var bitmap = BitmapFactory.decodeResource(resources, R.drawable.icons8_user_50)
                try {
                    var inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.toLong()))
                    if(inputStream != null){
                        // A photo that cannot be decoded keeps the default icon.
                        bitmap = BitmapFactory.decodeStream(inputStream) ?: bitmap
                    }
                    // finally close the inputStream
                    personObj.displayImage = bitmapToByteArray(bitmap)
                    // With no photo the stream is null and this assertion throws into the empty
                    // catch. By then displayImage already holds the default icon.
                    inputStream!!.close()
                }
                catch(e: Exception){
                }



                //Add person object to list off persons
                personList += personObj


            }
        }

        // Reached for both empty and non-empty results, releasing the contacts cursor.
        cursor.close()


        return personList
    }

    /**
     * Quality 0 asks JPEG for the smallest output at the lowest image quality.
     */
    fun bitmapToByteArray(bitmap: Bitmap) : ByteArray {
        var stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG,0 , stream)
        return stream.toByteArray()
    }

    /**
     * Saves each person through a single DatabaseHandler, then shows one toast regardless of
     * count, including for an empty list.
     */
    fun SaveSelectedContactsAsPerson(personsToSave: ArrayList<Person>){
        var db = DatabaseHandler(this)

        for(person in personsToSave){
            //Add selected contact information as person to database
            db.SavePerson(person)

        }
        Toast.makeText(this,"Contacts imported",Toast.LENGTH_SHORT).show()
    }

}
