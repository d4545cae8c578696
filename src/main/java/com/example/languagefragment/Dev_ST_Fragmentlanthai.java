/*
 * Shows the Thai language category's songs from a local database as a list, each row with a
 * YouTube thumbnail and a favourite toggle. onCreateView sets up the shared ImageLoader, loads
 * categories for Dev_ST_Utils.Thai_Id, copies them into the static Category_get_C_arr and binds
 * that same list through the inner CategoryAdapter. Tapping a row takes the "v" query parameter
 * from the row's link and opens the video or audio recording screen, chosen by
 * Dev_ST_SongListActivity.isAudioOrVideo, then finishes the host activity. The click handler and
 * the adapter both index Category_get_C_arr by list position, so it must keep the adapter's order.
 * Favourite state is column index 3 of the karaokesong table, read when each row is bound and
 * flipped when the heart is tapped.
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

public class Dev_ST_Fragmentlanthai extends Fragment {
    ImageLoader imgLoader;
    public static Dev_ST_AudioAdapter adapter;
    String idvideo;
    private CategoryAdapter Adapter;
    /**
     * Reassigned on each favourite tap that finds a database row, but nothing is ever added to it.
     */
    public static ArrayList<Integer> excel_recipesPosition;
    /**
     * Rebuilt by setImageFeel every time a row is bound, so it holds only the rows matched by the
     * most recent query, not the whole list.
     */
    public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;

    ListView listView;


    /**
     * Static and shared. getCategorylist fills it, and the click handler and getView read ids and
     * links from it by position, so a later onCreateView in any instance replaces it for all of
     * them.
     */
    public static ArrayList<Dev_ST_Category> Category_get_C_arr;
    ArrayList<Dev_ST_Category> array_list;
    Dev_ST_Category CName;
    Dev_ST_DBHelper db;

    @Override
    public void onResume() {

        super.onResume();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container, false);


        // The global ImageLoader must be initialised before any getView call uses
        // ImageLoader.getInstance() to display thumbnails.
        initImageLoader();

        listView = v.findViewById(R.id.listtamil);
        db = new Dev_ST_DBHelper(getActivity());
        // Must run before getCategorylist, which copies array_list.
        array_list = db.getAllCategoryNameList(Dev_ST_Utils.Thai_Id);
        // getCategorylist returns the static list itself, so the adapter's CatList and
        // Category_get_C_arr are one object and positions line up.
        Adapter = new CategoryAdapter(getActivity(), getCategorylist());
        listView.setAdapter(Adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String idlink = Category_get_C_arr.get(position).getlink();
                final int lan_id = Category_get_C_arr.get(position).getlan_Id();


                // A link that is not a valid URL throws MalformedURLException. Here that, or a
                // link with no "v" parameter, sends a null videoId to the next screen.
                try {
                    idvideo = extractYoutubeId(idlink);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    idvideo = null;
                }

                // Both branches put the same four extras and differ only in the target activity.
                // finish() takes the host activity off the back stack.
                if (Dev_ST_SongListActivity.isAudioOrVideo) {
                    Intent k = new Intent(getActivity(), Dev_ST_VideoRecordActivity.class);
                    k.putExtra("videoId", idvideo);
                    k.putExtra("position", position);
                    k.putExtra("lan_id", lan_id);
                    k.putExtra("isfrom", false);
                    startActivity(k);
                    getActivity().finish();
                } else {
                    Intent k = new Intent(getActivity(), Dev_ST_AudioRecordActivity.class);
                    k.putExtra("videoId", idvideo);
                    k.putExtra("position", position);
                    k.putExtra("lan_id", lan_id);
                    k.putExtra("isfrom", false);
                    startActivity(k);
                    getActivity().finish();
                }


            }

        });

        return v;
    }

    // copies array_list into Category_get_C_arr
    private ArrayList<Dev_ST_Category> getCategorylist() {

        Category_get_C_arr = new ArrayList<Dev_ST_Category>();

        for (int pos = 0; pos < array_list.size(); pos++) {

            CName = new Dev_ST_Category(array_list.get(pos).getId(), array_list.get(pos).getlan_Id(), array_list.get(pos).getdetail(), array_list.get(pos)
                    .getlink());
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
     * Binds each category to a reused row view: the title text, a thumbnail built from the link's
     * video id, and a favourite icon kept in step with the database.
     */
    public class CategoryAdapter extends BaseAdapter {
        Dev_ST_DBHelper db;
        Context mContext;
        LayoutInflater inflaterCat = null;
        Activity activity;
        public List<Dev_ST_Category> CatList;
        Typeface typefaceTitle;

        String videoId;

        public CategoryAdapter(Activity activity, ArrayList<Dev_ST_Category> ArrCategoryList) {

            this.activity = activity;
            CatList = ArrCategoryList;
            inflaterCat = LayoutInflater.from(activity);
            inflaterCat = activity.getLayoutInflater();
            // Loaded once per adapter from the asset path in Dev_ST_Utils.appFontTitle. It is
            // applied only when a row view is first inflated, and recycled views keep it.
            typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), Dev_ST_Utils.appFontTitle);

        }

        @Override
        public int getCount() {
            return CatList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed index rather than the category, so callers needing data read
            // CatList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * getView still reads ids from Category_get_C_arr by position, so any list passed here
         * must keep the same order as that list.
         */
        public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
            this.CatList = _CatArrList;
            notifyDataSetChanged();
        }

        /**
         * Shared by every row's favourite listener. If the lookup query finds no row, it keeps the
         * value from an earlier tap.
         */
        int excel_recipe_fav1;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryAdapter.ViewHolder holder;
            // ViewHolder pattern: view lookups and font setup happen only on first inflation.
            // Recycled views recover the holder from their tag.
            if (convertView == null) {
                holder = new CategoryAdapter.ViewHolder();
                convertView = inflaterCat.inflate(R.layout.dev_st_cat_raw_list_item, parent, false);

                holder.textItem = (TextView) convertView.findViewById(R.id.txt_kwote_item);
                holder.imageViewSrc = (ImageView) convertView.findViewById(R.id.imageViewSrc);
                holder.txt_Artist = (TextView) convertView.findViewById(R.id.txt_Artist);
                holder.iv_Fav = (ImageView) convertView.findViewById(R.id.iv_Fav);

                holder.textItem.setTypeface(typefaceTitle);
                holder.txt_Artist.setTypeface(typefaceTitle);

                convertView.setTag(holder);
            } else {
                holder = (CategoryAdapter.ViewHolder) convertView.getTag();
            }

            item = CatList.get(position);
            holder.textItem.setTag(position);
            holder.textItem.setText(item.getdetail());

            // Built on every bind and overrides the loader's default options. A corner radius of 0
            // leaves the image square. Memory and disc caching avoid refetching the same
            // thumbnail.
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

            String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(img_url, holder.imageViewSrc, options);

            // Runs a database query on every bind, so the icon reflects the stored flag even on a
            // recycled view.
            setImageFeel((Category_get_C_arr.get(position).getId()), holder);

            final ViewHolder finalHolder = holder;
            // Set again on each bind, replacing the listener a recycled view carried, so the
            // captured position matches the row now shown.
            holder.iv_Fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db = new Dev_ST_DBHelper(activity);

                    Dev_ST_DBHelper.opendatabase();
                    int pos = 0;
                    // The id is an int, so the concatenated SQL holds only a number. Column 0
                    // becomes pos, and column 3 is the favourite flag.
                    Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id=" + Category_get_C_arr.get(position).getId(), null);
                    // With no matching row, pos stays 0 and the flag keeps its earlier value, and
                    // the toggle below still runs.
                    if (cur != null && cur.getCount() > 0) {
                        excel_recipesPosition = new ArrayList<>();
                        cur.moveToFirst();
                        do {
                            pos = cur.getInt(0);
                            cur.getString(1);
                            excel_recipe_fav1 = cur.getInt(3);

                        } while (cur.moveToNext());
                    }
                    cur.close();

                    // Flag 0 sets it to 1 with the pressed icon. Any other value, for example 1,
                    // writes 0 with the unpressed icon. The icon changes only if UpdateRecipes
                    // does not throw.
                    if (excel_recipe_fav1 == 0) {
                        try {
                            db = new Dev_ST_DBHelper(activity);
                            Dev_ST_DBHelper.createdatabase();
                            Dev_ST_DBHelper.opendatabase();
                            db.UpdateRecipes(pos, 1);
                            finalHolder.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);

                        } catch (Exception exce) {
                            exce.printStackTrace();
                        }
                    } else {
                        try {
                            db = new Dev_ST_DBHelper(activity);
                            Dev_ST_DBHelper.createdatabase();
                            Dev_ST_DBHelper.opendatabase();
                            db.UpdateRecipes(pos, 0);
                            finalHolder.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);

                        } catch (Exception exce) {
                            exce.printStackTrace();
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

        private Dev_ST_Category item;


        /**
         * Looks up the row with id feelId and sets the pressed icon only when column 3 equals 1.
         * Every other value shows the unpressed icon. Exceptions from the query are printed and
         * swallowed. The outer catch covers failures while opening the database or closing the
         * cursor and database.
         */
        public void setImageFeel(int feelId, CategoryAdapter.ViewHolder holder) {


            try {

                db = new Dev_ST_DBHelper(activity);
                Dev_ST_DBHelper.createdatabase();

                Dev_ST_DBHelper.opendatabase();
                Cursor cur = null;

                try {
                    cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id=" + feelId, null);
                    if (cur != null && cur.getCount() > 0) {
                        excel_recipeData = new ArrayList<>();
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
         * Caches the four child views found on first inflation, so later binds skip findViewById.
         */
        public class ViewHolder {
            ImageView imageViewSrc, iv_Fav;
            TextView textItem, txt_Artist;
        }
    }


    /**
     * Configures the process-wide ImageLoader singleton with a weak-reference memory cache,
     * RGB_565 bitmaps and a 400 ms fade-in as defaults. getView passes its own options per
     * request.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration configg = new ImageLoaderConfiguration.Builder(
                getActivity()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();
        // The same singleton that getView later fetches with ImageLoader.getInstance().
        imgLoader = ImageLoader.getInstance();

        imgLoader.init(configg);

    }

}
