package texts;

/** The activities (宜 / 忌) listed as suitable or unsuitable for a day. */
public class ActivityTextTable extends TextTable {
    public ActivityTextTable(int kind) {
        super("activities");
    }
}
