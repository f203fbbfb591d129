package events

/** EventBus event on which the base screens rebuild their view model. */
open class AppEvent
