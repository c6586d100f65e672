/*
 * Drives snack-feeding mode. onAction turns numeric action codes into mouth-open, reject, bite,
 * eat and finish handlers, or hands control back to the main state. Each offered snack is judged
 * by willEatSnack, which sets canEatLastOfferedSnack and records the outcome in two places, a
 * three-slot ring of recent verdicts and a per-category map, both rebuilt on every onEnter.
 * setLastSnackItem must come before willEatSnack, which asserts the item is non-null, and eatSnack
 * asserts that the verdict was true. Each eaten snack adds 25 to the snacking progress stored by
 * UserProgress, and exit logs how long the state was active.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.analytics.GingersBirthdayFlurryConstants;
import com.ixtenix.gingersbirthday.animations.MasterPoseAnimation;
import com.ixtenix.gingersbirthday.animations.snack.RejectSnackAnimationInterface;
import com.ixtenix.gingersbirthday.animations.snack.SnackBurpAnimation;
import com.ixtenix.gingersbirthday.animations.snack.SnackEatAnimation;
import com.ixtenix.gingersbirthday.animations.snack.SnackFartAnimation;
import com.ixtenix.gingersbirthday.animations.snack.SnackIdleAnimation;
import com.ixtenix.gingersbirthday.animations.snack.SnackRejectAnimation;
import com.ixtenix.gingersbirthday.animations.snack.SnackRejectNoAnimation;
import com.ixtenix.gingersbirthday.db.SnackItem;
import com.ixtenix.gingersbirthday.scene.SnackScene;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.animations.IdleAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;
import com.ixtenix.util.Util;

import java.util.EnumMap;
import java.util.Random;

import org.springframework.util.Assert;

/**
 * Snack state.
 * 
 */
public class SnackState extends State {

	static final int MIN_FOOD_PACK = 4;
	
	private Main main;

	private UserProgress userProgress;

	private SnackEatAnimation snackEatAnimation;

	private RejectSnackAnimationInterface snackRejectAnimation;
	
	private MasterPoseAnimation masterPoseAnimation;

	/**
	 * Seeded from the clock; it supplies the coin flips in willEatSnack and the burp-or-fart
	 * choice in finishSnackEat.
	 */
	private Random rand = new Random(System.currentTimeMillis());

	/**
	 * Verdict for the most recent offer: set by willEatSnack or setCanEatLastOfferedSnack, cleared
	 * by isGingerWaitingToEat while an eat animation is busy, and cleared on exit.
	 */
	private boolean canEatLastOfferedSnack;

	private SnackItem lastSnackItem;

	private SnackScene scene;

	private AnimatingThread snackOfferAnimation;

	private int numOfSnacksEaten;

	/**
	 * Categories with at least one accepted snack during this visit; a missing key (get returns
	 * null) marks the first offer from that category.
	 */
	private EnumMap<SnackItem.SnackCategory, Boolean> eatenFromCategory;

	/**
	 * Ring of the last three verdicts, with true meaning eaten; willEatSnack advances
	 * lastSnacksIndex before each write.
	 */
	private boolean[] lastSnacksEaten;

	private int lastSnacksIndex;

	/**
	 * Zone frame set by setMouthOpenIndex; -1 selects the master pose in openMouth and is restored
	 * on exit.
	 */
	private int lastMouthOpenIndex = -1;
	private int rejectSnackIndex;
	
	/**
	 * True until a resumed open-mouth animation has played its intro; reject and eat set it back
	 * so the next open plays the intro again.
	 */
	private boolean openMouthIntro = true;
	
	/**
	 * One-shot flag: the next eat animation receives it and eatSnack then clears it.
	 */
	private boolean dropAboveMouth;
	/**
	 * Start of the timed period, set on enter and again after each exit log;
	 * getStateEnterTimeStamp exposes it.
	 */
	private long analyticsTimestamp;

	public SnackState(Main main) {
		this.main = main;
		this.userProgress = main.getUserProgress();
		this.scene = main.getSceneManager().getSnackScene();
	}

	@Override
	public void onEnter(Integer action, State previousState) {
		super.onEnter(action, previousState);
		
		Logger.debug("previousState" + previousState + " " + action);
		// Tells the scene manager whether the state was entered with action -2.
		main.getSceneManager().onSnackStateEnter(action == -2);
		this.numOfSnacksEaten = 0;
		// Per-visit history is rebuilt here: a fresh category map, and a ring prefilled with true.
		// With every slot true, the two-of-three-refusals rule cannot fire until two refusals
		// happen in this visit. The stale lastSnacksIndex does no harm because every slot starts
		// equal.
		eatenFromCategory = new EnumMap<SnackItem.SnackCategory, Boolean>(SnackItem.SnackCategory.class);
		// Managing mal nutrition of Ginger
		lastSnacksEaten = new boolean[] {true, true, true};
		
		// This state never listens (shouldListen returns false), so the microphone is released
		// here and taken back in onExit.
		Engine.getEngine().releaseMicrophone();
		
		// Ensure that mouth is closed
		main.getMainState().resetAnimations();
		resetAnalytics();
	}
	
	@Override
	public void onExit(Integer action, State newState) {
		super.onExit(action, newState);
		main.getSceneManager().onSnackStateExit();
		// The listener is restarted only when the microphone could be reacquired.
		if (Engine.getEngine().acquireMicrophoneMaybe()) {
			Engine.getEngine().initListener();
		}
		// Per-offer state is dropped so that a stale item, verdict or zone index cannot carry into
		// the next visit.
		lastSnackItem = null;
		snackOfferAnimation = null;
		canEatLastOfferedSnack = false;
		this.lastMouthOpenIndex = -1;
		this.rejectSnackIndex = -1;
		logSnackStateExit();
	}

	@Override
	public State onAction(int action) {
		// The default is to stay in snack state; codes not listed below reach default and return
		// to the main state.
		State state = this;

		switch (action) {
		case IdleAnimation.ACTION_IDLE:
			idle();
			break;
		case -2:
			state = main.getMainState();
			break;
		// These codes are ignored, and snack state stays active.
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 13:
		case 20:
		case 34:
			break;
		case 11:
		case 12:
		case 21:
		case 31:
		case 35:
			state = main.getMainState();
			break;
		case 17:
			state = main.getMainState().snackButtonState();
			break;
		case 18:
			openPurcahseScreen();
			break;
		case 19:
			openPurcahseScreenFromBrokenPlate();
			break;
        case 22:
        	eatSnack();
            break;	
		case 27:
			openMouth();
			break;
		case 28:
			finishSnackEat();
			break;
		case 29: 
			rejectSnack();
			break;
		case 39:
			biteIt();
			break;
       
		default:
			state = main.getMainState();
			break;
		}

		return state;
	}

	private void biteIt() {
		if (this.snackEatAnimation != null) {
			this.snackEatAnimation.biteIt();
		}
	}

	private void finishSnackEat() {
		Logger.debug("");

		// Reaction only once full (progress >= 100). From 100 to 110 it always plays; above 110 it
		// plays with a 50% chance. Example: from zero, four snacks of 25 give exactly 100, so the
		// fifth finish always reacts; at 125 the first nextInt must return 0. The second nextInt
		// then picks burp or fart evenly.
		if (userProgress.isEnoughSnacking() && (rand.nextInt(2) == 0 || userProgress.getSnackingProgress() <= 110)) {
			switch (rand.nextInt(2)) {
			case 0:
				new SnackBurpAnimation().playAnimation();
				break;
			case 1:
				new SnackFartAnimation().playAnimation();
				break;
			default:
				break;
			}
		}
		
		// The scene is told the eat finished whether or not a reaction played.
		scene.finishedSnackEat();
	}

	private State openPurcahseScreen() {
		Logger.debug("");
		
		State state = main.getMainState().openPurchaseScreen();
		// A null result means no purchase screen opened, so snack state is kept.
		if (state == null) {
			state = this;
		}
		return state;
	}

	private State openPurcahseScreenFromBrokenPlate() {
		Logger.debug("");
		
		State state = this;
		// A purchase screen is attempted only when online; otherwise the state is unchanged.
		if (Util.isOnline(main))
		{
			State purchaseState = main.getMainState().openPurchaseScreen();
			if (purchaseState != null) {
				state = purchaseState;
			}
		}
		return state;
	}

	private void openMouth() {
		Logger.debug("");
		
		// Opening is allowed when no eat animation is running, or when one is held wide open and
		// is not in its intro.
		if (!Util.isAnimationRunning(snackEatAnimation) || (snackEatAnimation.isJustOpenWide() && !snackEatAnimation.isEatIntroRunning())) {
			
			// Index -1 plays the master pose, ANIMATE_FOOD_TO_MOUTH plays the eat animation with
			// false, and any other value resumes the open-mouth animation at that zone frame.
			if (lastMouthOpenIndex == -1) {
				masterPoseAnimation =  new MasterPoseAnimation();
				masterPoseAnimation.playAnimation();
				
			}else if ( lastMouthOpenIndex == SnackScene.ANIMATE_FOOD_TO_MOUTH){
				snackEatAnimation = new SnackEatAnimation(false);
				snackEatAnimation.playAnimation();
			}else{
				
				// The intro flag is passed only for this resumed animation and then cleared, so
				// later opens skip the intro.
				snackEatAnimation = new SnackEatAnimation(true, this.openMouthIntro);
				snackEatAnimation.setFirstFrame(lastMouthOpenIndex);
				snackEatAnimation.playAnimation();
				this.openMouthIntro = false;
			}
		}
	}

	private void rejectSnack() {
		// Unlike openMouth, rejection is also allowed while the held-open animation is still in
		// its intro.
		if (!Util.isAnimationRunning(snackEatAnimation) || snackEatAnimation.isJustOpenWide()) {
			
			// Index REJECT_ZONE plays the "no" animation, -1 plays the master pose, and other
			// values start the reject animation at that zone frame.
			if (rejectSnackIndex == SnackScene.REJECT_ZONE){
				// The field is typed by the interface, so a cast is needed to start playback.
				snackRejectAnimation = new SnackRejectNoAnimation();
				((SnackRejectNoAnimation) snackRejectAnimation).playAnimation();
			} else if ( rejectSnackIndex == -1) {
				masterPoseAnimation =  new MasterPoseAnimation();
				masterPoseAnimation.playAnimation();
				
			}else{
				snackRejectAnimation = new SnackRejectAnimation(true);
				snackRejectAnimation.setFirstFrame(rejectSnackIndex);
				((SnackRejectAnimation)snackRejectAnimation).playAnimation();
			}
			
			// Re-arms the open-mouth intro for the next offer.
			if (!this.openMouthIntro){
				this.openMouthIntro = true;
				
			}
		}
	}

	private void idle() {
		// No idle animation while the player is dragging food.
		if (scene.getCurrentlyDraggedFood() != null){
			return;
		} else {
			new SnackIdleAnimation().playAnimation();
		}
	}

	public boolean willEatSnack() {
		// Must be in snack state, and setLastSnackItem must already have been called.
		Assert.isTrue(isEntered(), "Trying to eat snack, but not in snack state! ");
		Assert.notNull(this.lastSnackItem, "lastSnackItem is null");

		try {
			final SnackItem.SnackCategory lastSnackCategory = lastSnackItem.getSnackCategory();

			// Checks run in order: the two named items are always refused, sweets are refused once
			// full, the first snack from a category is accepted, two refusals among the last three
			// verdicts force acceptance, and otherwise a coin flip decides.
			if (lastSnackItem.getName().equals("fishbowl") || lastSnackItem.getName().equals("squirrel-nut")) {
				canEatLastOfferedSnack = false;
				Logger.debug("SNACK", lastSnackItem.getName() + " rejected");

			} else if (userProgress.isEnoughSnacking() && lastSnackCategory == SnackItem.SnackCategory.SWEETS) { // 100% Rejects the sweets when full
				canEatLastOfferedSnack = false;
				Logger.debug("SNACK", "Ginger is full he rejects SWEETS in 100% ");
			} else { 	// List of logic conditions
				if (eatenFromCategory.get(lastSnackCategory) == null) { // If the Ginger hasn't eaten from the category yet (first time offered snack from this category) then it eats unconditionally
					canEatLastOfferedSnack = true;
					Logger.debug("SNACK", "Eating enabled, because has not eaten from category " + lastSnackCategory);
				} else {
					if (hasNotEatenSnacksInAtleastTwoOutOfThreeLastTries()) { // Prevents the user from malnutrition of Ginger
						canEatLastOfferedSnack = true;
						Logger.debug("SNACK", "Eating enabled, because hasEatenSnacksInAtleastTwoOutOfThreeLastTries");
					} else {
						if (rand.nextBoolean()) { // otherwise randomly eat in 50 %
							canEatLastOfferedSnack = false;
							Logger.debug("SNACK", "Ginger rejects food in 50 %");
						} else {
							canEatLastOfferedSnack = true;
							Logger.debug("SNACK", "Eating enabled");
						}
					}

				}
			}
		} finally {
			// Runs in finally, so the ring advances even if a branch throws. From index 0 the
			// writes go to slots 1, 2, then wrap to 0.
			lastSnacksIndex = (lastSnacksIndex + 1) % lastSnacksEaten.length;
			lastSnacksEaten[lastSnacksIndex] = canEatLastOfferedSnack;
			
			if (canEatLastOfferedSnack) {
				// Only accepted snacks mark their category, so a refused first offer leaves the
				// category unmarked.
				eatenFromCategory.put(lastSnackItem.getSnackCategory(), true);
			}
		}

		return canEatLastOfferedSnack; // Will the Ginger eat the snack or not
	}

	private boolean hasNotEatenSnacksInAtleastTwoOutOfThreeLastTries() {
		// Counts refusals in the ring; for example [true, false, false] gives 2, which forces the
		// next eligible offer to be accepted.
		int count = 0;
		
		for (int i = 0; i < lastSnacksEaten.length; i++) {
			if (!lastSnacksEaten[i]) {
				count++;
			}
		}
		
		return count >= 2;
	}

	public boolean isGingerWaitingToEat() {
		// When the eat animation is busy, the verdict is cleared as a side effect, so
		// isLastOfferedSnackEaten then reports false.
		if (!Util.isAnimationRunning(snackEatAnimation) || snackEatAnimation.isJustOpenWide()) {
			return true;
		} else {
			canEatLastOfferedSnack = false;
			return false;
		}
	}

	private void eatSnack() {
		
		Assert.isTrue(isEntered(), "EatingSnack snack, but not in snack state! ");
		
		if (canEatLastOfferedSnack ) {			
			// A running animation is told to eat; otherwise a new default eat animation is
			// started. In both paths dropAboveMouth is used once and reset.
			if (Util.isAnimationRunning(snackEatAnimation)) {
				snackEatAnimation.eatSnack();
				snackEatAnimation.setDropAboveMouth(dropAboveMouth);
				dropAboveMouth = false;
			}
			else {
				snackEatAnimation = new SnackEatAnimation();
				snackEatAnimation.setDropAboveMouth(dropAboveMouth);
				dropAboveMouth = false;
				
				snackEatAnimation.playAnimation();
			}
			
			scene.startSnackEat();
			onSnackEat();
			if (!this.openMouthIntro){
				this.openMouthIntro = true;
				
			}
		}else{
			// Spring's Assert.state(false, ...) always throws IllegalStateException, so calling
			// eatSnack without a true verdict fails.
			Assert.state(false, "canEatLastOfferedSnack is: " + canEatLastOfferedSnack);
		}
	}

	private void onSnackEat() {
		numOfSnacksEaten++;
		// Each snack adds 25, so four snacks from zero reach the 100 mark used by
		// isEnoughSnacking.
		userProgress.increaseSnackingProgress(25);

		// The check runs after the increment with <= 100, so from zero the snacks reaching 25, 50,
		// 75 and 100 pass, and the fifth (125) does not.
		if (userProgress.canConsumeFoodCurrency()) {
			scene.onSnackingProgressChange();
			if(!main.isFullVersion( false) &&  !main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
				main.getFoodManager().consumedFood(-1, true);	
			}
		}
	}

	public void setLastSnackItem(SnackItem lastSnackItem) {
		this.lastSnackItem = lastSnackItem;
	}

	public void logSnackStateExit() {
		// Whole seconds on a log2 scale. 10 s gives log2 of about 3.32, rounded to 3; 1.4 s rounds
		// to 0; anything under 1 s is logged as -1.
		float length = (System.currentTimeMillis() - analyticsTimestamp) / 1000.0f;
		long lengthLog2 =  -1;
		
		if (length >= 1.0f)
		{
			lengthLog2 = Math.round(Math.log(length) / Math.log(2));
		}
		
		Analytics.logEvent("Feeding", GingersBirthdayFlurryConstants.timeLog2Parameter, lengthLog2);

		resetAnalytics();
	}
	
	private void resetAnalytics () {
		analyticsTimestamp  = System.currentTimeMillis();
	}
	

	@Override
	public AnimatingThread newIdleAnimation() {
		// While in snack state, the idle animation uses the "masterPose" sequence.
		return new IdleAnimation(main.getStateManager(), this, "masterPose", 0);
	}

	/**
	 * Animation for TF does not listen
	 */
	@Override
	public boolean shouldListen()
	{
		return false;
	}

	@Override
	public ListenAnimationFactory getListenAnimationFactory() {
		return null;
	}

	@Override
	public TalkAnimationFactory getTalkAnimationFactory() {
		return null;
	}

	@Override
	public SpeechAnimation getSpeechAnimation() {
		return null;
	}

		public boolean isLastOfferedSnackEaten(){
			return canEatLastOfferedSnack;
		}


	public void setMouthOpenIndex(int mouthOpenZoneIndex) {
		this.lastMouthOpenIndex = mouthOpenZoneIndex;
	}

	public void setRejectSnackIndex(int zoneIndex) {
		this.rejectSnackIndex = zoneIndex;
	}

	public void setCanEatLastOfferedSnack(boolean canEatLastOfferedSnack) {
		this.canEatLastOfferedSnack = canEatLastOfferedSnack;
	}

	public void setDropAboveMouth(boolean dropAboveMouth) {
		this.dropAboveMouth = dropAboveMouth;
		
	}

	public long getStateEnterTimeStamp() {
		return this.analyticsTimestamp;
	}
}
