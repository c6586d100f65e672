/*
 * Tests buying the last locked piece of the first progress puzzle. Wallet implements the buy
 * interface with a balance and a piece price of 10. open builds the helper on a PuzzleTestHost,
 * attaches its view, fires BUTTON_PUZZLE_UNLOCK at the main state for the first puzzle and taps
 * Yes on the popup. With 25 the puzzle unlocks and 10 is paid. With 5 nothing is paid and the
 * purchase screen opens for that puzzle. The last test checks that getUnlockPrice is locked pieces
 * times the piece price.
 */
package com.ixtenix.talkingfriends.view.puzzle.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.talkingfriends.view.PuzzleTestHost;
import com.ixtenix.talkingfriends.view.puzzle.R;
import com.ixtenix.talkingfriends.view.puzzle.progress.control.ProgressPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus.UnlockStatus;
import com.ixtenix.talkingfriends.view.puzzle.progress.view.ProgressPuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PuzzleTestHost.App.class)
public class ProgressPuzzleUnlockTest {

    /** A wallet with a balance; a piece costs 10. */
    static class Wallet implements ProgressPuzzleViewHelper.BuyInterface {
        /**
         * Changed only by unlock.
         */
        int balance;
        /**
         * The puzzle passed to the last openPurchaseScreen call, or null if it was never called.
         */
        ProgressPuzzleStatus purchaseScreenFor;

        Wallet(int balance) {
            this.balance = balance;
        }

        public boolean hasBoughtUnlock() { return false; }
        public void openPurchaseScreen(ProgressPuzzleStatus puzzleStatus) { purchaseScreenFor = puzzleStatus; }
        /**
         * Refuses any amount above the balance and leaves it untouched; with balance 5, unlock(10)
         * returns false.
         */
        public boolean unlock(int amount) {
            if (amount > balance) {
                return false;
            }
            balance -= amount;
            return true;
        }
        public boolean unlockAll(boolean animate) { return false; }
        public int getUnlockedPiecePrice() { return 10; }
        public int getBalance() { return balance; }
        public boolean isUnlimited() { return false; }
        public void unlockItems(boolean animate) { }
    }

    private ProgressPuzzleViewHelper helper;
    private ProgressPuzzleStatus firstPuzzle;

    private void open(Wallet wallet) {
        helper = new ProgressPuzzleViewHelper(PuzzleTestHost.create(), wallet);
        helper.initViewBeforeShow();
        ProgressPuzzleView view = helper.getPuzzleView();
        view.setShowNeedNetConnectionDialog(false);
        // The host's placeholder has a window, so the attached view lays out.
        helper.getSoftViewPlaceholder().addView(view);
        // Runs posted layout work before the puzzle statuses are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the first puzzle starts with 8 of its 9 pieces: one piece left to buy
        firstPuzzle = helper.getPuzzlesStatus().getFirst();
        // Passes the puzzle as the action object, which brings up the popup whose Yes button is
        // tapped next.
        helper.getUiStateManager().fireAction(helper.getMainState(), ProgressPuzzleAction.BUTTON_PUZZLE_UNLOCK,
                firstPuzzle);
        // The popup must be shown before its button can be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(view.getPopupGeneralView().findViewById(R.id.puzzlePopupButtonYes));
    }

    private static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void unlockingWithEnoughBalancePaysForTheMissingPiece() {
        open(new Wallet(25));

        assertEquals(UnlockStatus.UNLOCKED, firstPuzzle.getUnlockStatus());
        // One missing piece at 10: 25 - 10 = 15.
        assertEquals(15, ((Wallet) helper.getBuyInterface()).balance);
    }

    @Test
    public void unlockingWithoutEnoughBalanceOpensThePurchaseScreen() {
        open(new Wallet(5));

        // The unlock was refused, so the puzzle keeps its STARTED status.
        assertEquals(UnlockStatus.STARTED, firstPuzzle.getUnlockStatus());
        assertSame(firstPuzzle, ((Wallet) helper.getBuyInterface()).purchaseScreenFor);
        // 10 is above 5, so nothing was taken.
        assertEquals(5, ((Wallet) helper.getBuyInterface()).balance);
    }

    @Test
    public void unlockPriceIsLockedPiecesTimesPiecePrice() {
        ProgressPuzzleStatus status = new ProgressPuzzleStatus();
        // A 3x3 grid with four false entries: 4 * 10 = 40.
        status.setUnlockedPieces(new boolean[][] { { true, false, true }, { false, true, false }, { true, true, false } });

        assertEquals(40, ProgressPuzzleState.getUnlockPrice(status, 10));
        // Every piece unlocked, so the price is 0 whatever the piece price is.
        status.setUnlockedPieces(new boolean[][] { { true, true }, { true, true } });
        assertEquals(0, ProgressPuzzleState.getUnlockPrice(status, 10));
    }
}
