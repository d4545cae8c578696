/*
 * Shows the songs stored for one language id as a list, each row with a YouTube thumbnail and a
 * favourite toggle, and opens a recording screen for the tapped song. onCreateView sets up the
 * shared image loader, reads rows for Dev_ST_Utils.Korean_Id through Dev_ST_DBHelper, copies them
 * into the static Category_get_C_arr and gives that same list to CategoryAdapter. The click
 * handler and the adapter's favourite code both index Category_get_C_arr by list position, so its
 * order must match the adapter's list. Video ids are taken from the "v" query parameter of each
 * stored link.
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

public class Dev_ST_FragmentlanKorean extends Fragment {

	private CategoryAdapter Adapter;
	Dev_ST_DBHelper db;
	ListView listView;
	/**
	 * Static and replaced by each getCategorylist call; the click handler and the adapter look up
	 * ids and links here by row position.
	 */
	public static 	ArrayList<Dev_ST_Category>Category_get_C_arr;
	Dev_ST_Category CName;
	ImageLoader imgLoader;
	ArrayList<Dev_ST_Category>array_list;

	/**
	 * Replaced by setImageFeel whenever a bound row's id matches a database row, so it holds only
	 * the rows for the most recent such bind.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	public static  ArrayList<Integer>excel_recipesPosition;
	public static Dev_ST_AudioAdapter adapter;

	String idvideo;


	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.dev_st_fragment_lantamil, container,false);
		// Must run before the list binds any row, because getView displays thumbnails through
		// ImageLoader.getInstance(), which needs this configuration in place.
		initImageLoader();
		listView=v.findViewById(R.id.listtamil);
		
		db = new Dev_ST_DBHelper(getActivity());
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Korean_Id);

		// getCategorylist both fills the static list and returns it, so the adapter's CatList and
		// Category_get_C_arr start as the same object.
		Adapter =new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The clicked position indexes Category_get_C_arr directly, which holds because
				// the adapter was built on that list.
				String idlink= Category_get_C_arr.get(position).getlink();
				final int lan_id= Category_get_C_arr.get(position).getlan_Id();
				try {
					// If the link cannot be parsed, the id is set to null and the screen is still
					// launched with that null extra.
					idvideo= extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}

				// A static flag on Dev_ST_SongListActivity picks the video or the audio recording
				// screen; both get the same four extras, and the host activity is finished so Back
				// does not return here.
				if(Dev_ST_SongListActivity.isAudioOrVideo) {
					Intent i = new Intent(getActivity(), Dev_ST_VideoRecordActivity.class);
					i.putExtra("videoId", idvideo);
					i.putExtra("position", position);
					i.putExtra("lan_id", lan_id);
					i.putExtra("isfrom",false);
					startActivity(i);
					getActivity().finish();
				} else {
					Intent i = new Intent(getActivity(), Dev_ST_AudioRecordActivity.class);
					i.putExtra("videoId", idvideo);
					i.putExtra("position", position);
					i.putExtra("lan_id", lan_id);
					i.putExtra("isfrom",false);
					startActivity(i);
					getActivity().finish();
				}

			}
		});
		
		return v;
	}

	private ArrayList<Dev_ST_Category> getCategorylist() {

		Category_get_C_arr= new ArrayList<Dev_ST_Category>();
		for (int pos = 0; pos < array_list.size(); pos++) {

			// Each row is copied into a new Dev_ST_Category with the same id, language id, detail
			// and link.
			CName = new Dev_ST_Category(array_list.get(pos).getId(),array_list.get(pos).getlan_Id(),
					array_list.get(pos).getdetail(), array_list.get(pos).getlink());
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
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
	 * Binds each song row to a text label, a thumbnail and a favourite button whose state is read
	 * from and written to the karaokesong table.
	 */
	public class CategoryAdapter extends BaseAdapter {
		
		LayoutInflater inflaterCat = null;
		
		Activity activity;
		public List<Dev_ST_Category> CatList;
		private Dev_ST_Category item;
		Typeface typefaceTitle;
		String videoId;
		Dev_ST_DBHelper db;
		int excel_recipe_fav1;
		int layoutResourceId;
		Context mContext;

		public CategoryAdapter(Activity a,
				ArrayList<Dev_ST_Category> ArrCategoryList) {
			activity = a;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();
			// The title font is loaded from assets once per adapter and applied only when a row
			// view is first inflated.
			typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext()
					.getAssets(), Dev_ST_Utils.appFontTitle);

		}

		public int getCount() {
			return CatList.size();
		}

		/**
		 * Returns the position itself rather than the category; callers read CatList or
		 * Category_get_C_arr directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * getView reads text and links from CatList but ids from Category_get_C_arr, so a
		 * replacement list must keep the same order as the static list.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
			this.CatList = _CatArrList;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			TextView textItem;
			ImageView imageViewSrc,iv_Fav;
			TextView txt_Artist;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
			// Views are looked up and fonts set only for a newly inflated row; a recycled row gets
			// its holder back from the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflaterCat.inflate(
						R.layout.dev_st_cat_raw_list_item, parent, false);


				holder.textItem = convertView
						.findViewById(R.id.txt_kwote_item);

				holder.imageViewSrc = convertView
						.findViewById(R.id.imageViewSrc);

				holder.txt_Artist = convertView
						.findViewById(R.id.txt_Artist);

				holder.iv_Fav =  convertView.findViewById(R.id.iv_Fav);

				holder.textItem.setTypeface(typefaceTitle);
				holder.txt_Artist.setTypeface(typefaceTitle);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			item = CatList.get(position);
			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());

			// Per-row options add disk and memory caching with exact scaling, with a corner radius
			// of zero.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0))
					.cacheOnDisc(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();

			try {
				videoId = extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}

			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";

			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc, options);

			int id= Category_get_C_arr.get(position).getId();
			// The favourite drawable is reset from the database on every bind, so a recycled row
			// does not keep the star of its previous song.
			setImageFeel(id,holder);

			final ViewHolder holder1 = holder;
			// The listener is reattached on each bind, so the captured position and holder1 always
			// belong to the row currently shown.
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
					int pos=0;

					// The id is appended straight into the SQL; the loop keeps column 0 as the id
					// to update and column 3 as the current favourite flag from the last matching
					// row.
					String recipeid11 = "select * from karaokesong where id="+Category_get_C_arr.get(position).getId();

					Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery(recipeid11, null);
					if (cur != null && cur.getCount() > 0)
					{
						excel_recipesPosition	= new ArrayList<Integer>();

						cur.moveToFirst();
						do
						{
							pos= cur.getInt(0);
							cur.getString(1);
							excel_recipe_fav1=cur.getInt(3);
						}while (cur.moveToNext());
					}

					cur.close();

					// Toggles the flag: 0 becomes 1 with the pressed drawable, anything else
					// becomes 0 with the unpressed one; on an exception the drawable stays as it
					// was.
					if(excel_recipe_fav1==0){
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(pos,1);
							holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(pos,0);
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
		 * Opens the database, reads rows for the given id, sets the pressed drawable when column 3
		 * equals 1 and the unpressed one otherwise, and stores each row in excel_recipeData.
		 * Exceptions are only printed, leaving the drawable unchanged.
		 */
		public void setImageFeel(int feelId,ViewHolder holder) {

			try {
				db = new Dev_ST_DBHelper(activity);
				Dev_ST_DBHelper.createdatabase();
				Dev_ST_DBHelper.opendatabase();
				Cursor cur = null;
				try {
					String sql = "select * from karaokesong where id=" + feelId;
					cur = Dev_ST_DBHelper.myDataBase.rawQuery(sql, null);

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
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}

	}

	/**
	 * Global loader setup with a weak-reference memory cache and default options of fading in over
	 * 400 ms with RGB_565 bitmaps; getView passes its own options for thumbnails instead of these
	 * defaults.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	
}
