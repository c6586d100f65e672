/*
 * Keeps the add-on catalog loaded by AddOnUnmarshaller and tracks which add-ons are bought and
 * enabled. It moves each AddOn through its State as it is bought, sold, seized, purchased in-app,
 * installed, enabled or disabled. The setters must inject collaborators first; afterPropertiesSet
 * then checks them and creates the working collections. setupAddOns, once the store inventory is
 * ready, either builds the state from scratch or merges a refreshed catalog. Enabled ids are
 * persisted to shared preferences through QueueDispatcher, and state changes are announced as
 * lists of AddOnChangeEvent under event id -302.
 */
package com.ixtenix.talkingfriends.addon;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.QueueDispatcher;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.context.InitializingBean;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.net.AddOnDownloader;
import com.ixtenix.talkingfriends.net.AddOnDownloaderInterface;
import com.ixtenix.talkingfriends.net.AddOnDownloaderQueueItem;
import com.ixtenix.talkingfriends.vca.AddOnStock;
import com.ixtenix.talkingfriends.vca.VcaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Implements InitializingBean so its container calls afterPropertiesSet after the setters, and
 * EventListener so it can receive bus events in onEvent.
 */
public class AddOnManager implements InitializingBean, EventListener {

	private static final String TAG = AddOnManager.class.getName();
	private static final String PREF_ENABLED_ADD_ONS = "addOns.enabled";

	/**
	 * Minimum gap in milliseconds between throttled install-progress events. A progress event
	 * fires only when the elapsed time is strictly greater than this value.
	 */
	private long minMillisBeforeNextInstallProgressUpdate = 1000;

	private EventBus eventBus;
	private PurchaseManager purchaseManager;
	private VcaManager vcaManager;
	private AddOnDownloader addOnDownloader;
	private StoreInventory storeInventory;

	private AddOnImageDownloader addOnImageDownloader;

	/**
	 * Catalog keyed by add-on id, in the unmarshaller's order. It stays null until init succeeds,
	 * so isReady reports false until then.
	 */
	private LinkedHashMap<String, AddOn> addOns;
	private LinkedHashMap<String, AddOnCategory> addOnCategories;
	/**
	 * The "myitems" category that bought add-ons are added to, through each add-on's own category
	 * map.
	 */
	private AddOnCategory myItemsCategory;

	/**
	 * Add-ons owned through the virtual-currency stock, in insertion order; seizeAddOns walks them
	 * in this order.
	 */
	private LinkedHashSet<AddOn> boughtAddOns;
	/**
	 * Enabled add-ons, oldest first; new ones are appended at the end and disableTooManyAddOns
	 * removes from the front.
	 */
	protected LinkedList<AddOn> enabledAddOns;

	private final Context context;
	/**
	 * In-app item id of the most recent purchaseAddOn call, looked up again when event -201
	 * arrives; a later call overwrites it.
	 */
	private String buyingItemId;

	/**
	 * Pending save task; each save cancels the previous one if it has not run yet, so only the
	 * latest snapshot gets written.
	 */
	private Runnable enabledAddOnsSaver;

	/**
	 * Ids of add-ons whose files are being deleted on background threads. It is guarded by
	 * synchronizing on the set itself, and canInstall refuses installs while an id is listed.
	 */
	private Set<String> deleteInProgress = new HashSet<String>();

	public AddOnManager(Context context) {
		this.context = context;
	}

	/**
	 * Must run after every setter and before setupAddOns or any buy or enable call, because the
	 * bought and enabled collections are created only here. The listener for -202 stays registered
	 * for the manager's lifetime.
	 */
	@Override
	public void afterPropertiesSet() {
		Assert.notNull(context, "context must not be null");
		Assert.notNull(eventBus, "eventBus must not be null");
		Assert.notNull(purchaseManager, "purchaseManager must not be null");
		Assert.notNull(vcaManager, "vcaManager must not be null");
		Assert.notNull(addOnDownloader, "addOnDownloader must not be null");
		Assert.notNull(storeInventory, "storeInventory must not be null");

		addOnImageDownloader = new AddOnImageDownloader(context, storeInventory);
		boughtAddOns = new LinkedHashSet<AddOn>();
		enabledAddOns = new LinkedList<AddOn>();

		// purchase state changes
		eventBus.addListener(-202, this);
	}

	/**
	 * Does nothing until the store inventory is ready. The first call whose unmarshalled maps are
	 * both non-empty runs init; any later call merges. If init received empty maps, the fields
	 * stay null and the next call tries init again.
	 */
	public void setupAddOns() {
		if (storeInventory.isReady()) {
			LinkedHashMap<String, AddOnCategory> addOnCatMap = AddOnUnmarshaller.unmarshallCategories(context);
			LinkedHashMap<String, AddOn> addOnMap = AddOnUnmarshaller.unmarshallAddOns(context, addOnCatMap);

			if (addOnCategories == null || addOns == null) {
				init(addOnCatMap, addOnMap);
			}
			else {
				merge(addOnCatMap, addOnMap);
			}
		}
	}

	/**
	 * Skips everything when either map is null or empty, which leaves the manager not ready.
	 */
	private void init(LinkedHashMap<String, AddOnCategory> addOnCatMap, LinkedHashMap<String, AddOn> addOnMap) {
		if (addOnCatMap != null && addOnMap != null && !addOnCatMap.isEmpty() && !addOnMap.isEmpty()) {
			Log.d(TAG, "Initializing add-ons...");
			LinkedHashSet<String> withdrawns = AddOnUnmarshaller.unmarshallWithdrawns(context);

			addOnCategories = addOnCatMap;
			addOns = addOnMap;

			// The catalog must contain a "myitems" category, otherwise the assertion fails.
			myItemsCategory = addOnCategories.get("myitems");
			Assert.notNull(myItemsCategory, "No My items category");

			for (AddOnCategory cat : addOnCategories.values()) {
				addOnImageDownloader.checkAndDownload(cat);
			}

			SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

			// Stock ids that are not in the catalog are ignored; ids that are found mark their
			// add-ons as bought and add them to My items.
			AddOnStock stock = vcaManager.getAddOnStock();
			Assert.notNull(stock, "stock must not be null. VcaManager must be inited before this");
			for (String id : stock) {
				AddOn addOn = addOns.get(id);
				if (addOn != null) {
					boughtAddOns.add(addOn);
					addOn.getCategoryMap().put("myitems", myItemsCategory);
				}
			}

			// Enabled ids are restored from the saved comma-delimited list; with no saved value,
			// Spring's parser yields an empty array and nothing is enabled.
			String enabledList = prefs.getString(PREF_ENABLED_ADD_ONS, null);
			String[] enabledIds = StringUtils.commaDelimitedListToStringArray(enabledList);
			for (String id : enabledIds) {
				AddOn addOn = addOns.get(id);
				if (addOn != null) {
					enabledAddOns.add(addOn);
				}
			}

			Set<String> boughtItems = purchaseManager.getBoughtIapIds();

			// An add-on counts as bought when its in-app id is among the purchased items or it is
			// in the stock. One bought only through an in-app purchase gets a bought state here
			// but is not added to boughtAddOns or My items.
			for (AddOn addOn : addOns.values()) {
				boolean purchased = boughtItems != null && addOn.getIapId() != null
						&& boughtItems.contains(addOn.getIapId());
				boolean bought = purchased || boughtAddOns.contains(addOn);
				boolean withdrawn = withdrawns != null && withdrawns.contains(addOn.getId());

				// A withdrawn add-on that was bought is reset and removed from bought, enabled and
				// My items, and VcaManager is told through withdrawAddOnAtFullPrice. A withdrawn
				// add-on that was not bought keeps whatever state it had and gets no image check.
				if (withdrawn) {
					if (bought) {
						addOn.setState(AddOn.State.NOT_BOUGHT);
						boughtAddOns.remove(addOn);
						enabledAddOns.remove(addOn);
						addOn.getCategoryMap().remove("myitems");
						vcaManager.withdrawAddOnAtFullPrice(addOn);
						Log.i(TAG, "Add-on " + addOn.getId() + " withdrawn");
					}
				}
				else {
					if (bought) {
						AddOnDownloader.State installState = addOnDownloader.isAddOnInstalled(addOn);

						// The state is derived from what is on disk. For example, an installed
						// add-on whose id was in the saved enabled list becomes ENABLED, otherwise
						// READY. An updatable or missing install drops it from the enabled list.
						switch (installState) {
							case INSTALLED:
								boolean enabled = enabledAddOns.contains(addOn);
								addOn.setState(enabled ? AddOn.State.ENABLED : AddOn.State.READY);
								break;
							case INSTALLED_BUT_UPDATABLE:
								addOn.setState(AddOn.State.TO_UPDATE);
								if (enabledAddOns.remove(addOn)) {
									Log.d(TAG, "Add-on " + addOn.getId() + " must be updated; disabled");
								}
								break;
							case NOT_INSTALLED:
								addOn.setState(AddOn.State.BOUGHT_NOT_INSTALLED);
								if (enabledAddOns.remove(addOn)) {
									Log.d(TAG, "Add-on " + addOn.getId() + " not installed anymore; disabled");
								}
								break;
							default:
								throw new IllegalStateException("Unkown install state " + installState +
										" of add-on " + addOn);
						}
					}
					else {
						addOn.setState(AddOn.State.NOT_BOUGHT);
						boolean removed = enabledAddOns.remove(addOn);
						if (removed) {
							Log.d(TAG, "Add-on " + addOn.getId() + " not bought anymore; disabled");
						}
					}

					addOnImageDownloader.checkAndDownload(addOn);
				}
			}

			Log.d(TAG, "Got " + boughtAddOns.size() + " bought add-ons");
			Log.d(TAG, "Got " + enabledAddOns.size() + " enabled add-ons");

			// The saved list may exceed the current limit, so the limit is applied, and the result
			// is saved so preferences match memory.
			disableTooManyAddOns();

			saveEnabledAddOns();

			Log.d(TAG, "Add-ons initialized");
		}
	}

	/**
	 * Only add-ons present in the new map are examined. Add-ons missing from it stay in the
	 * catalog, and the new category map is used only for the emptiness guard.
	 */
	private void merge(LinkedHashMap<String, AddOnCategory> addOnCatMap, LinkedHashMap<String, AddOn> addOnMap) {
		if (addOnCatMap != null && addOnMap != null && !addOnCatMap.isEmpty() && !addOnMap.isEmpty()) {
			Log.d(TAG, "Merging add-ons");
			List<AddOnChangeEvent> events = new LinkedList<AddOnChangeEvent>();

			// An unknown id is added as NOT_BOUGHT and announced at once with event -300 carrying
			// the add-on itself.
			for (AddOn newAddOn : addOnMap.values()) {
				AddOn existing = addOns.get(newAddOn.getId());
				if (existing == null) {
					newAddOn.setState(AddOn.State.NOT_BOUGHT);
					addOns.put(newAddOn.getId(), newAddOn);
					addOnImageDownloader.checkAndDownload(newAddOn);
					Log.d(TAG, "New add-on " + newAddOn.getId() + " added");

					eventBus.fireEvent(-300, newAddOn);
				}
				else {
					boolean changed = false;

					// The animation folder, URLs and description are compared with equals on the
					// existing values, so these must be non-null; the in-app price is compared
					// null-safely.
					if (!existing.getAnimationFolder().equals(newAddOn.getAnimationFolder())) {
						existing.setAnimationFolder(newAddOn.getAnimationFolder());
						changed = true;
					}
					if (!existing.getAnimationUrls().equals(newAddOn.getAnimationUrls())) {
						existing.setAnimationUrls(newAddOn.getAnimationUrls());
						changed = true;
					}
					if (!existing.getDescription().equals(newAddOn.getDescription())) {
						existing.setDescription(newAddOn.getDescription());
						changed = true;
					}
					if (existing.getPrice() != newAddOn.getPrice()) {
						existing.setPrice(newAddOn.getPrice());
						changed = true;
					}
					if (!ObjectUtils.nullSafeEquals(existing.getIapPrice(), newAddOn.getIapPrice())) {
						existing.setIapPrice(newAddOn.getIapPrice());
						changed = true;
					}

					// A changed add-on is re-checked on disk only when it is READY or ENABLED.
					// Changes to add-ons in other states update their fields without any event.
					if (changed) {
						AddOn.State state = existing.getState();
						switch (state) {
							case NOT_BOUGHT:
							case PENDING_PURCHASE:
							case PURCHASE_ERROR:
							case BOUGHT_NOT_INSTALLED:
							case INSTALL_ERROR:
							case TO_UPDATE:
							case PENDING_INSTALL:
							case DOWNLOADING:
							case EXTRACTING:
								break;

							case READY:
							case ENABLED:
								AddOnDownloader.State installState = addOnDownloader.isAddOnInstalled(existing);
								// For example, an ENABLED add-on whose files are now updatable
								// becomes TO_UPDATE, leaves the enabled list, and yields an event
								// with ENABLED as its previous state. Add-ons in the "drinks"
								// category skip the image check.
								if (installState == AddOnDownloader.State.INSTALLED_BUT_UPDATABLE) {
									existing.setState(AddOn.State.TO_UPDATE);
									if (enabledAddOns.remove(existing)) {
										Log.d(TAG, "Add-on " + existing.getId() + " must be updated; disabled");
									}
									Log.d(TAG, "Add-on " + existing.getId() + " is for update");

									AddOnChangeEvent event = new AddOnChangeEvent(existing, state);
									events.add(event);

									if (!existing.getCategoryMap().containsKey("drinks")) {
										addOnImageDownloader.checkAndDownload(existing);
									}
								}
								break;
							default:
								throw new IllegalStateException("Unkown state " + state + " of add-on " + existing);
						}
					}
				}
			}

			// Limit-based disables are added to the same batch. Preferences are saved and one
			// event is fired only if something changed, and every removal from the enabled list in
			// this method produces an event.
			events.addAll(disableTooManyAddOns());

			if (!events.isEmpty()) {
				saveEnabledAddOns();
				eventBus.fireEvent(-302, events);
			}
		}
	}

	/**
	 * The ids are copied now, on the calling thread, so later edits to enabledAddOns do not affect
	 * this write.
	 */
	private void saveEnabledAddOns() {
		final List<String> ids = new ArrayList<String>(enabledAddOns.size());
		for (AddOn addOn : enabledAddOns) {
			ids.add(addOn.getId());
		}

		if (enabledAddOnsSaver != null) {
			QueueDispatcher.getInstance().removeCallbacks(enabledAddOnsSaver);
		}

		// Runs on the QueueDispatcher and commits synchronously there, keeping the preference
		// write off the caller.
		enabledAddOnsSaver = new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
				String list = StringUtils.collectionToCommaDelimitedString(ids);
				editor.putString(PREF_ENABLED_ADD_ONS, list);
				editor.commit();
			}
		};
		QueueDispatcher.getInstance().post(enabledAddOnsSaver);
	}

	/**
	 * Buys with virtual currency. An add-on that is already bought may be bought again only if it
	 * belongs to the "drinks" category.
	 */
	public void buyAddOn(AddOn addOn) {
		Assert.state(!addOn.getState().isBought() || addOn.getCategoryMap().containsKey("drinks"),
				"Add-on is already bought: " + addOn);

		// When a deletion of this add-on is still running, canInstall resets it to NOT_BOUGHT and
		// nothing is bought.
		if (canInstall(addOn)) {
			AddOn.State prevState = addOn.getState();
			// Files may remain from earlier ownership because sellAddOn does not delete them; such
			// an add-on goes straight to READY.
			AddOnDownloader.State installState = addOnDownloader.isAddOnInstalled(addOn);

			switch (installState) {
				case INSTALLED:
					addOn.setState(AddOn.State.READY);
					break;
				case INSTALLED_BUT_UPDATABLE:
					addOn.setState(AddOn.State.TO_UPDATE);
					break;
				case NOT_INSTALLED:
					addOn.setState(AddOn.State.BOUGHT_NOT_INSTALLED);
					break;
				default:
					throw new IllegalStateException("Unkown install state " + installState + " of add-on " + addOn);
			}

			boughtAddOns.add(addOn);
			// put returns the previous mapping, which may be non-null only for "drinks" add-ons.
			AddOnCategory existCat = addOn.getCategoryMap().put("myitems", myItemsCategory);
			Assert.state(existCat == null || addOn.getCategoryMap().containsKey("drinks"),
					"Add-on is already in My items category: " + addOn);

			vcaManager.buyAddOnAtFullPrice(addOn);
			Log.d(TAG, "Add-on " + addOn.getId() + " bought; installed=" + installState);

			Analytics.logEvent("AddonBuy", new Object[]{"addon", addOn.getId()});

			AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
			eventBus.fireEvent(-302, Collections.singletonList(event));
		}
	}

	/**
	 * Same state handling as buyAddOn, but without the delete-in-progress check, and without
	 * adding the add-on to boughtAddOns or My items; VcaManager is charged through
	 * buyConsumableAddOnAtFullPrice.
	 */
	public void buyConsumableAddOn(AddOn addOn) {
		Assert.state(!addOn.getState().isBought() || addOn.getCategoryMap().containsKey("drinks"),
				"Add-on is already bought: " + addOn);

		AddOn.State prevState = addOn.getState();
		AddOnDownloader.State installState = addOnDownloader.isAddOnInstalled(addOn);

		switch (installState) {
			case INSTALLED:
				addOn.setState(AddOn.State.READY);
				break;
			case INSTALLED_BUT_UPDATABLE:
				addOn.setState(AddOn.State.TO_UPDATE);
				break;
			case NOT_INSTALLED:
				addOn.setState(AddOn.State.BOUGHT_NOT_INSTALLED);
				break;
			default:
				throw new IllegalStateException("Unkown install state " + installState + " of add-on " + addOn);
		}

		vcaManager.buyConsumableAddOnAtFullPrice(addOn);
		Log.d(TAG, "Add-on " + addOn.getId() + " bought; installed=" + installState);

		Analytics.logEvent("AddonBuy", new Object[]{"addon", addOn.getId()});

		AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
		eventBus.fireEvent(-302, Collections.singletonList(event));
	}

	/**
	 * Requires a bought add-on that is not installing. An enabled one is disabled first, which
	 * also saves preferences. Its files are left on disk, unlike seizeAddOn.
	 */
	public void sellAddOn(AddOn addOn) {
		Assert.state(addOn.getState().isBought() && !addOn.getState().isInstalling(),
				"Add-on is NOT bought yet or is installing: " + addOn);

		AddOn.State prevState = addOn.getState();
		if (prevState == AddOn.State.ENABLED) {
			disableAddOnInternal(addOn);
		}

		addOn.setState(AddOn.State.NOT_BOUGHT);
		boughtAddOns.remove(addOn);
		AddOnCategory existCat = addOn.getCategoryMap().remove("myitems");
		Assert.state(existCat != null, "Add-on was NOT in My items category: " + addOn);

		vcaManager.sellAddOnAtDiscountPrice(addOn);
		Log.d(TAG, "Add-on " + addOn.getId() + " sold");

		Analytics.logEvent("AddonRecycle", new Object[]{"addon", addOn.getId()});

		AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
		eventBus.fireEvent(-302, Collections.singletonList(event));
	}

	/**
	 * Only NOT_BOUGHT add-ons can be purchased. The -201 listener is one-shot and is removed by
	 * onEvent on the first -201 it receives.
	 */
	public void purchaseAddOn(final AddOn addOn) {
		Assert.state(addOn.getState() == AddOn.State.NOT_BOUGHT, "Add-on is already bought: " + addOn);

		// purchase start notification
		eventBus.addListener(-201, this);

		buyingItemId = addOn.getIapId();
		getPurchaseManager().buy(buyingItemId);
	}

	/**
	 * Every event is ignored until isReady, so purchase updates arriving before init are dropped.
	 */
	@Override
	public void onEvent(int eventId, Object eventData) {
		if (isReady()) {
			AddOn addOn;
			switch (eventId) {
				case -202:
					PurchaseStateChangeData data = (PurchaseStateChangeData) eventData;
					addOn = findAddOnByIapId(data.getItemId());

					if (addOn != null) {
						// Purchase states other than PURCHASED and CANCELED are ignored.
						switch (data.getPurchaseState()) {
							case PURCHASED:
								onAddOnPurchaseConfirmed(addOn);
								break;
							case CANCELED:
								onAddOnPurchaseCanceled(addOn);
								break;
							default:
								break;
						}
					}

					break;
				case -201:
					getEventBus().removeListener(-201, this);

					// The -201 payload is a Boolean; only true moves the add-on stored in
					// buyingItemId to PENDING_PURCHASE.
					boolean bought = (Boolean) eventData;
					if (bought) {
						addOn = findAddOnByIapId(buyingItemId);
						if (addOn != null) {
							onAddOnPurchaseStart(addOn);
						}
					}

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Linear scan in catalog order that returns the first add-on whose in-app id matches, or null.
	 */
	private AddOn findAddOnByIapId(String iapId) {
		for (AddOn addOn : addOns.values()) {
			if (addOn.getIapId() != null && iapId.equals(addOn.getIapId())) {
				return addOn;
			}
		}

		return null;
	}

	/**
	 * Acts only if the add-on is not already bought, so a repeated start notification does not
	 * change its state.
	 */
	private void onAddOnPurchaseStart(AddOn addOn) {
		if (!addOn.getState().isBought()) {
			AddOn.State prevState = addOn.getState();
			addOn.setState(AddOn.State.PENDING_PURCHASE);
			Log.d(TAG, "Add-on " + addOn.getId() + " pending purchasing");

			AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
			getEventBus().postEvent(-302, Collections.singletonList(event));
		}
	}

	/**
	 * Derives the post-purchase state from the disk check, as the buy methods do. It does not
	 * touch boughtAddOns, My items or VcaManager.
	 */
	private void onAddOnPurchaseConfirmed(AddOn addOn) {
		Assert.state(!addOn.getState().isBought(), "Add-on is already bought: " + addOn);

		AddOn.State prevState = addOn.getState();

		AddOnDownloader.State installState = getAddOnDownloader().isAddOnInstalled(addOn);

		switch (installState) {
			case INSTALLED:
				addOn.setState(AddOn.State.READY);
				break;
			case INSTALLED_BUT_UPDATABLE:
				addOn.setState(AddOn.State.TO_UPDATE);
				break;
			case NOT_INSTALLED:
				addOn.setState(AddOn.State.BOUGHT_NOT_INSTALLED);
				break;
			default:
				throw new IllegalStateException("Unkown install state " + installState + " of add-on " + addOn);
		}

		Log.d(TAG, "Add-on " + addOn.getId() + " purchased; installed=" + installState);

		AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
		getEventBus().postEvent(-302, Collections.singletonList(event));
	}

	/**
	 * Reverts only add-ons counted as bought and not installing; an add-on that is mid-install
	 * keeps its state.
	 */
	private void onAddOnPurchaseCanceled(AddOn addOn) {
		if (!addOn.getState().isInstalling() && addOn.getState().isBought()) {
			AddOn.State prevState = addOn.getState();
			addOn.setState(AddOn.State.NOT_BOUGHT);
			Log.d(TAG, "Add-on " + addOn.getId() + " purchase canceled");

			AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
			getEventBus().postEvent(-302, Collections.singletonList(event));
		}
	}

	@SuppressWarnings("unused")
	private void addOnPurchaseRefunded(AddOn addOn) {
		if (!addOn.getState().isBought()) {
			AddOn.State prevState = addOn.getState();

			AddOnDownloader.State installState = getAddOnDownloader().isAddOnInstalled(addOn);

			switch (installState) {
				case INSTALLED:
					addOn.setState(AddOn.State.READY);
					break;
				case INSTALLED_BUT_UPDATABLE:
					addOn.setState(AddOn.State.TO_UPDATE);
					break;
				case NOT_INSTALLED:
					addOn.setState(AddOn.State.BOUGHT_NOT_INSTALLED);
					break;
				default:
					throw new IllegalStateException("Unkown install state " + installState + " of add-on " + addOn);
			}

			Log.d(TAG, "Add-on " + addOn.getId() + " refunded; installed=" + installState);

			AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
			getEventBus().postEvent(-302, Collections.singletonList(event));
		}
	}

	/**
	 * Seizes bought add-ons in purchase order, skipping free and installing ones, until their
	 * prices add up to minAmountNeeded. For example, with 150 needed and prices 100, 0, 80, the
	 * first and third are seized (total 180). If the total stays short, every eligible add-on is
	 * seized; with 0 or less needed, only the first eligible one is.
	 */
	public void seizeAddOns(int minAmountNeeded) {
		if (!boughtAddOns.isEmpty()) {
			int seizedAmount = 0;
			List<AddOn> seizedAddOns = new LinkedList<AddOn>();
			List<AddOnChangeEvent> events = new LinkedList<AddOnChangeEvent>();

			// copy because seizing changes the original set
			List<AddOn> boughtAddOnsCopy = new ArrayList<AddOn>(boughtAddOns);

			for (AddOn addOn : boughtAddOnsCopy) {
				if (addOn.getPrice() > 0 && !addOn.getState().isInstalling()) {
					AddOnChangeEvent event = seizeAddOn(addOn);

					seizedAddOns.add(addOn);
					events.add(event);

					seizedAmount += addOn.getPrice();

					if (seizedAmount >= minAmountNeeded) {
						break;
					}
				}
			}

			// Preferences are saved, VcaManager is called and events are fired once for the whole
			// batch, not once per add-on.
			if (!seizedAddOns.isEmpty()) {
				saveEnabledAddOns();
				vcaManager.seizeAddOnsAtFullPrice(seizedAddOns);
				eventBus.fireEvent(-302, events);
			}
		}
	}

	/**
	 * An enabled add-on passes through READY to NOT_BOUGHT; only one event is built, and it
	 * carries the original state. Its files are deleted in the background, and preferences are
	 * left to the caller.
	 */
	private AddOnChangeEvent seizeAddOn(AddOn addOn) {
		Assert.state(addOn.getState().isBought() && !addOn.getState().isInstalling(),
				"Add-on is NOT bought yet or is installing: " + addOn);

		AddOn.State prevState = addOn.getState();

		if (prevState == AddOn.State.ENABLED) {
			addOn.setState(AddOn.State.READY);
			enabledAddOns.remove(addOn);
			Log.d(TAG, "Add-on " + addOn.getId() + " disabled; seized");
		}

		addOn.setState(AddOn.State.NOT_BOUGHT);
		boughtAddOns.remove(addOn);
		deleteAddOn(addOn);

		AddOnCategory existCat = addOn.getCategoryMap().remove("myitems");
		Assert.state(existCat != null, "Add-on was NOT in My items category: " + addOn);

		Log.d(TAG, "Add-on " + addOn.getId() + " seized");

		AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);

		return event;
	}

	/**
	 * Defaults to disabling conflicting add-ons.
	 */
	public List<AddOnChangeEvent> enableAddOn(AddOn addOn) {
		return enableAddOn(addOn, true);
	}

	/**
	 * Requires READY. Conflicts are removed before the new add-on is appended, so they do not
	 * count toward the limit. For example, with a limit of 2, [A, B] enabled and C added with no
	 * conflicts, A is dropped. Listeners get the disable events plus C's own event, but only the
	 * disable events are returned.
	 */
	public List<AddOnChangeEvent> enableAddOn(AddOn addOn, boolean disableConflictingAddons) {
		Assert.state(addOn.getState() == AddOn.State.READY, "Add-on is NOT ready: " + addOn + " " + addOn.getState());

		List<AddOnChangeEvent> disabledAddOnEvents;

		if (disableConflictingAddons) {
			disabledAddOnEvents = disableConflictAddOns(addOn);
		} else {
			disabledAddOnEvents = new LinkedList<AddOnChangeEvent>();
		}

		addOn.setState(AddOn.State.ENABLED);
		enabledAddOns.add(addOn);
		disabledAddOnEvents.addAll(disableTooManyAddOns());
		saveEnabledAddOns();
		Log.d(TAG, "Add-on " + addOn.getId() + " enabled");

		List<AddOnChangeEvent> changedAddOnEvents =
				new ArrayList<AddOnChangeEvent>(disabledAddOnEvents.size() + 1);
		changedAddOnEvents.addAll(disabledAddOnEvents);
		AddOnChangeEvent event = new AddOnChangeEvent(addOn, AddOn.State.READY);
		changedAddOnEvents.add(event);

		eventBus.fireEvent(-302, changedAddOnEvents);

		return disabledAddOnEvents;
	}

	/**
	 * An enabled add-on is disabled when it shares any conflict class with the new one. For
	 * example, if A has {hat} and the new one has {hat, glasses}, A becomes READY. The inner break
	 * stops A from being removed twice, and preferences are not saved here.
	 */
	protected List<AddOnChangeEvent> disableConflictAddOns(AddOn addOn) {
		List<AddOnChangeEvent> disabledAddOnEvents = new LinkedList<AddOnChangeEvent>();

		for (Iterator<AddOn> iterator = enabledAddOns.iterator(); iterator.hasNext();) {
			AddOn enabledAddOn = iterator.next();
			Assert.state(enabledAddOn.getState() == AddOn.State.ENABLED,
					"Add-on not enabled: " + enabledAddOn);

			for (String conflictClass : enabledAddOn.getConflictClasses()) {
				if (addOn.getConflictClasses().contains(conflictClass)) {
					enabledAddOn.setState(AddOn.State.READY);
					iterator.remove();
					Log.d(TAG, "Add-on " + enabledAddOn.getId() + " disabled due to conflict with " + addOn.getId());

					AddOnChangeEvent event = new AddOnChangeEvent(enabledAddOn, AddOn.State.ENABLED);
					disabledAddOnEvents.add(event);

					break;
				}
			}
		}

		return disabledAddOnEvents;
	}

	public void disableAddOn(AddOn addOn) {
		disableAddOnInternal(addOn);

		AddOnChangeEvent event = new AddOnChangeEvent(addOn, AddOn.State.ENABLED);
		eventBus.fireEvent(-302, Collections.singletonList(event));
	}

	/**
	 * Requires ENABLED, returns the add-on to READY and saves the enabled list; firing events is
	 * left to the caller.
	 */
	private void disableAddOnInternal(AddOn addOn) {
		Assert.state(addOn.getState() == AddOn.State.ENABLED,
				"Add-on is NOT enabled yet: " + addOn);

		addOn.setState(AddOn.State.READY);
		enabledAddOns.remove(addOn);
		saveEnabledAddOns();
		Log.d(TAG, "Add-on " + addOn.getId() + " disabled");
	}

	/**
	 * A limit of 0 or less disables every enabled add-on. For example, with a limit of 3 and 5
	 * enabled, the two oldest are removed. With nothing to disable it returns an immutable empty
	 * list, and preferences are not saved here.
	 */
	protected List<AddOnChangeEvent> disableTooManyAddOns() {
		int maxAddOnsN = storeInventory.getAddOnNumberLimit();
		int tooMany = enabledAddOns.size() - maxAddOnsN;
		if (maxAddOnsN <= 0) {
			tooMany = enabledAddOns.size();
		}

		List<AddOnChangeEvent> disabledAddOns;
		if (tooMany <= 0) {
			disabledAddOns = Collections.emptyList();
		}
		else {
			Log.d(TAG, "Disabling " + tooMany + " too many add-ons (max=" + maxAddOnsN + ")");

			// the oldest enabled add-ons are disabled first
			disabledAddOns = new ArrayList<AddOnChangeEvent>(tooMany);
			for (int i = 0; i < tooMany; ++i) {
				AddOn addOn = enabledAddOns.removeFirst();

				Assert.state(addOn.getState() == AddOn.State.ENABLED, "Add-on is NOT enabled: " + addOn);

				addOn.setState(AddOn.State.READY);
				Log.d(TAG, "Add-on " + addOn.getId() + " disabled due to max number limit: " + maxAddOnsN);

				AddOnChangeEvent event = new AddOnChangeEvent(addOn, AddOn.State.ENABLED);
				disabledAddOns.add(event);
			}
		}

		return disabledAddOns;
	}

	/**
	 * Requires TO_UPDATE, then reuses the normal install path, whose isReadyToInstall check must
	 * also accept this state.
	 */
	public void updateAddOn(AddOn addOn) {
		Assert.state(addOn.getState() == AddOn.State.TO_UPDATE,
				"Add-on is NOT ready to update: " + addOn);

		installAddOn(addOn);
	}

	/**
	 * While this add-on's files are being deleted, it shows a toast on the main activity, resets
	 * the add-on to NOT_BOUGHT with a posted event, and returns false.
	 */
	private boolean canInstall(AddOn addOn) {
		boolean result = false;

		synchronized (deleteInProgress) {
			if (deleteInProgress.contains(addOn.getId())) {
				Toast.makeText(TalkingFriendsApplication.getMainActivity(),
						R.string.recycle_in_progress, Toast.LENGTH_SHORT).show();

				AddOn.State prevState = addOn.getState();
				addOn.setState(AddOn.State.NOT_BOUGHT);

				AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
				getEventBus().postEvent(-302, Collections.singletonList(event));
			}
			else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Sets PENDING_INSTALL and fires an event before enqueueing; the downloader's callbacks below
	 * then drive the later states.
	 */
	public void installAddOn(final AddOn addOn) {
		Assert.state(addOn.getState().isReadyToInstall(), "Add-on is NOT ready to install: " + addOn);

		AddOnDownloaderInterface installFeedback = new AddOnDownloaderInterface() {

			// Time of the last progress event, kept separately for each install by this callback
			// object.
			private long lastEventFiredMs;

			@Override
			public void onStarted() {
				Log.d(TAG, "Add-on " + addOn.getId() + " started installing");

				AddOn.State prevState = addOn.getState();
				addOn.setState(AddOn.State.DOWNLOADING);
				addOn.setInstallProgress(0);

				AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
				eventBus.fireEvent(-302, Collections.singletonList(event));

				lastEventFiredMs = System.currentTimeMillis();
			}

			@Override
			public void onProgressChange(int progress, boolean extracting) {
				AddOn.State prevState = addOn.getState();
				addOn.setState(extracting ? AddOn.State.EXTRACTING : AddOn.State.DOWNLOADING);
				addOn.setInstallProgress(progress);

				// throttle progress events
				long timeMs = System.currentTimeMillis();
				if (timeMs - lastEventFiredMs > getMinMillisBeforeNextInstallProgressUpdate()) {

					AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
					eventBus.fireEvent(-302, Collections.singletonList(event));

					lastEventFiredMs = timeMs;
				}
			}

			@Override
			public void onFinished() {
				Log.d(TAG, "Add-on " + addOn.getId() + " finished installing");

				AddOn.State prevState = addOn.getState();
				addOn.setState(AddOn.State.READY);
				addOn.setInstallProgress(100);

				AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
				eventBus.fireEvent(-302, Collections.singletonList(event));
			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "Error installing add-on " + addOn.getId(), e);

				AddOn.State prevState = addOn.getState();
				addOn.setState(AddOn.State.INSTALL_ERROR);
				addOn.setInstallError(e);

				AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
				eventBus.fireEvent(-302, Collections.singletonList(event));
			}

			@Override
			public void onCanceled() {
				Log.i(TAG, "Canceled installing add-on " + addOn.getId());

				AddOn.State prevState = addOn.getState();

				AddOnDownloader.State installState = addOnDownloader.isAddOnInstalled(addOn);

				switch (installState) {
					case INSTALLED:
						addOn.setState(AddOn.State.READY);
						break;
					case INSTALLED_BUT_UPDATABLE:
						addOn.setState(AddOn.State.TO_UPDATE);
						break;
					case NOT_INSTALLED:
						addOn.setState(AddOn.State.BOUGHT_NOT_INSTALLED);
						break;
					default:
						throw new IllegalStateException("Unkown install state " + installState + 
								" of add-on " + addOn);
				}

				AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
				eventBus.fireEvent(-302, Collections.singletonList(event));
			}

		};

		Log.d(TAG, "Add-on " + addOn.getId() + " pending installing");

		AddOn.State prevState = addOn.getState();
		addOn.setState(AddOn.State.PENDING_INSTALL);

		AddOnChangeEvent event = new AddOnChangeEvent(addOn, prevState);
		eventBus.fireEvent(-302, Collections.singletonList(event));

		AddOnDownloaderQueueItem queueItem = new AddOnDownloaderQueueItem(addOnDownloader, addOn, installFeedback);
		addOnDownloader.enqueue(queueItem);
	}

	/**
	 * A second call for an id that is already being deleted returns without starting another
	 * thread.
	 */
	public void deleteAddOn(final AddOn addOn) {
		synchronized (deleteInProgress) {
			if (!deleteInProgress.add(addOn.getId())) {
				// already in progress
				return;
			}
		}

		new Thread() {
			@Override
			public void run() {
				try {
					addOnDownloader.delete(addOn);
				}
				finally {
					synchronized (deleteInProgress) {
						deleteInProgress.remove(addOn.getId());
					}
				}
			}
		}.start();
	}

	/**
	 * True only after init has received a non-empty catalog.
	 */
	public boolean isReady() {
		return addOnCategories != null && addOns != null;
	}

	/**
	 * Null before init; otherwise a read-only view of the live map.
	 */
	public Map<String, AddOnCategory> getAddOnCategories() {
		return addOnCategories == null ? null : Collections.unmodifiableMap(addOnCategories);
	}

	public Map<String, AddOn> getAllAddOns() {
		return addOns == null ? null : Collections.unmodifiableMap(addOns);
	}

	public Set<AddOn> getBoughtAddOns() {
		return Collections.unmodifiableSet(boughtAddOns);
	}

	/**
	 * Returns null rather than an empty list when nothing is enabled, so callers must check for
	 * null.
	 */
	public List<AddOn> getEnabledAddOns() {
		return enabledAddOns.isEmpty() ? null : Collections.unmodifiableList(enabledAddOns);
	}

	public long getMinMillisBeforeNextInstallProgressUpdate() {
		return minMillisBeforeNextInstallProgressUpdate;
	}

	/**
	 * Zero is allowed, and then any later progress update with a clock tick fires an event.
	 */
	public void setMinMillisBeforeNextInstallProgressUpdate(long minMillisBeforeNextInstallProgressUpdate) {
		Assert.isTrue(minMillisBeforeNextInstallProgressUpdate >= 0,
				"minMillisBeforeNextInstallProgressUpdate must be >= 0");
		this.minMillisBeforeNextInstallProgressUpdate = minMillisBeforeNextInstallProgressUpdate;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public void setEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}

	public PurchaseManager getPurchaseManager() {
		return purchaseManager;
	}

	public void setPurchaseManager(PurchaseManager purchaseManager) {
		this.purchaseManager = purchaseManager;
	}

	public VcaManager getVcaManager() {
		return vcaManager;
	}

	public void setVcaManager(VcaManager vcaManager) {
		this.vcaManager = vcaManager;
	}

	public AddOnDownloader getAddOnDownloader() {
		return addOnDownloader;
	}

	public void setAddOnDownloader(AddOnDownloader addOnDownloader) {
		this.addOnDownloader = addOnDownloader;
	}

	public void setStoreInventory(StoreInventory storeInventory) {
		this.storeInventory = storeInventory;
	}

	public StoreInventory getStoreInventory() {
		return storeInventory;
	}

}
