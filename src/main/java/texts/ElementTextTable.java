package texts;

/** Kind 0: the five elements (五行); kind 1: the twelve day officers (建除十二神); both with meanings. */
public class ElementTextTable extends TextTable {
    public ElementTextTable(int kind) {
        super(kind == 0 ? "elements" : "twelve_officers");
    }
}
