/*
 * Holds app-wide compile-time constants: request codes for activity results and permission
 * requests, user-facing messages, a blank date placeholder, a button text size and fallback values
 * for a person's fields.
 */
package km.familytree

/**
 * Codes 1 to 5 and 100 are all different, so each returned result can be matched to the request
 * that caused it.
 */
const val REQUEST_CODE_GALLERY = 1
const val REQUEST_CODE_CAMERA = 2
const val REQUEST_IMAGE_CAPTURE = 3
const val REQUEST_CODE_READ_FILE = 4
const val REQUEST_CODE_WRITE_FILE = 5

const val STRING_EMPTY = ""
const val REQUEST_READ_CONTACTS = 100
const val NO_PERSON_FOUND_IN_DB = "No person found in DataBase"
const val NO_RELATION_TYPES_FOUND_IN_DB = "No relation types found in DataBase"
const val PERSON_NAME_CANNOT_BE_EMPTY = " Person name cannot be empty"
/**
 * Has the same shape as the dd-MM-yyyy pattern in Helper: two, two and four underscores.
 */
const val DATE_TIME_EMPTY_FORMAT = "__-__-____"
const val PERSON_OVERVIEW_FILTER_TEXT = "Person name"
const val DEFAULT_BUTTON_SIZE = 15

const val DEFAULT_PERSON_NAME = "Not available"
const val DEFAULT_PERSON_EMAIL = "dummy@mail.example"
const val DEFAULT_PERSON_PHONE = "0123456789"
const val DEFAULT_PERSON_DESCRIPTION = "Not editable"
