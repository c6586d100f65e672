/*
 * Keeps the unlocked candle and snack items in two in-memory lists and in two SQLite tables, and
 * decides which entry of the shared unlock queue to unlock next. The constructor opens the
 * database, loads both tables into the lists and then closes it. Each later unlock adds the item
 * to the matching list and then reopens the helper to insert one row. Puzzle unlocks pick the
 * queue entry by puzzle progress and prepare a notification bubble that showUnlockNotifyMessage
 * runs afterwards. The separate snack and candle paths each walk their own cursor through the same
 * queue, and the snack list can also be shuffled for the snack game.
 */
package com.ixtenix.gingersbirthday.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.gingersbirthday.notifications.ItemUnlockNotifyMessage;
import com.ixtenix.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class GingersItemsManager {
	/**
	 * Usable only between open() and close(); every method here that touches the database brackets
	 * its work with that pair.
	 */
	private SQLiteDatabase database;
	private SQLiteOpenHelper dbHelper;

	/**
	 * One ordered queue serves both paths: puzzle level n maps to entry n-1, and the snack and
	 * candle cursors index into the same list.
	 */
	public GingersItemUnlockingQueue unlockItemsQueue = new GingersItemUnlockingQueue();
	public List<CandleItem> unlockedCandles = new LinkedList<CandleItem>();
	public List<SnackItem> unlockedSnacks = new LinkedList<SnackItem>();

	//all table columns
	private String[] allSnackColumns = { "PK", "SNACK_NAME", "SNACK_CATEGORY", "DATE" };
	private String[] allCandleColumns = { "PK", "CANDLE_NAME", "CANDLE_CATEGORY", "DATE" };
	
	/**
	 * Next queue position the snack path will examine. Both unlockNextItem and unlockNextSnackItem
	 * advance it, and it starts at 0 each time a manager is built because it is never stored.
	 */
	private int lastNonUnlockedSnackItemIndex = 0;
	private int lastNonUnlockedCandleItemIndex = 0;

	private UserProgress userProgress;
	/**
	 * Set by unlockNextItem and consumed then cleared by showUnlockNotifyMessage, so that call has
	 * to follow an unlock.
	 */
	private ItemUnlockNotifyMessage bubble;

	public GingersItemsManager(Main main, UserProgress userProgress) {
		this.userProgress = userProgress;
		dbHelper = new GingersItemsDBHelper(main);

		// The database must be open before the reads; the loaded lists replace the empty initial
		// ones.
		open();
		unlockedCandles = getAllUnlockedCandlesFromDB();
		Logger.debug("DB", unlockedCandles.toString());
		unlockedSnacks = getAllUnlockedSnacksFromDB();
		Logger.debug("DB", unlockedSnacks.toString());
		close();
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Unlocks the queue entry for the current puzzle level. The level must already be at least 1
	 * and the queue must hold at least that many items; for example, level 3 unlocks items.get(2).
	 */
	public void unlockNextItem() {
		int lvl = userProgress.getPuzzleProgress();
		Assert.assertTrue(" Should be called after game progress increases",
				lvl > 0);
		Assert.assertTrue("No more candles to unlock on lvl: " + lvl,
				unlockItemsQueue.items.size() >= lvl);
		GingersItem gingerUnlockedItem = unlockItemsQueue.items.get(lvl - 1);
		Bitmap itemIcon = null;
		Log.d("unlockNextItem", "item no: " + lvl + " name " + gingerUnlockedItem.getName());
		if (gingerUnlockedItem.getType() == GingersItem.ItemType.CANDLE) {
			unlockNextCandle((CandleItem) gingerUnlockedItem);
				// Counts this unlock against the candle cursor, so the candle path's scan starts
				// one entry further along.
				lastNonUnlockedCandleItemIndex++;
			itemIcon = DefaultImageLoader.loadCandleBitmap(gingerUnlockedItem
					.getName());
		} else if (gingerUnlockedItem.getType() == GingersItem.ItemType.SNACK) {
			unlockNextSnack((SnackItem) gingerUnlockedItem);
				lastNonUnlockedSnackItemIndex++;

			itemIcon = DefaultImageLoader.loadSnackBitmap(gingerUnlockedItem
					.getName());
		} else {
			Assert.fail("Undefined item type: " + gingerUnlockedItem.getType());
		}
		Assert.assertNotNull(
				"No item icon found for: " + gingerUnlockedItem.getName(),
				itemIcon);
		// The message is only built here; it is shown later through showUnlockNotifyMessage.
		bubble = new ItemUnlockNotifyMessage(
				GingersBirthdayApplication.getMainActivity(), true);
		bubble.setItemIcon(itemIcon);
		bubble.setIsCandle(gingerUnlockedItem.getType() == GingersItem.ItemType.CANDLE);
		bubble.queueOnStoppedQueue = true;

	}
	
	/**
	 * Repeats puzzle unlocks until puzzle progress reaches the queue size. For example, progress 2
	 * with 5 queued items runs three unlocks and ends at progress 5.
	 */
	public void unlockAllItems() {
		Log.d("unlockAllItems", "unlock them all!!!");
		int level = userProgress.getPuzzleProgress();
		while (level < unlockItemsQueue.items.size()) {
			Log.d("unlockAllItems", "start unlocking item " + level);

			unlockNextPuzzleItem();
			level = userProgress.getPuzzleProgress();
		}
	}
	
	public void unlockNextPuzzleItem() {
		Log.d("unlockNextPuzzleItem", "unlock next one");
		// Progress is raised first because unlockNextItem reads the new level and asserts that it
		// is positive.
		userProgress.increasePuzzleProgress();
		unlockNextItem();
	}

	public void showUnlockNotifyMessage() {
		// Clearing the field after exec means each prepared message is run at most once.
		bubble.exec();
		bubble = null;
	}

	private void unlockNextSnack(SnackItem gingerUnlockedItem) {
			Assert.assertTrue("Item is not a snack: " + gingerUnlockedItem,
					gingerUnlockedItem.getType() == GingersItem.ItemType.SNACK);
		// The in-memory list is updated before the row is written.
		unlockedSnacks.add(gingerUnlockedItem); 

		Date time = new Date();
		ContentValues values = new ContentValues();
		values.put("SNACK_NAME", gingerUnlockedItem.getName());
		// DATE is stored as epoch milliseconds, the form that cursorToSnackItem reads back with
		// new Date(long).
		values.put("DATE", time.getTime()) ;
		// The category is stored as its enum constant name so that valueOf can rebuild it on load.
		values.put("SNACK_CATEGORY", gingerUnlockedItem.getSnackCategory().toString());

		// The database has to be reopened here because the constructor and every other database
		// method close the helper after use.
		open();
		//insert to db
		database.insert("UNLOCKED_SNACKS", null, values);
		

		close();
	}

	private void unlockNextCandle(CandleItem gingerUnlockedItem) {
		Assert.assertTrue(
				"Item is not a candle: " + gingerUnlockedItem,
				gingerUnlockedItem.getType() == GingersItem.ItemType.CANDLE);
		unlockedCandles.add(gingerUnlockedItem); 
		
		Date time = new Date();
		ContentValues values = new ContentValues();
		values.put("CANDLE_NAME", gingerUnlockedItem.getName());
		values.put("DATE", time.getTime()) ;
		values.put("CANDLE_CATEGORY", gingerUnlockedItem.getCandleCategory().toString());

		open();
		//insert to db
		database.insert("UNLOCKED_CANDLES", null, values);
		
		close();		
	}

	/* DB related methods */

	/**
	 * 
	 * @return list of all snacks stored in the unlocked snacks table
	 */
	private List<SnackItem> getAllUnlockedSnacksFromDB() {
		List<SnackItem> unlockedSnacks = new LinkedList<SnackItem>();

		// Reads every row with no filter or ordering. The order of allSnackColumns fixes the
		// indexes 0 to 3 that cursorToSnackItem uses, and an empty table yields an empty list.
		Cursor cursor = database.query("UNLOCKED_SNACKS", allSnackColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			GingersItem snacks = cursorToSnackItem(cursor);
			unlockedSnacks.add((SnackItem)snacks);
			cursor.moveToNext();
		}
		cursor.close();
		return unlockedSnacks;
	}
	
	private List<CandleItem> getAllUnlockedCandlesFromDB() {
		List<CandleItem> unlockedCandles = new LinkedList<CandleItem>();

		Cursor cursor = database.query("UNLOCKED_CANDLES", allCandleColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			GingersItem candle = cursorToCandleItem(cursor);
			unlockedCandles.add((CandleItem)candle);
			cursor.moveToNext();
		}
		cursor.close();
		return unlockedCandles;
	}
	
	private SnackItem cursorToSnackItem(Cursor cursor) {
		// Only the name and the category reach the returned item; the key and the date are read
		// but not kept.
		Long pk_id = cursor.getLong(0);
		String name = cursor.getString(1);
		String itemCategory = cursor.getString(2);
		Date unlockDate = new Date(cursor.getLong(3));

		// valueOf throws IllegalArgumentException if the stored text is not the name of a current
		// SnackCategory constant.
		SnackItem item = new SnackItem(name, SnackItem.SnackCategory.valueOf(itemCategory));
		return item;
	}
	
	/**
	 * Candle counterpart of cursorToSnackItem, with the same column positions, rebuilt through
	 * CandleCategory.valueOf.
	 */
	private CandleItem cursorToCandleItem(Cursor cursor) {
		Long pk_id = cursor.getLong(0);
		String name = cursor.getString(1);
		String itemCategory = cursor.getString(2);
		Date unlockDate = new Date(cursor.getLong(3));

		CandleItem item = new CandleItem(name, CandleItem.CandleCategory.valueOf(itemCategory));
		return item;
	}
	
	
	

	/**
	 * 
	 * @return number of unlocked snacks. unlockedSnacks should be valid list
	 *         of unlocked snacks
	 */
	public int getNumberOfUnlockedSnacks()
	{
		// Counts the in-memory list, so the result includes unlocks made since loading without
		// reading the database.
		return unlockedSnacks.size();
	}
	
	
	/**
	 * @return all unlocked snacks in random order, each snack once.
	 */
	public List<SnackItem> getRandomizedSnackItemsForSnackGame()
	{
		// Requires at least one unlocked snack.
		int numOfSnacks = getNumberOfUnlockedSnacks();
		Assert.assertTrue("numOfSnacks  must be > 0", numOfSnacks > 0);
		Assert.assertTrue("numOfSnacks  must be > 0", unlockedSnacks.size() >= numOfSnacks);
		
		Map<SnackItem.SnackCategory, List<SnackItem>> snackItemsPerCategory = new EnumMap<SnackItem.SnackCategory, List<SnackItem>>(SnackItem.SnackCategory.class); 
		//init list of snack items per category
		SnackItem.SnackCategory[] categories = SnackItem.SnackCategory.values();
		for(SnackItem.SnackCategory category : categories)
		{
			snackItemsPerCategory.put(category, new LinkedList<SnackItem>());
		}
		
		//fill them up
		for (SnackItem snack : unlockedSnacks) {
			snackItemsPerCategory.get(snack.getSnackCategory()).add(snack);
			//init the bool to unchosen status
			snack.resetSnack();
		}
		Logger.debug("DB","snackItemsPerCategory: " + snackItemsPerCategory.toString());
		
		// Per-category counts, in the same enum order as the categories array.
		int[] itemsPerCategory = new int[categories.length];
		
		int index = 0;
		for(SnackItem.SnackCategory category: categories)
		{
			//for each category make distribution of items
			itemsPerCategory[index++] = snackItemsPerCategory.get(category).size();
		}
		List<SnackItem> chosenSnackItems = new ArrayList<SnackItem>();
		//take the items of each category in random order
		for(int i = 0; i < categories.length; i++)
		{
			List<SnackItem> category = snackItemsPerCategory.get(categories[i]);
			// Indices from Util.getRandomPermutation pick the items of each category. For example,
			// 2 fruits and 1 sweet give 3 chosen items, grouped by category.
			int[] permutation = Util.getRandomPermutation(category.size());
			Logger.debug("DB", "permutation: " + permutation);
			for(int j = 0; j < itemsPerCategory[i]; j++)
			{
				SnackItem snackItem = category.get(permutation[j]);
				chosenSnackItems.add(snackItem);
			}
		}
		
		Logger.debug("DB","chosenSnackItems: " + chosenSnackItems.toString());
		List<SnackItem> chosenSnackItemsPremutated = new LinkedList<SnackItem>();
		// A second shuffle over the combined list mixes the categories, which the first pass
		// leaves grouped in enum order.
		int[] permutation = Util.getRandomPermutation(chosenSnackItems.size());
		for(int i = 0; i < chosenSnackItems.size(); i++)
		{
			chosenSnackItemsPremutated.add(chosenSnackItems.get(permutation[i]));
		}
		Logger.debug("DB","chosenSnackItemsPremutated: " + chosenSnackItemsPremutated.toString());
		
		
		return chosenSnackItemsPremutated;
	}
	
	public void resetSnacks()
	{
		open();
		((GingersItemsDBHelper) dbHelper).resetSnacksTable(database);
		close();
	}
	
	public void resetCandles()
	{
		open();
		((GingersItemsDBHelper) dbHelper).resetCandlesTable(database);
		close();
	}
	
	
	/**
	 * Unlocks the first snack at or after the snack cursor, skipping entries of other types. If
	 * game progress exceeds the cursor, the cursor jumps to progress + 1; for example, progress 3
	 * with cursor 1 gives cursor 4. If no snack remains, the method returns without unlocking
	 * anything.
	 */
	public void unlockNextSnackItem()
	{
		int lvl = userProgress.getGameProgress();
		//case: lastNonUnlockedSnackItemIndex could be behind the game progress
		if (lvl > lastNonUnlockedSnackItemIndex)
			lastNonUnlockedSnackItemIndex = lvl + 1;
		Log.d("unlockNextSnackItem", "try unlock item no: " + lastNonUnlockedSnackItemIndex);
		if (lastNonUnlockedSnackItemIndex < unlockItemsQueue.items.size()) {
			GingersItem gingerUnlockedItem = unlockItemsQueue.items.get(lastNonUnlockedSnackItemIndex);
			// When no snack is left, the scan stops with the cursor at the queue size, which also
			// ends the loop in unlockAllSnacks.
			while (gingerUnlockedItem.getType() != GingersItem.ItemType.SNACK) {
				lastNonUnlockedSnackItemIndex++;
				if (lastNonUnlockedSnackItemIndex >= unlockItemsQueue.items.size())
					return;
				Log.d("unlockNextSnackItem", "try unlock item no: " + lastNonUnlockedSnackItemIndex);
				gingerUnlockedItem = unlockItemsQueue.items.get(lastNonUnlockedSnackItemIndex);
			}
			Log.d("unlockNextSnackItem", "unlocking item: " + lastNonUnlockedSnackItemIndex + " " + gingerUnlockedItem.getName());
				unlockNextSnack((SnackItem) gingerUnlockedItem);
				// Moves past the unlocked entry so the next call does not unlock it again.
				lastNonUnlockedSnackItemIndex ++;
		}
	}
	
	/**
	 * Candle counterpart of unlockNextSnackItem, using its own cursor with the same jump and skip
	 * rules.
	 */
	public void unlockNextCandleItem() 
	{
		int lvl = userProgress.getGameProgress();
		//case: lastNonUnlockedCandleItemIndex could be behind the game progress
		if (lvl > lastNonUnlockedCandleItemIndex)
			lastNonUnlockedCandleItemIndex = lvl+1;
		Log.d("unlockNextCandleItem", "try unlock item no: "
				+ lastNonUnlockedCandleItemIndex);
		if (lastNonUnlockedCandleItemIndex < unlockItemsQueue.items.size()) {
			GingersItem gingerUnlockedItem = unlockItemsQueue.items.get(lastNonUnlockedCandleItemIndex);
			while (gingerUnlockedItem.getType() != GingersItem.ItemType.CANDLE) {
				lastNonUnlockedCandleItemIndex++;
				if (lastNonUnlockedCandleItemIndex >= unlockItemsQueue.items.size())
					return;
				Log.d("unlockNextCandleItem", "try unlock item no: " + lastNonUnlockedCandleItemIndex);
				gingerUnlockedItem = unlockItemsQueue.items.get(lastNonUnlockedCandleItemIndex);
			}
			Log.d("unlockNextCandleItem", "unlocking item: " + lastNonUnlockedCandleItemIndex + " " + gingerUnlockedItem.getName());
				unlockNextCandle((CandleItem) gingerUnlockedItem);
				lastNonUnlockedCandleItemIndex++;
		}
	}
	
	
	/**
	 * Each unlockNextSnackItem call either unlocks a snack and advances the cursor or scans to the
	 * queue end, so the loop terminates.
	 */
	public void unlockAllSnacks()
	{
		Log.d("unlockAllSnacks", "unlock them all!!!");
		int lvl = userProgress.getGameProgress();
		// case: lastNonUnlockedSnackItemIndex could be behind the game
		// progress
		if (lvl > lastNonUnlockedSnackItemIndex)
			lastNonUnlockedSnackItemIndex = lvl + 1;
		while(lastNonUnlockedSnackItemIndex < unlockItemsQueue.items.size())
		{
			unlockNextSnackItem();
		}
	}
	
	/**
	 * Candle counterpart of unlockAllSnacks, driven by the candle cursor.
	 */
	public void unlockAllCandles()
	{
		Log.d("unlockAllCandles", "unlock them all!!!");
		int lvl = userProgress.getGameProgress();
		// case: lastNonUnlockedCandleItemIndex could be behind the game
		// progress
		if (lvl > lastNonUnlockedCandleItemIndex)
			lastNonUnlockedCandleItemIndex = lvl + 1;
		while(lastNonUnlockedCandleItemIndex < unlockItemsQueue.items.size())
		{
			unlockNextCandleItem();
		}
	}
	
}
