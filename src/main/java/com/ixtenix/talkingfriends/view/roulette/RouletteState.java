package com.ixtenix.talkingfriends.view.roulette;

import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceEmpty;
import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;
import com.ixtenix.talkingfriends.view.roulette.view.RouletteView;

/**
 * State of the reward wheel. When the wheel stops, the slice goes once to the helper's
 * on-spin-stopped delegate (the game pays the reward there); then the win popup (or, for an empty
 * slice, the lose popup) shows. Back is ignored while the wheel turns; otherwise back and close
 * close the wheel.
 */
public class RouletteState extends UiState {

    private RouletteViewHelper rouletteViewHelper;
    /** Set when this spin's slice has been handed over. START clears it. */
    private boolean rewarded;

    @Override
    public void onAction(UiAction action, Object actionObject, UiState callerState) {
        if (!(action instanceof RouletteAction)) {
            throwOnUnknownAction(action, callerState);
            return;
        }
        RouletteView rouletteView = rouletteViewHelper.getRouletteView();
        switch ((RouletteAction) action) {
            case START:
                rewarded = false;
                break;
            case ROULETTE_STOPPED:
                if (!rewarded) {
                    rewarded = true;
                    O7RouletteView.OnSpinStopped onSpinStopped = rouletteViewHelper.getOnSpinStopped();
                    if (onSpinStopped != null) {
                        onSpinStopped.onSpinStopped((RouletteSlice) actionObject);
                    }
                }
                break;
            case SHOW_POPUP:
                if (rouletteView != null) {
                    if (actionObject instanceof RouletteSliceEmpty) {
                        rouletteView.showPopupLose();
                    } else {
                        rouletteView.showPopupWin((RouletteSlice) actionObject);
                    }
                }
                break;
            case BACK:
                if (rouletteView != null && rouletteView.isSpinStarted() && !rouletteView.isSpinStopped()) {
                    break;
                }
                rouletteViewHelper.close();
                break;
            case CLOSE:
                rouletteViewHelper.close();
                break;
            default:
                throwOnUnknownAction(action, callerState);
        }
    }

    public void setRouletteViewHelper(RouletteViewHelper rouletteViewHelper) {
        this.rouletteViewHelper = rouletteViewHelper;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
