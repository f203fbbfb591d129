/*
 * Builds a card view by inflating the card layout into itself and putting labelText into the icon
 * label. It then appends each prepared row view to the inner linear layout in list order.
 * rowContainer is public, so rows can still be added or read after construction.
 */
package com.velrobex.yunocalendar.datecalculator.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.widget.IconTextView;
import com.velrobex.thailandcalendar.chinese.R;

import java.util.ArrayList;

public class DataCardView extends RelativeLayout {
    //VIEWS
    public LinearLayout rowContainer;

    public DataCardView(Context context, String labelText, ArrayList<DataRowLinearLayout> dataRowArrayList) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_data_card, this);
        rowContainer = findViewById(R.id.linear_layout);
        IconTextView labelView = findViewById(R.id.icon_text_view_label);
        labelView.setText(labelText);
        for(DataRowLinearLayout dataRowLinearLayout : dataRowArrayList) {
            rowContainer.addView(dataRowLinearLayout);
        }
    }
}
