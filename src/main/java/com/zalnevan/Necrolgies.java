/*
 * Shows a list of death notices fetched as JSON from a backend script, with the first entry in a
 * parallax header and the rest in a list below it. onCreateView sets up the title bar and menu
 * button. onStart fetches the JSON on a background task, parses it in a nested AsyncTask, fills
 * items and rows, then calls showList. showList builds the list view, binds the header to entry 0
 * of items and the adapter to rows, and opens agenda_detail with the tapped entry's fields in a
 * Bundle. Myadapter reads rows, and both click handlers read items.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Necrolgies extends Fragment {
    private ResideMenu resideMenu;
    private TextView _textView_notbar;
    View rootView;
    Main_activity parentActivity;
    private View parentView;
    BackgroundTask mTask;
    ImageView mImageView;
    RelativeLayout mContainer;
    /**
     * Holds what Myadapter shows: items without its first entry, rebuilt after each load.
     */
    ArrayList<data> rows=new ArrayList<>();
    /**
     * Holds every parsed entry in response order; index 0 feeds the header and list taps index
     * into it by position.
     */
    ArrayList<data> items=new ArrayList<>();
    ArrayAdapter<String> mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_activity, container, false);
        rootView=view;
        // Cast to Main_activity so the menu handler can reach its ResideMenu; hosting this
        // fragment in any other activity makes this cast throw.
        parentActivity = (Main_activity) getActivity();
        _textView_notbar=(TextView)view.findViewById(R.id.textView_notbar);
        _textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main_activity)getActivity()).getResideMenu().openMenu(0);
            }
        });
        // Arguments are optional. With them the caller picks the bar title and the header image
        // resource; without them the fixed title is used and the layout's own image stays.
        Bundle bundle = getArguments();
        if(bundle!=null){
            _textView_notbar.setText(bundle.getString("title"));
            ((ImageView)view.findViewById(R.id.sub_header_image)).setImageResource(bundle.getInt("title_image"));
        }
        else{
            _textView_notbar.setText("Noticias");
        }
        mContainer = (RelativeLayout) view.findViewById(R.id.container);
        // A View keeps one click listener, so this one replaces the listener set above and is the
        // one that runs; it reads the menu through the activity saved in parentActivity.
        view.findViewById(R.id._menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu=parentActivity.getResideMenu();
                resideMenu.openMenu(0);
            }
        });
        return view;
    }

    /**
     * Needs items to hold at least one entry, because the header reads items.get(0); it is called
     * from onPostExecute once items and rows are filled.
     */
    public void showList(){
        // showList runs after every load, so earlier list views are removed before a new one is
        // inflated into the container.
        mContainer.removeAllViews();
        View listViewContainer = LayoutInflater.from(rootView.getContext()).inflate(R.layout.include_listview, mContainer, true);
        ParallaxListView mListView = (ParallaxListView) listViewContainer.findViewById(R.id.parallaxListview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // position indexes items, whose entry 0 is the header item, while the list's
                // rows show rows, which is items shifted by one. The two line up only if the
                // parallax header counts as list position 0.
                bundle.putString("title", items.get(position).title);
                bundle.putString("date1", items.get(position).date);
                bundle.putString("detail1", items.get(position).text_news);
                bundle.putInt("title_image", R.mipmap.necromenu);
                bundle.putString("img", items.get(position).news_image);
                bundle.putString("NoteBar",_textView_notbar.getText().toString());
                bundle.putInt("pos",position);
                bundle.putString("activity","news");
                bundle.putString("news_link", items.get(position).news_link);
                Fragment f = new agenda_detail();
                f.setArguments(bundle);
                // replace swaps this fragment out of main_fragment and addToBackStack lets Back
                // return to the list; onStart then runs again and fetches the list anew.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, f).addToBackStack(null).commit();
            }
        });
        // Inflated with attachToRoot false, leaving attachment to setParallaxView; the paralex_*
        // views below are then looked up through rootView.
        View header = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_header, mListView, false);
        mListView.setParallaxView(header);

        Myadapter myadapter = new Myadapter();
        mListView.setAdapter(myadapter);

        // The first entry is shown in the parallax header
        ImageView imageView=(ImageView)rootView.findViewById(R.id.paralex_imag);
        Picasso.with(rootView.getContext()).load(items.get(0).news_image)
                .placeholder(R.mipmap.nophoto)
                .into(imageView);

        TextView textView_title=(TextView)rootView.findViewById(R.id.paralex_title);
        textView_title.setText(items.get(0).title);

        TextView textView_desc=(TextView)rootView.findViewById(R.id.paralex_desc);
        textView_desc.setText(items.get(0).text_news);

        RelativeLayout relativeLayout=(RelativeLayout)rootView.findViewById(R.id.paralex_relative);
        // Tapping the header opens the same detail screen as a list tap, with pos fixed at 0.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("title", items.get(0).title);
                bundle.putString("date1", items.get(0).date);
                bundle.putString("detail1", items.get(0).text_news);
                bundle.putInt("title_image", R.mipmap.necromenu);
                bundle.putString("img", items.get(0).news_image);
                bundle.putString("NoteBar",_textView_notbar.getText().toString());
                bundle.putInt("pos",0);
                bundle.putString("news_link", items.get(0).news_link);
                bundle.putString("activity","news");
                Fragment f = new agenda_detail();
                f.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, f).addToBackStack(null).commit();
            }
        });

        // The scroll callback is empty, so nothing extra happens here as the list scrolls.
        mListView.setScrollEvent(new ParallaxScrollEvent() {
            @Override
            public void onScroll(double progress, double alpha, View scrollView) {
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this fragment fetches the list again; the task
        // handle is kept in mTask.
        mTask = AsyncManager.runBackgroundTask(new TaskRunnable<Void, String, Void>() {

            @Override
            public String doLongOperation(Void b) throws InterruptedException {
                String response=null;
                try {
                    // get() blocks this background thread until getURLData finishes. On any
                    // exception response stays null, nothing is parsed and the progress bar stays
                    // visible.
                    response=new getURLData().execute("http://backend.example/apps/linares/adminpannel/getNecrologies.php").get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(response!=null){
                    new AsyncTask<String,Integer,String>(){
                        // AsyncTask runs onPreExecute on the thread that called execute, here the
                        // background task's thread rather than the UI thread. The entries are
                        // parsed into their own list and both lists are replaced on the UI thread,
                        // so a repeated onStart neither appends to old data nor empties the shown rows.
                        ArrayList<data> parsed=new ArrayList<>();
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            try {
                                items.clear();
                                items.addAll(parsed);
                                rows.clear();
                                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                // The list shows every entry except the first, which goes into the header
                                for(int i=1;i<items.size();i++){
                                    // Copies each entry into a new data object. With five parsed
                                    // entries, rows gets items 1 to 4, so list position 0 shows
                                    // items entry 1.
                                    rows.add(new data(items.get(i).id,items.get(i).title,items.get(i).date,items.get(i).text_news,items.get(i).news_image,items.get(i).news_link,items.get(i).category));
                                }
                                showList();
                            }
                            catch (Exception e){

                            }
                        }
                        @Override
                        protected String doInBackground(String... params) {
                            // params[0] is the response string passed to execute below; the null
                            // return value is not used by onPostExecute.
                            System.out.println("Responce "+params[0]);
                            try {
                                // A response that is not a JSON array throws here, is caught below
                                // and leaves parsed empty.
                                JSONArray jsonArray=new JSONArray(params[0]);
                                for(int i=0;i<jsonArray.length();i++){
                                    // Each element is read on its own, so an object missing any of
                                    // id, name, date, text or link is skipped and the rest still
                                    // load.
                                    try {
                                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                                        String id=jsonObject.getString("id");
                                        String title=jsonObject.getString("name");
                                        String date=jsonObject.getString("date");
                                        String text=jsonObject.getString("text");
                                        String link=jsonObject.getString("link");
                                        // link fills the image, link and category slots, so the
                                        // thumbnail Picasso loads and the news_link passed to the
                                        // detail screen are the same string.
                                        parsed.add(new data(id,title,date,text,link,link,link));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }.execute(response);
                }
                return null;
            }
        });
    }
    /**
     * Holder for one entry; its fields are package-private and read directly by the adapter and
     * the click handlers.
     */
    class data{
        String id;
        String title;
        String date;
        String text_news;
        String news_image;
        String news_link;
        String category;
        data(String id,String title,String date,String text_news,String news_image,String news_link,String category){
            this.id=id;
            this.title=title;
            this.date=date;
            this.text_news=text_news;
            this.news_image=news_image;
            this.news_link=news_link;
            this.category=category;
        }
    }
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View view, final ViewGroup parent) {
            // A recycled view is reused as is, so every text, font and image below is set again
            // for this position; otherwise an older row's content could show.
            if(view==null){
                LayoutInflater inflater=LayoutInflater.from(parent.getContext());
                // Inflated with a null parent, so this call does not apply layout params from the
                // row layout's root.
                view=inflater.inflate(R.layout.newz_list,null);
            }
            TextView textView_title=(TextView)view.findViewById(R.id.tv_newzheading);
            textView_title.setTypeface(Global_Class.getFontSemiBold(parent.getContext()));
            TextView textView_desc=(TextView)view.findViewById(R.id.tv_newzDetail);
            ImageView imageView=(ImageView)view.findViewById(R.id.imageview_newz);
            textView_title.setText(rows.get(position).title);
            TextView textView_date=(TextView)view.findViewById(R.id.tv_newzDate);
            textView_date.setText(rows.get(position).date);

            textView_date.setTypeface(Global_Class.getFont(parent.getContext()));
            textView_desc.setTypeface(Global_Class.getFont(parent.getContext()));
            // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which
            // trimSpannable needs because it edits the text in place and keeps its spans.
            SpannableStringBuilder str = (SpannableStringBuilder) Html.fromHtml(rows.get(position).text_news);


            textView_desc.setText(trimSpannable(str));
            // fit waits for the ImageView to be measured and scales to that size; centerInside
            // keeps the whole image visible, and nophoto shows until it loads.
            Picasso.with(parent.getContext()).load(rows.get(position).news_image)
                    .fit()
                    .centerInside()
                    .placeholder(R.mipmap.nophoto)
                    .into(imageView);

            return view;
        }
        /**
         * Strips leading and trailing newlines from the rendered HTML while keeping spans on the
         * remaining text. For "\n\nabc\n" it counts trimStart 2 and trimEnd 1. The first delete
         * leaves "abc\n" of length 4, and delete(3, 4) then leaves "abc".
         */
        private SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {
            int trimStart = 0;
            int trimEnd = 0;

            String text = spannable.toString();

            while (text.length() > 0 && text.startsWith("\n")) {
                text = text.substring(1);
                trimStart += 1;
            }

            // Runs on what the first loop left, so an all-newline text such as "\n\n" gives
            // trimStart 2 and trimEnd 0. It ends up empty, and no character is counted twice.
            while (text.length() > 0 && text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);
                trimEnd += 1;
            }

            // spannable.length() in the second delete is read after the first delete has run, so
            // it already reflects the shorter text; the same builder is changed and returned.
            return spannable.delete(0, trimStart)
                    .delete(spannable.length() - trimEnd, spannable.length());
        }
    }
}
