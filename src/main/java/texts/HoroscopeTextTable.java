package texts;

/** The twelve western star signs (horoscope). */
public class HoroscopeTextTable extends TextTable {
    public HoroscopeTextTable() {
        super("horoscopes");
    }
}
