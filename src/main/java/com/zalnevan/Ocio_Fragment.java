/*
 * Shows the Ocio section. It first loads the banners from getBanners.php in an AsyncTask and
 * stores them in the static al that Ocio_list reads. Only then does it hide the progress bar and
 * list the six entries. A tap builds the chosen screen's arguments and pushes that screen on the
 * back stack, so back returns here. When no banner loads, the progress bar stays and no list
 * appears.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;

import Others_Classes.JSONParser_Array;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.linares.CategoryCustomAdapter;
import com.linares.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Ocio" screen: loads the banners that Ocio_list shows in turn, then lists the leisure screens.
 */
public class Ocio_Fragment extends Fragment {

    /** The banners: an image and the link that a tap on it opens. */
    static ArrayList<data> al = new ArrayList<>();

    /**
     * entries and checks are indexed alike: a row's position picks both its title and its check.
     */
    static final String[] entries = {"Fiestas", "Festejos", "Farmacias", "Salud", "Instalaciones", "Asociaciones"};
    /** Ocio_list's "check" for each entry; 0: Fiestas, which opens Ocio_festa. */
    static final int[] checks = {0, 6, 1, 2, 3, 5};

    /**
     * Kept so the task's result can reach the views after onCreateView has returned.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_category_list, container, false);
        rootView = view;

        agenda_detail.setBar(this, view, getArguments().getString("title"), getArguments().getInt("title_image"));

        // A new task runs on each view creation, so coming back from the back stack reloads the
        // banners.
        new banners().execute();
        return view;
    }

    static class data {
        String banner, link;

        data(String banner, String link) {
            this.banner = banner;
            this.link = link;
        }
    }

    /**
     * An inner class, so onPostExecute can reach rootView, getActivity and getArguments.
     */
    class banners extends AsyncTask<Void, Void, ArrayList<data>> {
        @Override
        protected ArrayList<data> doInBackground(Void... params) {
            ArrayList<data> loaded = new ArrayList<>();
            JSONArray jArray = new JSONParser_Array().getJSONFromUrl(Global_Class.APP_URL + "getBanners.php");
            // A malformed element is skipped, and a failed request gives an empty array, hence an
            // empty result.
            for (int i = 0; i < jArray.length(); i++) {
                try {
                    JSONObject obj = jArray.getJSONObject(i);
                    loaded.add(new data(obj.getString("banner"), obj.getString("link")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(ArrayList<data> loaded) {
            // Ocio_list shows a banner as soon as it opens, so its entries wait for them
            if (loaded.isEmpty() || getActivity() == null) {
                // Also returns when the fragment has left its activity before the load finished.
                return;
            }
            // al is replaced only by a non-empty load, so a failed reload leaves the earlier
            // banners in place.
            al.clear();
            al.addAll(loaded);
            rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ListView list = (ListView) rootView.findViewById(R.id.lv_list);
            list.setAdapter(new CategoryCustomAdapter(getActivity(), new ArrayList<>(Arrays.asList(entries)), null));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", entries[i]);
                    bundle.putInt("title_image", getArguments().getInt("title_image"));
                    Fragment fragment = new Ocio_festa();
                    // Fiestas (check 0) opens Ocio_festa with just the title and icon. Row 2, for
                    // example, opens Ocio_list with check 1 and category Farmacias.
                    if (checks[i] != 0) {
                        fragment = new Ocio_list();
                        bundle.putInt("check", checks[i]);
                        bundle.putString("category", entries[i]);
                    }
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.main_fragment, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }
    }
}
