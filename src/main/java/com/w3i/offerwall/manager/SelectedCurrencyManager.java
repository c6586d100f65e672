/*
 * Holds the offerwall's list of publisher currencies and which one is selected, as a single
 * instance registered with ManagementService. Callers load the list with setCurrencies, then read
 * entries by index, by the selection or by the default flag; release empties the list but leaves
 * the selected index as it was.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.PublisherCurrency;

import java.util.ArrayList;
import java.util.List;

public class SelectedCurrencyManager {

    private List<PublisherCurrency> currencies = new ArrayList<PublisherCurrency>();
    private int selectedIndex = 0;

    /**
     * Creates and registers a manager only when ManagementService holds none; synchronized so
     * concurrent first calls share one instance.
     */
    public static synchronized SelectedCurrencyManager getInstance() {
        SelectedCurrencyManager selectedCurrencyManager = ManagementService.getInstance().getSelectedCurrencyManager();
        if (selectedCurrencyManager == null) {
            selectedCurrencyManager = new SelectedCurrencyManager();
            ManagementService.getInstance().setSelectedCurrencyManager(selectedCurrencyManager);
        }
        return selectedCurrencyManager;
    }

    private SelectedCurrencyManager() {}

    public void setCurrencies(List<PublisherCurrency> currencies) {
        this.currencies = currencies;
    }

    public List<PublisherCurrency> getCurrencies() {
        return new ArrayList<PublisherCurrency>(currencies);
    }

    public int getSelectedCurrencyIndex() {
        return selectedIndex;
    }

    /**
     * The index is never checked against the list, so a selected index of 2 on a two-item list
     * throws.
     */
    public PublisherCurrency getSelectedCurrency() {
        return currencies.get(selectedIndex);
    }

    /**
     * Returns the first flagged currency, else the first entry; an empty list makes get(0) throw.
     */
    public PublisherCurrency getDefaultCurrency() {
        for (PublisherCurrency publisherCurrency : currencies) {
            if (publisherCurrency.getIsDefault()) {
                return publisherCurrency;
            }
        }
        return currencies.get(0);
    }

    /**
     * Index form of the same search, but it returns 0 when nothing is flagged, even for an empty
     * list.
     */
    public int getDefaultCurrencyIndex() {
        for (int i = 0; i < currencies.size(); i++) {
            PublisherCurrency publisherCurrency = currencies.get(i);
            if (publisherCurrency.getIsDefault()) {
                return i;
            }
        }
        return 0;
    }

    public void setSelectedCurrencyIndex(int index) {
        selectedIndex = index;
    }

    public PublisherCurrency getCurrencyAt(int index) {
        return currencies.get(index);
    }
    
    public void release() {
        currencies.clear();
    }

}
