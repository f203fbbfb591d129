/*
 * Formats the month of a solar term's date for the header binding, choosing the pattern from the
 * language tag.
 */
package header;

import android.content.Context;

import com.velrobex.yunocalendar.revamp.data.model.SolarTerm;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ui.base.BaseViewHolder;
import databinding.SolarTermHeaderBinding;

/** Month header row of the solar-terms list: "3月" in Chinese, the month name otherwise. */
public final class HeaderViewHolder extends BaseViewHolder<Object> {
    public final SolarTermHeaderBinding binding;
    public final Context context;
    public final String languageTag;

    public HeaderViewHolder(SolarTermHeaderBinding binding, Context context, String languageTag) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
        this.languageTag = languageTag;
    }

    @Override
    public void onBind(int position, Object data) {
        // Any other data leaves the row as it was.
        if (!(data instanceof SolarTerm)) return;
        // Any tag containing zh, such as zh-TW, uses the numeric pattern, so March shows as 3月.
        // Other tags get the full month name, such as March.
        boolean chinese = languageTag != null && languageTag.contains("zh");
        // A null tag becomes an empty one, which forLanguageTag turns into the root locale.
        SimpleDateFormat format = new SimpleDateFormat(chinese ? "M月" : "MMMM", Locale.forLanguageTag(languageTag == null ? "" : languageTag));
        binding.setMonthName(format.format(((SolarTerm) data).getCalendar().getTime()));
        binding.executePendingBindings();
    }
}
