package texts;

/** The ten heavenly stems (天干) with their meanings. */
public class StemTextTable extends TextTable {
    public StemTextTable() {
        super("stems");
    }
}
