/*
 * Defines the key strings for values passed between activities in Intents; sender and receiver
 * must use the same constant for a value to be found.
 */
package km.familytree

const val INTENT_LOADING_ACTIVITY = ""

const val INTENT_SETTINGS_ACTIVITY = "SettingsActivity"

const val INTENT_PERSONS_LIST = "personsList"

const val INTENT_SELECTED_STATES_LIST = "selectedStatesList"

const val INTENT_SELECTED_PERSONS_LIST = "selectedEmployeesList"

const val INTENT_PROJECT_ID = "projectId"

const val INTENT_PROJECT_NAME = "projectName"

const val INTENT_PROJECT = "projectObject"

const val INTENT_PERSON_ID = "personId"

const val INTENT_PERSON = "personObject"

const val INTENT_STATE = "stateObject"

const val INTENT_FILTER = "filterObject"
