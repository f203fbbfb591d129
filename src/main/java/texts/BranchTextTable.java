package texts;

/** The twelve earthly branches (地支) with their meanings. */
public class BranchTextTable extends TextTable {
    public BranchTextTable() {
        super("branches");
    }
}
