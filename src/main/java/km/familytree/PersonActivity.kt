/*
 * Shows one Person in an edit screen and saves, updates or deletes it. onCreate takes the Person
 * passed as the "personObject" extra, or a fresh one, and fills the text fields, image, parent
 * spinners and children grid from it and from the full person list read through DatabaseHandler.
 * Saving copies the controls back into loadedPerson, then inserts it when its id is 0 or updates
 * it when a field changed. The image buttons only request runtime permissions;
 * onRequestPermissionsResult then opens the gallery or camera, and onActivityResult decodes the
 * result into the ImageView. Save, cancel and confirmed delete all start PersonsOverviewActivity.
 */
package km.familytree

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

import km.familytree.CoreClasses.Person
import km.familytree.DBHandler.DatabaseHandler

class PersonActivity : AppCompatActivity() {

    /**
     * The person being shown and edited. It stays a default Person() when the intent carries no
     * "personObject" extra, and an id of 0 is treated as not yet stored.
     */
    var loadedPerson : Person = Person()
    /**
     * Filled by ListPersons from the database; LoadDataInControls reads it for the parent spinners
     * and to find children.
     */
    var personsList : ArrayList<Person> = ArrayList()
    /**
     * Persons whose motherId or fatherId equals loadedPerson.id, gathered in LoadDataInControls
     * and shown in the children grid.
     */
    var children : ArrayList<Person> = ArrayList()
    /**
     * Absolute path of the temp file made by createFile; the camera writes there, and
     * onActivityResult decodes it after REQUEST_IMAGE_CAPTURE.
     */
    var mCurrentPhotoPath : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person)

        findViewById<Button>(R.id.btnSavePerson).textSize = DEFAULT_BUTTON_SIZE.toFloat()
        findViewById<Button>(R.id.btnDeletePerson).textSize = DEFAULT_BUTTON_SIZE.toFloat()
        findViewById<Button>(R.id.btnCancelPerson).textSize = DEFAULT_BUTTON_SIZE.toFloat()

        // The extra is read twice: once to test for null, then again to cast it to Person.
        if(intent?.extras?.getSerializable("personObject") != null)
        {
            loadedPerson = intent?.extras?.getSerializable("personObject") as Person

        }

        LoadDataInControls()

        // Button enablement is set after the person is loaded, so the isEditable and isDeletable
        // flags come from the person actually shown.
        if(!loadedPerson.isEditable)
            findViewById<Button>(R.id.btnSavePerson).isEnabled = false

        if(!loadedPerson.isDeletable)
            findViewById<Button>(R.id.btnDeletePerson).isEnabled = false




        findViewById<Button>(R.id.btnSavePerson).setOnClickListener{
            if (!ValidateEntries())
                return@setOnClickListener

            // This comparison must run before GetDataFromControls, which overwrites loadedPerson's
            // fields with the control values; after that every field would match. It compares the
            // four text fields and both spinner selections.
            if(loadedPerson.id != 0)// trying to save an existing person
            {
                if ((!(loadedPerson.firstName.equals(findViewById<EditText>(R.id.editTxtPersonName).text.toString())))
                    || (!(loadedPerson.description.equals(findViewById<EditText>(R.id.editTxtPersonDescription).text.toString())))
                    || (!(loadedPerson.phone.equals(findViewById<EditText>(R.id.editTxtPersonPhone).text.toString())))
                    || (!(loadedPerson.email.equals(findViewById<EditText>(R.id.editTxtPersonEmail).text.toString())))
                    || (!(loadedPerson.motherId == (findViewById<Spinner>(R.id.spinnerPersonMother).selectedItem as Person).id))
                    || (!(loadedPerson.fatherId == (findViewById<Spinner>(R.id.spinnerPersonFather).selectedItem as Person).id))
                )
                {loadedPerson.isModified = true}
            }

            GetDataFromControls()

            // New persons are always inserted; existing ones are written only when isModified was
            // set, so an unchanged save skips the database.
            if(loadedPerson.id == 0)
                SavePerson(loadedPerson)
            else
            {
                if(loadedPerson.isModified)
                    UpdatePerson(loadedPerson)
            }

            startActivity(Intent(this, PersonsOverviewActivity::class.java))
        }

        findViewById<Button>(R.id.btnCancelPerson).setOnClickListener{
            startActivity(Intent(this, PersonsOverviewActivity::class.java))
        }


        findViewById<ImageButton>(R.id.btnSelectPersonImageStorage).setOnClickListener{
            // Only the permission request happens here; the picker itself is opened in
            // onRequestPermissionsResult once permission is granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_GALLERY)
        }

        findViewById<ImageButton>(R.id.btnSelectPersonImageCamera).setOnClickListener{
            // Both permissions are requested in this order, so grantResults[0] is storage and
            // grantResults[1] is camera in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        }


        findViewById<Button>(R.id.btnDeletePerson).setOnClickListener{

            // Deletion waits for the positive button; cancel only closes the dialog and leaves the
            // person open.
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(R.string.textDeletePersonTitlte)
            dialog.setMessage(R.string.textDeletePersonQuestion)
            dialog.setPositiveButton(R.string.textYes, (DialogInterface.OnClickListener { d, _ ->
                d.dismiss()
                DeletePerson(loadedPerson)
                startActivity(Intent(this, PersonsOverviewActivity::class.java))
            }))

            dialog.setNegativeButton(R.string.textCancel, (DialogInterface.OnClickListener { d, _ ->
                d.dismiss()
            }))

            val alertDialog = dialog.create()
            alertDialog.show()

        }

    }


    // Method for image operations
    // 1: select from storage, 2: select from camera
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray){

        // A gallery denial does nothing visible; only the camera branch shows a toast.
        if (requestCode == REQUEST_CODE_GALLERY && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.type = "image/*"
                // The same request code is reused, so onActivityResult can tell a picked image
                // apart from a camera capture.
                startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY)
            }
        }

        if(requestCode == REQUEST_CODE_CAMERA)
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                // Both permissions were granted, so continue with takePicture.
                takePicture()
            }
            else
            {
                //permission was not granted
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show()
            }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picked image arrives as a content Uri in data.data. The camera result is matched
        // separately by REQUEST_IMAGE_CAPTURE, because the photo is read from the file instead.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImage : Uri? = data.data


            try {
                val inputStream : InputStream? = contentResolver.openInputStream(selectedImage)
                val bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream?.close()

                findViewById<ImageView>(R.id.imageViewPersonImage).setImageBitmap(bitmap)


            } catch (ex: FileNotFoundException) {
                Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show()
            }
        }

        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK)
        {
            // The camera wrote its image to the file whose path createFile stored, so the bitmap
            // is decoded from disk rather than from data.
            val bitmap : Bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath)

            findViewById<ImageView>(R.id.imageViewPersonImage).setImageBitmap(bitmap)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun takePicture()
    {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // createFile must run before the intent is sent, because it sets the mCurrentPhotoPath
        // that onActivityResult later decodes.
        val file = createFile()

        // The file is exposed as a FileProvider content Uri, and the camera app writes its output
        // to it through EXTRA_OUTPUT.
        val uri: Uri = FileProvider.getUriForFile(this, "km.familytree.fileprovider", file)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
    }

    @Throws(IOException::class)
    private fun createFile() : File
    {
        // A timestamp in the pattern yyyyMMdd_HHmmss, used only to build the file name prefix.
        val timeStamp : String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        var storageDir : File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // createTempFile adds a unique part between the "JPEG_<timestamp>_" prefix and ".jpg", and
        // apply stores the absolute path before the file is returned.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir).apply { mCurrentPhotoPath = absolutePath }
    }


    fun LoadDataInControls()
    {
        findViewById<EditText>(R.id.editTxtPersonName).setText(loadedPerson.firstName)
        findViewById<EditText>(R.id.editTxtPersonDescription).setText(loadedPerson.description)
        findViewById<EditText>(R.id.editTxtPersonPhone).setText(loadedPerson.phone)
        findViewById<EditText>(R.id.editTxtPersonEmail).setText(loadedPerson.email)

        // displayImage is read only when imageIsInitialized returns true; otherwise the ImageView
        // keeps its layout default.
        if(loadedPerson.imageIsInitialized()) {
            val bitMap =
                BitmapFactory.decodeByteArray(loadedPerson.displayImage, 0, loadedPerson.displayImage.size)
            findViewById<ImageView>(R.id.imageViewPersonImage).setImageBitmap(bitMap)
        }

        // Parent spinners initialization
        ListPersons()

        // ListPersons runs just above so personsList is current. The loaded person is left out so
        // it cannot be picked as its own parent.
        var tmpSpinnerPersons : ArrayList<Person> = ArrayList()

        for(person in personsList)
        {
            if (person.id != loadedPerson.id)
                tmpSpinnerPersons.add(person)
        }

        // One adapter instance backs both spinners, so they list the same persons in the same
        // order.
        var arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, tmpSpinnerPersons)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        findViewById<Spinner>(R.id.spinnerPersonMother).adapter = arrayAdapter
        findViewById<Spinner>(R.id.spinnerPersonFather).adapter = arrayAdapter


        // Without a stored parent id, or when no entry matches, the spinner keeps its default
        // first position, and that person is what GetDataFromControls reads on save.
        if (loadedPerson.id != 0 && loadedPerson.motherId != 0) {
            for (i in 0 until findViewById<Spinner>(R.id.spinnerPersonMother).adapter.count) {
                if ((findViewById<Spinner>(R.id.spinnerPersonMother).adapter.getItem(i) as Person).id == loadedPerson.motherId) {
                    findViewById<Spinner>(R.id.spinnerPersonMother).setSelection(i)
                    break
                }
            }
        }

        if (loadedPerson.id != 0 && loadedPerson.fatherId != 0) {
            for (i in 0 until findViewById<Spinner>(R.id.spinnerPersonFather).adapter.count) {
                if ((findViewById<Spinner>(R.id.spinnerPersonFather).adapter.getItem(i) as Person).id == loadedPerson.fatherId) {
                    findViewById<Spinner>(R.id.spinnerPersonFather).setSelection(i)
                    break
                }
            }
        }

        // Children are looked up only for stored persons, so a new person gets an empty grid.
        // Example: with loadedPerson.id 5 and two persons whose motherId is 5, the mother pass
        // adds both and the father pass adds none.
        if (loadedPerson.id != 0)
        {

            if(personsList.size -1 >= 0) {
                for (i in 0..personsList.size - 1) {
                    if (personsList.get(i).motherId == loadedPerson.id)
                        children.add(personsList.get(i))
                }
            }

            if(personsList.size -1 >= 0) {
                for (i in 0..personsList.size - 1) {
                    if (personsList.get(i).fatherId == loadedPerson.id)
                        children.add(personsList.get(i))
                }
            }

        }


        var personAdapter =  PersonAdapter(this, children)

        findViewById<GridView>(R.id.gridViewChildren).adapter = personAdapter
    }


    fun ValidateEntries() : Boolean
    {

        // Only the name is required; description, phone, email and image may be empty.
        if (findViewById<EditText>(R.id.editTxtPersonName).text.length == 0)//first name not empty
        {
            Toast.makeText(this, " Person name cannot be empty", Toast.LENGTH_SHORT).show()
            return false
        }

        return true

    }

    fun imageViewToByteArray() : ByteArray
    {

        // With no drawable, a new 100-byte array is returned instead of encoded image data.
        if(findViewById<ImageView>(R.id.imageViewPersonImage).drawable == null)
            return ByteArray(100)

        // The cast expects a BitmapDrawable, which is what setImageBitmap in this class installs.
        val bitmap = (findViewById<ImageView>(R.id.imageViewPersonImage).drawable as BitmapDrawable).bitmap

        if(bitmap == null)
        {
            return ByteArray(100)
        }
        val stream = ByteArrayOutputStream()
        // Quality 0 asks the JPEG encoder for the smallest output. These bytes become
        // displayImage, which LoadDataInControls decodes the next time the person is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 0, stream)
        return stream.toByteArray()
    }

    /**
     * Copies every control into loadedPerson, including the image and both parent ids, without
     * touching isModified.
     */
    fun GetDataFromControls()
    {
        loadedPerson.firstName = findViewById<EditText>(R.id.editTxtPersonName).text.toString()
        loadedPerson.description = findViewById<EditText>(R.id.editTxtPersonDescription).text.toString()
        loadedPerson.phone = findViewById<EditText>(R.id.editTxtPersonPhone).text.toString()
        loadedPerson.email = findViewById<EditText>(R.id.editTxtPersonEmail).text.toString()
        loadedPerson.displayImage = imageViewToByteArray()

        // Parent ids come from the selected spinner entries, so both are always set to whichever
        // persons are selected.
        val mother:Person = findViewById<Spinner>(R.id.spinnerPersonMother).getSelectedItem() as Person
        loadedPerson.motherId = mother.id

        val father:Person = findViewById<Spinner>(R.id.spinnerPersonFather).getSelectedItem() as Person
        loadedPerson.fatherId = father.id

    }


    // Database operations

    fun SavePerson(personToSave : Person)
    {
        // Each database method here builds its own DatabaseHandler for that single call.
        var databaseHandler = DatabaseHandler(this)

        databaseHandler.SavePerson(personToSave)
    }

    fun UpdatePerson(personToUpdate : Person)
    {
        var databaseHandler = DatabaseHandler(this)

        databaseHandler.UpdatePerson(personToUpdate)
    }

    fun DeletePerson(personToDelete : Person)
    {
        var databaseHandler = DatabaseHandler(this)

        databaseHandler.DeletePerson(personToDelete)
    }

    fun ListPersons()
    {
        var databaseHandler = DatabaseHandler(this)

        // The list is replaced rather than appended to, so repeated calls do not duplicate
        // entries.
        personsList = databaseHandler.ListPersons()
    }
}
