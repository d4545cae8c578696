/*
 * Shows the songs stored for the language id Dev_ST_Utils.Marathi_Id as a list with a YouTube
 * thumbnail and a favourite toggle per row. onCreateView loads the rows from Dev_ST_DBHelper,
 * copies them into the static Category_get_C_arr, and hands that list to CategoryAdapter. A tap
 * starts the video or audio recording screen, depending on Dev_ST_SongListActivity.isAudioOrVideo,
 * and closes the host activity. The click listener, getView and the favourite toggle all index
 * Category_get_C_arr by row position, so it must stay in step with the adapter's list.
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

public class Dev_ST_FragmentlanMarathi extends Fragment {
	private CategoryAdapter Adapter;
	Dev_ST_Category CName;
	ArrayList<Dev_ST_Category> array_list;
	/**
	 * Static lists are shared by every instance of this fragment; a favourite click or bind
	 * replaces them rather than adding to them.
	 */
	public static ArrayList<Integer> excel_recipesPosition;
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	Dev_ST_DBHelper db;
	public static Dev_ST_AudioAdapter adapter;
	
	ListView listView;
	String idvideo;
	ImageLoader imgLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container,false);
		// Runs before the adapter is attached, because getView draws thumbnails through
		// ImageLoader.getInstance().
		initImageLoader();
		listView=(ListView) v.findViewById(R.id.listtamil);
		db = new Dev_ST_DBHelper(getActivity());
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Marathi_Id);

		Adapter = new CategoryAdapter(getActivity(),getCategorylist());
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the static list that getCategorylist filled, which holds
				// the same rows in the same order as the adapter's list.
				String idlink=Category_get_C_arr.get(position).getlink();
				int lan_id=Category_get_C_arr.get(position).getlan_Id();
				try {
					// A link that is not a valid URL leaves idvideo null, and the chosen activity
					// still starts with that null id.
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}
				// Both branches pass the same four extras and differ only in the target activity;
				// finishing the host activity removes it from the back stack.
				if(Dev_ST_SongListActivity.isAudioOrVideo){
					Intent i = new Intent(getActivity(), Dev_ST_VideoRecordActivity.class);
					i.putExtra("videoId", idvideo);
					i.putExtra("position", position);
					i.putExtra("lan_id", lan_id);
					i.putExtra("isfrom", false);
					startActivity(i);
					getActivity().finish();
				}else {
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
	 * Builds a new Dev_ST_Category for each loaded row, copying id, language id, detail and link
	 * in order, and stores the result in the static Category_get_C_arr so other code can reach it.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();

		for (int pos = 0; pos < array_list.size(); pos++) {
			CName = new Dev_ST_Category(array_list.get(pos).getId(),
					array_list.get(pos).getlan_Id(), array_list.get(pos)
					.getdetail(),
					array_list.get(pos).getlink());
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	public String extractYoutubeId(String url) throws MalformedURLException {
		String query = new URL(url).getQuery();
		String[] param = query == null ? new String[0] : query.split("&");
		String id = null;
		for (String row : param) {
			String[] param1 = row.split("=");
			// Only the text between the first and second '=' is kept, so "v=a=b" yields "a"; a
			// bare "v" with no '=' is skipped by the length check.
			if (param1[0].equals("v") && param1.length > 1) {
				id = param1[1];
			}
		}
		return id;
	}
	/**
	 * Sets the process-wide ImageLoader singleton, with memory and disk caching, RGB_565 bitmaps
	 * and a 400 ms fade-in as the defaults.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new
				ImageLoaderConfiguration.Builder(
				getActivity()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Binds each Dev_ST_Category to a row showing its detail text, a thumbnail from its link, and
	 * a favourite icon read from and written to the karaokesong table.
	 */
	public class CategoryAdapter extends BaseAdapter {
		Activity activity;
		public List<Dev_ST_Category> CatList;
		LayoutInflater inflaterCat = null;


		Typeface typefaceTitle;
		Context mContext;
		private Dev_ST_Category item;
		String videoId;
		Dev_ST_DBHelper db;
		int excel_recipe_fav1;
		int layoutResourceId;

		public CategoryAdapter(Activity a,
							   ArrayList<Dev_ST_Category> ArrCategoryList) {
			activity = a;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			// This replaces the inflater obtained on the line before, so the activity's own
			// inflater is the one used.
			inflaterCat = activity.getLayoutInflater();
			typefaceTitle = Typeface.createFromAsset(activity
					.getApplicationContext().getAssets(), Dev_ST_Utils.appFontTitle);

		}

		@Override
		public int getCount() {
			return CatList.size();
		}

		/**
		 * Returns the position itself, not the Dev_ST_Category at that position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps in a new list and redraws, but does not update the static Category_get_C_arr that
		 * getView and the click handler also read.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			this.CatList = _CatArrList;
			notifyDataSetChanged();
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the view tag, so the lookups and typeface
			// setup run only once per new row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflaterCat.inflate(R.layout.dev_st_cat_raw_list_item, parent, false);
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
			item = CatList.get(position);
			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());
			DisplayImageOptions imgoption = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
			try {
				// Same parsing as the fragment's method; a malformed link leaves videoId null for
				// this row.
				videoId=extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}
			// Thumbnail URL is built from the video id, e.g. id "abc123" gives
			// ".../vi/abc123/1.jpg".
			String img_url ="http://img.youtube.com/vi/"+videoId+"/1.jpg";
			ImageLoader.getInstance().displayImage(img_url,
					holder.imageViewSrc, imgoption);
			// Sets the favourite icon from the stored flag each time the row binds, so a recycled
			// view does not keep the icon of its previous row.
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);
			// A new listener is attached on every bind so it captures this row's position and
			// holder.
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
					int pos = 0;
					Cursor cur = Dev_ST_DBHelper.myDataBase
							.rawQuery(
									"select * from karaokesong where id="
											+ Category_get_C_arr.get(position).getId(),
									null);

					if (cur != null && cur.getCount() > 0) {

						excel_recipesPosition = new ArrayList<Integer>();
						cur.moveToFirst();
						do {
							// Column 0 is the row id passed to UpdateRecipes, and column 3 is the
							// favourite flag; with several matching rows, the last one wins.
							pos = cur.getInt(0);
							cur.getString(1);
							excel_recipe_fav1 = cur.getInt(3);
						} while (cur.moveToNext());

					}
					cur.close();

					// Toggles the flag: 0 becomes 1 with the pressed icon, and any other value
					// becomes 0 with the unpressed icon. If the query found no row, pos stays 0
					// and the flag keeps its value from an earlier click.
					if (excel_recipe_fav1 == 0) {

						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(pos, 1);
							holder.iv_Fav
									.setBackgroundResource(R.drawable.favourite_presed);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(pos, 0);
							holder.iv_Fav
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

		public class ViewHolder {
			TextView txt_Artist;
			TextView textItem;
			ImageView imageViewSrc;
			ImageView iv_Fav;
		}

		/**
		 * Looks up the karaokesong row with the given id and sets the icon from column 3 (1 shows
		 * pressed, anything else unpressed), recording each row in the static excel_recipeData.
		 * Exceptions are printed and leave the icon unchanged.
		 */
		public void setImageFeel(int feelId, ViewHolder holder) {
			try {
				db = new Dev_ST_DBHelper(activity);
				Dev_ST_DBHelper.createdatabase();
				Dev_ST_DBHelper.opendatabase();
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
				// Runs outside the inner try, so a failure there is caught by the outer handler.
				cur.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
