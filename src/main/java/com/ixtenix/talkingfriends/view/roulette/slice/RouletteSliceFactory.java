package com.ixtenix.talkingfriends.view.roulette.slice;

import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.view.roulette.RouletteConfig;
import com.ixtenix.talkingfriends.view.roulette.RouletteViewHelper;
import com.ixtenix.util.PermutationSet;

import java.util.List;

/**
 * Makes the slices for the numeric ids of the grid's wheel lists. For CURRENCY wheels an id is an
 * amount of the game's currency; 0 (or less) is an empty slice. Currency slices take their
 * backgrounds from the permutation set of the config's currency art, so neighbours differ.
 */
public class RouletteSliceFactory {

    public enum RouleteSliceType {
        CURRENCY
    }

    private final RouleteSliceType type;
    private final RouletteViewHelper rouletteViewHelper;
    private final MainProxy main;
    private PermutationSet<Integer> currencySlicesPermSet;

    public RouletteSliceFactory(RouleteSliceType type, RouletteViewHelper rouletteViewHelper, MainProxy main) {
        this.type = type;
        this.rouletteViewHelper = rouletteViewHelper;
        this.main = main;
    }

    public RouletteSlice createRouletteSlice(int id) {
        RouletteConfig config = rouletteViewHelper.getConfig();
        if (id <= 0) {
            return new RouletteSliceEmpty(main, config.getSliceEmptyRID());
        }
        switch (type) {
            case CURRENCY:
            default:
                return new RouletteSliceCurrency(main, id, nextCurrencyBackground(config));
        }
    }

    private int nextCurrencyBackground(RouletteConfig config) {
        Integer rid = currencySlicesPermSet != null ? currencySlicesPermSet.get() : null;
        if (rid != null) {
            return rid;
        }
        List<Integer> rids = config.getSliceCurrencyArrayRIDs();
        if (rids == null || rids.isEmpty()) {
            throw new IllegalStateException("No currency slice art in the roulette config");
        }
        return rids.get(0);
    }

    public void setCurrencySlicesPermSet(PermutationSet<Integer> currencySlicesPermSet) {
        this.currencySlicesPermSet = currencySlicesPermSet;
    }
}
