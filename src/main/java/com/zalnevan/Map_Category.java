/*
 * Loads map points from a web service, collects their category names into a sorted list without
 * duplicates, and shows that list; choosing a category opens map_fragment. onCreateView sets the
 * title and icon from the arguments and, one second later, starts the inner BackgroundTask. That
 * task clears the lists on the UI thread, runs getjson off it to fetch through ServiceHandler and
 * fill mapArrayList and data, then hides the progress bar and binds data to CategoryCustomAdapter.
 * When a category is tapped, the full point list is handed on through Global_Class.map_list.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;
import Globel_Classes.MapItems;

import Others_Classes.CircleProgressBar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.linares.CategoryCustomAdapter;
import com.linares.Main_activity;
import com.linares.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map_Category extends Fragment {

    TextView textView_notbar;
    private ImageView _titleImage;
    ListView category_list;
    /**
     * Category names as parsed, one per point that has a category. getjson deduplicates and sorts
     * it in place at the end.
     */
    ArrayList<String> al_mapCategory;
    ArrayList<String> al_mapCategoryLink;
    String map_category;
    String map_category_link;
    CircleProgressBar _progressBar;
    String title;
    int image;
    ArrayList<String> category = new ArrayList<>();
    /**
     * Categories shown in the list, in sorted order; list positions index into it.
     */
    ArrayList<String> data = new ArrayList<>();
    /**
     * Every parsed point, across all categories.
     */
    ArrayList<MapItems> mapArrayList = new ArrayList<>();

    CategoryCustomAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.map_category_list, container, false);
        textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);
        textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
        _titleImage = (ImageView) view.findViewById(R.id.sub_header_image);


        // getArguments() must be non-null here. The title and icon are taken only when a title is
        // present.
        if (getArguments().getString("title") != null) {
            textView_notbar.setText(getArguments().getString("title"));
            _titleImage.setImageResource(getArguments().getInt("title_image"));
            title = getArguments().getString("title");
            image = getArguments().getInt("title_image");
        }
        textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Main_activity parentActivity = (Main_activity) getActivity();
                parentActivity.getResideMenu().openMenu(0);
            }
        });


        _progressBar = (CircleProgressBar) view.findViewById(R.id.progressBar);

        al_mapCategory = new ArrayList<>();
        al_mapCategoryLink = new ArrayList<>();
        category_list = (ListView) view.findViewById(R.id.lv_list);

        category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Bundle bundle = new Bundle();
                // Passes the tapped category, the fixed title, the icon and the category count.
                // The whole point list goes through a static field instead of the Bundle.
                bundle.putString("category", data.get(i));
                bundle.putString("title", "Mapas");
                bundle.putInt("title_image", image);
                bundle.putInt("size", data.size());
                Global_Class.map_list = mapArrayList;

                Fragment fragment = new map_fragment();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_fragment, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        });


        // The first load is delayed by one second. The Handler posts to the looper of the thread
        // running onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new BackgroundTask().execute(" ");
            }
        }, 1000);

        return view;
    }

    /**
     * Runs on BackgroundTask's worker thread. Objects without a category key are skipped. For each
     * of the rest, it collects the category and a MapItems built from the title, address,
     * coordinates and category. Anything thrown outside the per-element catch ends in the outer
     * catch.
     */
    void getjson() {
        JSONArray jArray;
        try {
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall("http://www.ciudaddelinares.es/webservices/getNewsAndroid.php?type=mapas", ServiceHandler.GET);
            Log.d("Response: ", "> " + jsonStr);

            // A null response fails to parse here and goes to the outer catch, so data stays
            // empty.
            jArray = new JSONArray(jsonStr);
            for (int i = 0; i < jArray.length(); i++) {
                Log.e("LENGTH", String.valueOf(jArray.length()));
                JSONObject jObj;
                try {
                    jObj = jArray.getJSONObject(i);
                    if (jObj.has("category")) {
                        map_category = jObj.getString("category");
                        map_category_link = jObj.getString("direccion").trim();

                        String map_title = jObj.getString("node_title");
                        String map_address = jObj.getString("direccion");
                        String map_link = jObj.getString("direccion");
                        String map_lati = jObj.getString("latitude");
                        String map_logi = jObj.getString("longitude");

                        Log.e("MAP CATEGORY LIST", map_category);
                        al_mapCategory.add(map_category);

                        mapArrayList.add(new MapItems(map_title, map_address, map_link, map_lati, map_logi, map_category));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // remove duplicate categories
            Set<String> set = new HashSet<>();
            // Passing through a HashSet turns, for example, Parks, bars, Parks into bars and
            // Parks. The set's order is arbitrary, so the sort below is what fixes the displayed
            // order.
            set.addAll(al_mapCategory);
            al_mapCategory.clear();
            al_mapCategory.addAll(set);

            // The order ignores case, so bars sorts before Parks even though uppercase letters
            // come first in plain string order.
            Collections.sort(al_mapCategory, new IgnoreCaseComparator());

            for (int j = 0; j < al_mapCategory.size(); j++) {

                data.add(al_mapCategory.get(j));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs one blocking HTTP request with DefaultHttpClient and returns the body as text.
     * Encoding, protocol and I/O failures are printed and leave response unchanged, which for a
     * new instance means null.
     */
    public class ServiceHandler {

        // constructor
        public ServiceHandler() {
        }

        /**
         * Making service call
         *
         * @url - url to make request
         * @method - http request method
         */
        String response = null;
        /**
         * Method selectors for makeServiceCall; a value matching neither constant enters neither
         * request branch.
         */
        public final static int GET = 1;
        public final static int POST = 2;

        public String makeServiceCall(String url, int method) {
            return this.makeServiceCall(url, method, null);
        }

        /**
         * Making service call
         *
         * @url - url to make request
         * @method - http request method
         * @params - http request params
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params) {
            try {
                // http client
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = null;

                // Checking http request method type
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    // adding post params
                    if (params != null) {
                        // POST params are sent form-encoded in the request body.
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    }

                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {
                    // appending params to url
                    if (params != null) {
                        // GET params are appended as a query string; for example, a=1 and b=x y
                        // become ?a=1&b=x+y.
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(url);

                    httpResponse = httpClient.execute(httpGet);

                }
                response = EntityUtils.toString(httpResponse.getEntity());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }
    }

    class IgnoreCaseComparator implements Comparator<String> {
        public int compare(String strA, String strB) {
            return strA.compareToIgnoreCase(strB);
        }
    }

    class BackgroundTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Clearing on the UI thread before the worker starts keeps a reload from appending to
            // earlier results. Global_Class.map_list is cleared too, which empties whatever list
            // an earlier tap published there.
            data.clear();
            mapArrayList.clear();
            al_mapCategory.clear();
            Global_Class.map_list.clear();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getjson();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                _progressBar.setVisibility(View.GONE);
                // Runs on the UI thread after getjson has finished, so data is complete before the
                // new adapter reads it.
                adapter = new CategoryCustomAdapter(getActivity(), data, null);
                category_list.setAdapter(adapter);

            } catch (Exception ex) {
            }


        }
    }

}
