package texts;

/** The twenty-eight lunar mansions (二十八宿) with their meanings. */
public class StarTextTable extends TextTable {
    public StarTextTable(int kind) {
        super("stars");
    }
}
