/*
 * Lists the English-language song categories from the local database, with a YouTube thumbnail and
 * a favourite icon on each row, and opens a recording screen when a row is tapped. onCreateView
 * sets up the shared image loader, reads the rows for Dev_ST_Utils.English_Id through
 * Dev_ST_DBHelper, copies them into the static Category_get_C_arr and gives that same list to
 * CategoryAdapter. The click listener and the adapter both look up Category_get_C_arr by list
 * position, so it must stay in step with the adapter's list. A tap takes the v query parameter
 * from the row's link and starts the video or audio recorder, depending on
 * Dev_ST_SongListActivity.isAudioOrVideo. The favourite icon reads and flips column 3 of the
 * matching karaokesong row through raw SQL.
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

public class Dev_ST_Fragmentlanenglish extends Fragment {

    /**
     * Rows exactly as the database returned them; only read by getCategorylist to build
     * Category_get_C_arr.
     */
    ArrayList<Dev_ST_Category> array_list;
    ListView listView;
    private CategoryAdapter Adapter;
    Dev_ST_DBHelper db;
    /**
     * Static and rebuilt by setImageFeel for each bound row that has a database record, so it
     * holds only the most recently bound row's data.
     */
    public static ArrayList<Dev_ST_FavouriteData> excel_recipeData;
    /**
     * Replaced with a new empty list each time a favourite click finds a matching row.
     */
    static public ArrayList<Integer> excel_recipesPosition;

    /**
     * Static list shared by the click listener, getView and setImageFeel; getCategorylist replaces
     * it with a new list on every onCreateView.
     */
    public static ArrayList<Dev_ST_Category> Category_get_C_arr;
    Dev_ST_Category CName;
    public static Dev_ST_AudioAdapter adapter;
    /**
     * Id of the last tapped row's video; null when the link has no v parameter or is malformed.
     */
    String idvideo;
    ImageLoader imgLoader;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dev_st_fragment_lantamil, container, false);
        // Must run before the adapter binds rows, because getView draws through
        // ImageLoader.getInstance(), which needs this configuration first.
        initImageLoader();
        listView = (ListView) v.findViewById(R.id.listtamil);
        db = new Dev_ST_DBHelper(getActivity());
        array_list = db.getAllCategoryNameList(Dev_ST_Utils.English_Id);
        // getCategorylist fills the static list and returns it, so the adapter and the click
        // listener work on the same list object.
        Adapter = new CategoryAdapter(getActivity(), getCategorylist());
        listView.setAdapter(Adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // The position can index the static list directly because the adapter was built on
                // that same list.
                String idlink = (Category_get_C_arr.get(position).getlink());
                int lan_id = Category_get_C_arr.get(position).getlan_Id();
                try {
                    // If the link is malformed, idvideo is set to null.
                    idvideo = extractYoutubeId(idlink);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    idvideo = null;
                }


                // When the flag is true the video recorder opens, otherwise the audio recorder;
                // both get the same extras, and videoId may be null.
                if (Dev_ST_SongListActivity.isAudioOrVideo) {
                    Intent intent = new Intent(
                            getActivity(),
                            Dev_ST_VideoRecordActivity.class);
                    intent.putExtra("videoId", idvideo);
                    intent.putExtra("position", position);
                    intent.putExtra("lan_id", lan_id);
                    intent.putExtra("isfrom",false);
                    startActivity(intent);
                    // Finishing the host activity takes the list screen off the back stack, so
                    // Back from the recorder does not return here.
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(
                            getActivity(),
                            Dev_ST_AudioRecordActivity.class);
                    intent.putExtra("videoId", idvideo);
                    intent.putExtra("position", position);
                    intent.putExtra("lan_id", lan_id);
                    intent.putExtra("isfrom",false);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });



        return v;
    }

    //thumbnail id extract function
    public String extractYoutubeId(String url) throws MalformedURLException {
        // new URL throws MalformedURLException for text without a known protocol; getQuery returns
        // null when there is no '?', which gives an empty array and a null id.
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
     * Makes a new Dev_ST_Category for each row from its id, language id, detail and link, and
     * replaces the static list on every call.
     */
    private ArrayList<Dev_ST_Category> getCategorylist() {
        Category_get_C_arr = new ArrayList<Dev_ST_Category>();
        for (int pos = 0; pos < array_list.size(); pos++) {
            CName = new Dev_ST_Category(array_list.get(pos).getId(), array_list.get(pos).getlan_Id(),
                    array_list.get(pos).getdetail(), array_list.get(pos).getlink());
            Category_get_C_arr.add(CName);
        }
        return Category_get_C_arr;
    }

    /**
     * Binds each category row to a recycled item view, loading the thumbnail through the image
     * loader and the favourite state with a synchronous database query.
     */
    public class CategoryAdapter extends BaseAdapter {

        LayoutInflater inflaterCat = null;
        Activity activity;
        public List<Dev_ST_Category> CatList;
        Typeface typefaceTitle;
        Dev_ST_DBHelper db;
        Context mContext;
        private Dev_ST_Category item;
        int layoutResourceId;
        String videoId;
        int excel_recipe_fav1;

        public class ViewHolder {
            public TextView textItem;
            public ImageView imageViewSrc;
            public TextView txt_Artist;
            public ImageView iv_Fav;
        }

        public CategoryAdapter(Activity act, ArrayList<Dev_ST_Category> ArrCategoryList) {
            this.activity = act;
            this.CatList = ArrCategoryList;
            inflaterCat = LayoutInflater.from(activity);
            this.inflaterCat = activity.getLayoutInflater();
            // The title font is loaded from assets once here and then applied to both text views
            // of every new row.
            typefaceTitle = Typeface.createFromAsset(activity.getApplicationContext().getAssets(),
                    Dev_ST_Utils.appFontTitle);
        }

        @Override
        public int getCount() {
            return CatList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the category, so code that needs the data
            // must index CatList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in a new backing list and redraws the list through notifyDataSetChanged.
         */
        public void ChangeList(ArrayList<Dev_ST_Category> _CatArrList) {
            this.CatList = _CatArrList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated and wired up; recycled rows get their holder back from
            // the tag, so the typeface is set once per view.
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

            // item is a field, so it is overwritten on every bind and holds only the last bound
            // row.
            item = CatList.get(position);
            holder.textItem.setTag(position);

            holder.textItem.setText(item.getdetail());

            // Options are built on each bind: no corner rounding, disk and memory caching, and
            // exact scaling to the view.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(0))
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            try {
                videoId = extractYoutubeId(CatList.get(position).getlink());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                videoId = null;
            }

            final String img_url = "http://img.youtube.com/vi/" + videoId + "/1.jpg";
            ImageLoader.getInstance().displayImage(img_url, holder.imageViewSrc, defaultOptions);
            // The row's favourite state comes from Category_get_C_arr, not CatList, and is queried
            // on the main thread during binding.
            setImageFeel(Category_get_C_arr.get(position).getId(), holder);

            // A final copy lets the anonymous listener update the icon of the row it was set on.
            final ViewHolder holder1 = holder;

            // The listener is set again on every bind, which replaces the one a recycled view held
            // for its old position.
            holder.iv_Fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db = new Dev_ST_DBHelper(activity);
                    db.opendatabase();
                    // The row id is joined straight into the SQL; columns are then read by index:
                    // 0 as id, 1 as name and 3 as the favourite flag.
                    Cursor cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id=" + Category_get_C_arr.get(position).getId(), null);
                    int excel_recipe_id = 0;
                    if (cur != null && cur.getCount() > 0) {
                        Dev_ST_Fragmentlanenglish.excel_recipesPosition = new ArrayList<Integer>();
                        cur.moveToFirst();
                        // With several matching rows, only the last row's values are kept.
                        do {
                            excel_recipe_id = cur.getInt(0);
                            String excel_recipe_name = cur.getString(1);
                            excel_recipe_fav1 = cur.getInt(3);

                        } while (cur.moveToNext());
                    }
                    cur.close();
                    // excel_recipe_fav1 is a field, so if the query found nothing it keeps the
                    // value from this adapter's previous click, starting at 0; 0 becomes 1 with
                    // the pressed icon, and any other value becomes 0 with the unpressed icon.
                    if (excel_recipe_fav1 == 0) {
                        try {
                            db = new Dev_ST_DBHelper(activity);
                            // The database is created and opened before the update; if any step
                            // throws, the error is printed and the icon stays as it was, because
                            // the icon change comes after the update.
                            db.createdatabase();
                            db.opendatabase();
                            db.UpdateRecipes(excel_recipe_id, 1);
                            holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_presed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            db = new Dev_ST_DBHelper(activity);
                            db.createdatabase();
                            db.opendatabase();
                            db.UpdateRecipes(excel_recipe_id, 0);
                            holder1.iv_Fav.setBackgroundResource(R.drawable.favourite_unpresed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return convertView;
        }

        //function for thumbnail id extraction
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
         * Opens the database, reads the karaokesong row for feelId, rebuilds the static
         * excel_recipeData from it and sets the icon from column 3 (1 means pressed). With no
         * matching row the icon keeps what the recycled view last showed.
         */
        public void setImageFeel(int feelId, ViewHolder holder) {

            try {
                db = new Dev_ST_DBHelper(activity);
                db.createdatabase();
                db.opendatabase();
                Cursor cur = null;
                try {

                    cur = Dev_ST_DBHelper.myDataBase.rawQuery("select * from karaokesong where id=" + feelId, null);
                    if (cur != null && cur.getCount() > 0) {
                        Dev_ST_Fragmentlanenglish.excel_recipeData = new ArrayList<Dev_ST_FavouriteData>();
                        cur.moveToFirst();
                        do {
                            int recipeid = cur.getInt(0);
                            String recipename = cur.getString(1);
                            int recipefav = cur.getInt(3);

                            Dev_ST_FavouriteData objStud = new Dev_ST_FavouriteData(recipeid, recipename, recipefav);
                            Dev_ST_Fragmentlanenglish.excel_recipeData.add(objStud);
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

    }

    //Init of universal image loader
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

}
