/*
 * Shows a list of songs for the language id `Dev_ST_Utils.Punjabi_Id`, read through
 * `Dev_ST_DBHelper`. Each row gets a thumbnail from img.youtube.com, built from the "v" query
 * parameter of the song link, plus a favourite toggle stored in the karaokesong table.
 * `onCreateView` first sets up the image loader, then loads the songs and copies them into the
 * static `Category_get_C_arr`. The adapter and the click listener both index that list by row
 * position. Tapping a row opens the video or audio record activity, depending on
 * `Dev_ST_SongListActivity.isAudioOrVideo`, and finishes the host activity.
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

public class Dev_ST_Fragmentlanpunjabi extends Fragment {

	public static ArrayList<Integer> excel_recipesPosition;
	/**
	 * Replaced by a new list each time `setImageFeel` finds a matching row, so it only holds rows
	 * for the id bound last.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;

	ListView listView;
	/**
	 * Rebuilt by `getCategorylist`. The click listener and the favourite handler look rows up here
	 * by list position.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	private CategoryAdapter Adapter;
	public static Dev_ST_AudioAdapter adapter;

	Dev_ST_Category CName;
	ImageLoader imgLoader;
	/**
	 * Id of the last tapped row; null when its link is malformed or has no "v" parameter.
	 */
	String idvideo;
	ArrayList<Dev_ST_Category> array_list;
	Dev_ST_DBHelper db;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container, false);

		// Must run before any `getView`, because rows load thumbnails through the `ImageLoader`
		// singleton this configures.
		initImageLoader();

		listView = (ListView) v.findViewById(R.id.listtamil);

		db = new Dev_ST_DBHelper(getActivity());

		// Must come before `getCategorylist`, which copies from `array_list`.
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Punjabi_Id);

		// `getCategorylist` returns the same list it stores in `Category_get_C_arr`, so the
		// adapter and the static field share one instance.
		Adapter = new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String idlink = Category_get_C_arr.get(position).getlink();
				int lan_id = Category_get_C_arr.get(position).getlan_Id();
				// A malformed link leaves `idvideo` null, and the activity is still started with
				// that null extra.
				try {
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}
				// The static flag picks the activity; both branches send the same extras, with
				// `isfrom` set to false.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {
					Intent intent = new Intent(getActivity(), Dev_ST_VideoRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", position);
					intent.putExtra("lan_id", lan_id);
					intent.putExtra("isfrom", false);
					startActivity(intent);
					getActivity().finish();

				} else {
					Intent intent = new Intent(getActivity(), Dev_ST_AudioRecordActivity.class);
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

	/**
	 * Each entry is copied into a new `Dev_ST_Category` with its id, language id, detail and link.
	 * An empty `array_list` gives an empty list.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();
		for (int pos = 0; pos < array_list.size(); pos++) {
			CName = new Dev_ST_Category(array_list.get(pos).getId(), array_list.get(pos).getlan_Id(), array_list.get(pos).getdetail(), array_list.get(pos).getlink());
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}

	// Returns the value of the "v" query parameter of a video link
	public String extractYoutubeId(String url) throws MalformedURLException {
		String query = new URL(url).getQuery();
		// A link with no query gives an empty array, so the method returns null.
		String[] param = query == null ? new String[0] : query.split("&");
		String id = null;
		for (String row : param) {
			String[] param1 = row.split("=");
			// "v=" splits to a single element and is skipped by the length check. If "v" repeats,
			// the last value wins.
			if (param1[0].equals("v") && param1.length > 1) {
				id = param1[1];
			}
		}
		return id;
	}

	private void initImageLoader() {

		// Defaults: memory and disc caching, RGB_565 bitmaps and a 400 ms fade-in.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}

	/**
	 * Binds each song row to its title, thumbnail and favourite icon; the icon state is read from
	 * and written to the database.
	 */
	public class CategoryAdapter extends BaseAdapter {

		Dev_ST_DBHelper db;
		int excel_recipe_fav1;
		private Dev_ST_Category item;

		LayoutInflater inflaterCat = null;

		Typeface typefaceTitle;
		Activity activity;
		public List<Dev_ST_Category> CatList;
		Context mContext;
		int layoutResourceId;
		String videoId;

		public CategoryAdapter(Activity _PostAds, ArrayList<Dev_ST_Category> ArrCategoryList) {
			this.activity = _PostAds;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();
			// The title font is loaded from assets once per adapter and shared by all rows.
			typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), Dev_ST_Utils.appFontTitle);

		}

		@Override
		public int getCount() {

			return CatList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position, not the `Dev_ST_Category`.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Only `CatList` is swapped. Favourite lookups in `getView` still read
		 * `Category_get_C_arr` by position.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			CatList = _CatArrList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// `findViewById` and the typeface setup run only when a row is first inflated.
			// Recycled rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflaterCat.inflate(R.layout.dev_st_cat_raw_list_item, parent, false);

				holder.textItem = (TextView) convertView.findViewById(R.id.txt_kwote_item);
				holder.imageViewSrc = (ImageView) convertView.findViewById(R.id.imageViewSrc);

				holder.txt_Artist = (TextView) convertView.findViewById(R.id.txt_Artist);
				holder.iv_Fav = (ImageView) convertView.findViewById(R.id.iv_Fav);

				holder.textItem.setTypeface(typefaceTitle);
				holder.txt_Artist.setTypeface(typefaceTitle);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			this.item = CatList.get(position);
			holder.textItem.setTag(position);

			holder.textItem.setText(item.getdetail());

			// Built anew for every bound row: radius 0 rounding, exact scaling, and memory and
			// disc caching.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
			try {
				videoId = extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}
			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";

			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc, defaultOptions);

			// Queries the database on every bind to set the favourite icon for this row's id.
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);

			// Final copy so the click listener can change this row's icon.
			final ViewHolder holder1 = holder;

			// Toggles the favourite flag of the song in the database
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads column 0 (id) and column 3 (favourite flag) of the matching row.
					// `excel_recipe_fav1` is an adapter field, so with no match it keeps the value
					// from an earlier tap and `pos` stays 0.
					db = new Dev_ST_DBHelper(activity);
					db.opendatabase();
					int pos = 0;
					Cursor cur = db.myDataBase.rawQuery("select * from karaokesong where id=" + Category_get_C_arr.get(position).getId(), null);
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

					// A flag of 0 is set to 1 with the pressed icon; any other value is set to 0
					// with the unpressed icon. The icon only changes when `UpdateRecipes` does not
					// throw.
					if (excel_recipe_fav1 == 0) {
						try {
							db = new Dev_ST_DBHelper(activity);
							db.createdatabase();
							db.opendatabase();
							db.UpdateRecipes(pos, 1);
							holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							db = new Dev_ST_DBHelper(activity);
							db.createdatabase();
							db.opendatabase();
							db.UpdateRecipes(pos, 0);
							holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			});

			return convertView;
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
		 * Column 3 equal to 1 shows the pressed icon; any other value shows the unpressed one.
		 * Exceptions are printed and the icon is left as it was.
		 */
		public void setImageFeel(int feelId, ViewHolder holder) {

			try {
				db = new Dev_ST_DBHelper(activity);
				db.createdatabase();
				db.opendatabase();
				Cursor cur = null;
				try {
					cur = db.myDataBase.rawQuery("select * from karaokesong where id=" + feelId, null);
					if (cur != null && cur.getCount() > 0) {
						excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();
						cur.moveToFirst();
						do {
							int recipeid = cur.getInt(0);
							String recipename = cur.getString(1);

							int recipefav = cur.getInt(3);
							Dev_ST_FavouriteData objStud = new Dev_ST_FavouriteData(recipeid, recipename, recipefav);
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

		/**
		 * Holds a row's views so that recycled rows skip `findViewById`.
		 */
		public class ViewHolder {

			ImageView imageViewSrc;
			TextView textItem;
			TextView txt_Artist;
			ImageView iv_Fav;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
	}
}
