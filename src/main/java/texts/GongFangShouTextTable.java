package texts;

/** The four palaces of the mansions (宫, 方, 兽: e.g. 东方青龙) with their meanings. */
public class GongFangShouTextTable extends TextTable {
    public GongFangShouTextTable(int kind) {
        super("gong_fang_shou");
    }
}
