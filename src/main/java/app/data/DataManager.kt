package app.data

/** The app's data facade (preferences, local calendar data and the backend); the view models reach all data through it. */
interface DataManager
