/*
 * Creates and seeds the SQLite database that records unlocked snacks and candles. On first
 * creation it builds two tables with the same shape: an autoincrement key, a name, the category as
 * text, and a timestamp. It then inserts sixteen default snacks and one default candle, all
 * stamped with the same time. Each reset method drops one table, recreates it and reseeds only
 * that table's defaults, leaving the other table untouched.
 */
package com.ixtenix.gingersbirthday.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.db.CandleItem.CandleCategory;
import com.ixtenix.gingersbirthday.db.SnackItem.SnackCategory;

import java.util.Date;

public class GingersItemsDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "gingers_items";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file and calls
	 * onUpgrade when this one is higher.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String PRIMARY_KEY = "PK";
	public static final String SNACKS_TABLE_NAME = "UNLOCKED_SNACKS";
	public static final String SNACK_NAME = "SNACK_NAME";
	public static final String SNACK_CATEGORY = "SNACK_CATEGORY";
	public static final String CANDLE_TABLE_NAME = "UNLOCKED_CANDLES";
	public static final String CANDLE_NAME = "CANDLE_NAME";
	public static final String CANDLE_CATEGORY = "CANDLE_CATEGORY";
	public static final String DATE = "DATE";

	/**
	 * DATE is declared as timestamp but receives milliseconds from Date.getTime, so SQLite stores
	 * a plain integer.
	 */
	private static final String SNACKS_DATABASE_CREATE = "create table "
			+ SNACKS_TABLE_NAME + " (" 
			+ PRIMARY_KEY + " integer primary key autoincrement, "
			+ SNACK_NAME + " varchar(50) not null," 
			+ SNACK_CATEGORY + " varchar(50) not null," 
			+ DATE + " timestamp" + ");";
	
	private static final String CANDLES_DATABASE_CREATE = "create table "
			+ CANDLE_TABLE_NAME + " (" 
			+ PRIMARY_KEY + " integer primary key autoincrement, "
			+ CANDLE_NAME + " varchar(50) not null," 
			+ CANDLE_CATEGORY + " varchar(50) not null," 
			+ DATE + " timestamp" + ");";

	public GingersItemsDBHelper(Main context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
		// request for a readable or writable database.
		db.execSQL(SNACKS_DATABASE_CREATE);
		db.execSQL(CANDLES_DATABASE_CREATE);
		// One Date is shared, so every default row in both tables gets the same millisecond value.
		Date defaultItemsDate = new Date();
		// add default snacks and candles
		addDefaultSnacks(db, defaultItemsDate);
		addDefaultCandles(db, defaultItemsDate);
	}
	
	public void resetSnacksTable(SQLiteDatabase db) {
		// Without IF EXISTS, a missing table makes execSQL throw SQLException, and the table is
		// not recreated.
		db.execSQL("DROP TABLE "
		        + SNACKS_TABLE_NAME);
    	db.execSQL(GingersItemsDBHelper.SNACKS_DATABASE_CREATE);
    	Date defaultItemsDate = new Date();
    	addDefaultSnacks(db, defaultItemsDate);
	}
	
	public void resetCandlesTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE "
		        + CANDLE_TABLE_NAME);
    	db.execSQL(GingersItemsDBHelper.CANDLES_DATABASE_CREATE);
    	Date defaultItemsDate = new Date();
    	addDefaultCandles(db, defaultItemsDate);
	}
	
	private void addDefaultSnacks(SQLiteDatabase db, Date defaultItemsDate) {
		// Default snacks on first run
		GingersItem[] defaultItems = new SnackItem[16];
		defaultItems[0] = new SnackItem("banana", SnackCategory.FRUIT);
		defaultItems[1] = new SnackItem("cherry", SnackCategory.FRUIT);
		defaultItems[2] = new SnackItem("kiwi", SnackCategory.FRUIT);
		defaultItems[3] = new SnackItem("coconut", SnackCategory.FRUIT);
		defaultItems[4] = new SnackItem("carrot", SnackCategory.VEGETABLE);
		defaultItems[5] = new SnackItem("broccoli", SnackCategory.VEGETABLE);
		defaultItems[6] = new SnackItem("pepper", SnackCategory.VEGETABLE);
		defaultItems[7] = new SnackItem("onion", SnackCategory.VEGETABLE);
		defaultItems[8] = new SnackItem("chocolate-cake", SnackCategory.SWEETS);
		defaultItems[9] = new SnackItem("lollipop", SnackCategory.SWEETS);
		defaultItems[10] = new SnackItem("croissant", SnackCategory.SWEETS);
		defaultItems[11] = new SnackItem("easter-bunny", SnackCategory.SWEETS);
		defaultItems[12] = new SnackItem("fries", SnackCategory.OTHER);
		defaultItems[13] = new SnackItem("pizza", SnackCategory.OTHER);
		defaultItems[14] = new SnackItem("pretzel", SnackCategory.OTHER);
		defaultItems[15] = new SnackItem("fishbone", SnackCategory.OTHER);

		for (int i = 0; i < defaultItems.length; i++) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(SNACK_NAME, defaultItems[i].getName());
			// Stores the category as enum text, such as "FRUIT".
			initialValues.put(SNACK_CATEGORY, ((SnackItem) defaultItems[i]).getSnackCategory().toString());
			initialValues.put(DATE, defaultItemsDate.getTime());
			// Each insert gets a new autoincrement PK, so running the seeding twice would create
			// duplicate names.
			db.insert(SNACKS_TABLE_NAME, null, initialValues);
		}
	}
	
	private void addDefaultCandles(SQLiteDatabase db, Date defaultItemsDate) {
		// Default candles on first run
		GingersItem[] defaultItems = new CandleItem[1];
		defaultItems[0] = new CandleItem("candleNormal", CandleCategory.NORMAL);

		for (int i = 0; i < defaultItems.length; i++) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(CANDLE_NAME, defaultItems[i].getName());
			initialValues.put(CANDLE_CATEGORY, ((CandleItem) defaultItems[i]).getCandleCategory().toString());
			initialValues.put(DATE, defaultItemsDate.getTime());
			db.insert(CANDLE_TABLE_NAME, null, initialValues);
		}
	}

	/**
	 * Version changes leave existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
