package texts;

/** Kind 0: the sixty stem-branch pairs with their nayin (纳音) meanings; kind 1: the twenty-eight mansions. */
public class GanZhiTextTable extends TextTable {
    public GanZhiTextTable(int kind) {
        super(kind == 0 ? "ganzhi" : "stars");
    }
}
