package com.ixtenix.talkingfriends.view.puzzle.progress.model;

import java.util.LinkedList;

/**
 * What the progress puzzle hands to the drag puzzle when a puzzle is played: the chosen puzzle and
 * the order in which the unlocked puzzles are played (the chosen one first).
 */
public class ProgressPuzzleShareData {

	private final ProgressPuzzleStatus progressPuzzleStatus;
	private LinkedList<ProgressPuzzleStatus> permutationList;

	public ProgressPuzzleShareData(ProgressPuzzleStatus progressPuzzleStatus) {
		this.progressPuzzleStatus = progressPuzzleStatus;
	}

	public ProgressPuzzleStatus getProgressPuzzleStatus() {
		return progressPuzzleStatus;
	}

	public LinkedList<ProgressPuzzleStatus> getPermutationList() {
		return permutationList;
	}

	public void setPermutationList(LinkedList<ProgressPuzzleStatus> permutationList) {
		this.permutationList = permutationList;
	}
}
