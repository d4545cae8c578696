/*
 * Shows the Bangla karaoke songs from the local database as a list. Each row has a YouTube
 * thumbnail and a favourite heart, and tapping a row opens a recording screen for that song.
 * onCreateView loads the songs for Dev_ST_Utils.Bangla_Id, copies them into the static
 * Category_get_C_arr and binds that list to CategoryAdapter. The adapter's getView draws the heart
 * with setImageFeel and flips the favourite flag in the karaokesong table when the heart is
 * tapped. Both the adapter and the row click index Category_get_C_arr by list position, so it must
 * be filled before the list draws.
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

public class Dev_ST_FragmentlanBangla extends Fragment {
	ImageLoader imgLoader;


	String idvideo;
	ArrayList<Dev_ST_Category> array_list;
	/**
	 * Rebuilt on every getCategorylist call; its index equals the list row position used by the
	 * adapter and the item click.
	 */
	public static ArrayList<Dev_ST_Category> Category_get_C_arr;
	private CategoryAdapter Adapter;
	ListView listView  ;
	Dev_ST_DBHelper db;
	Dev_ST_Category CName;
	/**
	 * Reallocated by setImageFeel for every row drawn, so it holds only the query result of the
	 * row bound most recently.
	 */
	public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
	public static Dev_ST_AudioAdapter adapter;
	public static ArrayList<Integer> excel_recipesPosition;

	@Override
	public void onResume() 
	{
		super.onResume();
	}


	public class CategoryAdapter extends BaseAdapter 
	{
		/**
		 * Favourite flag read in the heart click handler and shared by every row of this adapter.
		 * If the query finds no song, it keeps the value from the previous click, or 0 at first.
		 */
		int excel_recipe_fav1;
		private Dev_ST_Category item;
		LayoutInflater inflaterCat = null;
		Activity activity;
		public List<Dev_ST_Category> CatList;
		String videoId;

		Typeface typefaceTitle;

		int layoutResourceId;
		Dev_ST_DBHelper db;
		Context mContext;

		public CategoryAdapter(Activity a, ArrayList<Dev_ST_Category> ArrCategoryList) 
		{
			activity = a;
			CatList = ArrCategoryList;
			inflaterCat = LayoutInflater.from(activity);
			inflaterCat = activity.getLayoutInflater();
			// Loaded once per adapter and applied to the two text views of each newly inflated
			// row.
			typefaceTitle = Typeface.createFromAsset(activity
					.getApplicationContext().getAssets(),
					Dev_ST_Utils.appFontTitle);

		}

		@Override
		public int getCount() 
		{
			return CatList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position rather than the song; callers read the song from
			// Category_get_C_arr instead.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * setImageFeel and the heart click still read ids from Category_get_C_arr, so a new list
		 * must stay aligned with it by position.
		 */
		public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) 
		{
			CatList = _CatArrList;
			notifyDataSetChanged();
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder holder;
			// Inflates and looks up the row views only for a new row, then caches them in the tag
			// so recycled rows skip findViewById.
			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = inflaterCat.inflate(R.layout.dev_st_cat_raw_list_item,  parent, false);
				holder.textItem = (TextView) convertView.findViewById(R.id.txt_kwote_item);
				holder.imageViewSrc = (ImageView) convertView.findViewById(R.id.imageViewSrc);
				holder.txt_Artist= (TextView) convertView.findViewById(R.id.txt_Artist);
				holder.iv_Fav = (ImageView) convertView.findViewById(R.id.iv_Fav); 
				holder.textItem.setTypeface(typefaceTitle);
				holder.txt_Artist.setTypeface(typefaceTitle);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			item = CatList.get(position);

			holder.textItem.setTag(position);
			holder.textItem.setText(item.getdetail());
		
			// Square corners (radius 0), cached in memory and on disc, and scaled exactly to the
			// ImageView.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(0))
			.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).build();
			
			try {
				videoId = extractYoutubeId(CatList.get(position).getlink());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				videoId = null;
			}
			
			String img_url="http://img.youtube.com/vi/"+videoId+"/1.jpg";
			ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc, options);
			// Check Image fav or not

			    setImageFeel(Category_get_C_arr.get(position).getId(),holder);
			    // The listener is set again on every bind, replacing the one from the recycled
			    // row, so it always acts on the current position.
			    final  ViewHolder holder1=holder;
			    holder.iv_Fav.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View arg0) {
			db = new Dev_ST_DBHelper(activity);
			// Opening Database
			Dev_ST_DBHelper.opendatabase();
			// Stays 0 if no song matches; otherwise holds column 0, the song id, of the last
			// matching row.
			int pos=0;

			// Reading the current favourite state of this song
			Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery(
				"select * from karaokesong where id="
				+Category_get_C_arr.get(position).getId(), null);


			if (cur != null && cur.getCount() > 0)
			{
				excel_recipesPosition=new ArrayList<Integer>();
				cur.moveToFirst();

				do 
				{
					pos = cur.getInt(0);
					cur.getString(1);
					// Column 3 holds the favourite flag that setImageFeel also reads.
					excel_recipe_fav1= cur.getInt(3);
				} while (cur.moveToNext());

			}
			cur.close();

		// A flag of 0 is stored as 1 and shown pressed; any other value is stored as 0 and shown
		// unpressed.
		if(excel_recipe_fav1==0)
		{
		try
		{
			db = new Dev_ST_DBHelper(activity);
			// Creating Database
			Dev_ST_DBHelper.createdatabase();
			// Opening Database
			Dev_ST_DBHelper.opendatabase();

			db.UpdateRecipes(pos, 1);
			holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);	

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}
	 else
	 {
		try 
		{

			db = new Dev_ST_DBHelper(activity);
			// Creating Database
			Dev_ST_DBHelper.createdatabase();
			// Opening Database
			Dev_ST_DBHelper.opendatabase();

			db.UpdateRecipes(pos, 0);
			holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);	

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
				

	}
	});
			    return convertView;
	}
	/**
	 * Splits the URL query on & and then on =, returning the value of the last v parameter.
	 * "v=abc&x=1" gives abc, a bare "v" is skipped by the length check, and a URL without a query
	 * returns null.
	 */
	public String extractYoutubeId(String url) throws MalformedURLException 
	{
		String query = new URL(url).getQuery();
		String[] param = query == null ? new String[0] : query.split("&");
		String id = null;
		for (String row : param) 
		{
			String[] param1 = row.split("=");
			if (param1[0].equals("v") && param1.length > 1)
			{
				id = param1[1];
			}
		}

		return id;
	}    
	/**
	 * Caches the four views of a row so getView can rebind them without looking them up again.
	 */
	public class ViewHolder 
	{
		public ViewHolder() 
		{
			super();
		}
		ImageView imageViewSrc;
		TextView textItem;
		TextView txt_Artist;
		ImageView iv_Fav;

		
		
	}

	/**
	 * Queries karaokesong by id and sets the heart background to pressed only when column 3 equals
	 * 1, unpressed otherwise. It also records each row in the static excel_recipeData. Exceptions
	 * are printed and leave the heart as it was.
	 */
	public void setImageFeel(int feelId, ViewHolder holder) {
		try {
			db = new Dev_ST_DBHelper(activity);
			// Creating Database
			Dev_ST_DBHelper.createdatabase();
			// Opening Database
			Dev_ST_DBHelper.opendatabase();

			Cursor cur = null;

			try 
			{
				// Reading the favourite state of this song
				cur = Dev_ST_DBHelper.myDataBase.rawQuery(
						"select * from karaokesong where id=" +feelId, null);
				if (cur != null && cur.getCount() > 0) 
				{
					//Creating Recipe Data Model Object
					excel_recipeData=new ArrayList<Dev_ST_FavouriteData>();
					cur.moveToFirst();

					do 
					{
						// Storing Value to model Class
						int recipeid = cur.getInt(0);
						String recipename = cur.getString(1);

						int recipefav = cur.getInt(3);


						Dev_ST_FavouriteData objStud=new Dev_ST_FavouriteData(recipeid, recipename, recipefav);
						// Storing Model to Arraylsit
						excel_recipeData.add(objStud);

						if(recipefav==1){
							holder.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
						}
						else{
							holder.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);
						}
					}while (cur.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Closed after the inner try so the cursor is released even when reading a row failed.
			cur.close();

		db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container, false);
		// Must run before the adapter binds rows, because getView calls
		// ImageLoader.getInstance().displayImage.
		initImageLoader();

		listView=(ListView)v.findViewById(R.id.listtamil);
		db = new Dev_ST_DBHelper(getActivity());
		// Only songs whose language id matches Dev_ST_Utils.Bangla_Id are loaded.
		array_list=db.getAllCategoryNameList(Dev_ST_Utils.Bangla_Id);

		Adapter = new CategoryAdapter(getActivity(), getCategorylist());
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The clicked position indexes the same static list the adapter draws from.
				String idlink=Category_get_C_arr.get(position).getlink();

				int lan_id = Category_get_C_arr.get(position).getlan_Id();
				try {
					idvideo=extractYoutubeId(idlink);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					idvideo = null;
				}
				
				// When the static flag is true the video recorder opens; otherwise the audio
				// recorder opens. Both receive the same four extras.
				if(Dev_ST_SongListActivity.isAudioOrVideo)
				{
					Intent intent = new Intent(getActivity(),Dev_ST_VideoRecordActivity.class);
					intent.putExtra("videoId", idvideo);
					intent.putExtra("position", position);
					intent.putExtra("lan_id", lan_id);
					intent.putExtra("isfrom", false);
					
					startActivity(intent);
					// Finishing the host activity keeps it off the back stack once recording
					// starts.
					getActivity().finish();
				}
				else
				{
					Intent intent = new Intent(getActivity(),Dev_ST_AudioRecordActivity.class);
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
	 * Copies each loaded song into a new Dev_ST_Category and replaces the static list. An empty
	 * result gives an empty list and an empty ListView.
	 */
	private ArrayList<Dev_ST_Category> getCategorylist() 
	{
		Category_get_C_arr= new ArrayList<Dev_ST_Category>();
		for (int pos= 0; pos< array_list.size(); pos++) 
		{
			CName = new Dev_ST_Category(array_list.get(pos).getId(),array_list.get(pos).getlan_Id(),array_list.get(pos).getdetail(),array_list.get(pos).getlink());
			Category_get_C_arr.add(CName);
		}
		return Category_get_C_arr;
	}

	/**
	 * Sets default image options of memory and disc caching, RGB_565 bitmaps and a 400 ms fade-in,
	 * with a weak-reference memory cache on the shared singleton.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400))
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();

		imgLoader.init(config);

	}
	
	/**
	 * Same parsing as the adapter's method; this copy is the one the item click listener uses.
	 */
	public String extractYoutubeId(String url) throws MalformedURLException {
	    String query = new URL(url).getQuery();
	    String[] param = query == null ? new String[0] : query.split("&");
	    String id = null;
	    for (String row : param) 
	    {
	        String[] param1 = row.split("=");
	        
	        if (param1[0].equals("v") && param1.length > 1)
	        {
	            id = param1[1];
	        }
	    }
	    
	    return id;
	}
	
}
