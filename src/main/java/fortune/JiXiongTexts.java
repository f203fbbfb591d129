package fortune;

/** Holder of the hourly lucky/unlucky (吉/凶) wording; the day view writes the two characters itself. */
public final class JiXiongTexts {
}
