/*
 * Shows a tapped item from its arguments and holds setBar, which fills the header of every screen
 * opened from the menu or a list. The header title comes from "NoteBar", separate from "title",
 * which is the item's own heading.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.linares.Main_activity;
import com.linares.R;
import com.squareup.picasso.Picasso;

/** The news or necrology item that was tapped: its title, date, text (HTML) and image. */
public class agenda_detail extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agenda_detail, container, false);
        Bundle bundle = getArguments();

        setBar(this, view, bundle.getString("NoteBar"), bundle.getInt("title_image"));

        TextView title = (TextView) view.findViewById(R.id.agenda_title);
        title.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        title.setText(bundle.getString("title"));
        ((TextView) view.findViewById(R.id.agenda_date)).setText(bundle.getString("date1"));
        ((TextView) view.findViewById(R.id.agenda_detail)).setText(Html.fromHtml(bundle.getString("detail1")));
        // Picasso loads the image off the main thread and shows the no-photo placeholder until it
        // arrives.
        Picasso.with(getActivity()).load(bundle.getString("img")).placeholder(R.mipmap.nophoto)
                .into((ImageView) view.findViewById(R.id.agenda_image));
        return view;
    }

    /** The bar of the screens added beside the first ones: title, icon and the button that opens the menu. */
    static void setBar(final Fragment fragment, View view, String title, int titleImage) {
        // Every layout passed here needs textView_notbar, sub_header_image and _menu, or
        // findViewById returns null and the call throws.
        TextView textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);
        textView_notbar.setTypeface(Global_Class.getFontLight(fragment.getActivity()));
        textView_notbar.setText(title);
        ((ImageView) view.findViewById(R.id.sub_header_image)).setImageResource(titleImage);
        // The activity is fetched at tap time, and the cast needs the screen to be hosted by
        // Main_activity. ResideMenu.openMenu ignores the direction argument.
        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main_activity) fragment.getActivity()).getResideMenu().openMenu(0);
            }
        });
    }
}
