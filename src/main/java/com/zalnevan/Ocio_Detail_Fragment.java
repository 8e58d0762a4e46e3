/*
 * Fills the detail layout from the arguments of the tapped Ocio_list entry. Only the image comes
 * from the network: Picasso fetches it into the view and shows the no-photo placeholder until it
 * arrives.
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

import com.linares.R;
import com.squareup.picasso.Picasso;

/** The Ocio_list entry that was tapped: name, image, description (HTML), phone, web, mail and position. */
public class Ocio_Detail_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ocio_detail, container, false);
        Bundle bundle = getArguments();

        // The bar keeps the list's section title, e.g. Farmacias, above the entry's own name.
        agenda_detail.setBar(this, view, bundle.getString("title"), bundle.getInt("title_image"));

        TextView name = (TextView) view.findViewById(R.id.ocio_name);
        name.setTypeface(Global_Class.getFontSemiBold(getActivity()));
        // The position is the two doubles joined by a comma, e.g. 40.096 and -3.136 give "40.096,
        // -3.136"; a missing key reads as 0.0.
        name.setText(bundle.getString("name"));
        ((TextView) view.findViewById(R.id.ocio_desc)).setText(Html.fromHtml(bundle.getString("desc")));
        ((TextView) view.findViewById(R.id.ocio_phone)).setText(bundle.getString("phone"));
        ((TextView) view.findViewById(R.id.ocio_web)).setText(bundle.getString("web"));
        ((TextView) view.findViewById(R.id.ocio_mail)).setText(bundle.getString("mail"));
        ((TextView) view.findViewById(R.id.ocio_position)).setText(bundle.getDouble("lati") + ", " + bundle.getDouble("long"));
        Picasso.with(getActivity()).load(bundle.getString("bitmap")).placeholder(R.mipmap.nophoto)
                .into((ImageView) view.findViewById(R.id.ocio_image));
        return view;
    }
}
