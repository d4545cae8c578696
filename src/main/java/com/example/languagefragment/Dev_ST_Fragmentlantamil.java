/*
 * Shows a list of song categories loaded from the local database for the language id
 * Dev_ST_Utils.Tamil_Id. Each row gets a YouTube thumbnail and a favourite toggle, and tapping a
 * row opens an audio or a video recording screen. On each onCreateView, getActivity's database
 * rows go into array_list, are copied into the static Category_get_C_arr, and that list feeds
 * CategoryAdapter. Both the row click handler and the adapter's favourite code look up
 * Category_get_C_arr by position, so it must stay in the same order as the list the adapter shows.
 * initImageLoader has to run before any row is bound, because getView uses the shared ImageLoader
 * instance.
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

public class Dev_ST_Fragmentlantamil extends Fragment {

	ListView listView;

	ArrayList<Dev_ST_Category> array_list;

	Dev_ST_DBHelper db;

	Dev_ST_Category CName;
	ImageLoader imgLoader;

	private CategoryAdapter Adapter;
	/**
	 * Rebuilt by getCategorylist on every onCreateView; the row click listener and the adapter's
	 * favourite lookups both read it by list position.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;

	public static Dev_ST_AudioAdapter adapter;

	/**
	 * Replaced each time setImageFeel finds a matching row, so it holds only the records of the
	 * most recently bound item.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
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

		// Must come before the adapter is attached, since getView calls
		// ImageLoader.getInstance().displayImage on the configured singleton.
		initImageLoader();

		listView = (ListView) v.findViewById(R.id.listtamil);

		db = new Dev_ST_DBHelper(getActivity());

		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Tamil_Id);
		
		


		// getCategorylist also assigns the static Category_get_C_arr that the click listener below
		// reads.
		Adapter = new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int pos, long arg3) {

				// pos lines up with Category_get_C_arr because the adapter was built from that
				// same list object.
				String idlink = Category_get_C_arr.get(pos).getlink();
				final int lan_id = Category_get_C_arr.get(pos).getlan_Id();

				// A link with no "v" parameter gives null, and so does a malformed link through
				// the catch, so the "videoId" extra may be null.
				try {
					idvideo = extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}

				// The flag decides between the video and audio recorder; both get the same extras
				// and finish the host activity, so Back does not return to this list.
				if (Dev_ST_SongListActivity.isAudioOrVideo) {
					Intent intent = new Intent(getActivity(),
							Dev_ST_VideoRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", pos);
					intent.putExtra("lan_id", lan_id);
					intent.putExtra("isfrom", false);
					startActivity(intent);
					getActivity().finish();

				} else {
					Intent intent = new Intent(getActivity(),
							Dev_ST_AudioRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", pos);
					intent.putExtra("lan_id", lan_id);
					intent.putExtra("isfrom", false);
					startActivity(intent);
					getActivity().finish();
				}

			}
		});

		return v;
	}
	String idvideo;
	public String extractYoutubeId(String url) throws MalformedURLException {
		String id = null;
		String query = new URL(url).getQuery();
		String[] tempParts = query == null ? new String[0] : query.split("&");
		for (String s : tempParts) {
			String[] param = s.split("=");
			for (int i = 0; i < param.length; i++) {
				if (param[0].equals("v") && param.length > 1) {
					id = param[1];
				}
			}
		}
		return id;
	}

	/**
	 * Builds a new Dev_ST_Category from the id, language id, detail and link of each database row,
	 * and replaces the static reference instead of adding to the old list.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() {
		Category_get_C_arr = new ArrayList<Dev_ST_Category>();
		for (int pos = 0; pos < array_list.size(); pos++) {
			CName = new Dev_ST_Category(array_list.get(pos).getId(),
					array_list.get(pos).getlan_Id(), 
					array_list.get(pos).getdetail(),
					array_list.get(pos).getlink());
			Category_get_C_arr.add(CName);
		}

		return Category_get_C_arr;
	}

	public class CategoryAdapter extends BaseAdapter {
		LayoutInflater inflaterCat = null;
		Activity activity;
		public List<Dev_ST_Category> CatList;

		int layoutResourceId;
		Typeface typefaceTitle;
		private Dev_ST_Category item;

		Context mContext;

		Dev_ST_DBHelper db;
		String videoId;
		/**
		 * The inflater is set twice and the second value, from the activity, is the one used; the
		 * title typeface is loaded from assets once and shared by every row.
		 */
		public CategoryAdapter(Activity a, ArrayList<Dev_ST_Category> ArrCategoryList) {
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
			// Returns the position itself rather than the category; callers that need the item
			// index CatList or Category_get_C_arr instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only CatList is swapped; setImageFeel and the favourite click still index
		 * Category_get_C_arr, so a new list needs the same order.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			CatList = _CatArrList;
			notifyDataSetChanged();

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)

		{

			ViewHolder holder;

			// Inflates and caches child views in the tag only for new rows; typefaces are applied
			// once here and kept when a view is recycled.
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

			item = CatList.get(position);
			holder.textItem.setTag(position);

			holder.textItem.setText(item.getdetail());

			

			// Built on every bind; caches in memory and on disk, scales exactly, and a rounding
			// radius of 0 leaves the corners square.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisc(true)
					.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
			
			try {
				// The extracted id is placed as-is into the thumbnail path below.
				videoId = extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}
			String img_url = "http://img.youtube.com/vi/"+ videoId +"/1.jpg";
			
			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc, options);
			
			// Sets the heart icon from the favourite column of the database row whose id matches
			// this position.
			setImageFeel(Category_get_C_arr.get(position).getId(), holder);

			// A final copy lets the click listener change this row's icon.
			final ViewHolder holder1 = holder;
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					// Reads the row by id, taking column 0 as the row id and column 3 as the
					// favourite flag, then writes the opposite value back.
					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
					int recipeid=0;
					
					Cursor cur = Dev_ST_DBHelper.myDataBase
							.rawQuery("select * from karaokesong where id="
									+ Category_get_C_arr.get(position).getId(),
									null);
					if (cur != null && cur.getCount() > 0) {
						excel_recipesPosition = new ArrayList<Integer>();
						cur.moveToFirst();
						do {
							recipeid=cur.getInt(0);
							String recipename=cur.getString(1);
						    // excel_recipe_fav1 is an adapter field shared by all rows; when
						    // several rows match, the last row's flag is kept.
						    excel_recipe_fav1 =cur.getInt(3);
						
						} while (cur.moveToNext());
					}
					cur.close();
					
					// A flag of 0 becomes 1 with the pressed icon; any other value, such as 1,
					// becomes 0 with the unpressed icon.
					if(excel_recipe_fav1==0){
					try {
						db = new Dev_ST_DBHelper(activity);
						Dev_ST_DBHelper.createdatabase();
						Dev_ST_DBHelper.opendatabase();
						db.UpdateRecipes(recipeid, 1);
						holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
											
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					}
					else
					{
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(recipeid, 0);	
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
			String id = null;
			String query = new URL(url).getQuery();
			String[] tempParts = query == null ? new String[0] : query.split("&");
			for (String s : tempParts) {
				String[] param = s.split("=");
				for (int i = 0; i < param.length; i++) {
					if (param[0].equals("v") && param.length > 1) {
						id = param[1];
					}
				}
			}
			return id;
		}
		int excel_recipe_fav1;
		/**
		 * Opens the database, reads the karaokesong row by id, and shows the pressed icon only
		 * when column 3 equals 1. It also rebuilds the static excel_recipeData. Exceptions are
		 * printed and swallowed so that binding continues.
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
									"select * from karaokesong where id=" + feelId,
									null);
					
					if (cur != null && cur.getCount() > 0) {
						excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();
						cur.moveToFirst();
						do {
							int recipeid = cur.getInt(0);
							String recipename = cur.getString(1);
							int recipefav = cur.getInt(3);

							Dev_ST_FavouriteData objStud = new Dev_ST_FavouriteData(recipeid,
									recipename,recipefav);
							excel_recipeData.add(objStud);
							if (recipefav==1){
								holder.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
							}
							else
							{
								holder.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);
							}
							

						} while (cur.moveToNext());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// These closes sit inside the outer try, so a failure here is also caught and
				// printed.
				cur.close();
				db.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public class ViewHolder {
			TextView textItem, txt_Artist;
			ImageView imageViewSrc;
			ImageView iv_Fav;

		}

	}

	/**
	 * Sets app-wide defaults: 400 ms fade-in, RGB_565 bitmaps and a weak-reference memory cache;
	 * the options passed in getView override these for row thumbnails.
	 */
	private void initImageLoader() {
		/** [Create default image options] **/
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		// Initialize ImageLoader with created configuration. Do it once.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	
}
