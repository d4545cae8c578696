/*
 * Shows a list of songs for the language given by Dev_ST_Utils.Hindi_Id, read from the local
 * database, and opens a recording screen for the tapped song. onCreateView first sets up the
 * shared image loader. It then loads the category rows, copies them into the static
 * Category_get_C_arr and binds them to CategoryAdapter. Both the row listener and the adapter
 * index that static list by position, so it must hold the same rows in the same order as the
 * adapter's list. Each row shows a thumbnail built from the video id in its link, plus a favourite
 * icon that is read from and toggled in the karaokesong table.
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

public class Dev_ST_FragmentlanHindi extends Fragment {
	Dev_ST_DBHelper db;
	Dev_ST_Category CName;
	String idvideo;
	ImageLoader imgLoader;

	ListView listView;
	private Dev_ST_FragmentlanHindi.CategoryAdapter Adapter;

	ArrayList<Dev_ST_Category> array_list;
	/**
	 * Static so that the row listener and the adapter's getView and setImageFeel can all reach it.
	 * Every getCategorylist call replaces it, so all readers see the list built most recently.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;

	/**
	 * setImageFeel replaces this with a new list whenever its lookup finds a row, then adds one
	 * entry per matching row.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	/**
	 * Each favourite click that finds its row resets this to a new empty list; nothing shown here
	 * adds to it.
	 */
	public static ArrayList<Integer> excel_recipesPosition;

	public static Dev_ST_AudioAdapter adapter;

	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil,
				container, false);
		// Must run before the adapter binds rows, because getView calls
		// ImageLoader.getInstance().displayImage.
		initImageLoader();
		listView = (ListView) v.findViewById(R.id.listtamil);
		db = new Dev_ST_DBHelper(getActivity());
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Hindi_Id);
		// getCategorylist copies from array_list, so it must run after array_list is loaded.
		Adapter = new Dev_ST_FragmentlanHindi.CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				String idlink = Category_get_C_arr.get(position).getlink();
				int lan_id = Category_get_C_arr.get(position).getlan_Id();

				try {
					// A link with no v parameter yields null without throwing; only a URL that
					// cannot be parsed reaches the catch.
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}

				// True opens the video recorder and false opens the audio recorder; both receive
				// the same four extras.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {

					Intent i = new Intent(getActivity(), Dev_ST_VideoRecordActivity.class);
					i.putExtra("videoId", idvideo);
					i.putExtra("position", position);
					i.putExtra("lan_id", lan_id);
					i.putExtra("isfrom", false);
					startActivity(i);
					// Finishing the host activity after starting the recorder means Back will not
					// return to this song list.
					getActivity().finish();

				} else {

					Intent i = new Intent(getActivity(), Dev_ST_AudioRecordActivity.class);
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

	/**
	 * Returns the value of the last v parameter in the query, or null when there is none. Example:
	 * the query "v=abc&t=10" splits into "v=abc" and "t=10"; only the first has key v, so the
	 * result is "abc". A bare "v" or "v=" splits into a single piece, so the length check skips
	 * it.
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
	 * Makes new Dev_ST_Category objects with the same id, language id, detail and link as
	 * array_list. It stores the result in the static field and also returns it.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();
		for (int i = 0; i < array_list.size(); i++) {
			CName = new Dev_ST_Category(array_list.get(i).getId(), array_list
					.get(i).getlan_Id(),
					array_list.get(i).getdetail(), array_list.get(i).getlink());

			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}

	private void initImageLoader() {
		// Memory and disk caching, RGB_565 bitmaps (two bytes per pixel instead of four for
		// ARGB_8888) and a 400 ms fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		// WeakMemoryCache keeps cached bitmaps only through weak references, so the system can
		// reclaim them under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	public class CategoryAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflaterCat = null;
		public List<Dev_ST_Category> CatList;
		private Dev_ST_Category item;
		int layoutResourceId;
		int excel_recipe_fav1;
		Activity activity;
		String videoId;
		Typeface typefaceTitle;
		Dev_ST_DBHelper db;

		public CategoryAdapter(Activity act, ArrayList<Dev_ST_Category> ArrCategoryList) {
			activity = act;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();

			// The font is loaded once per adapter; getView applies it to the title and artist
			// views only when it inflates a new row.
			typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), Dev_ST_Utils.appFontTitle);
		}

		@Override
		public int getCount() {
			return CatList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the category; callers that need the row read
			// CatList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Callers should keep Category_get_C_arr in the same order as the new list, because
		 * getView and the row listener read ids from it by position.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			CatList = _CatArrList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are looked up and styled once per inflated row, then reused through the tag
			// when the list recycles the row.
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

			item = CatList.get(position);

			holder.textItem.setTag(position);

			holder.textItem.setText(item.getdetail());

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();

			try {
				videoId = extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}

			// Thumbnail address built from the id extracted above.
			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";

			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc, options);

			// The icon state comes from the database row whose id is read from the static list at
			// this same position.
			setImageFeel(Dev_ST_FragmentlanHindi.Category_get_C_arr.get(position).getId(), holder);

			// A final copy lets the anonymous listener update this row's icon.
			final ViewHolder finalHolder = holder;
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int recipeid = 0;
					db = new Dev_ST_DBHelper(activity);
					db.opendatabase();
					// The id is taken from Category_get_C_arr at the captured position, not from
					// CatList.
					String query = "select * from karaokesong where id="
							+ Category_get_C_arr.get(position).getId();
					Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery(query, null);
					// Column 0 holds the id and column 3 holds the favourite flag; if several rows
					// match, the last one's values are used. When nothing matches, recipeid stays
					// 0 and the flag keeps the value this adapter-wide field last held.
					if (cur != null && cur.getCount() > 0) {
						excel_recipesPosition = new ArrayList<Integer>();
						cur.moveToFirst();
						do {
							recipeid = cur.getInt(0);
							cur.getString(1);
							excel_recipe_fav1 = cur.getInt(3);
						} while (cur.moveToNext());
					}
					cur.close();
					// toggle the favourite flag of this song
					if (excel_recipe_fav1 == 0) {
						// Flag 0 becomes 1 and the icon shows as pressed; any other value becomes
						// 0 and shows as unpressed. The icon changes only if UpdateRecipes returns
						// without throwing, because the change follows it inside the try.
						try {
							db = new Dev_ST_DBHelper(activity);
							// Calls createdatabase before opendatabase, the same order
							// setImageFeel uses.
							db.createdatabase();
							db.opendatabase();
							db.UpdateRecipes(recipeid, 1);
							finalHolder.iv_Fav
									.setBackgroundResource(R.drawable.favourite_presed);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							db = new Dev_ST_DBHelper(activity);
							db.createdatabase();
							db.opendatabase();
							db.UpdateRecipes(recipeid, 0);
							finalHolder.iv_Fav
									.setBackgroundResource(R.drawable.favourite_unpresed);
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
		 * Looks up the row by id and sets the favourite icon from column 3: 1 shows as pressed,
		 * any other value as unpressed. If no row matches, or the lookup throws, the icon keeps
		 * whatever the recycled view last had. Exceptions are printed and swallowed.
		 */
		public void setImageFeel(int id, ViewHolder holder) {
			int recipeid = 0;
			String recipename = "";
			int recipefav = 0;
			try {
				db = new Dev_ST_DBHelper(activity);
				db.createdatabase();
				db.opendatabase();

				 /* get data from Sql*/
				Cursor cur = null;
				try {
					String query = "select * from karaokesong where id=" + id;
					cur = Dev_ST_DBHelper.myDataBase.rawQuery(query, null);
					if (cur != null && cur.getCount() > 0) {
						excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();
						cur.moveToFirst();
						do {
							recipeid = cur.getInt(0);
							recipename = cur.getString(1);
							recipefav = cur.getInt(3);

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
				// The cursor and database are closed after every bind, so each visible row opens
				// and closes its own connection.
				cur.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Holds each row's child views so that recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView textItem;
			TextView txt_Artist;
			ImageView imageViewSrc;
			ImageView iv_Fav;
		}
	}
}
