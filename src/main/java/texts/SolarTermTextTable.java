package texts;

/** The twenty-four solar terms (节气). */
public class SolarTermTextTable extends TextTable {
    public SolarTermTextTable() {
        super("solar_terms");
    }
}
