package section;

/** One block of an almanac details list: type 1 titled text, 2 heading, 3 body text. */
public class DetailSection implements java.io.Serializable {
    public final String title;
    public final int type;
    public final String content;
    public final boolean workday;

    public DetailSection(String title, int type, String content, boolean workday) {
        this.title = title;
        this.type = type;
        this.content = content;
        this.workday = workday;
    }

    public DetailSection(int type, String content, boolean workday) {
        this(null, type, content, workday);
    }
}
