/*
 * Tracks progress counters for whistling, the candle game, snacking, the game and puzzles, and
 * keeps them in the private "userProgress" SharedPreferences. The constructor loads them, and
 * every mutator writes all five stored values back. Whistling time builds up between
 * startWhistleBlowing and stopWhistleBlowing, and progress is a percentage of a seven-second
 * target that includes a session still under way. The other counters are compared against 100 to
 * decide when a stage is complete.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;

import org.springframework.util.Assert;

public class UserProgress {
	/**
	 * The 100% whistling mark.
	 */
	private static final long MIN_WHISTLING_TIME_MS = 7000;
	private static final String GAME_PROGRESS = "gameProgress";
	private static final String PUZZLE_PROGRESS = "puzzleProgress";
	
	/**
	 * -1 means no session is running. The start time is not saved, so a running session is lost if
	 * the object is recreated.
	 */
	private long startSWhistlingTimeMs = -1;
	private long totalWhistlingTimeMs;
	private int candleGameProgress;
	private int snackingProgress;
	private int gameProgress;
	private int puzzleProgress;
	private int numberOfCandlesPressed;
	private final Context context;
	
	public UserProgress(Context context) {
		this.context = context;
		loadState();
	}
	
	public void startWhistleBlowing() {
		startSWhistlingTimeMs = System.currentTimeMillis();
	}
	
	public void stopWhistleBlowing() {
		// Stopping without a prior start throws IllegalStateException.
		Assert.state(startSWhistlingTimeMs != -1, "Stopped whistling without starting it");
		long startedTime = System.currentTimeMillis() - startSWhistlingTimeMs;
		startSWhistlingTimeMs = -1;
		// Sessions add up; for example, 3000 ms plus 4000 ms gives 7000 ms, which is 100%.
		totalWhistlingTimeMs += startedTime;
		saveState();
	}
	
	public int getWhistlingProgress() {
		long currentBest = startSWhistlingTimeMs == -1 ? 0 : (System.currentTimeMillis() - startSWhistlingTimeMs);
		// No cap is applied. A total of 3500 ms gives 50, and 10500 ms gives 150.
		int progress = (int) (100.0 * (totalWhistlingTimeMs + currentBest) / MIN_WHISTLING_TIME_MS);
		return progress;
	}
	
	public boolean isWhistlingStopped() {
		return startSWhistlingTimeMs == -1;
	}

	public boolean isEnoughWhistling() {
		return getWhistlingProgress() >= 100;
	}
	
	public void increaseCandleGameProgress(int progress) {
		candleGameProgress += progress;
		
		saveState();
	}
	
	public int getCandleGameProgress() {
		return candleGameProgress;
	}
	public int getNumberOfCandlesPressed() {
		return numberOfCandlesPressed;
	}
	
	public boolean isCandleGameComplete() {
		return getCandleGameProgress() >= 100;
	}

	/**
	 * True only when the accumulated amounts land exactly on 100.
	 */
	public boolean isCandleGameFirstCompleted() {
		return getCandleGameProgress() == 100;
	}
	
	public void increaseSnackingProgress(int progress) {
		snackingProgress += progress;
		
		saveState();
	}
	
	public int getSnackingProgress() {		
		return snackingProgress;
	}
	
	public boolean isEnoughSnacking() {
		return getSnackingProgress() >= 100;
	}
	
	/**
	 * At exactly 100, canConsumeFoodCurrency, isEnoughSnacking and isSnackingComplete are all
	 * true.
	 */
	public boolean canConsumeFoodCurrency() {
		return getSnackingProgress() <= 100;
	}
	
	public boolean isSnackingComplete() {
		return getSnackingProgress() == 100;
	}
	
	public void increaseGameProgress() {
		gameProgress++;
		
		saveState();
	}
	
	public int getGameProgress() {
		return gameProgress;
	}
	
	public void increasePuzzleProgress() {
		puzzleProgress++;
		
		saveState();
	}
	
	public int getPuzzleProgress() {
		return puzzleProgress;
	}	
	
	public boolean isProgressDone() {
		return isEnoughWhistling() && isCandleGameComplete() && isEnoughSnacking();
	}	
	
	/**
	 * Game and puzzle counters are kept, and a running whistle session is not stopped.
	 */
	public void resetUserProgress() {	
		totalWhistlingTimeMs = 0;
		snackingProgress   = 0;
		candleGameProgress = 0;
		
		saveState();
	}
	
	private static final String PREFS = "userProgress";
	/**
	 * The stored key string must stay as it is, or saved whistling time will no longer load.
	 */
	private static final String PREF_TOTAL_WISTLING_TIME_MS = "totalShoweringTimeMs";
	private static final String PREF_CANDLE_PROGRESS = "candleGameProgress";
	private static final String PREF_SNACKING_PROGRESS = "snackingGameProgress";
	
	private void loadState() {
		Logger.debug("SAVE", this + "");
		
		// Missing keys load as 0, so a first run starts every counter at zero.
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		
		totalWhistlingTimeMs  = prefs.getLong(PREF_TOTAL_WISTLING_TIME_MS, 0);
		candleGameProgress = prefs.getInt(PREF_CANDLE_PROGRESS, 0);
		snackingProgress   = prefs.getInt(PREF_SNACKING_PROGRESS, 0);
		gameProgress   = prefs.getInt(GAME_PROGRESS, 0);
		puzzleProgress   = prefs.getInt(PUZZLE_PROGRESS, 0);
	}
	
	private void saveState() {
		Logger.debug("SAVE", this + "");
		
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PREF_TOTAL_WISTLING_TIME_MS, totalWhistlingTimeMs);
		editor.putInt(PREF_CANDLE_PROGRESS, candleGameProgress);
		editor.putInt(PREF_SNACKING_PROGRESS, snackingProgress);
		editor.putInt(GAME_PROGRESS, gameProgress);
		editor.putInt(PUZZLE_PROGRESS, puzzleProgress);
		
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		editor.commit();
	}

	@Override
	public String toString() {
		return "UserProgress [startSWhistlingTimeMs=" + startSWhistlingTimeMs
				+ ", totalWhistlingTimeMs=" + totalWhistlingTimeMs
				+ ", candleGameProgress=" + candleGameProgress
				+ ", snackingProgress=" + snackingProgress
				+ ", puzzleProgress= " + puzzleProgress
				+ "]";
	}	
}
