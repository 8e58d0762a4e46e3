/*
 * Lists the places of one category from the shared Global_Class.map_list, which Map_Category
 * filled before opening this screen. Nothing is fetched here, so the progress bar is hidden at
 * once. Rows use the platform's two-line layout, with the title above the address.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;
import Globel_Classes.MapItems;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.linares.R;

import java.util.ArrayList;

/** The places of Global_Class.map_list in the "category" given, each with its title and address. */
public class map_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_category_list, container, false);
        Bundle bundle = getArguments();

        agenda_detail.setBar(this, view, bundle.getString("title"), bundle.getInt("title_image"));
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);

        ArrayList<MapItems> places = new ArrayList<>();
        for (MapItems item : Global_Class.map_list) {
            // An exact, case-sensitive match, so a place whose category differs only in letter
            // case is left out.
            if (item.category.equals(bundle.getString("category"))) {
                places.add(item);
            }
        }
        ((ListView) view.findViewById(R.id.lv_list)).setAdapter(
                new ArrayAdapter<MapItems>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, places) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The base adapter writes the item's toString() into text1; both texts are
                        // then overwritten with the place's title and address.
                        View row = super.getView(position, convertView, parent);
                        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).title);
                        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).address);
                        return row;
                    }
                });
        return view;
    }
}
