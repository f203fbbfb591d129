package ads

/** A stored yes/no answer, as the ad state is kept. */
enum class YesNo { YES, NO }
