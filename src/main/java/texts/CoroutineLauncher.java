package texts;

/** The twelve day/hour duty gods (值神: 黄道 / 黑道) with their meanings. */
public class CoroutineLauncher extends TextTable {
    public CoroutineLauncher(int kind) {
        super("zhi_shen");
    }
}
