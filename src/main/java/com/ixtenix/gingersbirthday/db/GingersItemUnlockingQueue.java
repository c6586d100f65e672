/*
 * Defines the single, fixed order in which items unlock: ten candles and forty snacks. The opening
 * items alternate candle and snack, and candles become sparser after that. From candleTwin onward
 * only snacks remain. None of the seventeen items that GingersItemsDBHelper inserts as defaults
 * appear here, candleNormal included, so the queue covers only items that start locked.
 */
package com.ixtenix.gingersbirthday.db;

import com.ixtenix.gingersbirthday.db.SnackItem.SnackCategory;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the gingers items unlocking order. 
 */
public class GingersItemUnlockingQueue {
	
	/**
	 * List position is the unlock order. The field is public and mutable, and nothing in this
	 * class keeps callers from changing it.
	 */
	public List<GingersItem> items;
	
	public GingersItemUnlockingQueue() {
		// A LinkedList supports constant-time removal from its head, where the next item to unlock
		// sits.
		items = new LinkedList<GingersItem>();
		// Indices 0 to 7 alternate candle and snack strictly; from index 8 the pattern loosens.
		items.add(new CandleItem("candleSparkling", CandleItem.CandleCategory.SPARKLING));
		items.add(new SnackItem("apple", SnackCategory.FRUIT)); 			
		items.add(new CandleItem("candleFirecracker", CandleItem.CandleCategory.FIRECRACKER));		
		items.add(new SnackItem("corn", SnackCategory.VEGETABLE)); 
									
		items.add(new CandleItem("candleEvil", CandleItem.CandleCategory.EVIL));			
		items.add(new SnackItem("ice-snowman", SnackCategory.SWEETS)); 
								
		items.add(new CandleItem("candleFat", CandleItem.CandleCategory.FAT));			
		items.add(new SnackItem("hot-dog", SnackCategory.OTHER)); 
									
		items.add(new SnackItem("pineapple", SnackCategory.FRUIT)); 
		items.add(new CandleItem("candleQuick", CandleItem.CandleCategory.QUICK));		
								
		items.add(new SnackItem("tomato", SnackCategory.VEGETABLE)); 
		items.add(new SnackItem("gingerbread-cat", SnackCategory.SWEETS)); 
								
		items.add(new CandleItem("candleDelayed", CandleItem.CandleCategory.DELAYED));		
		items.add(new SnackItem("hamburger", SnackCategory.OTHER)); 
									
		items.add(new SnackItem("donut", SnackCategory.SWEETS)); 
		items.add(new SnackItem("popcorn", SnackCategory.OTHER)); 
									
		// The item name and the category are set independently: "candleIce" carries the GLASS
		// category.
		items.add(new CandleItem("candleIce", CandleItem.CandleCategory.GLASS)); 		
		items.add(new SnackItem("cucumber", SnackCategory.VEGETABLE)); 
								
		items.add(new SnackItem("watermelon", SnackCategory.FRUIT)); 
		items.add(new SnackItem("spaghetti", SnackCategory.OTHER)); 
								
		items.add(new CandleItem("candleOnOff", CandleItem.CandleCategory.ON_OFF));		
		items.add(new SnackItem("orange", SnackCategory.FRUIT)); 
									
		items.add(new SnackItem("turnip", SnackCategory.VEGETABLE)); 
		items.add(new SnackItem("ice-cream-cone", SnackCategory.SWEETS)); 
								
		items.add(new CandleItem("candleWild", CandleItem.CandleCategory.WILD));			
		items.add(new SnackItem("strawberry", SnackCategory.FRUIT)); 
									
		items.add(new SnackItem("fire-jalapeno", SnackCategory.VEGETABLE)); 
		items.add(new SnackItem("cupcake", SnackCategory.SWEETS)); 
								
		items.add(new SnackItem("fishbowl", SnackCategory.OTHER)); 					
		// The last candle, at index 29; the twenty entries from index 30 to 49 are all snacks.
		items.add(new CandleItem("candleTwin", CandleItem.CandleCategory.TWIN));			
									
		items.add(new SnackItem("peach", SnackCategory.FRUIT)); 
		items.add(new SnackItem("ice-lolly", SnackCategory.SWEETS)); 
								
		
		items.add(new SnackItem("wrap", SnackCategory.OTHER)); 
		items.add(new SnackItem("eggplant", SnackCategory.VEGETABLE)); 
								
		items.add(new SnackItem("grape", SnackCategory.FRUIT)); 
		items.add(new SnackItem("salad", SnackCategory.VEGETABLE)); 
								
		items.add(new SnackItem("strawberry-shake", SnackCategory.SWEETS)); 
		items.add(new SnackItem("bread-with-jam", SnackCategory.OTHER)); 
								
		items.add(new SnackItem("fig", SnackCategory.FRUIT)); 
		items.add(new SnackItem("faberge-egg", SnackCategory.OTHER)); 
								
		
		// Categories are assigned per entry, not derived from the name, so "squirrel-nut" counts
		// as FRUIT.
		items.add(new SnackItem("squirrel-nut", SnackCategory.FRUIT)); 
		items.add(new SnackItem("shark-soup", SnackCategory.OTHER)); 
	
								
		items.add(new SnackItem("strawberry-cake", SnackCategory.SWEETS));
		items.add(new SnackItem("mushrooms", SnackCategory.VEGETABLE)); 
									
		items.add(new SnackItem("pancakes", SnackCategory.OTHER)); 
		items.add(new SnackItem("pekingduck", SnackCategory.OTHER)); 
									
		items.add(new SnackItem("sushi", SnackCategory.OTHER)); 
		items.add(new SnackItem("dumplings", SnackCategory.VEGETABLE)); 
								
		items.add(new SnackItem("tbonesteak", SnackCategory.OTHER)); 
		items.add(new SnackItem("lobster", SnackCategory.OTHER)); 
								
	}
}
