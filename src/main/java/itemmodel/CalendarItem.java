package itemmodel;

/** An almanac activity chip: its title, its description, and whether it is suitable (yi) or to avoid (ji). */
public class CalendarItem {
    /** Row kind in the almanac list: 1 header, 2 sub-header, anything else a chip. */
    public final int type;
    public final String title;
    public final String description;
    public final boolean suitable;

    public CalendarItem(String title, String description, boolean suitable) {
        this(3, title, description, suitable);
    }

    public CalendarItem(int type, String title, String description, boolean suitable) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.suitable = suitable;
    }
}
