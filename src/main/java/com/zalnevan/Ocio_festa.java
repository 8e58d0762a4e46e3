/*
 * Shows one festivals entry from the backend inside a fragment. onCreateView wires the menu button
 * and header, then starts the result task, which downloads a JSON array on a background thread
 * into the al list. When the task finishes on the UI thread, it takes the title and HTML body of
 * the final parsed record, puts the title in the header and loads the body into the WebView.
 * MyWebChromeClient feeds page-load progress into the progress bar and hides the bar once loading
 * reaches 100.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;

import Others_Classes.JSONParser_Array;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linares.Main_activity;
import com.linares.R;
import com.reside_menue.ResideMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Ocio_festa extends Fragment {

	/**
	 * Horizontal bar whose max is set to 100 in onCreateView, so WebView progress values map onto
	 * it directly.
	 */
	private ProgressBar progress;
	private TextView _textView_notbar;
	private WebView webView;

	TextView textView_notbar;
	ProgressDialog pd;
	Button menu_btn;
	JSONArray jArray;
	PopupWindow popup;
	String link,name;
	/**
	 * Filled only by the background task and read in onPostExecute, which runs after
	 * doInBackground returns, so the two never touch it at the same time.
	 */
	ArrayList<data> al = new ArrayList<data>();
	private ResideMenu resideMenu;
	boolean italian=false;
	List<NameValuePair> param = new ArrayList<NameValuePair>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ocio_fiestas, container, false);
		v.findViewById(R.id._menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resideMenu = ((Main_activity) getActivity())
								.getResideMenu();
						resideMenu.openMenu(0);
					}
				});

		_textView_notbar = (TextView) v.findViewById(R.id.textView_notbar);
		_textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		// A nonzero resource id sets the header text to "Ocio" and sets the header image. The task
		// later overwrites this text with the fetched title, because textView_notbar is the same
		// view.
		if (getArguments().getInt("title_image") != 0) {
			_textView_notbar.setText("Ocio");
			((ImageView) v.findViewById(R.id.sub_header_image))
					.setImageResource(getArguments().getInt("title_image"));
		}

		webView = (WebView) v.findViewById(R.id.webView1);
		webView.setWebChromeClient(new MyWebChromeClient());
		textView_notbar = (TextView) v.findViewById(R.id.textView_notbar);

		progress = (ProgressBar) v.findViewById(R.id.progressBar1);
		progress.setMax(100);
		// Started last, after the WebView, progress bar and header view exist, because
		// onPostExecute writes into all three.
		new result().execute(null, null, null);

		return v;
	}

	class data {
		String body, title;

		data(String body, String title) {
			this.body = body;
			this.title = title;

		}
	}
	/**
	 * Called from the chrome client with values from 0 to 100, which match the bar's max.
	 */
	public void setValue(int progress) {
		this.progress.setProgress(progress);
	}
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setValue(newProgress);

			System.out.println(newProgress);
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);

			}

			super.onProgressChanged(view, newProgress);
		}
	}
	class result extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			jArray = new JSONParser_Array().getJSONFromUrl("http://backend.example/apps/city/adminpannel/getOcio.php?cat=Fiestas");

			// A record missing body_value or title makes getString throw. The catch skips only
			// that record, and later records are still read.
			for (int i = 0; i < jArray.length(); i++) {
				try {
					JSONObject obj = jArray.getJSONObject(i);
					String body = obj.getString("body_value");
					String title=obj.getString("title");
					al.add(new data(body,title));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// the last entry of the list is the one shown
			String body = null;
			String title=null;
			for (int i = 0; i < al.size(); i++) {
				 body = al.get(i).body;
				 title=al.get(i).title;
				System.out.println(body);
			}
			textView_notbar.setText(title);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadData(body, "text/html",
					"UTF-8");
			// Resets the bar so that progress callbacks from this load start from zero.
			progress.setProgress(0);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setScrollbarFadingEnabled(false);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.setHorizontalScrollBarEnabled(true);
			webView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			// getScale gives a factor, so a scale of 1.0 becomes 100, the percent value that
			// setInitialScale takes.
			webView.setInitialScale((int) (webView.getScale() * 100));
		}
	}

}
