/*
 * Opens numbered in-app dialogs through one gatekeeper, tracks which ones are on screen, and
 * undoes the app's soft pause when they close. A request passes through
 * checkAndOpenDialogBeforeSwitch, which rejects it while the activity is paused, not started or
 * already showing that id. A switch on the id then builds the dialog only when its condition
 * holds, and checkAndOpenDialogAfterSwitch applies the promo limit and soft pause before showing
 * it. The intrusive and softPause fields carry per-request choices between these three steps, so
 * the steps must run in that order. Closing goes through onDialogAnswered or onDialogCanceled,
 * which decide whether to soft resume and then drop the id from shownDialogs so it can open again.
 */
package com.ixtenix.talkingfriends;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.ixtenix.engine.Engine;
import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.funnetworks.consent.ConsentFromSceneType;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.consent.ConsentToolShow;
import com.ixtenix.funnetworks.push.PushNotifications;
import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.ui.YesNoDialogCallback;
import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialog;
import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialogView;
import com.ixtenix.funnetworks.ui.dialog.RateThisAppDialog;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.gui.O7Dialog;
import com.ixtenix.talkingfriends.gui.dialog.CommonOkDialogFactory;
import com.ixtenix.talkingfriends.gui.dialog.CommonYesNoDialogFactory;
import com.ixtenix.talkingfriends.gui.dialog.LessIntrusivePromoDialogHelper;
import com.ixtenix.talkingfriends.gui.dialog.NoInternetConnectionDialogManager;
import com.ixtenix.talkingfriends.gui.dialog.OkDialogCallback;
import com.ixtenix.talkingfriends.gui.dialog.PushYesNoDialogCallback;
import com.ixtenix.talkingfriends.gui.dialog.SimpleOkDialogCallback;
import com.ixtenix.talkingfriends.gui.dialog.SimpleYesNoDialogCallback;
import com.ixtenix.talkingfriends.gui.dialog.SubscribeToNewsletterAndLookAtPromoVideoDialogManager;
import com.ixtenix.talkingfriends.gui.view.agegate.AgeGateDialog;
import com.ixtenix.talkingfriends.gui.view.consent.ConsentInitialDialog;
import com.ixtenix.talkingfriends.settings.BaseSettings;
import com.ixtenix.talkingfriends.ui.RateThisAppNowDialog;
import com.ixtenix.util.Util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class CommonDialogManager {

    protected MainProxy main;
    /**
     * Scratch flag for the current request: when true, the dialog counts against the promo
     * helper's limit and is refused if that helper says no more may show. It is reset to true
     * before each switch and overwritten by onDialogAnswered.
     */
    protected boolean intrusive = true;
    /**
     * Scratch flag for the current request: when true, opening the dialog soft-pauses the app, and
     * the request is refused if the app is already soft-paused.
     */
    protected boolean softPause = true;
    /**
     * Set by onDialogCanceled from the closed dialog's id and read right after by
     * onDialogCanceledAfterSwitch to decide whether to call softResume.
     */
    protected boolean softResume = false;
    /**
     * Set through setPushNotifications; cases -1 and -2 skip their dialog while it is null.
     */
    protected PushNotifications pushNotifications;
    /**
     * Dialogs currently on screen, keyed by id; an id present here blocks a second request for it
     * until onDialogCanceledAfterSwitch removes it.
     */
    private Map<Integer, Dialog> shownDialogs = new HashMap<Integer, Dialog>();
    /**
     * Product id that launchBuy hands to the purchase manager; launchBuy throws while it is still
     * null.
     */
    private String inAppBillingIdUpgrade = null;
    /**
     * While non-null, checkAndOpenDialogAfterSwitch refuses every dialog.
     */
    private SoftViewHelper shownNewsSoftView;
    protected SubscribeToNewsletterAndLookAtPromoVideoDialogManager subscribeToNewsletterAndLookAtPromoVideoDialogManager;

    /**
     * Decides whether another intrusive dialog may show, and is told when case -5 is answered.
     */
    private LessIntrusivePromoDialogHelper promoDialogHelper;


    /**
     * Both helpers are built from the activity here, so they exist before any dialog is requested.
     */
    public CommonDialogManager(MainProxy activity) {
        this.main = activity;

        subscribeToNewsletterAndLookAtPromoVideoDialogManager = new SubscribeToNewsletterAndLookAtPromoVideoDialogManager(main);

        promoDialogHelper = new LessIntrusivePromoDialogHelper(main);
    }

    /**
     * Same as the two-argument form with no caller-supplied dialog, so cases that only set flags
     * (such as -12, -15 and -21) return null.
     */
    public Dialog checkAndOpenDialog(int id) {
        return checkAndOpenDialog(id, null);
    }

    /**
     * Returns the dialog that was shown, or null when the gate, the case's condition or the
     * after-switch checks refuse it. A dialog passed in is kept when the chosen case builds none:
     * for -12 and -15 the caller's dialog is shown with intrusive and softPause off, and for -21
     * with both left on. Every case that builds a dialog replaces it. Example: offline,
     * checkAndOpenDialog(-9) builds the no-connection dialog without soft pause; online it passes
     * on whatever dialog was given.
     */
    public Dialog checkAndOpenDialog(int id, Dialog dialog) {
        // The gate also resets intrusive and softPause to true, the default each case starts from.
        if (!checkAndOpenDialogBeforeSwitch(id, dialog)) {
            return null;
        }
        switch (id) {
            // promo video / newsletter
            case -5:
                // Skipped while the engine's recorder is recording, leaving the dialog as passed
                // in.
                if (!Engine.getEngine().recorder.isRecording()) {
                    YesNoDialogCallback callback = new SimpleYesNoDialogCallback(main, id);
                    dialog = getSubscribeToNewsletterAndLookAtPromoVideoDialogManager().checkAndSubscribeNewsletterOrLookAtPromoVideo("knockdown",
                            callback);
                }
                break;
            // child mode question on first start
            case -16: {
                // The preference file named by the activity holds the "childMode" flag, and the
                // question is asked only while that key is absent. Each way out below (No, Cancel,
                // or the parental gate passing or closing) writes the key, so the question is not
                // repeated once answered.
                final SharedPreferences sharedPreferences = main.getSharedPreferences(main
                        .getPreferencesName(), Context.MODE_PRIVATE);
                if (!sharedPreferences.contains("childMode")) {
                    YesNoDialogCallback yesNoDialogCallback = new SimpleYesNoDialogCallback(
                            main, id) {
                        @Override
                        public void onYes() {
                            super.onYes();
                            // Yes does not enable child mode directly; the parental gate must be
                            // passed first.
                            final O7ParentalGateDialog dialog = new O7ParentalGateDialog(
                                    main);
                            dialog.getParentalGateDialogView()
                                    .setOnInputFinishedListener(
                                            new O7ParentalGateDialogView.OnInputFinishedListener() {
                                                @Override
                                                public void onInputFinished(
                                                        Dialog ds, boolean passed) {
                                                    // On a pass the gate is closed, the no-ads offer -17
                                                    // is requested, and child mode is stored as true and
                                                    // switched on.
                                                    ds.dismiss();
                                                    if (passed) {
                                                        main.checkAndOpenDialog(-17);
                                                        Analytics.logEvent("ChildMode", "firstStart", "on");
                                                        SharedPreferences.Editor editor = sharedPreferences
                                                                .edit();
                                                        editor.putBoolean(
                                                                "childMode", true);
                                                        editor.commit();
                                                        main.onChildModeToggle(
                                                                true);
                                                    }
                                                }
                                            });
                            // Covers every other way the gate closes: if getPassed() is not
                            // Boolean.TRUE (false or null), child mode is stored as false and
                            // turned off. When the gate was passed, this listener leaves the
                            // stored true alone.
                            dialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface d) {
                                    if (((O7ParentalGateDialog) d).getParentalGateDialogView()
                                            .getPassed() != Boolean.TRUE) {
                                        Analytics.logEvent("ChildMode", "firstStart", "off");
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("childMode", false);
                                        editor.commit();
                                        main.onChildModeToggle(false);
                                    }
                                }
                            });
                            // Goes through case -23 so the gate is tracked in shownDialogs and its
                            // own flags are used; child mode stays switched off until the gate
                            // reports a pass.
                            checkAndOpenDialog(-23, dialog);
                            main.onChildModeToggle(false);
                        }

                        @Override
                        public void onNo() {
                            super.onNo();
                            Analytics.logEvent("ChildMode", "firstStart", "off");
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("childMode", false);
                            editor.commit();
                            main.onChildModeToggle(false);
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            Analytics.logEvent("ChildMode", "firstStart", "off");
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("childMode", false);
                            editor.commit();
                            main.onChildModeToggle(false);
                        }
                    };
                    dialog = CommonYesNoDialogFactory
                            .createO7Dialog(
                                    main,
                                    R.string.childmode_title,
                                    R.string.childmode_enable_dialog,
                                    yesNoDialogCallback);
                    // The child mode question is exempt from the promo limit but still
                    // soft-pauses.
                    intrusive = false;
                }
                break;
            }
            // no-ads purchase offer
            case -17:
                // Offered only to non-full-version users who are online and whose purchase manager
                // exists and reports billing available. Yes goes through launchBuy, which needs
                // inAppBillingIdUpgrade set.
                if (!main.isFullVersion(true) && Util.isOnline(main)) {
                    if (main.getPurchaseManager() != null && main.getPurchaseManager().isBillingAvailable()) {
                        YesNoDialogCallback yesNoDialogCallback = new SimpleYesNoDialogCallback(
                                main, id) {
                            @Override
                            public void onYes() {
                                super.onYes();
                                launchBuy();
                            }
                        };
                        dialog = CommonYesNoDialogFactory
                                .createO7Dialog(main,
                                        R.string.childmode_title,
                                        R.string.noads_buy_dialog,
                                        yesNoDialogCallback);
                        intrusive = false;
                    }
                }
                break;
            // parental gate, the dialog is passed in by the caller
            case -23:
                // The caller must supply an O7ParentalGateDialog. Unlike the other cases, this one
                // never builds a dialog and takes its promo and soft pause flags from the dialog
                // itself.
                O7ParentalGateDialog parentalDialog =
                        (O7ParentalGateDialog) dialog;
                parentalDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing routes through onDialogCanceled(-23), which reads this same
                        // dialog from shownDialogs to decide on soft resume.
                        CommonDialogManager.this.onDialogCanceled(-23);
                    }
                });
                softPause = parentalDialog.isSoftPause();
                intrusive = parentalDialog.isIntrusive();
                break;
            // child mode instructions
            case -18:
                dialog = CommonOkDialogFactory.create(main,
                        R.string.childmode_title,
                        R.string.childmode_bubble,
                        new SimpleOkDialogCallback(main, id));
                intrusive = false;
                break;
            // age gate
            case -28: {
                Logger.debug("==AgeGate== CommonDialogs.AGE_GATE");
                // Shown only while the stored age gate state is none of passed, failed or
                // grid-limit pending.
                if (AgeGateInfo.getAgeGateState(main) != AgeGateState.AGE_GATE_PASSED
                        && AgeGateInfo.getAgeGateState(main) != AgeGateState.AGE_GATE_FAILED
                        && AgeGateInfo.getAgeGateState(main) != AgeGateState.AGE_GATE_GRID_LIMIT_PENDING) {
                    AgeGateDialog ageGateDialog = new AgeGateDialog(main);
                    // Any result just closes the dialog; the dismiss listener then reports the
                    // close through onDialogCanceled.
                    ageGateDialog.setOnResultListener(new AgeGateDialog.OnResultListener() {
                        @Override
                        public void onResultListener(AgeGateState result, AgeGateDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    ageGateDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CommonDialogManager.this.onDialogCanceled(-28);
                        }
                    });
                    // Back cannot cancel it. The key listener returns true for the first Search
                    // key press (repeat count 0), so that press counts as handled, and leaves
                    // every other key to the dialog's default handling.
                    ageGateDialog.setCancelable(false);
                    ageGateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH && event
                                    .getRepeatCount() == 0;
                        }
                    });
                    dialog = ageGateDialog;
                    intrusive = false;
                } else {
                    Logger.debug("==AgeGate== CommonDialogs.AGE_GATE don't ask");
                }
                break;
            }
            // age gate, followed by consent and the child mode question
            case -27: {
                Logger.debug("==AgeGate== CommonDialogs.AGE_GATE_THEN_CHILDMODE");
                // Same state check and dialog setup as case -28; only the close handling differs.
                if (AgeGateInfo.getAgeGateState(main) != AgeGateState.AGE_GATE_PASSED
                        && AgeGateInfo.getAgeGateState(main) != AgeGateState.AGE_GATE_FAILED
                        && AgeGateInfo.getAgeGateState(main) != AgeGateState.AGE_GATE_GRID_LIMIT_PENDING) {
                    AgeGateDialog ageGateDialog = new AgeGateDialog(main);
                    ageGateDialog.setOnResultListener(new AgeGateDialog.OnResultListener() {
                        @Override
                        public void onResultListener(AgeGateState result, AgeGateDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    ageGateDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After reporting the close, requests the consent dialog -32 when the
                            // consent tool says to show it, then the child mode question -16. Both
                            // go through main, so they pass the same gate.
                            CommonDialogManager.this.onDialogCanceled(-27);

                            EnumSet<ConsentToolShow> consentToolShow =
                                    ConsentTool.getInstance(main).getShowConsentTool();
                            if (ConsentToolShow.isShow(consentToolShow)) {
                                main.checkAndOpenDialog(-32);
                            }
                            main.checkAndOpenDialog(-16);
                        }
                    });
                    ageGateDialog.setCancelable(false);
                    ageGateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_SEARCH && event
                                    .getRepeatCount() == 0;
                        }
                    });
                    dialog = ageGateDialog;
                    intrusive = false;
                } else {
                    Logger.debug("==AgeGate== CommonDialogs.AGE_GATE_THEN_CHILDMODE don't ask");
                }
                break;
            }
            // Builds nothing, so only a dialog supplied by the caller can be shown, with default
            // flags.
            case -21:
                break;
            // missing SD card
            case -22:
                // Shown only when BaseSettings.checkSdCard() fails; -1 is passed in place of a
                // title resource.
                if (!BaseSettings.checkSdCard()) {
                    OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                    dialog = CommonOkDialogFactory.create(main,
                            -1, R.string.sd_card_missing, yesNoDialogCallback);
                    intrusive = false;
                    softPause = false;
                }
                break;
            // Builds nothing; a caller-supplied dialog is shown without the promo limit and
            // without soft pause.
            case -15:
            case -12:
                intrusive = false;
                softPause = false;
                break;
            // push subscription without soft pause
            case -2:
                // Unlike case -1, this ignores allowPush, child mode and the app start count, and
                // passes false as the extra argument. A null result from
                // checkSubscribeToPushNotifications means nothing is shown.
                if (pushNotifications != null) {
                    YesNoDialogCallback yesNoDialogCallback = new PushYesNoDialogCallback(main, id);
                    dialog = pushNotifications.checkSubscribeToPushNotifications(yesNoDialogCallback, false);
                    intrusive = false;
                    softPause = false;
                }
                break;
            // push subscription
            case -1:
                // Requires push to be allowed in settings, a push helper, child mode off, and
                // isSecondAppStart() true.
                if (TalkingFriendsApplication.getSettings().allowPush() && pushNotifications != null) {
                    if (!TalkingFriendsApplication.isChildMode() && pushNotifications.isSecondAppStart()) {
                        YesNoDialogCallback yesNoDialogCallback = new PushYesNoDialogCallback(main, id);
                        dialog = pushNotifications.checkSubscribeToPushNotifications(yesNoDialogCallback);
                        intrusive = false;
                    }
                }
                break;
            // rate this app
            case -26:
                // Hidden in child mode; the dialog's dismiss listener reports the close so its id
                // leaves shownDialogs.
                if (!TalkingFriendsApplication.isChildMode()) {
                    final RateThisAppDialog tmpDialog = new RateThisAppDialog(main, TalkingFriendsApplication.getSettings().getRateThisAppString(main));
                    tmpDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CommonDialogManager.this.onDialogCanceled(-26);
                        }
                    });
                    dialog = tmpDialog;
                    intrusive = false;
                    softPause = false;
                }
                break;
            // rate this app now
            case -29:
                // Needs isFourthAppStart() from the push helper as well as child mode being off.
                if (!TalkingFriendsApplication.isChildMode() && pushNotifications.isFourthAppStart()) {
                    final RateThisAppNowDialog tmpDialog = new RateThisAppNowDialog(main, TalkingFriendsApplication
                            .getSettings().getRateThisAppString(main));
                    tmpDialog.addOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CommonDialogManager.this.onDialogCanceled(-29);
                        }
                    });
                    dialog = tmpDialog;
                    intrusive = false;
                    softPause = false;
                }
                break;
            // billing unavailable
            case -13:
                // Cases -13 and -14 show the same billing error when billing is unavailable. They
                // differ only in soft pause, which also decides whether onDialogCanceled soft
                // resumes.
                if (!main.getPurchaseManager().isBillingAvailable()) {
                    OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                    dialog = CommonOkDialogFactory.create(main, R.string.billing_error_title1, R.string.billing_error_msg1, yesNoDialogCallback);
                    intrusive = false;
                }
                break;
            // billing unavailable without soft pause
            case -14:
                if (!main.getPurchaseManager().isBillingAvailable()) {
                    OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                    dialog = CommonOkDialogFactory.create(main, R.string.billing_error_title1, R.string.billing_error_msg1, yesNoDialogCallback);
                    intrusive = false;
                    softPause = false;
                }
                break;
            // no internet connection
            case -10:
            case -8:
                // Shown only offline; -8 and -10 soft-pause, while -9, -11 and -30 below do not.
                if (!Util.isOnline(main)) {
                    OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                    dialog = NoInternetConnectionDialogManager.create(main, yesNoDialogCallback);
                    intrusive = false;
                }
                break;
            // music download error
            case -31: {
                // -31 and -230 have no condition; the error is always built once the gate passes.
                OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                dialog = CommonOkDialogFactory.create(main, -1, R.string.music_download_error, yesNoDialogCallback);
                intrusive = false;
                softPause = false;
                break;
            }
            // billing failed
            case -230: {
                OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                dialog = CommonOkDialogFactory.create(main, R.string.billing_error_title1, R.string.billing_error_msg2, yesNoDialogCallback);
                intrusive = false;
                softPause = false;
                break;
            }
            // no internet connection without soft pause
            case -30:
            case -11:
            case -9:
                if (!Util.isOnline(main)) {
                    OkDialogCallback yesNoDialogCallback = new SimpleOkDialogCallback(main, id);
                    dialog = NoInternetConnectionDialogManager.create(main, yesNoDialogCallback);
                    intrusive = false;
                    softPause = false;
                }
                break;
            // consent
            case -32: {
                // Always built, in MAIN mode; closing reports through onDialogCanceled(-32), which
                // soft resumes. setOnDismissListener is the standard Dialog setter that holds a
                // single listener, unlike the addOnDismissListener used by the other dialogs.
                ConsentInitialDialog consentInitialDialog = new ConsentInitialDialog(main);
                consentInitialDialog.setMode(ConsentFromSceneType.MAIN);
                consentInitialDialog.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                CommonDialogManager.this.onDialogCanceled(-32);
                            }
                        });
                dialog = consentInitialDialog;
                intrusive = false;
                softPause = true;
                break;
            }
            default:
                // Any id without a case is rejected, so a new dialog needs a case here and in the
                // closing switches.
                throw new IllegalStateException("Unknown dialog ID = " + id);
        }
        return checkAndOpenDialogAfterSwitch(id, dialog);
    }

    /**
     * Returns true only when the activity is started, not paused, and the id is not already in
     * shownDialogs; only then does it reset intrusive and softPause to true. Example: a second
     * checkAndOpenDialog(-26) while the first rate dialog is open returns false and leaves both
     * flags as they were.
     */
    public boolean checkAndOpenDialogBeforeSwitch(int id, Dialog dialog) {
        Logger.debug("dialog id = " + id);

        boolean paused = main.isPaused();
        boolean started = main.isStarted();
        if (!(paused || !started || shownDialogs.containsKey(id))) {
            intrusive = true;
            softPause = true;
            return true;
        }
        return false;
    }

    /**
     * Returns null, in this order, when there is no dialog, when intrusive is set and the promo
     * helper refuses, when a news soft view is on screen, or when softPause is wanted while the
     * app is already soft-paused. softPause is called only after every check passes, so a refused
     * dialog leaves the pause state unchanged.
     */
    public Dialog checkAndOpenDialogAfterSwitch(int id, Dialog dialog) {
        if (dialog == null) {
            return null;
        } else {
            if (intrusive && getPromoDialogHelper() != null) {
                if (!getPromoDialogHelper().canShowDialog()) {
                    return null;
                }
            }

            if (getShownNewsSoftView() != null) {
                return null;
            }

            if (softPause) {
                if (main.isAppSoftPaused()) {
                    return null;
                }
                main.softPause();
            }

            // The owner is set before show, and the id is recorded only after show, so
            // shownDialogs holds only dialogs that were shown.
            dialog.setOwnerActivity(main);
            dialog.show();

            shownDialogs.put(id, dialog);
            return dialog;
        }
    }

    /**
     * Only -5 keeps intrusive true here, so only answering it is reported to the promo helper;
     * every other listed id goes straight to the cancel handling. Ids -21, -23 and -32 are not
     * listed and throw.
     */
    public void onDialogAnswered(int id) {
        Logger.debug("dialog id = " + id);

        intrusive = id == -5;
        switch (id) {
            case -230:
            case -31:
            case -30:
            case -29:
            case -28:
            case -27:
            case -26:
            case -22:
            case -18:
            case -17:
            case -16:
            case -15:
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case -9:
            case -8:
            case -5:
            case -2:
            case -1:
                onDialogAnsweredAfterSwitch(id);
                break;
            default:
                throw new IllegalStateException("Unknown dialog ID = " + id);
        }
    }

    /**
     * Reports to the promo helper when onDialogAnswered left intrusive set, then runs the shared
     * close handling.
     */
    public void onDialogAnsweredAfterSwitch(int id) {
        if (intrusive) {
            getPromoDialogHelper().dialogAnswered();
        }
        onDialogCanceled(id);
    }

    /**
     * Chooses softResume by id. Ids whose case opens without soft pause skip the resume, the rest
     * resume, and -23 follows the soft pause flag of the stored parental gate. That lookup relies
     * on the -23 entry still being in shownDialogs, which holds until onDialogCanceledAfterSwitch
     * removes it.
     */
    public void onDialogCanceled(int id) {
        Logger.debug("dialog id = " + id);

        softResume = false;
        switch (id) {
            // Not needed to soft resume
            case -230:
            case -31:
            case -30:
            case -29:
            case -26:
            case -22:
            case -15:
            case -14:
            case -12:
            case -11:
            case -9:
            case -2:
                break;
            case -32:
            case -28:
            case -27:
            case -18:
            case -17:
            case -16:
            case -13:
            case -10:
            case -8:
            case -5:
            case -1:
                softResume = true;
                break;
            case -23:
                O7Dialog dialog = (O7Dialog) getShownDialogs().get(-23);
                softResume = dialog.isSoftPause();
                break;
            default:
                throw new IllegalStateException("Unknown dialog ID = " + id);
        }

        onDialogCanceledAfterSwitch(id);
    }

    /**
     * When resuming, appSoftPaused is cleared first if the activity is paused, then softResume
     * runs. The id is removed from shownDialogs either way, so it can be requested again.
     */
    public void onDialogCanceledAfterSwitch(int id) {
        if (softResume) {
            if (main.isPaused()) {
                main.appSoftPaused = false;
            }

            main.softResume();
        }
        shownDialogs.remove(id);
    }


    /**
     * Tries the offline dialog -11 first and then the billing error -14; the purchase starts and
     * "UpgradeStarted" is logged only when both return null. A null also comes back when the gate
     * refuses, for example while -11 is already showing.
     */
    public void launchBuy() {
        if (inAppBillingIdUpgrade == null) {
            throw new IllegalStateException("'inAppBillingIdUpgrade' == NULL! This value has to be set before calling launchBuy().");
        }

        Dialog dialog = checkAndOpenDialog(-11);
        if (dialog == null) {
            dialog = checkAndOpenDialog(-14);
            if (dialog == null) {
                main.getPurchaseManager().buy(inAppBillingIdUpgrade);

                Analytics.logEvent("UpgradeStarted");
            }
        }
    }

    /**
     * Must be called before launchBuy, which the Yes answer to the -17 offer reaches.
     */
    public void setInAppBillingIdUpgrade(String inAppBillingIdUpgrade) {
        this.inAppBillingIdUpgrade = inAppBillingIdUpgrade;
    }

    /**
     * Until this is set, -1 and -2 never build a dialog.
     */
    public void setPushNotifications(PushNotifications pushNotifications) {
        this.pushNotifications = pushNotifications;
    }

    public PushNotifications getPushNotifications() {
        return pushNotifications;
    }

    /**
     * Returns the field itself, so changes made through the map affect the duplicate-id gate.
     */
    public Map<Integer, Dialog> getShownDialogs() {
        return shownDialogs;
    }

    public LessIntrusivePromoDialogHelper getPromoDialogHelper() {
        return promoDialogHelper;
    }

    public SoftViewHelper getShownNewsSoftView() {
        return shownNewsSoftView;
    }

    /**
     * A non-null view blocks every new dialog in checkAndOpenDialogAfterSwitch until it is cleared
     * with null.
     */
    public void setShownNewsSoftView(SoftViewHelper shownNewsSoftView) {
        this.shownNewsSoftView = shownNewsSoftView;
    }

    public SubscribeToNewsletterAndLookAtPromoVideoDialogManager getSubscribeToNewsletterAndLookAtPromoVideoDialogManager() {
        return subscribeToNewsletterAndLookAtPromoVideoDialogManager;
    }
}
