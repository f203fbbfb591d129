package itemmodel;

/** An almanac activity chip: its title, its description, and whether it is suitable (yi) or to avoid (ji). */
public class CalendarItem {
    public final String title;
    public final String description;
    public final boolean suitable;

    public CalendarItem(String title, String description, boolean suitable) {
        this.title = title;
        this.description = description;
        this.suitable = suitable;
    }
}
