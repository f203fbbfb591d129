package app.almanac.detail;

import android.content.Context;

import texts.TextTable;

/** Appends a label's name to a title builder. */
public final class TitleAppender {
    private TitleAppender() {
    }

    public static String appendName(TextTable labels, Context context, int id, String language, StringBuilder builder) {
        return builder.append(labels.getName(context, id, language)).toString();
    }
}
