/*
 * Lists entries for one category in a fragment and opens a detail fragment for the tapped row.
 * onCreateView builds the view once, reads the check number and title from the arguments, starts a
 * background thread that swaps a random banner into the top image, and runs ocio_responce. That
 * task picks a feed URL and a status label by check, parses each JSON record into a data object in
 * al, and on the UI thread binds al to the list through Adapter. The shared flag stops banner
 * rotation when the view is destroyed or a row is opened.
 */
package com.zalnevan;

import Globel_Classes.Global_Class;
import Globel_Classes.ImageDownloaderTask;

import Others_Classes.JSONParser_Array;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.linares.Main_activity;
import com.linares.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ocio_list extends Fragment {
	ListView lv;
	/**
	 * Cleared in onPreExecute and filled in doInBackground. Adapter and the click handler read it
	 * only after onPostExecute attaches them.
	 */
	ArrayList<data> al = new ArrayList<data>();
	TextView textView_notbar;
	JSONArray jArray;
	/**
	 * Chooses the feed in ocio_responce. It stays 0 unless the arguments carry a nonzero check,
	 * and 0 matches no case.
	 */
	int check=0;
	/**
	 * Label set together with the feed choice and passed to the detail fragment as type.
	 */
	String status;
	String category;
	int bannerIndex;
	ImageView iv;
	/**
	 * Set false by onDestroyView or a row tap. The banner thread checks it before every swap and
	 * exits once it is false.
	 */
	boolean flag=true;
	JSONParser_Array jParser = new JSONParser_Array();
	public ImageDownloaderTask download;
	View rootView = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// the view is built once and reused
		if (rootView == null) {
		View v = inflater.inflate(R.layout.ocio_list, container, false);
		rootView = v;
		iv=(ImageView) v.findViewById(R.id.image1);
		Bundle arg=getArguments();
		// category is read only with a nonzero check; otherwise it stays null.
		if(!(arg.getInt("check")==0))
		{
			check=arg.getInt("check");
			category=arg.getString("category");
		}
		
		

		textView_notbar = (TextView) v.findViewById(R.id.textView_notbar);
		textView_notbar.setTypeface(Global_Class.getFontLight(getActivity()));
		if(getArguments().getString("title")!=null)
		{
			textView_notbar.setText(getArguments().getString("title"));
			((ImageView)v.findViewById(R.id.sub_header_image)).setImageResource(getArguments().getInt("title_image"));
		}

		v.findViewById(R.id._menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Main_activity ac = (Main_activity) getActivity();
						ac.getResideMenu().openMenu(0);

					}
				});

		lv = (ListView) v.findViewById(R.id.listView1);
		// Rotation starts only on the first build. A reused view keeps the false flag left by
		// onDestroyView, so its banner is not rotated again.
		runThread();
		download=new ImageDownloaderTask(getActivity());

		new ocio_responce().execute(null, null, null);
		}
		return rootView;
	}
	@Override
	public void onDestroyView() {
		// Detaching the cached view from its old parent lets onCreateView return it again, since a
		// view can have only one parent.
		if (rootView.getParent() != null) {
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
	flag = false;
	super.onDestroyView();
	}
    // rotates a random banner every 3 seconds while the fragment is shown
    private void runThread() {

		new Thread(new Runnable() {
			public void run() {
				// At most 500 swaps spaced 3000 ms apart, so the thread ends after about 25
				// minutes even if flag stays true.
				for (int i = 0; i < 500; i++) {
					if (flag) {
						try {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Picks an index into Ocio_Fragment.al, whose banner and link
									// fields fill and target the image. The click listener reads
									// bannerIndex at tap time, so it opens whichever banner is
									// shown at that moment.
									bannerIndex = randomWithRange(0,
											Ocio_Fragment.al.size() - 1);
									System.out.println(bannerIndex);

									Picasso.with(getActivity())
											.load(Ocio_Fragment.al.get(bannerIndex).banner)
											.fit().centerInside()
											.placeholder(R.mipmap.banner1)
											.into(iv);
									iv.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(""
																	+ Ocio_Fragment.al
																			.get(bannerIndex).link));
											startActivity(browserIntent);
										}
									});

								}
							});

							// Sleeping on this worker thread rather than the UI thread keeps the
							// screen responsive. Any exception is swallowed and the loop moves on
							// to its next pass.
							Thread.sleep(3000);
						} catch (Exception e) {

						}
					} else {
						break;
					}
				}
				flag = false;

			}
		}).start();
	}

	/**
	 * Returns an int from min to max inclusive. For min 0 and max 4, range is 5, Math.random times
	 * 5 lies in [0, 5), and the cast gives 0 to 4.
	 */
	int randomWithRange(int min, int max) {
		int range = (max - min) + 1;
		return (int) (Math.random() * range) + min;
	}

	class Adapter extends BaseAdapter {
		TextView tv1,tv2;
		ImageView img;
		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated once and its two views are cached in a Viewhelper tag, so
			// recycled rows reuse them without calling findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.ocio_list_design, null);
				tv1 = (TextView) convertView.findViewById(R.id.text_list);
				img = (ImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(new Viewhelper(tv1, img));
			} else {
				Viewhelper help = (Viewhelper) convertView.getTag();
				tv1 = help.name;
				img = help.img;
			}
			tv1.setText(al.get(position).name);
		
			tv1.setTypeface(Global_Class.getFontSemiBold(getActivity()));

			// An empty image string falls back to the remote nophoto image. The mipmap placeholder
			// shows while either one loads.
			if(!al.get(position).image.equals(""))
			{
			Picasso.with(parent.getContext()).load(al.get(position).image).fit().centerInside().placeholder(R.mipmap.nophoto).into(img);
			}	else {
				Picasso.with(parent.getContext()).load("http://backend.example/apps/city/adminpannel/images/nophoto.jpg").fit().centerInside().placeholder(R.mipmap.nophoto).into(img);
			}
			return convertView;
		}
	}

	public static class Viewhelper {
		TextView name;
		ImageView img;
		public Viewhelper(TextView name, ImageView img) {
			this.name = name;
			this.img = img;
		}
	}

	class ocio_responce extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			al.clear();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String link = null;

			// Any check value without a case, such as 0 or 4, leaves jArray as it was. If jArray
			// is null, length throws and the outer catch leaves al empty.
			switch (check) {

			case 1:
				jArray =jParser.getJSONFromUrl("http://www.cityportal.example/webservices/getNewsAndroid.php?type=farmacias");
				status= "ver";
				break;

			case 2:
				jArray =jParser.getJSONFromUrl("http://www.cityportal.example/webservices/getNewsAndroid.php?type=salud");
				status= "Donde1";
				break;

			case 3:
				jArray =jParser.getJSONFromUrl("http://www.cityportal.example/webservices/getNewsAndroid.php?type=installations");
				status= "Donde";
				break;
			case 5:
				jArray =jParser.getJSONFromUrl("http://www.cityportal.example/webservices/getNewsAndroid.php?type=asociacion");
				status="aso";
				break;
				
			case 6:
				jArray =jParser.getJSONFromUrl(Global_Class.APP_URL+"getOcio.php?cat=Festejos");
				status="Playas";
				break;
			}
			try {
				for (int i = 0; i < jArray.length(); i++) {
					// a record that fails to parse is skipped alone
					try {
					JSONObject obj = jArray.getJSONObject(i);

					int id=obj.getInt("nid");
					String name = obj.getString("node_title");
					String image = "";
					String desc = "" ,web="",telephone="",email="";
					if(obj.has("body"))
					  desc = obj.getString("body");
					

					if(obj.has("web"))
						  web = obj.getString("web");
					
					if(obj.has("phone"))
						  telephone = obj.getString("phone");
					if(obj.has("email"))
						  email = obj.getString("email");

					double latitude = obj.getDouble("latitude");
					double longitude = obj.getDouble("longitude");
					 link = obj.getString("category");
					String itemCategory = obj.getString("category");
					image = obj.getString("image");
					
					// A bare file name gets the files directory prefix, while a full URL or an
					// empty string is kept as is.
					if(!image.contains("http") && !image.equals(""))
					{
						image="http://www.cityportal.example/sites/default/files/empresas/"+image;
					}
					System.out.println(name);
					// Arguments go by position: the category value fills the video slot,
					// itemCategory fills category, image fills both image and link_image, and link
					// and banner get empty strings.
					al.add(new data(id,name,desc,web,telephone, email, latitude,
							longitude,link ,itemCategory,image,"","",image));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				// Hidden before the adapter is set, so the spinner disappears even when al is
				// empty.
				rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
				Adapter ad = new Adapter();
				lv.setAdapter(ad);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id)

					{
						Bundle b = new Bundle();
						b.putString("name", al.get(position).name);
						b.putString("bitmap", al.get(position).image);
						b.putDouble("lati", al.get(position).latitude);
						b.putDouble("long", al.get(position).longitude);
						b.putString("mail", al.get(position).email);
						b.putString("link", al.get(position).link);
						b.putString("web", al.get(position).web);
						b.putString("phone", al.get(position).telephone);
						b.putString("desc", al.get(position).description);

						b.putString("video", al.get(position).video);
						b.putString("link_image", al.get(position).link_image);
						 // The header text, feed status and header image travel with the row, so
						 // the detail fragment shows the same heading.
						 b.putString("title", textView_notbar.getText().toString());
						 b.putString("type", status);
						b.putInt("title_image", getArguments().getInt("title_image"));
						Fragment fragment = new Ocio_Detail_Fragment();
						fragment.setArguments(b);
						FragmentManager fm = getActivity()
								.getSupportFragmentManager();
						fm.beginTransaction()
								.replace(R.id.main_fragment, fragment)
								.addToBackStack(null).commit();
						// Stops banner rotation, because this fragment's view is being replaced.
						flag=false;
						System.out.println(position);

					}
				});

			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
	class data {
		int id=0;
		String name, description,web,telephone,email;
		double latitude,longitude;
		String video, category, image, link,link_image,banner;

		data(int id,String name, String description, String web, String telephone,
				String email, double latitude, double longitude, String video, String category,
				String image, String link,String banner, String link_image) {
			this.id=id;
			this.name = name;
			this.description = description;
			this.web	=web;
			this.telephone=telephone;
			this.email=email;
			this.latitude=latitude;
			this.longitude=longitude;
			this.video = video;
			this.category = category;
			this.image = image;
			this.link = link;
			this.link_image = link_image;
			this.banner = banner;
		}
	}

}
