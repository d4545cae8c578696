/*
 * Lists the songs stored for the Italian language id in the local database, showing each with a
 * YouTube thumbnail and a favourite toggle. onCreateView loads the rows through Dev_ST_DBHelper
 * and copies them into the static Category_get_C_arr through getCategorylist. CategoryAdapter then
 * draws each row from that list and reads the favourite flag from the karaokesong table. Tapping a
 * row opens the video or audio recording screen, chosen by a static flag in
 * Dev_ST_SongListActivity. The click handler and the adapter both index Category_get_C_arr by list
 * position, so it must match the adapter's list in length and order.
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

public class Dev_ST_FragmentlanItalian extends Fragment {
	Dev_ST_Category CName;
	ListView listView;
	public static Dev_ST_AudioAdapter adapter;
	/**
	 * Rebuilt on each getCategorylist call; list positions from clicks and getView are used as
	 * indexes into it.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	public static ArrayList<Integer> excel_recipesPosition;
	private Dev_ST_FragmentlanItalian.CategoryAdapter Adapter;

	Dev_ST_DBHelper db;

	ImageLoader imgLoader;
	ArrayList<Dev_ST_Category> array_list;
	/**
	 * Holds the video id from the most recent row tap; null when the link could not be parsed.
	 */
	String idvideo;

	public Dev_ST_FragmentlanItalian() {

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
		// Runs before the adapter is set because getView uses the ImageLoader singleton to fetch
		// thumbnails.
		initImageLoader();
		listView = (ListView) v.findViewById(R.id.listtamil);

		db = new Dev_ST_DBHelper(getActivity());
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Italian_Id);
		// getCategorylist reads array_list, so it must run after the query above has filled it.
		Adapter = new Dev_ST_FragmentlanItalian.CategoryAdapter(getActivity(),
				getCategorylist());
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String idlink = Category_get_C_arr.get(position).getlink();
				int lan_id = Category_get_C_arr.get(position).getlan_Id();
				try {
					// A parse failure leaves idvideo null, and that null is still passed on as the
					// "videoId" extra.
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}
				// Both branches send the same four extras and differ only in the target activity;
				// each closes the hosting activity after starting the next one.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {

					Intent intent = new Intent(getActivity(),
							Dev_ST_VideoRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", position);
					intent.putExtra("lan_id", lan_id);
					intent.putExtra("isfrom", false);
					startActivity(intent);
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

	/**
	 * Copies each database row into a new Dev_ST_Category with its id, language id, detail and
	 * link. It replaces the static list, and an empty query result gives an empty list.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();
		for (int pos = 0; pos < array_list.size(); pos++) {

			CName = new Dev_ST_Category(array_list.get(pos).getId(),
					array_list.get(pos).getlan_Id(),
					array_list.get(pos).getdetail(), array_list.get(pos)
							.getlink());

			Category_get_C_arr.add(CName);

		}

		return Category_get_C_arr;
	}

	/**
	 * Sets up in-memory and disc caching, RGB_565 bitmaps and a 400 ms fade-in, with a
	 * weak-reference memory cache, as the defaults for every later displayImage call.
	 */
	private void initImageLoader() {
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
	 * Binds one row per category. It shows the title, a thumbnail built from the link's video id
	 * and a favourite icon kept in sync with the karaokesong table.
	 */
	public class CategoryAdapter extends BaseAdapter {
		private Dev_ST_Category item;
		LayoutInflater inflaterCat = null;
		Context mContext;
		int layoutResourceId;
		Activity activity;
		public List<Dev_ST_Category> CatList;
		String videoId;
		Typeface typefaceTitle;
		Dev_ST_DBHelper db;
		int excel_recipe_fav1;

		public CategoryAdapter(Activity a,
				ArrayList<Dev_ST_Category> ArrCategoryList) {
			activity = a;
			CatList = ArrCategoryList;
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
			// Returns the position itself, not the category at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replaces only the list the rows are drawn from; Category_get_C_arr, which setImageFeel
		 * and the favourite click read, is not changed.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			CatList = _CatArrList;
			notifyDataSetChanged();
		}

		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets its child views looked up once and stored in a ViewHolder tag; a
			// recycled view reuses that holder.
			if (v == null) {
				holder = new ViewHolder();

				v = inflaterCat.inflate(R.layout.dev_st_cat_raw_list_item,
						parent, false);

				holder.textItem = (TextView) v.findViewById(R.id.txt_kwote_item);
				holder.imageViewSrc = (ImageView) v
						.findViewById(R.id.imageViewSrc);
				holder.txt_Artist = (TextView) v.findViewById(R.id.txt_Artist);
				holder.iv_Fav = (ImageView) v.findViewById(R.id.iv_Fav);

				holder.textItem.setTypeface(typefaceTitle);

				holder.txt_Artist.setTypeface(typefaceTitle);

				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();
			item = CatList.get(position);

			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());

			// Exact scaling with a zero-radius rounded displayer, so thumbnails fill the view with
			// square corners.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0))
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
			try {
				videoId = extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}
			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";
			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc,
					defaultOptions);
			// Sets the favourite icon for this row from the database, looked up by the song id at
			// this position.
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);
			final ViewHolder itemHolder = holder;
			// Set again on every bind, so a recycled view's listener is replaced and captures this
			// row's position and holder.
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					db = new Dev_ST_DBHelper(activity);
					db.opendatabase();
					// Reads column 0 as the row id to update and column 3 as the current flag. If
					// no row matches, pos stays 0 and excel_recipe_fav1 keeps the value from the
					// previous click, because it is a field.
					Cursor cur = Dev_ST_DBHelper.myDataBase
							.rawQuery(
									"select * from karaokesong where id="
											+ Category_get_C_arr.get(position)
													.getId(), null);

					int pos = 0;

					if (cur != null && cur.getCount() > 0) {

						excel_recipesPosition = new ArrayList<Integer>();
						cur.moveToFirst();
						do {
							pos = cur.getInt(0);
							cur.getString(1);
							excel_recipe_fav1 = cur.getInt(3);

						} while (cur.moveToNext());
					}
					cur.close();
					// Toggle the favourite flag of the tapped song
					if (excel_recipe_fav1 == 0) {
						try {
							db = new Dev_ST_DBHelper(activity);
							db.createdatabase();
							db.opendatabase();
							// Writes 1 for the row id read above, then shows the pressed icon; if
							// an exception is thrown, the icon is left as it was.
							db.UpdateRecipes(pos, 1);
							itemHolder.iv_Fav
									.setBackgroundResource(R.drawable.favourite_presed);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							db = new Dev_ST_DBHelper(activity);
							db.createdatabase();
							db.opendatabase();
							// Writes 0 to clear the flag, then shows the unpressed icon.
							db.UpdateRecipes(pos, 0);
							itemHolder.iv_Fav
									.setBackgroundResource(R.drawable.favourite_unpresed);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
			return v;
		}

		/**
		 * Same query parsing as the fragment's method, so the adapter can extract ids on its own.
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

		/**
		 * Caches the four child views of a row so that recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView textItem;
			ImageView imageViewSrc;
			TextView txt_Artist;
			ImageView iv_Fav;
		}

		/**
		 * Opens the database, queries karaokesong for feelId and sets the pressed icon when column
		 * 3 is 1 and the unpressed icon otherwise. Each matching row is also added to the static
		 * excel_recipeData list, which is rebuilt on every call. When no row matches, the icon
		 * keeps whatever a recycled view last showed.
		 */
		public void setImageFeel(int feelId, ViewHolder holder) {
			try {
				db = new Dev_ST_DBHelper(activity);
				db.createdatabase();
				db.opendatabase();
				Cursor cur = null;
				try {

					cur = Dev_ST_DBHelper.myDataBase
							.rawQuery(
									"select * from karaokesong where id="
											+ feelId, null);
					if (cur != null && cur.getCount() > 0) {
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

				} catch (Exception e) {
					e.printStackTrace();
				}
				cur.close();
				db.close();

			}

			catch (Exception e) {

				e.printStackTrace();
			}

		}
	}
}
