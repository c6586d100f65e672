/*
 * Turns purchase, subscription and activity-result events into food grants or removals on
 * FoodManager, and may show a reward bubble for each change. The constructor registers this object
 * on the EventBus, and onEvent hands each event to rewardFoodPack, seizeFoodPack or onPurchase.
 * While IapPackManager or FoodManager is not ready, rewards and seizures wait in foodQueue in
 * arrival order, and processEnqueuedItems must be called later to replay them.
 * checkForChangedPurchases replays stored orders whose state differs from what FoodManager has
 * recorded. setBubbleEnabled(false) holds bubbles back and sums their amounts until
 * triggerPendingBubble shows one combined bubble.
 */
package com.ixtenix.gingersbirthday.food;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.android.vending.billing.Base64;
import com.ixtenix.funnetworks.tracker.EventTrackerCommonEvents;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.MsgElt;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.util.NotifyMessage;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class FoodPurchaseHelper implements EventListener {

    private static final String TAG = FoodPurchaseHelper.class.getName();

    private final Main main;
    private final EventBus eventBus;
    private final PurchaseManager purchaseManager;
    private final FoodManager foodManager;
    private final IapPackManager iapPackManager;

    /**
     * Created on the first deferred item and holds FoodPackReward, FoodOfferReward and
     * FoodPackSeizure objects in insertion order; as a Set it keeps only one of two equal items,
     * and re-adding an item already queued leaves the queue unchanged.
     */
    private Set<Object> foodQueue;
    /**
     * While bubbleEnabled is false, showBubble adds each amount to pendingBubbleAmount, sets
     * pendingBubbleIsFree when a free amount arrives and clears it when the sum drops below zero,
     * and keeps only the latest app icon.
     */
    private boolean bubbleEnabled = true;
    private int pendingBubbleAmount = 0;
    private boolean pendingBubbleIsFree = false;
    private Bitmap pendingBubbleAppIcon;

    public FoodPurchaseHelper(Main main,
                              EventBus eventBus,
                              PurchaseManager purchaseManager,
                              FoodManager foodManager,
                              IapPackManager iapPackManager) {
        this.main = main;
        this.eventBus = eventBus;
        this.purchaseManager = purchaseManager;
        this.foodManager = foodManager;
        this.iapPackManager = iapPackManager;

        // The checks run after the fields are set; eventBus is not checked, so a null one throws
        // NullPointerException at the first addListener call.
        Assert.notNull(main, "main must not be null");
        Assert.notNull(purchaseManager, "purchaseManager must not be null");
        Assert.notNull(foodManager, "foodManager must not be null");
        Assert.notNull(iapPackManager, "iapPackManager must not be null");

        // purchase state change, push registration, newsletter subscription, activity result
        eventBus.addListener(-202, this);
        // Every id registered here needs a case in onEvent, because its default branch throws.
        eventBus.addListener(-150, this);
        eventBus.addListener(-152, this);
        eventBus.addListener(-9, this);
    }

    /**
     * Each item goes back through the method that queued it; that method returns true only when it
     * queued again (managers still not ready), and re-adding the same object leaves one entry, so
     * the item stays; otherwise it is removed through the iterator, which avoids
     * ConcurrentModificationException. An item of any other type throws and leaves the rest of the
     * queue in place.
     */
    public void processEnqueuedItems() {
        if (!CollectionUtils.isEmpty(foodQueue)) {
            for (Iterator<Object> i = foodQueue.iterator(); i.hasNext();) {
                Object obj = i.next();
                boolean enqueued;
                if (obj instanceof FoodPackReward) {
                    FoodPackReward r = (FoodPackReward)obj;
                    enqueued = rewardFoodPack(r);
                } else if (obj instanceof FoodOfferReward) {
                    FoodOfferReward r = (FoodOfferReward)obj;
                    enqueued = rewardOfferFood(r);
                } else if (obj instanceof FoodPackSeizure) {
                    FoodPackSeizure s = (FoodPackSeizure)obj;
                    enqueued = seizeFoodPack(s);
                } else {
                    throw new IllegalArgumentException("Unkown object " + obj);
                }
                if (!enqueued) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Compares each stored order's state with the state FoodManager saved for the same order id
     * and sends new or changed orders to onPurchase with the replay flag set; a null map from
     * FoodManager means every order is sent. For example, an order saved as PURCHASED and still
     * PURCHASED is skipped, while one missing from the map is sent.
     */
    public void checkForChangedPurchases() {
        Log.d(TAG, "checkForChangedPurchases()!");
        List<PurchaseStateChangeData> historyItems = purchaseManager.readAllOrders();
        if (historyItems.isEmpty()) {
            // no history items, nothing to do here
        } else {
            Map<String, PurchaseManager.PurchaseState> processedItems = foodManager.getAllProcessedPurchases();

            for (PurchaseStateChangeData purchaseData : historyItems) {
                if (processedItems == null) {
                    Log.d(TAG, "checkForChangedPurchases() #1");
                    onPurchase(purchaseData, true);
                } else {
                    PurchaseManager.PurchaseState state = processedItems.get(purchaseData.getOrderId());
                    if (state == null || state != purchaseData.getPurchaseState()) {
                        // found a new or changed purchase
                        Log.d(TAG, "checkForChangedPurchases() #2");
                        onPurchase(purchaseData, true);
                    }
                }
            }
        }
    }

    public String getFoodPackPrice(FoodPack fPack) {
        return iapPackManager.getPrice(fPack.getId());
    }

    public Integer getFoodAmount(FoodPack fPack) {
        return getFoodAmount(fPack, null);
    }

    /**
     * Reads the "snack" amount under the pack id, or under "<id>-<bonusId>" when a non-empty bonus
     * id is given, so pack P with bonus B is looked up as "P-B"; the result may be null, which
     * rewardFoodPack checks.
     */
    public Integer getFoodAmount(FoodPack fPack, String bonusId) {
        if (bonusId == null || bonusId.equals("")) {
            return iapPackManager.getAmount(fPack.getId(), "snack");
        } else {
            return iapPackManager.getAmount(fPack.getId() + "-" + bonusId, "snack");
        }
    }

    public String getFoodAmountText(FoodPack fPack) {
        return iapPackManager.getAmountText(fPack.getId(), "snack");
    }

    /**
     * Only increments the "purchaseOpen" counter in the "prefs" preferences when
     * purchaseManager.buy reports success; the food itself is granted later through onPurchase.
     */
    public void buy(FoodPack pack) {
        String iapId = pack.getId();

        boolean buySuccess = purchaseManager.buy(iapId);

        if(buySuccess) {
            SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            int purchaseOpen = prefs.getInt("purchaseOpen", 0);
            purchaseOpen++;
            editor.putInt("purchaseOpen", purchaseOpen);
            editor.commit();
        }
    }

    public void rewardFoodPack(FoodPack pack) {
        rewardFoodPack(new FoodPackReward(pack, null, null));
    }

    /**
     * Returns true only when the reward was queued; it returns false when the food was granted,
     * when the amount is null or not positive, and when a one-time reward was already claimed, so
     * processEnqueuedItems drops the item in each of those cases.
     */
    public boolean rewardFoodPack(FoodPackReward reward) {
        boolean enqueued = false;

        if (!iapPackManager.isReady() || !foodManager.isReady()) {
            // not ready yet - enqueue item
            if (foodQueue == null) foodQueue = new LinkedHashSet<Object>();

            foodQueue.add(reward);
            enqueued = true;
        } else {
            // we are ready
            FoodPack fPack = reward.getFoodPack();
            String bonusId = reward.getBonusId();
            // The bonus-specific amount comes first; if the "P-B" key yields null the plain pack
            // amount is used instead.
            Integer amount = getFoodAmount(fPack, bonusId);
            if (amount == null) {
                amount = getFoodAmount(fPack);
            }
            // A null, zero or negative amount grants nothing, shows no bubble and returns false.
            if (amount != null && amount > 0) {
                String fId = fPack.getId();
                String receipt = reward.getReceiptData();
                switch (fPack) {
                    case FIRST_INSTALL:
                        foodManager.gotFreeFood(fId, receipt, amount);
                        // The p4 value is read after gotFreeFood, so it reflects the count
                        // FoodManager holds after this grant.
                        main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", fId, "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
                        break;
                    case DAILY_REMINDER:
                    case PUSH:
                        foodManager.gotFreeFood(fId, receipt, amount);
                        main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", fId, "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
                        break;
                    // For each one-time reward the flag is set before the food is given, so a
                    // second reward for the same pack returns false; seizeFoodPack clears the
                    // newsletter and push flags, which lets those two be earned again.
                    case FACEBOOK_LIKE:
                        // but only claim if not yet claimed
                        if (!foodManager.isFacebookLikeRewarded()) {
                            foodManager.setFacebookLikeRewarded(true);
                            foodManager.gotFreeFood(fId, receipt, amount);
                            main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", fId, "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
                        } else {
                            return false;
                        }
                        break;
                    case YOUTUBE_SUBSCRIBE:
                        if (!foodManager.isYouTubeSubscribeRewarded()) {
                            foodManager.setYouTubeSubscribeRewarded(true);
                            foodManager.gotFreeFood(fId, receipt, amount);
                            main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", fId, "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
                        } else {
                            return false;
                        }
                        break;
                    case SUBSCRIBE_TO_NEWSLETTER:
                        if (!foodManager.isNewsletterRewarded()) {
                            foodManager.setNewsletterRewarded(true);
                            foodManager.gotFreeFood(fId, receipt, amount);
                            main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", fId, "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
                        } else {
                            return false;
                        }
                        break;
                    case SUBSCRIBE_TO_PUSH:
                        if (!foodManager.isPushRewarded()) {
                            foodManager.setPushRewarded(true);
                            foodManager.gotFreeFood(fId, receipt, amount);
                            main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", fId, "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
                        } else {
                            return false;
                        }
                        break;
                    case SMALL:
                    case MEDIUM:
                    case BIG:
                        // Paid packs pass the receipt and the store purchase data to
                        // purchasedFood, and no offer event is logged for them.
                        foodManager.purchasedFood(fId, receipt, reward.getPurchaseData(), amount);
                        break;
                    // Nothing is granted for these packs, yet a positive configured amount still
                    // reaches the log and the bubble below.
                    case INFINITY:
                    case UNLOCK:
                        break;
                    default:
                        // Any pack without a case here, such as FoodPack.OFFER, throws instead of
                        // granting.
                        throw new IllegalArgumentException("Unknown food pack " + fPack);
                }
                Log.d(TAG, "Rewarded " + amount + " food from " + reward);
                showBubble(amount, fPack.isFree());
            }
        }

        return enqueued;
    }

    /**
     * The offer event is logged even when the reward is queued or its amount is not positive, and
     * no bubble is shown for roulette food.
     */
    public void rewardRouletteFood(int amount) {
        rewardOfferFood(new FoodOfferReward("roulette", amount, false));
        main.getEventTracker().logEvent(EventTrackerCommonEvents.eventOffersInt, "p2", "roulette", "p3", amount + "", "p4", getFoodManager().getState().getNumber() + "");
    }

    public void rewardShareFood() {
        rewardOfferFood(new FoodOfferReward("share", 1, true));
    }

    public void rewardOfferFood(String offerProviderId, int amount) {
        rewardOfferFood(new FoodOfferReward(offerProviderId, amount, true));
    }

    public void rewardOfferFood(String offerProviderId, int amount, Bitmap appIcon) {
        rewardOfferFood(new FoodOfferReward(offerProviderId, amount, true, appIcon));
    }

    /**
     * Only FoodManager readiness matters here, not IapPackManager; a non-positive amount is
     * neither granted nor queued, and the provider id is passed to gotFreeFood as the source id
     * with no receipt.
     */
    public boolean rewardOfferFood(FoodOfferReward reward) {
        boolean enqueued = false;

        int amount = reward.getAmount();
        if (amount > 0) {
            if (!foodManager.isReady()) {
                // not ready yet - enqueue item
                if (foodQueue == null) foodQueue = new LinkedHashSet<Object>();

                foodQueue.add(reward);
                enqueued = true;
            } else {
                foodManager.gotFreeFood(reward.getOfferProviderId(), null, amount);
                Log.d(TAG, "Got " + amount + " offer food from " + reward);
                if (reward.isShowBubble()) {
                    // The bubble's free flag comes from FoodPack.OFFER, whatever the provider.
                    showBubble(amount, FoodPack.OFFER.isFree(), reward.getAppIcon());
                }
            }
        }

        return enqueued;
    }

    public void seizeFoodPack(FoodPack pack) {
        seizeFoodPack(new FoodPackSeizure(pack, null, null));
    }

    /**
     * Removes food using the plain pack amount with no bonus lookup; newsletter and push food is
     * taken back only if that flag was set, and clearing the flag lets a later subscription reward
     * again. Returns true only when queued.
     */
    public boolean seizeFoodPack(FoodPackSeizure seizure) {
        boolean enqueued = false;

        if (!iapPackManager.isReady() || !foodManager.isReady()) {
            // not ready yet - enqueue item
            if (foodQueue == null) foodQueue = new LinkedHashSet<Object>();

            foodQueue.add(seizure);
            enqueued = true;
        } else {
            // we are ready
            FoodPack pack = seizure.getFoodPack();
            Integer amount = getFoodAmount(pack);
            if (amount != null && amount > 0) {
                String fId = pack.getId();
                switch (pack) {
                    case SUBSCRIBE_TO_NEWSLETTER:
                        if (foodManager.isNewsletterRewarded()) {
                            foodManager.setNewsletterRewarded(false);
                            foodManager.takeAwayFreeFood(fId, amount);
                        } else {
                            return false;
                        }
                        break;
                    case SUBSCRIBE_TO_PUSH:
                        if (foodManager.isPushRewarded()) {
                            foodManager.setPushRewarded(false);
                            foodManager.takeAwayFreeFood(fId, amount);
                        } else {
                            return false;
                        }
                        break;
                    case SMALL:
                    case MEDIUM:
                    case BIG:
                        foodManager.refundedFood(fId, seizure.getReceiptData(), seizure.getPurchaseData(), amount);
                        break;
                    case INFINITY:
                    case UNLOCK:
                        break;
                    default:
                        // Seizing a pack with no case here, such as FACEBOOK_LIKE or
                        // FIRST_INSTALL, throws once the managers are ready; if it was queued, the
                        // throw happens later inside processEnqueuedItems.
                        throw new IllegalArgumentException("Unknown food pack " + pack);
                }
                Log.d(TAG, "Seized " + amount + " food with " + pack);
                // The negated amount makes the bubble read, for example, "-5", and seized food is
                // never shown as free.
                showBubble(-amount, false);
            }
        }

        return enqueued;
    }

    private void showBubble(int amount, boolean isFree) {
        showBubble(amount, isFree, null);
    }

    /**
     * Shows nothing when the amount is zero or main reports the full version; otherwise it either
     * adds to the pending totals or clears them and queues a NotifyMessage. Example with bubbles
     * disabled: +3 free then -5 gives a pending -2 that is not free.
     */
    private void showBubble(int amount, boolean isFree, Bitmap appIcon) {
        if (amount != 0 && !main.isFullVersion(false)) {
            if (!bubbleEnabled) {
                pendingBubbleAmount += amount;
                if (isFree) {
                    pendingBubbleIsFree = true;
                }
                // A negative running total clears the free flag; a later free amount sets it again
                // even if the total is then still negative.
                if (pendingBubbleAmount < 0) {
                    pendingBubbleIsFree = false;
                }
                // A null icon overwrites one stored earlier.
                pendingBubbleAppIcon = appIcon;
            } else {
                pendingBubbleAmount = 0;
                pendingBubbleIsFree = false;
                pendingBubbleAppIcon = null;

                NotifyMessage bubble = new NotifyMessage(main, isFree);
                bubble.setCustomBackground(true, R.drawable.popup_general);
                bubble.setCustomFont("fonts/Grobold.ttf");

                final int msgDrawable = R.drawable.snack_icon;
                // "%+,d" always prints a sign and groups digits for the default locale, so 1500
                // becomes "+1,500" in an English locale and -5 becomes "-5".
                String msg = String.format("%+,d", amount);
                bubble.addMsg(MsgElt.MessageType.REWARD_BUBBLE, msgDrawable, msg, appIcon);
                bubble.queueOnStoppedQueue = true;
                MainProxy.messageQueue.addMessage(bubble);
            }
        }
    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        this.bubbleEnabled = bubbleEnabled;
    }

    /**
     * Bubbles are enabled before showBubble runs so it takes the display branch; a pending total
     * of zero shows nothing.
     */
    public void triggerPendingBubble() {
        setBubbleEnabled(true);
        showBubble(pendingBubbleAmount, pendingBubbleIsFree, pendingBubbleAppIcon);
    }

    /**
     * Event data is cast by event id: Boolean for -150 and -152, ActivityResult for -9 and
     * PurchaseStateChangeData for -202; a null Boolean throws NullPointerException when unboxed.
     */
    @Override
    public void onEvent(int eventId, Object eventData) {
        SharedPreferences settings = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        switch (eventId) {
            case -150: {
                boolean tokenChanged = (Boolean) eventData;
                // The reward needs a changed token and main's own already-rewarded check; the
                // preference flag is written even when the reward was only queued, and
                // FoodManager's push flag guards against a second grant as well.
                if (tokenChanged && !main.alreadyRewardedForPushNotificationSubscription()) {
                    rewardFoodPack(FoodPack.SUBSCRIBE_TO_PUSH);
                    editor.putBoolean("pushSubscriptionAlreadyRewarded", true);
                    editor.commit();
                } else {
                    if (tokenChanged) {
                        Log.d(TAG, "Already rewarded for pushSubscription.");
                    }
                }
            }
            break;
            case -152: {
                // Subscribing rewards the newsletter pack and unsubscribing seizes it; the state
                // is saved as the string "true" or "false".
                boolean subscribed = (Boolean) eventData;
                if (subscribed) {
                    rewardFoodPack(FoodPack.SUBSCRIBE_TO_NEWSLETTER);
                } else {
                    seizeFoodPack(FoodPack.SUBSCRIBE_TO_NEWSLETTER);
                }
                editor.putString("subscribed", "" + subscribed);
                editor.commit();
            }
            break;
            case -9:
                ActivityResult result = (ActivityResult) eventData;
                // Request codes 10 and 14 reward the Facebook like and YouTube packs, 12 posts
                // event 1, and other codes are ignored.
                switch(result.getRequestCode()) {
                    case 10: {
                        rewardFoodPack(FoodPack.FACEBOOK_LIKE);
                    }
                    break;
                    case 12: {
                        eventBus.postEvent(1);
                    }
                    break;
                    case 14: {
                        rewardFoodPack(FoodPack.YOUTUBE_SUBSCRIBE);
                    }
                    break;
                }
                break;
            case -202: {
                PurchaseStateChangeData data = (PurchaseStateChangeData) eventData;
                onPurchase(data, false);
                break;
            }
            default:
                // Only the four ids registered in the constructor are expected here.
                throw new IllegalArgumentException("Unknown eventId " + eventId);
        }
    }

    /**
     * Items whose id maps to no FoodPack are ignored. A JSON text with store name, order id, state
     * and purchase time is encoded as web-safe Base64 and used as the receipt, and the developer
     * payload serves as the bonus id.
     */
    private void onPurchase(PurchaseStateChangeData data, boolean fromCheckForChangedPurchases) {
        String id = data.getItemId();
        String bonusId = data.getDeveloperPayload();
        FoodPack fPack = FoodPack.valueFromId(id);
        if (fPack != null) {
            Log.d(TAG, "Food purchase state change: " + data);

            String orderJ = "{ \"store\": \"" + purchaseManager.getStoreName() +
                    "\", \"orderId\": \"" + data.getOrderId() +
                    "\", \"purchaseState\": \"" + data.getPurchaseState()+
                    "\", \"ts\": \"" + data.getPurchaseTime()+ "\" }";

            String orderB = Base64.encodeWebSafe(orderJ.getBytes(), false);
            // Only PURCHASED leads to a grant; every other state does nothing here. INFINITY and
            // UNLOCK go straight to FoodManager with the replay flag, while the other packs go
            // through rewardFoodPack and may be queued.
            switch (data.getPurchaseState()) {
                case PURCHASED:
                    if (fPack == FoodPack.INFINITY) {
                        foodManager.purchasedInfinity(orderB, fromCheckForChangedPurchases);
                    } else if (fPack == FoodPack.UNLOCK) {
                        foodManager.purchasedUnlock(orderB, fromCheckForChangedPurchases);
                    } else {
                        rewardFoodPack(new FoodPackReward(fPack, orderB, data, bonusId));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks only at push: subscribed means push is allowed in settings, the API level is 8 or
     * higher and the device is subscribed. When subscribed but not yet rewarded, it fires -150
     * with true, which onEvent handles; when not subscribed but rewarded, it fires -150 with
     * false, and onEvent takes no action for false, so no push food is taken back here.
     */
    public void checkPushAndNewsletterStatus() {
        if(TalkingFriendsApplication.getSettings().allowPush() && Build.VERSION.SDK_INT >= 8 && TalkingFriendsApplication.isSubscribedToPushNotifications(main)) {
            if (!foodManager.isPushRewarded()) {
                eventBus.fireEvent(-150, true);
            }
        } else {
            if (foodManager.isPushRewarded()) {
                eventBus.fireEvent(-150, false);
            }
        }
    }

    public FoodManager getFoodManager() {
        return foodManager;
    }
}
