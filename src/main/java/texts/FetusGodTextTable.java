package texts;

/** The fetus god (胎神) positions of the sixty day stem-branch pairs. */
public class FetusGodTextTable extends TextTable {
    public FetusGodTextTable(int kind) {
        super("fetus_gods");
    }
}
