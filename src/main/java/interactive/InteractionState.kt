package interactive

/** Whether the interactive calendar takes taps. */
enum class InteractionState { ENABLED, DISABLED }
