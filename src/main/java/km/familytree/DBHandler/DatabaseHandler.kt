package km.familytree.DBHandler

/**
 * Schema version for the table and column names below. Renaming any of them changes what existing
 * databases hold, so this must change too.
 */
const val DATABASE_VERSION = 1
const val DATABASE_NAME = "FamilyTreeDB"
const val TABLE_PERSON_NAME = "Person"
const val COL_PERSON_ID = "id"
const val COL_PERSON_FIRSTNAME = "firstName"
const val COL_PERSON_LASTNAME = "lastName"
const val COL_PERSON_BIRTHDATE = "birthDate"
const val COL_PERSON_DEATHDATE = "deathDate"
const val COL_PERSON_DISPLAYIMAGE = "displayImage"
const val COL_PERSON_DESCRIPTION = "description"
const val COL_PERSON_ISEDITABLE = "isEditable"
const val COL_PERSON_ISDELETABLE = "isDeletable"
const val COL_PERSON_PHONE = "phone"
const val COL_PERSON_EMAIL = "email"
const val COL_PERSON_IMPORTED_FROM_CONTACTS = "importedFromContacts"
const val COL_PERSON_FATHER_ID = "fatherId"
const val COL_PERSON_MOTHER_ID = "motherId"
const val TABLE_RELATION_TYPE_NAME = "RelationType"
const val COL_RELATION_TYPE_ID = "id"
const val COL_RELATION_TYPE_NAME = "name"
const val TABLE_PERSON_IMAGE_NAME = "PersonImage"
const val COL_PERSON_IMAGE_ID = "id"
const val COL_PERSON_IMAGE_IMAGE = "image"
const val COL_PERSON_IMAGE_PERSON_ID = "personId"
const val TABLE_EVENT_NAME = "Event"
const val COL_EVENT_ID = "id"
const val COL_EVENT_DATE_FROM = "dateFrom"
const val COL_EVENT_DATE_TO = "dateTo"
const val COL_EVENT_DESCRIPTION = "description"
const val COL_EVENT_SINGLE_DAY_EVENT = "singleDayEvent"
/**
 * The column is spelled showInFamilyTree, but the Event property is showOnFamilyTree. They are
 * tied together only through this constant.
 */
const val COL_EVENT_SHOW_IN_FAMILY_TREE = "showInFamilyTree"
const val TABLE_EVENT_IMAGE_NAME = "EventImage"
const val COL_EVENT_IMAGE_ID = "id"
const val COL_EVENT_IMAGE_EVENT_ID = "eventId"
const val COL_EVENT_IMAGE_IMAGE = "image"
/**
 * Each row pairs one eventId with one personId, so an event can list several persons.
 */
const val TABLE_EVENT_PERSON_NAME = "EventPerson"
const val COL_EVENT_PERSON_ID = "id"
const val COL_EVENT_PERSON_EVENT_ID = "eventId"
const val COL_EVENT_PERSON_PERSON_ID = "personId"
const val TABLE_EVENT_FILE_NAME = "EventFile"
const val COL_EVENT_FILE_ID = "id"
const val COL_EVENT_FILE_FILE = "file"
const val COL_EVENT_FILE_EVENT_ID = "eventId"
