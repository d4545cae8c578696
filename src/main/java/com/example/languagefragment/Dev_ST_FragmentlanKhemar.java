/*
 * Lists the songs stored for one language id, each row showing a title, a YouTube thumbnail and a
 * heart that toggles a favourite flag in the database. onCreateView first initialises the shared
 * ImageLoader, then loads rows through Dev_ST_DBHelper, copies them into the static
 * Category_get_C_arr and binds them to CategoryAdapter. A row tap reads the link and language id
 * from that same static list by position, extracts the video id and opens either the video or the
 * audio recording screen. The adapter reads and writes column 3 of the karaokesong row whose id
 * matches the item, so the displayed heart follows the stored flag.
 */
package com.example.languagefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsofttech.makemesinger.recordandsingkaraoke.Dev_ST_AudioRecordActivity;
import com.devsofttech.makemesinger.recordandsingkaraoke.Dev_ST_SongListActivity;
import com.devsofttech.makemesinger.recordandsingkaraoke.Dev_ST_VideoRecordActivity;
import com.devsofttech.makemesinger.recordandsingkaraoke.R;
import com.garvanor.adapter.Dev_ST_AudioAdapter;
import com.garvanor.dbhandler.Dev_ST_Category;
import com.garvanor.dbhandler.Dev_ST_DBHelper;
import com.garvanor.model.Dev_ST_FavouriteData;
import com.garvanor.util.Dev_ST_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Dev_ST_FragmentlanKhemar extends Fragment {
	ListView listView;

	Dev_ST_DBHelper db;
	String idvideo;
	private CategoryAdapter Adapter;

	ArrayList<Dev_ST_Category> array_list;
	/**
	 * Rebuilt by each getCategorylist call; the click listener and getView both index it by list
	 * position, so it must hold the same rows in the same order as the adapter's CatList.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	Dev_ST_Category CName;

	/**
	 * Replaced by setImageFeel with the rows of its latest query, so it only reflects the most
	 * recently bound row.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;

	public static Dev_ST_AudioAdapter adapter;
	public static ArrayList<Integer> excel_recipesPosition;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container,
				false);
		initImageLoader();

		listView = (ListView) v.findViewById(R.id.listtamil);
		db = new Dev_ST_DBHelper(getActivity());

		// Only rows for the Khemar language id are loaded; an empty result gives an empty list and
		// a blank ListView.
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Khemar_Id);

		// ----------set adapter----------
		Adapter = new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		// ------------------------------------------------------------//
		// call when select list view item...
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Position is valid here because the adapter was built from this same list.
				String idlink = Category_get_C_arr.get(position).getlink();
				final int lan_id = Category_get_C_arr.get(position).getlan_Id();
				try {
					// If the link throws here, idvideo is set to null.
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					idvideo = null;
				}

				// The static flag chosen on the song list screen decides the target; both branches
				// send the same four extras, so a null videoId is passed on unchanged.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {

					Intent i = new Intent(getActivity(),
							Dev_ST_VideoRecordActivity.class);
					i.putExtra("videoId", idvideo);
					i.putExtra("position", position);
					i.putExtra("lan_id", lan_id);
					i.putExtra("isfrom", false);
					startActivity(i);
					// The host activity is finished, so back from the recording screen does not
					// return to this list.
					getActivity().finish();

				} else {

					Intent i = new Intent(getActivity(),
							Dev_ST_AudioRecordActivity.class);
					i.putExtra("videoId", idvideo);
					i.putExtra("position", position);
					i.putExtra("lan_id", lan_id);
					i.putExtra("isfrom", false);
					startActivity(i);
					getActivity().finish();
				}

			}
		});

		return v;
	}

	// --------------------------------------------------------
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();

		for (int i = 0; i < array_list.size(); i++) {

			CName = new Dev_ST_Category(array_list.get(i).getId(), array_list
					.get(i).getlan_Id(), array_list.get(i).getdetail(),
					array_list.get(i).getlink());
			// adding category in array
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}

	public String extractYoutubeId(String url) throws MalformedURLException {

		String id = null;

		String query = new URL(url).getQuery();

		String[] param = query == null ? new String[0] : query.split("&");

		for (String row : param) {
			String[] param1 = row.split("=");

			if (param1[0].equals("v") && param1.length > 1) { // define in youtube url..
				id = param1[1];
			}
		}
		return id;
	}

	/**
	 * Sets defaults of memory and disc caching, RGB_565 bitmaps (2 bytes per pixel) and a 400 ms
	 * fade, with a weakly referenced memory cache. getView calls ImageLoader.getInstance()
	 * directly, so this must run before the adapter is set, as onCreateView does.
	 */
	private void initImageLoader() {

	    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	            .cacheInMemory()
	            .cacheOnDisc()
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .displayer(new FadeInBitmapDisplayer(400))
	            .build();

	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
	            .memoryCache(new WeakMemoryCache())
	            .defaultDisplayImageOptions(defaultOptions).build();

	    imgLoader = ImageLoader.getInstance();
	    imgLoader.init(config);
	}

	
	// -------------------------imageloader
	// object----------------------------------------//

	ImageLoader imgLoader;

	// -------------------Custome
	// ADapter---------------------------------------------//
	public class CategoryAdapter extends BaseAdapter {

		/**
		 * Holds the row's child views so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			ImageView imageViewSrc, iv_Fav;
			TextView textItem;
			TextView txt_Artist;

		}

		LayoutInflater inflaterCat = null;
		Activity activity;
		public List<Dev_ST_Category> CatList;
		Dev_ST_DBHelper db;
		Typeface typefaceTitle;
		Context mContext;
		String videoId;
		int layoutResourceId;
		/**
		 * Kept as a field, so when the click query returns no rows the value from an earlier click
		 * is reused and pos stays 0.
		 */
		int excel_recipe_fav1;
		private Dev_ST_Category item;

		public CategoryAdapter(
				Activity activity,
				ArrayList<Dev_ST_Category> realNews) {

			this.activity = activity;
			this.CatList = realNews;

			inflaterCat = LayoutInflater.from(activity);
			// Replaces the inflater from the previous line with the activity's own.
			inflaterCat = activity.getLayoutInflater();

			// The font is loaded from assets once per adapter and shared by every row.
			typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext()
					.getAssets(), Dev_ST_Utils.appFontTitle);

		}

		@Override
		public int getCount()
		{
			return CatList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the boxed position rather than the category object.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Only newly inflated rows look up views and set fonts; recycled rows get their holder
			// back from the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflaterCat.inflate(
						R.layout.dev_st_cat_raw_list_item, parent, false);

				holder.textItem = (TextView) convertView
						.findViewById(R.id.txt_kwote_item);
				
				holder.imageViewSrc = (ImageView) convertView.findViewById(R.id.imageViewSrc);
				holder.txt_Artist = (TextView) convertView
						.findViewById(R.id.txt_Artist);
				holder.iv_Fav = (ImageView) convertView.findViewById(R.id.iv_Fav);
				
				// set fonts
				holder.textItem.setTypeface(typefaceTitle);
				holder.txt_Artist.setTypeface(typefaceTitle);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			item = CatList.get(position);

			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());

			// Universal Imageloader class
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();

		
			try {
				videoId = extractYoutubeId(CatList.get(position)
						.getlink());
			} catch (MalformedURLException e) {

				e.printStackTrace();
				videoId = null;
			}

			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";
			ImageLoader.getInstance().displayImage(img_url,
					holder.imageViewSrc, options);

			// ------------ set image favourite ------------
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);
			// A new listener is set on each bind so it captures this row's position and holder
			// rather than those of the row previously shown in the recycled view.
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
					int pos = 0;
					// The numeric id is concatenated into the SQL, and the row matching it
					// supplies the current flag.
					Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery(
							"select * from karaokesong where id="
									+ Category_get_C_arr.get(position).getId(),
							null);
					
					// The loop keeps the last row's id and flag; matching by id normally yields
					// one row.
					if (cur != null && (cur.getCount() > 0)) {
						excel_recipesPosition = new ArrayList<Integer>();
						cur.moveToFirst();
						do {
							pos = cur.getInt(0); // id
							cur.getString(1);
							excel_recipe_fav1 = cur.getInt(3); // favourite flag
						} while (cur.moveToNext());

					}
					cur.close();

					// Toggles the flag: 0 becomes 1 with the pressed heart, any other value
					// becomes 0 with the unpressed heart.
					if (excel_recipe_fav1 == 0) {
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(pos, 1);
							holder.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();

							db.UpdateRecipes(pos, 0);
							holder.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			

			return convertView;
		}

		/**
		 * Swaps only the adapter's list and redraws; Category_get_C_arr, which the click and
		 * favourite code read by position, is left as it was.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {

			this.CatList = _CatArrList;
			notifyDataSetChanged();
		}

		public String extractYoutubeId(String url) throws MalformedURLException {

			String id = null;

			String query = new URL(url).getQuery();

			String[] param = query == null ? new String[0] : query.split("&");

			for (String row : param) {

				String[] param1 = row.split("=");

				if (param1[0].equals("v") && param1.length > 1) {
					id = param1[1];
				}
			}

			return id;

		}
		
		
		// ---------------- set Feel image + heart ---------------
		public void setImageFeel(int intentId, ViewHolder holder) {
			try {
				db = new Dev_ST_DBHelper(activity);
				Dev_ST_DBHelper.createdatabase();
				Dev_ST_DBHelper.opendatabase();

				Cursor cur = null;

				try {
					cur = Dev_ST_DBHelper.myDataBase.rawQuery(
							"select * from karaokesong where id=" + intentId, null);

					if (cur != null && (cur.getCount() > 0)) {
						excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();
						cur.moveToFirst();
						do {
							int recipeid = cur.getInt(0);
							String recipename = cur.getString(1);

							int recipefav = cur.getInt(3);

							Dev_ST_FavouriteData objStud = new Dev_ST_FavouriteData(
									recipeid, recipename, recipefav);

							excel_recipeData.add(objStud);

							if (recipefav == 1) {
								holder.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
							} else {
								holder.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);
							}

						} while (cur.moveToNext());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				cur.close();
				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
