package com.ixtenix.talkingfriends.view.puzzle.progress.model;

/**
 * Progress of one puzzle picture: where the picture is, its caption, which pieces are unlocked
 * (rows first) and the puzzle's overall status. Saved as JSON in prefs_puzzle, so it holds plain
 * fields only. Statuses are compared by reference (they are map keys of the loaded item views).
 */
public class ProgressPuzzleStatus {

	/**
	 * LOCKED: not reached yet; STARTED: the puzzle whose pieces are being unlocked; UNLOCKED: every
	 * piece is unlocked (whatever the piece array holds).
	 */
	public enum UnlockStatus {
		LOCKED, STARTED, UNLOCKED
	}

	private String pathToPuzzlePicture;
	private String puzzleCaption;
	private UnlockStatus unlockStatus = UnlockStatus.LOCKED;
	private boolean[][] unlockedPieces;

	public String getPathToPuzzlePicture() {
		return pathToPuzzlePicture;
	}

	public void setPathToPuzzlePicture(String pathToPuzzlePicture) {
		this.pathToPuzzlePicture = pathToPuzzlePicture;
	}

	public String getPuzzleCaption() {
		return puzzleCaption;
	}

	public void setPuzzleCaption(String puzzleCaption) {
		this.puzzleCaption = puzzleCaption;
	}

	public UnlockStatus getUnlockStatus() {
		return unlockStatus;
	}

	public void setUnlockStatus(UnlockStatus unlockStatus) {
		this.unlockStatus = unlockStatus;
	}

	public boolean[][] getUnlockedPieces() {
		return unlockedPieces;
	}

	public void setUnlockedPieces(boolean[][] unlockedPieces) {
		this.unlockedPieces = unlockedPieces;
	}

	@Override
	public String toString() {
		return "ProgressPuzzleStatus[" + pathToPuzzlePicture + ", " + unlockStatus + "]";
	}
}
