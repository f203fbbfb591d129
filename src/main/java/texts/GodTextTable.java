package texts;

/** The auspicious and inauspicious gods (吉神 / 凶神) of the day. */
public class GodTextTable extends TextTable {
    public GodTextTable() {
        super("gods");
    }
}
