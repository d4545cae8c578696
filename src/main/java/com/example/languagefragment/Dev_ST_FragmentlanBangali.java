/*
 * A list screen of Bangali songs: onCreateView loads the category rows for Dev_ST_Utils.Bangali_Id
 * from Dev_ST_DBHelper and copies them into the static Category_get_C_arr. It then shows them
 * through CategoryAdapter, which draws a YouTube thumbnail for each row and a favourite icon that
 * is read from and toggled in the karaokesong table. Tapping a row pulls the "v" parameter out of
 * the row's link and opens the video or audio recorder, chosen by
 * Dev_ST_SongListActivity.isAudioOrVideo. The adapter and the click listener both index
 * Category_get_C_arr by list position, so it must stay in step with the adapter's CatList.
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

public class Dev_ST_FragmentlanBangali extends Fragment {
	String idvideo;
	ListView listView;
	ImageLoader imgLoader;
	ArrayList<Dev_ST_Category> array_list;
	Dev_ST_DBHelper db;
	/**
	 * Filled by getCategorylist; the click listener, getView and the favourite button all look
	 * rows up here by list position.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	public static Dev_ST_AudioAdapter adapter;
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	public static ArrayList<Integer> excel_recipesPosition;
	Dev_ST_Category CName;
	private CategoryAdapter Adapter;
	
	@Override
	public void onResume() {
		
		super.onResume();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The row list comes from the shared fragment_lantamil layout and its listtamil view.
		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil,
				container, false);
		
		// The image loader is configured first because getView calls
		// ImageLoader.getInstance().displayImage for every row.
		initImageLoader();
		listView = (ListView) v.findViewById(R.id.listtamil);
		db = new Dev_ST_DBHelper(getActivity());
		// array_list must be loaded before getCategorylist runs, since that method copies from it.
		array_list = db.getAllCategoryNameList(Dev_ST_Utils.Bangali_Id);
		Adapter = new CategoryAdapter(getActivity(),getCategorylist());
   		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				String idlink = Category_get_C_arr.get(position).getlink();
				int lan_id = Category_get_C_arr.get(position).getlan_Id();
				
				
				try {
					// If the link is not a valid URL, the exception is printed and idvideo is
					// set to null.
					idvideo=extractYoutubeId(idlink);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					idvideo = null;
				}
				
				
				// When the flag is true the video recorder opens, otherwise the audio recorder;
				// both get the same extras.
				if(Dev_ST_SongListActivity.isAudioOrVideo){
	                    
					
					Intent intent=new Intent(getActivity(),Dev_ST_VideoRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", position);
					intent.putExtra("lan_id", lan_id);
					intent.putExtra("isfrom", false);
					startActivity(intent);
					// Finishing the host activity means Back does not return to this list.
					getActivity().finish();
					
	                    }
				
				else{
					
					Intent intent=new Intent(getActivity(),Dev_ST_AudioRecordActivity.class);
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
	
	/**** Returns the value of the "v" query parameter of the given URL ****/
	public String extractYoutubeId(String url) throws MalformedURLException {
		String query = new URL(url).getQuery();
		String[] param = query == null ? new String[0] : query.split("&");
		String id = null;
		for (String row : param) {
			String[] param1 = row.split("=");
			// For "v=abc&t=10" the rows are "v=abc" and "t=10", so id becomes "abc"; if "v"
			// appears more than once the last one wins, and "v" with no value leaves id unchanged.
			if (param1[0].equals("v") && param1.length > 1) {
				id = param1[1];
			}
		}
		return id;
	}
	
	/**
	 * Binds one Dev_ST_Category per row and keeps each row's favourite icon in step with column 3
	 * of its karaokesong record.
	 */
	public class CategoryAdapter extends BaseAdapter {

		Dev_ST_DBHelper db;
		int excel_recipe_fav1;
		private Dev_ST_Category item;
		Context mContext;
		LayoutInflater inflaterCat = null;
		int layoutResourceId;
		Activity activity;
		public List<Dev_ST_Category> CatList;
		Typeface typefaceTitle;
		
		public CategoryAdapter(Activity a, ArrayList<Dev_ST_Category> ArrCategoryList) 
		{
			activity = a;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();
			// The title font is loaded once here and applied to each newly inflated row in
			// getView.
			typefaceTitle=Typeface.createFromAsset(activity.getApplicationContext().getAssets(), Dev_ST_Utils.appFontTitle);
		}

		@Override
		public int getCount() {
			return CatList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the Dev_ST_Category at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/****Method to Change the Adapter Content Dynamically ****/
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList)
		{
			// Replaces the displayed list and redraws; Category_get_C_arr is not replaced, so
			// position lookups that use it still read the old list.
			CatList = _CatArrList;
			notifyDataSetChanged();
		}
		
		

		/****Method to Get Current View of Perticular Cell  ****/
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			
			
			// Standard view-holder reuse: a row is inflated and its child views looked up only
			// when there is no recycled view, and the holder travels in the view's tag.
			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = inflaterCat.inflate(R.layout.dev_st_cat_raw_list_item,parent, false);
				holder.textItem = (TextView) convertView.findViewById(R.id.txt_kwote_item);
				holder.imageViewSrc=(ImageView)convertView.findViewById(R.id.imageViewSrc);
				holder.txt_Artist=(TextView)convertView.findViewById(R.id.txt_Artist);
				holder.iv_Fav=(ImageView)convertView.findViewById(R.id.iv_Fav);
				
				holder.textItem.setTypeface(typefaceTitle);
				holder.txt_Artist.setTypeface(typefaceTitle);
				
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
			
			item=CatList.get(position);
			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());
			
			// Thumbnails are cached both on disc and in memory and scaled to the exact view size.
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
			// Builds the thumbnail address from the extracted id using the "1.jpg" image name.
			String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";
			
			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc,options);
			// Sets the favourite icon from the database before the click listener is attached, so
			// a recycled row shows the state of its new song.
			setImageFeel(Category_get_C_arr.get(position).getId(),holder);
			final ViewHolder holder1=holder;
			holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int recipeid = 0;
					db = new Dev_ST_DBHelper(activity);
					Dev_ST_DBHelper.opendatabase();
					// Reads the song's record by id; column 0 is taken as the record id and column
					// 3 as the favourite flag.
					Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id="+Category_get_C_arr.get(position).getId(), null);
					if (cur != null && cur.getCount() > 0) {
						
						excel_recipesPosition = new ArrayList<Integer>();
						cur.moveToFirst();

						do {
							recipeid = cur.getInt(0);
							String recipename = cur.getString(1);
							excel_recipe_fav1 = cur.getInt(3);
							
						} while (cur.moveToNext());
					}
					
					cur.close();

					// Toggle the favourite flag of the song
					if(excel_recipe_fav1==0)
					{
						try {
							db = new Dev_ST_DBHelper(activity);
							Dev_ST_DBHelper.createdatabase();
							Dev_ST_DBHelper.opendatabase();
							db.UpdateRecipes(recipeid, 1);
							// The icon changes only after UpdateRecipes returns, so if the update
							// throws, the icon keeps its old state.
							holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
							
						} catch (Exception e) {

							e.printStackTrace();
							
						}
					}else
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
		
		public class ViewHolder
		{
			TextView textItem;
			ImageView imageViewSrc;
			TextView txt_Artist;
			ImageView iv_Fav;
			
		}
		
		/**
		 * Same parsing as the fragment's extractYoutubeId: the value of the last "v" query
		 * parameter, or null.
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
		 * Written by getView just before the thumbnail URL is built.
		 */
		String videoId;
		/**
		 * Looks up the karaokesong record whose id is feelId and shows favourite_presed when
		 * column 3 is 1, otherwise favourite_unpresed.
		 */
		public void setImageFeel(int feelId,ViewHolder holder){
			
			try {
				db = new Dev_ST_DBHelper(activity);
				Dev_ST_DBHelper.createdatabase();
				Dev_ST_DBHelper.opendatabase();

				Cursor cur= null;
				
				try{
					cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id="+feelId, null);
					if (cur != null && cur.getCount() > 0) {
						
						// The static excel_recipeData is replaced each time a matching record is
						// found, so it holds only the rows of the last song drawn.
						excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();
						cur.moveToFirst();

						do {
							int recipeid = cur.getInt(0);
							String recipename = cur.getString(1);
							int recipeFav = cur.getInt(3);
							Dev_ST_FavouriteData objStud = new Dev_ST_FavouriteData(recipeid,recipename,recipeFav);

							excel_recipeData.add(objStud);
							if(recipeFav == 1){
								holder.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
								
							}
							else{
								holder.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);
							}
							
							
						} while (cur.moveToNext());
					}
				   
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// Closes the cursor and then the helper after every lookup, because the database
				// is opened again on each call.
				cur.close();
				db.close();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			
		}
	
	}
		
		
		/**
		 * Copies each loaded category into a new Dev_ST_Category with the same id, language id,
		 * detail and link, and publishes the copy through the static Category_get_C_arr.
		 */
		private ArrayList<Dev_ST_Category> getCategorylist() {
			Category_get_C_arr = new ArrayList<Dev_ST_Category>();
			
			
			for (int pos = 0; pos < array_list.size(); pos++) {
				CName = new Dev_ST_Category(array_list.get(pos).getId(),
						array_list.get(pos).getlan_Id(), array_list.get(pos)
								.getdetail(), array_list.get(pos).getlink());
				Category_get_C_arr.add(CName);
			}
			
			return Category_get_C_arr;
		}

	
		/**
		 * Images are decoded as RGB_565 and faded in over 400 ms by default, and the memory cache
		 * holds only weak references.
		 */
		private void initImageLoader() {

			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(400)).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getActivity()).memoryCache(new WeakMemoryCache())
					.defaultDisplayImageOptions(defaultOptions).build();
			imgLoader = ImageLoader.getInstance();
			imgLoader.init(config);
		}
	
}
