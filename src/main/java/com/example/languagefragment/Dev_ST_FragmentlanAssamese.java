/*
 * Lists the songs whose language id is Dev_ST_Utils.Assamese_Id and opens a recorder for the song
 * that is tapped. onCreateView sets up the global image loader and reads the rows through
 * Dev_ST_DBHelper. getCategorylist then copies those rows into the static Category_get_C_arr and
 * hands that same list to the inner CategoryAdapter. Each bound row shows the song text, a YouTube
 * thumbnail built from the link's v parameter, and a favourite icon that is read from and written
 * back to the karaokesong table. A tap starts the video or the audio recording activity with the
 * extracted id, then finishes the host activity.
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

public class Dev_ST_FragmentlanAssamese extends Fragment {
	private CategoryAdapter Adapter;
	/**
	 * Rows as read from the database; getCategorylist copies them into Category_get_C_arr, and
	 * that copy is what the list shows.
	 */
	ArrayList<Dev_ST_Category> array_list;
	Dev_ST_Category CName;
	Dev_ST_DBHelper db;
	ImageLoader imgLoader;
	/**
	 * Static list shared by the adapter and the click handler. Both index it with the ListView
	 * position, so it must hold the rows in the same order the adapter shows them. Each
	 * onCreateView replaces it.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	ListView listView;
	String idvideo;
	public static ArrayList<Integer> excel_recipesPosition;
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	public static Dev_ST_AudioAdapter adapter;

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
		// Creating the helper also copies the bundled database into place on first use. The query
		// keeps only rows whose lan_id equals the Assamese id.
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Assamese_Id);
		Adapter = new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String idlink = Category_get_C_arr.get(position).getlink();
				int lan_id = Category_get_C_arr.get(position).getlan_Id();

				try {
					// If the link is not a valid URL, idvideo is set to null, and that is passed on.
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {

					e.printStackTrace();
					idvideo = null;
				}
				// True opens Dev_ST_VideoRecordActivity and false opens
				// Dev_ST_AudioRecordActivity. Both get the same four extras: videoId may be null,
				// and isfrom is always false from this screen.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {
					Intent i1 = new Intent(getActivity(),Dev_ST_VideoRecordActivity.class);
					i1.putExtra("videoId", idvideo);
					i1.putExtra("position", position);
					i1.putExtra("lan_id", lan_id);
					i1.putExtra("isfrom", false);
					startActivity(i1);
					getActivity().finish();
				}else{
					Intent i1 = new Intent(getActivity(),Dev_ST_AudioRecordActivity.class);
					i1.putExtra("videoId", idvideo);
					i1.putExtra("position", position);
					i1.putExtra("lan_id", lan_id);
					i1.putExtra("isfrom", false);
					startActivity(i1);
					getActivity().finish();
				}

				
			}
		});
		return v;
	}

	// Returns the value of the "v" query parameter of a YouTube link
	public String extractYoutubeId(String url) throws MalformedURLException {
		String query = new URL(url).getQuery();
		String key = null;

		// A link with no query, or a "v" with no value, gives null. If "v" repeats, the last one
		// wins. Example: the query v=abc&t=5 gives abc.
		String[] param = query == null ? new String[0] : query.split("&");
		for (String row : param) {
			String[] param1 = row.split("=");
			if (param1[0].equals("v") && param1.length > 1) {
				key = param1[1];
			}
		}

		return key;
	}

	/**
	 * Binds each Dev_ST_Category to a row view and keeps the row's favourite icon in step with the
	 * fav value stored in karaokesong.
	 */
	public class CategoryAdapter extends BaseAdapter {
		int layoutResourceId;
		private Dev_ST_Category item;
		Context mContext;
		LayoutInflater inflaterCat = null;
		public List<Dev_ST_Category> CatList;
		Activity activity;
		String videoId;
		Dev_ST_DBHelper db;
		Typeface typefaceTitle;
		/**
		 * Favourite value read by the query of the last click. Because it is a field, a query that
		 * finds no row leaves the previous click's value to decide the toggle.
		 */
		int excel_recipe_fav1;

		public CategoryAdapter(Activity parentActivity,
				ArrayList<Dev_ST_Category> ArrCategoryList) {
			activity = parentActivity;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = (LayoutInflater) activity.getLayoutInflater();
			typefaceTitle = Typeface.createFromAsset(activity
					.getApplicationContext().getAssets(), Dev_ST_Utils.appFontTitle);
		}

		@Override
		public int getCount() {
			return CatList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps the shown list and refreshes the ListView. getView still reads favourite ids from
		 * Category_get_C_arr, so a new list has to keep the same positions as that static list.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			this.CatList = _CatArrList;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Views are inflated and looked up only for a new row. Recycled rows reuse the
			// ViewHolder stored in the tag, which is why every bound value below is set again on
			// each call.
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

			// These per-call options replace the loader's defaults for this image: memory and disc
			// caching, exact scaling, and a rounded displayer with radius 0.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0))
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
			try {
				// Example: a link ending in watch?v=abc gives videoId abc, and the thumbnail URL
				// below uses abc as its path segment.
				videoId = extractYoutubeId(CatList.get(position).getlink());
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}
			// If extraction failed, videoId is null.
			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";
			
			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc,
					defaultOptions);
			// A recycled row still carries the previous row's icon, so the favourite state is
			// reloaded from the database on every bind.
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);
			// A new listener is set on each bind and captures this row's position and holder, so a
			// click updates the icon of the row it belongs to.
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
				
					Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id="
							+ Category_get_C_arr.get(position).getId(), null);
					int  pos = 0;
					if (cur != null) {
						if (cur.getCount() > 0) {
							excel_recipesPosition = new ArrayList<Integer>();
							for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
								// pos takes column 0 of the matched row, which is the id later
								// passed to UpdateRecipes; it stays 0 if nothing matches.
								pos = cur.getInt(0);
								
								cur.getString(1);
								excel_recipe_fav1 = cur.getInt(3);
					
							}
						}
					}
					cur.close();
					
					// Toggle: a stored 0 becomes 1 with the pressed icon, and any other value
					// becomes 0 with the unpressed icon. Each branch reopens the database before
					// UpdateRecipes, because that method writes through the static handle.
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
		
		/**
		 * Same parsing as the fragment's extractYoutubeId: null for a link with no query,
		 * otherwise the last non-empty v value.
		 */
		public String extractYoutubeId(String url) throws MalformedURLException {
			String query = new URL(url).getQuery();
			String key = null;

			String[] param = query == null ? new String[0] : query.split("&");
			for (String row : param) {
				String[] param1 = row.split("=");
				if (param1[0].equals("v") && param1.length > 1) {
					key = param1[1];
				}
			}

			return key;
		}

		public class ViewHolder {
			TextView textItem;
			ImageView imageViewSrc;
			TextView txt_Artist;
			ImageView iv_Fav;
		}

		/**
		 * Sets the icon to pressed when column 3 of the row with id feelId is 1, and to unpressed
		 * otherwise; each match is also added to the static excel_recipeData. It runs on every
		 * bind, so each call opens the database and closes the cursor and the helper afterwards.
		 */
		public void setImageFeel(int feelId, ViewHolder holder) {
			try {
				db = new Dev_ST_DBHelper(activity);
				Dev_ST_DBHelper.createdatabase();
				Dev_ST_DBHelper.opendatabase();

				Cursor cur = null;
				try {
					cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id="
							+ feelId, null);
					if (cur != null) {
						if (cur.getCount() > 0) {
							excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();

							for (cur.moveToFirst(); !cur.isAfterLast(); cur
									.moveToNext()) {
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
							}
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				// db.close closes the helper's own connection, not the static myDataBase opened
				// above, which stays open for later calls.
				cur.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Makes a new Dev_ST_Category for each database row and stores the list in the static field
	 * before returning it. As a result, the adapter's CatList and Category_get_C_arr are the same
	 * object.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();
		for (int i = 0; i < array_list.size(); i++) {
			CName = new Dev_ST_Category(array_list.get(i).getId(),
					array_list.get(i).getlan_Id(),
					array_list.get(i).getdetail(), array_list.get(i)
							.getlink());
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}

	/**
	 * Configures the global ImageLoader singleton with a weak-reference memory cache and with
	 * default display options of RGB_565 bitmaps, memory and disc caching, and a 400 ms fade-in.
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

}
