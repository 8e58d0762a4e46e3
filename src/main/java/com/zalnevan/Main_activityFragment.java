/*
 * Fetches a news feed, parses it into news entries and shows them, with the first entry in a
 * parallax header and the rest in a list below it. onCreateView inflates the screen and sets the
 * bar title from the arguments. onStart starts a background fetch, and an AsyncTask parses the
 * JSON; its onPostExecute fills items and rows and calls showList. showList builds the list view
 * with Myadapter, which reads rows, and fills the header from items.get(0). Tapping the header or
 * a row opens agenda_detail with that entry's fields in a Bundle, replacing the main fragment and
 * adding the change to the back stack.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;

import Others_Classes.getURLData;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Async_Manager.AsyncManager;
import com.Async_Manager.BackgroundTask;
import com.Async_Manager.TaskRunnable;
import com.linares.Main_activity;
import com.linares.R;
import com.poliveira.apps.parallaxlistview.ParallaxListView;
import com.poliveira.apps.parallaxlistview.ParallaxScrollEvent;
import com.reside_menue.ResideMenu;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_activityFragment extends Fragment {

    /**
     * Entries shown in the list: every parsed entry except the first. onPostExecute rebuilds it
     * and Myadapter reads it.
     */
    ArrayList<data> rows = new ArrayList<>();
    /**
     * All parsed entries in feed order. Index 0 feeds the header, and both click handlers look
     * entries up here by position.
     */
    ArrayList<data> items = new ArrayList<>();

    /**
     * Holder that showList empties and refills with the list layout on each call.
     */
    RelativeLayout mContainer;

    /**
     * Root of the inflated layout, kept so showList and onPostExecute can find the header views
     * and the progress bar after onCreateView has returned.
     */
    View rootView;

    /**
     * Handle returned by AsyncManager for the fetch started in onStart.
     */
    BackgroundTask mTask;

    private ResideMenu resideMenu;

    private TextView _textView_notbar;
    private View parentView;
    ImageView mImageView;
    ArrayAdapter<String> mAdapter;
    /**
     * Host activity, cast once in onCreateView; the second menu listener uses it to reach the side
     * menu.
     */
    Main_activity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_activity, container, false);
        rootView = view;

        // The cast requires the host activity to be a Main_activity; any other host makes it throw
        // ClassCastException.
        parentActivity = (Main_activity) getActivity();


        _textView_notbar = (TextView) view.findViewById(R.id.textView_notbar);
        _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));

        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Main_activity parentActivity = (Main_activity) getActivity();
                parentActivity.getResideMenu().openMenu(0);

            }
        });


        // With arguments, the title and header icon come from the "title" and "title_image" keys.
        // Without them the default title is used and the icon stays as laid out.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            _textView_notbar.setText(title);

            ImageView logo = (ImageView) view.findViewById(R.id.sub_header_image);

            // Bundle.getInt yields 0 when the key is absent.
            int image = bundle.getInt("title_image");
            logo.setImageResource(image);


        } else {
            _textView_notbar.setText("Noticias");
        }

        mContainer = (RelativeLayout) view.findViewById(R.id.container);

        // This listener replaces the one set above on the same view, so clicks go through the
        // parentActivity field cast earlier.
        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu = parentActivity.getResideMenu();
                resideMenu.openMenu(0);

            }
        });

        return view;
    }

    /**
     * Rebuilds the list from scratch on each call: it removes the old views, inflates
     * include_listview into mContainer, attaches the header and adapter, then fills the header
     * from the first entry. Because it reads items.get(0), items must hold at least one entry when
     * this runs.
     */
    public void showList() {
        mContainer.removeAllViews();

        final ParallaxListView paralexListView;
        ImageView mImageView;
        TextView textView_noticias_menu_desc;

        // With attachToRoot true, inflate returns mContainer, so the list is found inside it by
        // id.
        paralexListView = (ParallaxListView) LayoutInflater.from(rootView.getContext()).inflate(R.layout.include_listview, mContainer, true).findViewById(R.id.parallaxListview);


        // Position i indexes items, not rows. rows[k] holds items[k+1], so the same index means
        // different entries in the two lists.
        paralexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Keys read by the detail screen: the entry's title, date1, detail1, img and
                // news_link, plus the current bar title, the fixed news icon, the position, and
                // "news" as the source.
                Bundle bundle = new Bundle();
                bundle.putString("title", items.get(i).title);
                bundle.putString("date1", items.get(i).date);
                bundle.putString("detail1", items.get(i).text_news);
                bundle.putInt("title_image", R.mipmap.noticias_black);
                bundle.putString("img", items.get(i).news_image);
                bundle.putString("NoteBar", _textView_notbar.getText().toString());
                bundle.putInt("pos", i);
                bundle.putString("activity", "news");
                bundle.putString("news_link",items.get(i).news_link);

                Fragment fragment = new agenda_detail();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_fragment, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        });


        paralexListView.setParallaxView(LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_header, paralexListView, false));
        // Use Adapters normaly, nothing diferente here.
        paralexListView.setAdapter(new Myadapter());


        mImageView = (ImageView) rootView.findViewById(R.id.paralex_imag);
        // Picasso shows the nophoto placeholder until the first entry's image has loaded.
        Picasso.with(rootView.getContext()).load(items.get(0).news_image).placeholder(R.mipmap.nophoto).into(mImageView);

        TextView textView_noticias_menu_title = (TextView) rootView.findViewById(R.id.paralex_title);
        textView_noticias_menu_title.setText(items.get(0).title);

        textView_noticias_menu_desc = (TextView) rootView.findViewById(R.id.paralex_desc);
        textView_noticias_menu_desc.setText(items.get(0).text_news);
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.paralex_relative);
        // The header acts as entry 0: it uses the same keys as a row click, with pos fixed at 0.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("title", items.get(0).title);
                bundle.putString("date1", items.get(0).date);
                bundle.putString("detail1", items.get(0).text_news);
                bundle.putInt("title_image", R.mipmap.noticias_black);
                bundle.putString("img", items.get(0).news_image);
                bundle.putString("NoteBar", _textView_notbar.getText().toString());
                bundle.putInt("pos", 0);
                bundle.putString("news_link",items.get(0).news_link);
                bundle.putString("activity", "news");

                // CREATING NEW FRAGMENT
                Fragment fragment = new agenda_detail();
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_fragment, fragment)
                        .addToBackStack(null)
                        .commit();

            }
        });

        paralexListView.setScrollEvent(new ParallaxScrollEvent() {
            @Override
            public void onScroll(double openFactor, double positiveFactor, View parallaxView) {
                //Add animations to header elements here
            }
        });
    }

    /**
     * Runs each time the fragment starts, so every return to this screen refetches the feed and
     * rebuilds both lists.
     */
    @Override
    public void onStart() {
        super.onStart();

        mTask = AsyncManager.runBackgroundTask(new TaskRunnable<Void, String, Void>() {
            @Override
            public String doLongOperation(Void aVoid) throws InterruptedException {
                // Any exception from the fetch leaves res null, which skips parsing entirely; the
                // progress bar then stays visible, since only onPostExecute hides it.
                String res = null;
                try {
                    res = new getURLData().execute("http://www.ciudaddelinares.es/webservices/getNewsAndroid.php?type=news").get();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (res != null) {
                    // doInBackground fills its own parsed list. Only onPostExecute, which
                    // AsyncTask runs on the UI thread, touches items, rows and the views.
                    AsyncTask<String, Integer, String> parseTask = new AsyncTask<String, Integer, String>() {
                        // parsed off the UI thread; the lists that the shown rows read change on it
                        ArrayList<data> parsed = new ArrayList<>();

                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String aVoid) {
                            super.onPostExecute(aVoid);
                            try {
                                // Clearing before adding means a repeated onStart replaces the
                                // previous entries instead of duplicating them.
                                items.clear();
                                items.addAll(parsed);
                                rows.clear();
                                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);

                                // the first item is shown in the header, the rest in the list
                                for (int i = 1; i < items.size(); i++) {

                                    rows.add(new data(items.get(i).id, items.get(i).title, items.get(i).date, items.get(i).text_news, items.get(i).news_image,items.get(i).news_link, items.get(i).category));
                                }
                                // showList runs inside this try, so any exception it throws ends
                                // in the empty catch below.
                                showList();

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        protected String doInBackground(String... params) {
                            System.out.println("Responce " + params[0]);
                            try {

                                // A response that is not a JSON array throws here and leaves
                                // parsed empty. A bad element inside the array only skips that
                                // element, through the inner catch.
                                JSONArray jarray = new JSONArray(params[0]);
                                for (int i = 0; i < jarray.length(); i++) {


                                    try {
                                        JSONObject jObj = jarray.getJSONObject(i);
                                        String id = jObj.getString("nid");
                                        String title = jObj.getString("node_title");
                                        String date = jObj.getString("date");

                                        // Rewrites yyyy-MM-dd HH:mm:ss as dd/MM/yyyy, dropping the
                                        // time. If parsing fails, the raw string from the feed is
                                        // kept.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date date_ = null;
                                        try {
                                            date_ = formatter.parse(date);
                                            SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            date = newFormat.format(date_);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Strips img tags from the body HTML. The lazy match runs
                                        // to the first slash followed by optional "img" and a
                                        // closing bracket, so <img src="a.jpg"/> and <img
                                        // src="a.jpg"></img> are both removed and the text around
                                        // them stays.
                                        String news_text = jObj.getString("body").replaceAll("<img.+?/(img)*>","");
                                        // The feed gives only a file name, so a fixed directory
                                        // URL is put in front of it to form the full image
                                        // address.
                                        String img = "http://www.ciudaddelinares.es/sites/default/files/noticias/" + jObj.getString("image");
                                        String news_link = jObj.getString("node_title");
                                        String category = jObj.getString("node_title");


                                        parsed.add(new data(id, title, date, news_text, img,news_link, category));


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The return value is unused; results reach onPostExecute through
                            // parsed.
                            return null;

                        }
                    };
                    parseTask.execute(res);
                }
                return null;
            }
        });
    }

    /**
     * Counts newlines at the start, then at the end of what remains, and deletes both runs from
     * the same builder. For "\n\nab\n", trimStart is 2 and trimEnd is 1, leaving "ab". An
     * all-newline text is counted entirely as leading, so all of it is deleted.
     */
    private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {
        int trimStart = 0;
        String text = spannable.toString();

        while (text.length() > 0 && text.startsWith("\n")) {
            text = text.substring(1);
            trimStart += 1;
        }

        int trimEnd = 0;
        while (text.length() > 0 && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
            trimEnd += 1;
        }


        // The second delete's bounds use the length after the first delete, because the chained
        // call runs on the already shortened builder.
        return spannable.delete(0, trimStart).delete(spannable.length() - trimEnd, spannable.length());
    }

    /**
     * Adapter over rows. Every id is 0, and a row view passed back by the list is reused instead
     * of inflated again.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            if (view == null) {
                // Inflated with a null parent, so this call does not apply the layout parameters
                // set on the row layout's root.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newz_list, null);
            }
            TextView textView_newzheading = (TextView) view.findViewById(R.id.tv_newzheading);
            textView_newzheading.setTypeface(Global_Class.getFontSemiBold(viewGroup.getContext()));

            TextView textView_newzDetail = (TextView) view.findViewById(R.id.tv_newzDetail);
            ImageView img = (ImageView) view.findViewById(R.id.imageview_newz);
            textView_newzheading.setText(rows.get(position).title);

            TextView textView_newzDate = (TextView) view.findViewById(R.id.tv_newzDate);
            textView_newzDate.setText(rows.get(position).date);

            textView_newzDate.setTypeface(Global_Class.getFont(viewGroup.getContext()));
            textView_newzDetail.setTypeface(Global_Class.getFont(viewGroup.getContext()));

            // The body HTML becomes styled text, then its leading and trailing newlines are
            // trimmed so the detail text has no blank lines at either end.
            SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(rows.get(position).text_news);

            textView_newzDetail.setText(trimSpannable(ssb));


            // fit() sizes the image to the ImageView's bounds, and centerInside keeps the whole
            // image visible within them.
            Picasso.with(viewGroup.getContext()).load(rows.get(position).news_image).fit().centerInside().placeholder(R.mipmap.nophoto).into(img);

            return view;
        }
    }


    /**
     * Model class of a news item
     */
    class data {
        /**
         * Fields are read directly by the adapter, the click handlers and onPostExecute. The
         * parser fills news_link and category from node_title.
         */
        String title;
        String text_news;
        String date;
        String news_image;
        String news_link;
        String category;
        String id;

        data(String id, String title, String date, String text_news, String news_image, String news_link, String category) {
            this.id = id;
            this.title = title;
            this.date = date;
            this.text_news = text_news;
            this.news_image = news_image;
            this.news_link = news_link;
            this.category = category;
        }
    }


}
