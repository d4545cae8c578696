/*
 * Serves a prebuilt SQLite file of karaoke songs that is copied once from the app's assets into
 * the app's database path. Constructing a helper records its context in the static ctx, then
 * either opens the existing file into the static myDataBase or copies the file over, also trying a
 * copy to external storage. Reads by language go through SQLiteOpenHelper's mSqliteDatabase.
 * Favourite updates and favourite queries use myDataBase, so opendatabase must have run before
 * those calls. No tables are created or upgraded here; they come only from the copied file.
 */
package com.garvanor.dbhandler;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Dev_ST_DBHelper extends SQLiteOpenHelper {
	private static final String KEY_ID = "id";
	private static final String SONGNAME = "Song";
	private static final String LAN_ID = "lan_id";
	private static final String YOUTUBELINK = "Youtubelink";
	private static final String TABLE_Name_Categories = "karaokesong";

	String empName = "";

	/**
	 * Static read-write handle used by UpdateRecipes, getFavouriteRecipes and the fragment's raw
	 * queries; each opendatabase call replaces it.
	 */
	public static SQLiteDatabase myDataBase;
	private static String DATABASE_NAME = "Karaokesongdatabase.db";
	private static final int DATABASE_VERSION = 1;
	private static String DB_PATH = Environment.getExternalStorageDirectory().toString() +"/"+ DATABASE_NAME;

	/**
	 * Handle from SQLiteOpenHelper, set by getAllCategoryNameList and closed by close().
	 */
	private static SQLiteDatabase mSqliteDatabase;
	Dev_ST_Category cat;
	int Value;
	int pos;
	/**
	 * Static, so every static method uses the context of the most recently constructed helper.
	 * None of the static methods work before a helper has been constructed.
	 */
	static Context ctx;
	String Values;
	static String TAG = "DB";
	int item;
	private static File databaseFile;
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public Dev_ST_DBHelper(Context context) {
		// super does not open the file. The existence check then chooses between opening the
		// existing copy and copying the file from assets. After a copy, myDataBase is not opened
		// here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
		boolean dbexist = checkdatabase();
		if (dbexist) {
			try {
				opendatabase();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			try {
				createdatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	public static void createdatabase() throws IOException {
		boolean dbexist = checkdatabase();
		if (dbexist) {
			System.out.println(" Database exists.");
			Log.d(TAG, "** Database exists. **");
		} else {
			try {
				copyDatabase(ctx);
			} catch (IOException e) {
				// Error is not an Exception, so callers' catch (Exception) blocks do not catch a
				// failed copy.
				throw new Error("Error copying database");
			}
		}
	}

	private static boolean checkdatabase() {
		boolean checkdb = false;
		try {
			// The same file that copyDatabase writes and SQLiteOpenHelper opens.
			final String myPath = ctx.getDatabasePath(DATABASE_NAME).getPath();
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
			Log.d(TAG, "myPath **" + myPath);
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		Log.d(TAG, "checkdb " + checkdb);
		return checkdb;
	}

	public static void opendatabase() throws SQLException {
		String myPath = ctx.getDatabasePath(DATABASE_NAME).getPath();
		// Every caller reads the static handle, so the one it replaces is closed first.
		if (myDataBase != null) {
			myDataBase.close();
		}
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		Log.d(TAG, "***getPackageName:-" + ctx.getPackageName());
	}

	/**
	 * Copies the database from the local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	public static void copyDatabase(Context mContext) throws IOException {
		Log.d(TAG, "***Enter in copyDatabase:-");
		// The asset and the target file share the name DATABASE_NAME. The FileOutputStream below
		// truncates any existing target file.
		InputStream is = mContext.getAssets().open(DATABASE_NAME);
		Log.d(TAG, "***InputStream:-" + is);
		databaseFile = mContext.getDatabasePath(DATABASE_NAME);

		if (!databaseFile.exists()) {
			databaseFile.getParentFile().mkdirs();

			databaseFile.createNewFile();
		}
		Log.d(TAG, "***databasePath:-" + databaseFile);

		FileOutputStream os = new FileOutputStream(databaseFile);
		Log.d(TAG, "New database is being copied to device:- \n"
				+ " FileOutputStream : " + os);
		writeExtractedFileToDisk(is, os);
		Log.d(TAG, "***database has been copied to device!");
		// Makes a second copy in the root of external storage when it is writable. Any failure
		// there is swallowed and does not affect the copy just made.
		try {
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				File backupDB = new File(sd, DATABASE_NAME);

				if (databaseFile.exists()) {
					FileChannel src = new FileInputStream(databaseFile)
							.getChannel();
					FileChannel bst = new FileOutputStream(backupDB)
							.getChannel();
					try {
						bst.transferFrom(src, 0, src.size());
					} finally {
						src.close();
						bst.close();
					}
				}
			}
		} catch (Exception e) {

		}
	}

	private static void writeExtractedFileToDisk(InputStream inputstream,
			OutputStream outputstream) throws IOException {
		// Copies in 1 KB chunks until read returns -1. Both streams are closed here, also when the
		// copy fails, so callers must not use them afterwards.
		byte[] buffer = new byte[1024];
		int i;

		try {
			while ((i = inputstream.read(buffer)) > 0)// read from one to another
			{
				outputstream.write(buffer, 0, i);
			}

			outputstream.flush();
		} finally {
			outputstream.close();
			inputstream.close();
		}
	}

	/**
	 * Closes only mSqliteDatabase and the helper; the static myDataBase stays open.
	 */
	@Override
	public synchronized void close() {
		if (mSqliteDatabase != null) {
			mSqliteDatabase.close();
		}
		super.close();
	}

	/**
	 * Returns every row whose lan_id equals id, finding the columns by name; no matching rows
	 * gives an empty list. Example: id 3 builds select * from karaokesong where lan_id=3.
	 */
	public ArrayList<Dev_ST_Category> getAllCategoryNameList(int id) {
		mSqliteDatabase = getReadableDatabase();

		ArrayList<Dev_ST_Category> CategoryList = new ArrayList<Dev_ST_Category>();
		String sql = "select * from " + TABLE_Name_Categories + " where "
				+ LAN_ID+"="+id;
		Cursor cursor = mSqliteDatabase.rawQuery(sql, null);

		if (cursor != null) {
			Log.d(TAG, "cursor" + cursor);
			while (cursor.moveToNext()) {

				cat = new Dev_ST_Category();
				cat.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
				cat.setdetail(
						cursor.getString(cursor.getColumnIndex(SONGNAME)));
				cat.setlink(
						cursor.getString(cursor.getColumnIndex(YOUTUBELINK)));
				cat.setlan_Id(cursor.getInt(cursor.getColumnIndex(LAN_ID)));
				CategoryList.add(cat);
			}
		} else {
			Log.d(TAG, "error");
		}
		cursor.close();
		Log.d(TAG, "CategoryList" + CategoryList);
		return CategoryList;

	}

	/**
	 * Empty: the tables come only from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Writes through the static myDataBase, so opendatabase must have run first. An id with no
	 * matching row changes nothing.
	 */
	public void UpdateRecipes(int recipesId, int recipeFav) {
		myDataBase.execSQL("update " + TABLE_Name_Categories +" set fav_id=" + recipeFav
				+ " where id=" + recipesId);
	}

	/**
	 * Returns the rows whose fav_id is exactly 1; the caller owns the cursor and must close it.
	 */
	public Cursor getFavouriteRecipes() {

		return myDataBase.rawQuery("select * from "+TABLE_Name_Categories +" where fav_id=1", null);
	}

}
