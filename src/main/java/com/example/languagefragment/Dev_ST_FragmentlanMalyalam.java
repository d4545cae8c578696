/*
 * Shows a list of songs for the language id `Dev_ST_Utils.Malyalam_Id`, read through
 * `Dev_ST_DBHelper`, with a web thumbnail and a favourite icon on each row. `onCreateView` sets up
 * the image loader, loads the rows and copies them into the static `Category_get_C_arr`, which the
 * click listener and the adapter then index by list position. Tapping a row opens the video or
 * audio recorder, chosen by `Dev_ST_SongListActivity.isAudioOrVideo`, and finishes the host
 * activity. Tapping the favourite icon flips the song's stored favourite flag between 0 and 1.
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

public class Dev_ST_FragmentlanMalyalam extends Fragment {

	/**
	 * Replaced by a new list each time `setImageFeel` finds rows for an id, so it only holds the
	 * rows from the most recent lookup.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;

	public static ArrayList<Integer> excel_recipesPosition;
	// ---------Database----------------
	Dev_ST_DBHelper db;
	ArrayList<Dev_ST_Category> array_list;
	Dev_ST_Category CName;
	/**
	 * Rebuilt by `getCategorylist` on every `onCreateView` and handed to the adapter, so the
	 * adapter's `CatList` and this list are the same object until `ChangeList` swaps `CatList`.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;

	ListView listView;

	private CategoryAdapter Adapter;
	String idvideo;
	public static Dev_ST_AudioAdapter adapter;
	ImageLoader imgLoader;

	public Dev_ST_FragmentlanMalyalam() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container,
				false);

		// This must run before any `getView` call, because rows use the `ImageLoader` singleton,
		// which needs a configuration first.
		initImageLoader();
		listView = (ListView) v.findViewById(R.id.listtamil);

		db = new Dev_ST_DBHelper(getActivity());

		// Only rows whose language id matches this fragment's constant are loaded.
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Malyalam_Id);

		Adapter = new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {

				// The tapped position indexes the static list, which lines up with the rows
				// because the adapter was built from the same list.
				String idlink = Category_get_C_arr.get(position).getlink();
				int lan_id = Category_get_C_arr.get(position).getlan_Id();
				// If parsing fails, idvideo is set to null, and that is sent as "videoId".
				try {
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}

				// Both branches send the same extras and differ only in the target activity;
				// `isfrom` is always false from this screen.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {
					Intent intent = new Intent(getActivity(),
							Dev_ST_VideoRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", position);
					intent.putExtra("lan_id", lan_id);

					intent.putExtra("isfrom", false);
					startActivity(intent);
					// Finishing the host activity takes it off the back stack, so Back from the
					// recorder does not return to this list.
					getActivity().finish();

				} else {
					Intent intent = new Intent(getActivity(),
							Dev_ST_AudioRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", position);
					intent.putExtra("lan_id", lan_id);

					intent.putExtra("isfrom", false);
					startActivity(intent);
					getActivity().finish();
				}

			}
		});

		return v;
	}

	public class CategoryAdapter extends BaseAdapter {
		LayoutInflater inflaterCat = null;
		Activity activity;
		public List<Dev_ST_Category> CatList;
		Context mContext;
		Typeface typefaceTitle;
		Dev_ST_DBHelper db;
		private Dev_ST_Category item;

		String videoId;
		int layoutResourceId;

		int excel_recipe_fav1;

		/**
		 * `CatArrList` must not be null, since `getCount` calls `size()` on it; the title typeface
		 * is loaded once here and shared by every row.
		 */
		public CategoryAdapter(Activity a, ArrayList<Dev_ST_Category> CatArrList) {
			activity = a;
			CatList = CatArrList;

			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();

			typefaceTitle = Typeface.createFromAsset(activity
					.getApplicationContext().getAssets(),
					Dev_ST_Utils.appFontTitle);

		}

		@Override
		public int getCount() {
			return CatList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the song, so callers look songs up in the lists
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only `CatList` is replaced; `getView` still reads the static list by position for the
		 * favourite state and its toggle.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			this.CatList = _CatArrList;
			notifyDataSetChanged();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// Row views are inflated once and then recycled; the holder kept in the tag avoids
			// running `findViewById` again for a reused view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflaterCat.inflate(
						R.layout.dev_st_cat_raw_list_item, parent, false);

				holder.textItem = (TextView) convertView
						.findViewById(R.id.txt_kwote_item);

				holder.imageViewSrc = (ImageView) convertView
						.findViewById(R.id.imageViewSrc);
				holder.txt_Artist = (TextView) convertView
						.findViewById(R.id.txt_Artist);
				holder.iv_Fav = (ImageView) convertView
						.findViewById(R.id.iv_Fav);
				holder.textItem.setTypeface(typefaceTitle);
				holder.txt_Artist.setTypeface(typefaceTitle);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The `item` field is overwritten on each `getView` call, so it holds only the row
			// drawn last.
			item = CatList.get(position);

			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());
			final ViewHolder holder1 = holder;
			// New options are built per row: radius 0, so corners are not rounded, with memory and
			// disc caching and exact scaling.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0))
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();

			// videoId is an adapter field. If this link fails to parse, it is set to null.
			try {
				videoId = extractYoutubeId(CatList.get(position).getlink());

			} catch (MalformedURLException e) {

				e.printStackTrace();
				videoId = null;
			}

			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";

			ImageLoader.getInstance().displayImage(img_url,
					holder.imageViewSrc, options);

			// The favourite state is looked up by song id from the static list, not from
			// `CatList`.
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);

			// Toggles the song's favourite flag in the database
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// If the query finds no row, `recipeid` stays 0 and the `excel_recipe_fav1`
					// field keeps its value from an earlier click.
					int recipeid = 0;

					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
					// The song id is concatenated straight into the SQL text.
					Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery(
							"select * from karaokesong where id="
									+ Category_get_C_arr.get(position).getId(),
							null);
					if (cur != null) {
						if ((cur != null) && (cur.getCount() > 0)) {

							excel_recipesPosition = new ArrayList<Integer>();
							cur.moveToFirst();
							do {

								// Column 0 is read as the song id and column 3 as its favourite
								// flag; with several rows, the last one wins.
								recipeid = cur.getInt(0);
								String recipename = cur.getString(1);

								excel_recipe_fav1 = cur.getInt(3);

							} while (cur.moveToNext());
						}
					}

					cur.close();
					// A flag of 0 is written as 1 and shows the pressed icon; any other value is
					// written as 0 and shows the unpressed icon.
					if (excel_recipe_fav1 == 0) {
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(recipeid, 1);
							holder1.iv_Fav
									.setBackgroundResource(R.drawable.favourite_presed);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(recipeid, 0);
							holder1.iv_Fav
									.setBackgroundResource(R.drawable.favourite_unpresed);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			});

			return convertView;
		}

		public String extractYoutubeId(String url)
				throws MalformedURLException {
			// The query string is split on "&" and then "=", so "v=abc&t=10" yields "abc"; a URL
			// without a query returns null, and text that does not parse as a URL throws.
			String query = new URL(url).getQuery();
			String[] param = query == null ? new String[0] : query.split("&");
			String id = null;
			for (String row : param) {
				String[] param1 = row.split("=");
				// The length check covers "v" or "v=", both of which split to one element and
				// leave the id null; if "v" appears more than once, the last one is kept.
				if (param1[0].equals("v") && param1.length > 1) {
					id = param1[1];
				}
			}
			return id;
		}

		// Shows the stored favourite state of the song on the row's icon
		public void setImageFeel(int id, ViewHolder holder) {
			// The database is created and opened on every call, which means once per row drawn.
			try {
				db = new Dev_ST_DBHelper(activity);
				Dev_ST_DBHelper.createdatabase();
				Dev_ST_DBHelper.opendatabase();
				Cursor cur = null;
				try {
					cur = Dev_ST_DBHelper.myDataBase.rawQuery(
							"select * from karaokesong where id=" + id, null);
					if (cur != null) {
						if ((cur != null) && (cur.getCount() > 0)) {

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
									holder.iv_Fav
											.setBackgroundResource(R.drawable.favourite_presed);
								} else {
									holder.iv_Fav
											.setBackgroundResource(R.drawable.favourite_unpresed);
								}
							} while (cur.moveToNext());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cursor is closed after the inner catch, and the helper is closed too; a
				// failure in either is caught by the outer handler.
				cur.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Holds the four views of one row, found once per inflated view.
		 */
		public class ViewHolder {
			TextView textItem;
			ImageView imageViewSrc;
			TextView txt_Artist;
			ImageView iv_Fav;

		}

	}

	private ArrayList<Dev_ST_Category> getCategorylist() {
		// A fresh list is made on each call, with each song rebuilt from its id, language id,
		// detail and link.
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();
		for (int pos = 0; pos < array_list.size(); pos++) {

			CName = new Dev_ST_Category(array_list.get(pos).getId(), array_list
					.get(pos).getlan_Id(),
					array_list.get(pos).getdetail(), array_list.get(pos)
							.getlink());
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}

	private void initImageLoader() {

		// RGB_565 uses two bytes per pixel, and images fade in over 400 ms; the weak memory cache
		// lets the collector reclaim cached bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Same parsing as the adapter's copy; the row click listener uses this fragment-level one.
	 */
	public String extractYoutubeId(String url) throws MalformedURLException {
		String query = new URL(url).getQuery();
		String[] param = query == null ? new String[0] : query.split("&");
		String id = null;
		for (String row : param) {
			String[] param1 = row.split("=");
			if (param1[0].equals("v") && param1.length > 1) {
				id = param1[1];
			}
		}
		return id;
	}
}
