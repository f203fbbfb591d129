package decoration;

import solarterm.list.SolarTermAdapter;
import stickyheader.StickyHeaderDecoration;

/** Keeps the month of the solar terms at the top of the list over the list. */
public final class SolarTermItemDecoration extends StickyHeaderDecoration {
    public SolarTermItemDecoration(SolarTermAdapter adapter) {
        super(adapter);
    }
}
