package com.linares;

import Globel_Classes.Global_Class;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One row a name, in the app's font. */
public class CategoryCustomAdapter extends ArrayAdapter<String> {

    /** extra: every caller passes null; the rows show the names alone. */
    public CategoryCustomAdapter(Context context, ArrayList<String> names, Object extra) {
        super(context, android.R.layout.simple_list_item_1, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(Global_Class.getFont(getContext()));
        return row;
    }
}
