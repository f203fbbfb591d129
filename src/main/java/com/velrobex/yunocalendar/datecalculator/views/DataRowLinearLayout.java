/*
 * Builds one label and value row by inflating the row layout into itself, finding its two text
 * views and filling them from the DataRow. setLabel and setData replace the texts later and depend
 * on the views the constructor found.
 */
package com.velrobex.yunocalendar.datecalculator.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.datecalculator.customclasses.DataRow;

public class DataRowLinearLayout extends LinearLayout {
    //VIEWS
    public TextView labelView, dataView;

    public DataRowLinearLayout(Context context, DataRow dataRow) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_data_row, this);
        labelView = findViewById(R.id.text_view_label);
        dataView = findViewById(R.id.text_view_data);
        setLabel(dataRow.getLabel());
        setData(dataRow.getData());
    }

    public void setData(String data) {
        dataView.setText(data);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
}
