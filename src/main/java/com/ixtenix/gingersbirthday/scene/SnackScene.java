/*
 * Runs the snack mini-game. On entering, it hides the regular buttons and touch zones, builds a
 * SnackFrameLayout holding a row of plates (food plates, cracked filler plates and an optional
 * gift plate), and keeps a self-reposting FoodPlateRunner scrolling that row to the right on the
 * UI handler. The frame layout reports a drag back through grabFoodPlate, moveFood,
 * dropFoodInMouth, snapFoodBackToPlate, openMouth and rejectSnack. These update the shared snack
 * state and fire numbered actions on the state manager. Grabbing food pauses scrolling; every path
 * that ends a drag clears the dragged food, stops touch processing and resumes scrolling. onExit
 * tears all of this down and restores the layout.
 */
package com.ixtenix.gingersbirthday.scene;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.ads.R;
import com.ixtenix.engine.touchzone.TouchZone;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.TouchZones;
import com.ixtenix.gingersbirthday.db.SnackItem;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.gingersbirthday.scene.snack.FoodPlateView;
import com.ixtenix.gingersbirthday.scene.snack.FoodView;
import com.ixtenix.gingersbirthday.scene.snack.SnackFrameLayout;
import com.ixtenix.gingersbirthday.scene.snack.SnackResourceLoader;
import com.ixtenix.gingersbirthday.view.HorizontalProgressBar;
import com.ixtenix.talkingfriends.scenes.Scene;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import junit.framework.Assert;

public class SnackScene extends Scene {
	/**
	 * Length in milliseconds of the translate animation that carries food to the mouth centre when
	 * it is dropped below the mouth.
	 */
	private static final long SNAP_TO_MOUTH_DURATION = 300;

	private static final long FOOD_MOVE_TIMEOUT = 0;
	
	/**
	 * Set once by initTouchZoneBounds to the gap between the scene bottom and the bottom of the
	 * food roll zone. Every plate uses it as its bottom margin, so the row sits on that zone's
	 * bottom edge.
	 */
	private static int DEFAULT_BOTTOM_MARGIN = 0;

	/**
	 * X position at which a plate that scrolled off the right edge re-enters. init sets it to the
	 * parent width minus the row width, so it is negative when the row is wider than the screen.
	 * It moves right each time onPlateCycle removes a plate.
	 */
	private static int LEFT_START_LOCATION = 0;

	/**
	 * Scroll speed in pixels per second. init sets it to a eighth of the scene width, so a plate
	 * crosses the scene in eight seconds.
	 */
	private static float PLATE_SPEED = 0;

	/**
	 * Used only to derive spacing, so that three food widths plus three gaps fill the parent
	 * width.
	 */
	private static float MIN_NUM_OF_PLATES_ON_SCREEN = 3;

	/**
	 * Lower bound on the number of plates in the row; when fewer snacks are available, cracked
	 * plates make up the difference.
	 */
	private static int MIN_NUM_OF_PLATES = 4;

	private static float spacing;
	
	/**
	 * Mouth-open and reject indexes handed to the snack state through openMouth, rejectSnack and
	 * animateFoodToMouth. The negative values are the special cases used by this class itself.
	 */
	public static final int CLOSED_MOUTH_ZONE = -1;

	public static final int REJECT_ZONE = -2;

	public static final int ANIMATE_FOOD_TO_MOUTH = -3;

	public static final int FULL_MOUTH_OPEN_ZONE = 1;

	public static final int MEDIUM_MOUTH_OPEN_ZONE = 2;

	public static final int SMALL_MOUTH_OPEN_ZONE = 3;

	public static final int REJECT_LEFT = 4;

	public static final int REJECT_RIGHT = 5;

	public static final int REJECT_UP_LEFT = 6;

	public static final int REJECT_UP_RIGHT = 7;

	/**
	 * Non-null only from grabFoodPlate until the drag ends. scrollPlates does nothing while it is
	 * set.
	 */
	private FoodView currentlyDraggedFood;

	private FoodPlateView currentlyDraggedFoodPlate;

	private AnimationSet toCenterAnimation;

	private LinkedList<FoodPlateView> foodPlates = new LinkedList<FoodPlateView>();

	/**
	 * Bitmaps loaded in snackItems order, so index j pairs with snackItems.get(j) when the plates
	 * are built.
	 */
	private LinkedList<Bitmap> foodImages = new LinkedList<Bitmap>();

	/**
	 * Index 0 holds the plain plate and index 1 the cracked plate; onPlateCycle relies on index 1.
	 */
	private LinkedList<Bitmap> plateImages = new LinkedList<Bitmap>();
	
	private boolean isLdpi;

	/**
	 * Offset from the touch point to the food's top-left corner, kept so the food does not jump
	 * under the finger while moving.
	 */
	private int grabDX;

	private int grabDY;

	private SnackFrameLayout frameScene;

	/**
	 * After initTouchZoneBounds this holds the FOOD_ROLL_ZONE geometry. The mouth geometry
	 * survives only as the centre point in the two fields below.
	 */
	private SnackFrameLayout.TouchZoneBounds mouthDropZoneBounds;

	private float mouthScenePositionX;

	private float mouthScenePositionY;

	private MediaPlayer mediaPlayer;

	private List<SnackItem> snackItems;

	/**
	 * Whether Ginger accepts the food currently being dragged; decided anew in each grabFoodPlate.
	 */
	private boolean willEatSnack;

	private boolean showGift = false;

	/**
	 * Number of plates still meant to carry real food. onPlateCycle compares it with the snacks
	 * the player owns and decrements it when a plate is emptied for good.
	 */
	private int numOfShownFoodViews;

	/**
	 * True only after init built the frame and plates, so cleanup does nothing after a failed or
	 * skipped init.
	 */
	private boolean initialized = false;

	private ViewGroup scene;

	private Main main;
	
	/**
	 * A value of zero makes the next scrollPlates reset the clock, so the first frame moves the
	 * plates by zero.
	 */
	private long startScrollTime;
	
	private long lastScrollTime;

	private FoodPlateRunner foodAnimator;

	/**
	 * Next index into foodImages and snackItems while init builds the food plates.
	 */
	private int lastSnackItemUsed;
	
	private HorizontalProgressBar progressBar;
	
	private UserProgress userProgress;
	
	private ImageView snackButton;
	
	private ImageView getSnacksButton;
    private RelativeLayout videoGalleryButton;
    private ImageView recordButton;
	private View foodBuyButtonWrapper;
	private LinearLayout foodBuyButtonBelowCounter;
	private ImageView buttonOffers;
	private ImageView buttonStore;
	private RelativeLayout progressBarWrapper;
	
	private RelativeLayout.LayoutParams normalProgressBarWrapperParams;
	private RelativeLayout.LayoutParams ldpiSnackProgressBarWrapperParams;
	private int progressBarMarginTopOrig;

	private boolean processTouches;

	/**
	 * True between startSnackEat and finishedSnackEat. A drop during that time is sent back to the
	 * plate.
	 */
	private boolean blockGignersReactions;

	private boolean blockedForPuzzleDisplay;

	
	/**
	 * Looks up the shared HUD views once. They belong to the activity layout, not to the scene
	 * group, so the layout must already be inflated when this runs.
	 */
	public SnackScene(Main mainActivity, ViewGroup scene) {
		super();
		this.main = mainActivity;
		this.scene = scene;
		
		progressBar = (HorizontalProgressBar) mainActivity.findViewById(R.id.progressBar);
		snackButton = (ImageView) mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.snackButton);
		userProgress = mainActivity.getUserProgress();
		
		getSnacksButton = (ImageView) mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.getSnacksButton);
		videoGalleryButton = (RelativeLayout) mainActivity.findViewById(com.ixtenix.talkingfriends.R.id.videoSharingGalleryButton);
	    recordButton = (ImageView) mainActivity.findViewById(com.ixtenix.talkingfriends.R.id.recorderButton);
		foodBuyButtonWrapper = mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonWrapper);
		foodBuyButtonBelowCounter = (LinearLayout) mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonBelowCounter);
		buttonOffers = (ImageView) mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.buttonOffers);
		buttonStore = (ImageView) mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.buttonStore);
		progressBarWrapper = (RelativeLayout) mainActivity.findViewById(com.ixtenix.gingersbirthdayfree.R.id.progressBarWrapper);
	
		
	}

	/**
	 * hideButtons runs before init because it repositions the progress bar that init leaves in
	 * place.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		main.showAds();
		setSnackingProgressVisible(true);
		hideTouchZones();
		hideButtons();
		init();
	}

	/**
	 * Besides hiding buttons, this moves the progress bar and remembers enough of its old layout
	 * for showButtons and resetLdpiProgressBarWrapperParams to undo the change.
	 */
	private void hideButtons() {
	    videoGalleryButton.setVisibility(View.GONE);
	    recordButton.setVisibility(View.GONE);
		foodBuyButtonWrapper.setVisibility(View.GONE);
		
		getSnacksButton.setVisibility(View.GONE);
		buttonOffers.setVisibility(View.GONE);
		buttonStore.setVisibility(View.GONE);
		
		main.getSceneManager().getBaseScene().showButtonGamewall(false);
		
		isLdpi = false;
		RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams());
		// A positive top margin is treated as the ldpi layout. The wrapper loses its ABOVE rule,
		// and the bar's margin is saved and then forced to 90.
		if(p.topMargin > 0) {
			//ldpi
			ldpiSnackProgressBarWrapperParams = new RelativeLayout.LayoutParams( 
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ldpiSnackProgressBarWrapperParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			normalProgressBarWrapperParams = new RelativeLayout.LayoutParams( 
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			normalProgressBarWrapperParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			normalProgressBarWrapperParams.addRule(RelativeLayout.ABOVE, com.ixtenix.gingersbirthdayfree.R.id.bottom_button_line_tmp);
			
			progressBarWrapper.setLayoutParams(ldpiSnackProgressBarWrapperParams);
			
			
			progressBarMarginTopOrig = p.topMargin;
			p.topMargin = 90;
			progressBar.setLayoutParams(p);
			
			isLdpi = true;
			
			
		} else {
			//other resolutions
			p.addRule( RelativeLayout.CENTER_VERTICAL, 0 );
			p.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			progressBar.setLayoutParams(p);
		}
		
		// Free versions get the buy button below the counter.
		if(!main.isFullVersion(false)) {
			foodBuyButtonBelowCounter.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts back the wrapper params that keep the ABOVE rule; only needed when hideButtons took the
	 * ldpi branch.
	 */
	private void resetLdpiProgressBarWrapperParams() {
		if(isLdpi) {
			progressBarWrapper.setLayoutParams(normalProgressBarWrapperParams);
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		main.hideAds();
		// cleanup runs before the buttons come back, so the frame and its plates are gone before
		// the base layout is restored.
		cleanup();
		setSnackingProgressVisible(false);
		showTouchZones();
		showButtons();
		
		resetLdpiProgressBarWrapperParams();
	}
	
	private void hideTouchZones() {
		main.getSceneManager().getMainScene().hideAllTouchZones();
		// The head zone alone stays visible during the game.
		main.getSceneManager().getMainScene().getHeadZone().setVisibility(View.VISIBLE);
	}
	
	private void showTouchZones() {
		main.getSceneManager().getMainScene().showAllTouchZones();
	}
	
	private void showButtons() {
		RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams());
		// The ldpi check still works here because hideButtons left the margin at 90, which is
		// positive, so the saved margin is restored.
		if(p.topMargin > 0) {
			//ldpi
			p.topMargin = progressBarMarginTopOrig;
			progressBar.setLayoutParams(p);
		} else {
			//other resolutions
			p.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, 0 );
			p.addRule( RelativeLayout.CENTER_VERTICAL );
			progressBar.setLayoutParams(p);
			
		}
		
		foodBuyButtonWrapper.setVisibility(View.VISIBLE);
		
		if(main.getSceneManager().getBaseScene().isShowGetSnacksButton()) {
			getSnacksButton.setVisibility(View.VISIBLE);
		}
		
		main.getSceneManager().getBaseScene().afterPreferencesChange();
	}

	/**
	 * Builds one round of the game; on any early return initialized stays false.
	 */
	private void init() {
		blockedForPuzzleDisplay = false;
		blockGignersReactions = false;
		processTouches = false;
		
		int numOfSnacksOfType = 0;
		int numOfUnlockedSnacks = 0;
		// The number of food types is the smaller of the owned food count and the unlocked snacks,
		// for example 2 owned and 5 unlocked gives 2. Full versions ignore the owned count and get
		// all 5.
		if (main.getFoodManager().getNumber() < main.getGingersItemsManager().getNumberOfUnlockedSnacks()) {
			numOfSnacksOfType = main.getFoodManager().getNumber();
		} else {
			numOfSnacksOfType = main.getGingersItemsManager().getNumberOfUnlockedSnacks();
		}

		if (main.isFullVersion(false)){
			numOfSnacksOfType = main.getGingersItemsManager().getNumberOfUnlockedSnacks();
		}

		if (numOfSnacksOfType > 0) {
			snackItems = main.getGingersItemsManager().getRandomizedSnackItemsForSnackGame();

			initialized = true;

			showGift = main.hasPremium("o7_ad_pos_knockdown");
			initTouchZoneBounds();
			// The frame takes the scene's current size and goes in at index 0, behind the scene's
			// existing children.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scene.getWidth(), scene.getHeight());
			frameScene = new SnackFrameLayout(main);
			frameScene.init(this, mouthDropZoneBounds, mouthScenePositionX, mouthScenePositionY);
			scene.addView(frameScene, 0, lp);

			currentlyDraggedFoodPlate = null;
			currentlyDraggedFood = null;

			Bitmap plate = SnackResourceLoader.loadBitmap("plate");
			
			Bitmap crakedPlate = SnackResourceLoader.loadBitmap("plate_cracked");

			plateImages.add(plate);
			plateImages.add(crakedPlate);

			// Loads bitmaps in snackItems order until numOfSnacksOfType are in. On
			// OutOfMemoryError it drops the last two loaded bitmaps and stops; with fewer than two
			// loaded, the NoSuchElementException stops it too. For example, running out at the
			// fourth item leaves one image.
			for (SnackItem item : snackItems) {
				String snackName = item.getName();

				try {
					foodImages.add(SnackResourceLoader.loadBitmap(snackName));
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
					Logger.debug("numOfLoadedImages "+ foodImages.size());
					try {
						foodImages.removeLast();
						foodImages.removeLast();
					} catch (NoSuchElementException e2) {
						e2.printStackTrace();
						break;
					}
					break;
				}

				if (foodImages.size() >= numOfSnacksOfType) {
					break;
				}
			}
			
			// Without any food image there is nothing to show, so the half-built frame is removed
			// again.
			if (foodImages.isEmpty()) {
				Logger.debug("Snack scene init failed, no food images loaded");
				plateImages.clear();
				frameScene.cleanup();
				scene.removeView(frameScene);
				frameScene = null;
				initialized = false;
				return;
			}

			numOfUnlockedSnacks = foodImages.size();

			Bitmap food = foodImages.get(0);
			Bitmap plate1 = plateImages.get(0);
			Bitmap crackedPlate1 = plateImages.get(1);

			PLATE_SPEED = scene.getWidth() / 8.0f;

			// Assert throws at runtime if the first food bitmap is smaller than the plate in
			// either dimension.
			Assert.assertTrue("Food images are not larger in both dimensions than plate images", foodImages.get(0).getWidth() >= plateImages.get(0).getWidth()
					&& foodImages.get(0).getHeight() >= plateImages.get(0).getHeight());

			float maxFoodViews = ((RelativeLayout)frameScene.getParent()).getWidth() ;

			// Example: a parent 900 wide with food 200 wide gives (900 - 600) / 3 = 100. A
			// negative result is clamped to 0.
			spacing = (maxFoodViews - food.getWidth() * MIN_NUM_OF_PLATES_ON_SCREEN) / MIN_NUM_OF_PLATES_ON_SCREEN;
			
			if(spacing < 0) {
				spacing = 0;
			}

			// one extra plate for the gift ad, if it is shown
			int num = showGift ? 1 : 0;
			// The plate count is max(4, unlocked) plus one gift plate. For example, 2 unlocked
			// with the gift gives 5 plates, 2 of them cracked; 6 unlocked without the gift gives 6
			// plates and none cracked.
			int numOfPlates = MIN_NUM_OF_PLATES > numOfUnlockedSnacks ? MIN_NUM_OF_PLATES : numOfUnlockedSnacks;
			numOfPlates += num;

			int numOfBrokenPlates = numOfPlates - numOfUnlockedSnacks - num;

			numOfShownFoodViews = numOfUnlockedSnacks;

			// The full row width is then used as the start x, so the row's right end meets the
			// parent's right edge. For example, 5 plates 200 wide with spacing 100 span 1400; on a
			// 900 parent the row starts at -500.
			float foodLength = numOfPlates * food.getWidth() + spacing * (numOfPlates - 1);

			LEFT_START_LOCATION = (int) (maxFoodViews - foodLength);

			int left = LEFT_START_LOCATION;

			// With the gift on there are at least 5 plates, so its index is at least 0. With
			// exactly 5 plates the gift takes the leftmost slot.
			int giftPosition = numOfPlates - (MIN_NUM_OF_PLATES + 1);
			
			Assert.assertTrue("giftPosition: "+giftPosition+" "+num, giftPosition >= 0 || num == 0);

			lastSnackItemUsed = 0;
			int k = 0;
			Logger.debug("MIHEC", "numOfPlates "+numOfPlates);
			// The gift takes its own slot. The first numOfBrokenPlates other slots get cracked
			// plates, and the rest take food in loading order.
			for (int i = 0; i < numOfPlates; i++) {
				if (showGift && i == giftPosition) {
					Logger.debug("MIHEC", "add gift ");
					Bitmap gift =
							SnackResourceLoader.loadBitmap("gift");

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gift.getWidth(), gift.getHeight());
					layoutParams.leftMargin = left;
					layoutParams.topMargin = 0;
					layoutParams.bottomMargin = DEFAULT_BOTTOM_MARGIN;
					layoutParams.rightMargin = 0;
					layoutParams.gravity = Gravity.BOTTOM;

					FoodPlateView foodPlate = new FoodPlateView(main);
					foodPlate.init(plate1, gift, this, null);
					foodPlate.setLayoutParams(layoutParams);
					foodPlates.add(foodPlate);
					foodPlate.setNativeAd(true);
					frameScene.addView(foodPlate);

					// Every non-gift slot advances by the first food width, whatever its own
					// bitmap, so the layout assumes same-width food images.
					left += gift.getWidth() + spacing;
				} else {

					FoodPlateView foodPlate = new FoodPlateView(main);
					int width;
					int height;
					if (k < numOfBrokenPlates) {
						foodPlate.init(plate1, null, this, null);
						foodPlate.setBrokenPlate(crackedPlate1);
						width = plate1.getWidth();
						height = plate1.getHeight();
						++k;
					} else {
						Logger.debug("MIHEC",foodImages.size() + " " +lastSnackItemUsed);
						Bitmap foodJ = foodImages.get(lastSnackItemUsed);
						width = foodJ.getWidth();
						height = foodJ.getHeight();
						Assert.assertNotNull("foodJ is null "+lastSnackItemUsed+" "+numOfShownFoodViews+" "+numOfPlates+" "+foodImages.size(), foodJ);
						foodPlate.init(plate1, foodJ, this, snackItems.get(lastSnackItemUsed));
						lastSnackItemUsed++;
					}
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
					layoutParams.leftMargin = left;
					layoutParams.topMargin = 0;
					Logger.debug("MIHEC", "init "+layoutParams.topMargin);
					layoutParams.bottomMargin = DEFAULT_BOTTOM_MARGIN;
					layoutParams.rightMargin = 0;
					layoutParams.gravity = Gravity.BOTTOM;

					foodPlate.setLayoutParams(layoutParams);
					foodPlates.add(foodPlate);
					frameScene.addView(foodPlate);

					left += food.getWidth() + spacing;
				}
			}

			foodAnimator = new FoodPlateRunner();
			frameScene.invalidate();
			// A delay of 0 makes the runner execute on the next pass of the UI handler, and it
			// keeps reposting itself from there.
			main.getUiHandler().postDelayed(foodAnimator, 0);

			startScrollTime = 0;
			lastScrollTime = 0;

			// MediaPlayer.create can return null, in which case the round runs without music.
			mediaPlayer = MediaPlayer.create(main, com.ixtenix.gingersbirthdayfree.R.raw.song6_noshaker);
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		} else {
			Logger.debug("Snack scene init failed numOfSnacks: " + numOfSnacksOfType);
		}

	}

	/**
	 * Computes the bounds only once per instance, using the scene size at the first successful
	 * entry.
	 */
	private void initTouchZoneBounds() {
		// pixel bounds of the mouth zone and of the food roll zone
		if (mouthDropZoneBounds == null) {
			RelativeLayout.LayoutParams touchZoneLayoutParameters = new RelativeLayout.LayoutParams(0, 0);
		
			// This TouchZone is never attached. It only provides the layout params set by setGeom,
			// whose margins and size become the bounds.
			TouchZone dropMouthZone = new TouchZone(main);
			dropMouthZone.setLayoutParams(touchZoneLayoutParameters);
			dropMouthZone.setGeom(TouchZones.MOUTH);
			RelativeLayout.LayoutParams layoutParameters = (RelativeLayout.LayoutParams) dropMouthZone.getLayoutParams();
			mouthDropZoneBounds = new SnackFrameLayout.TouchZoneBounds();
			mouthDropZoneBounds.x = layoutParameters.leftMargin;
			mouthDropZoneBounds.y = layoutParameters.topMargin;
			mouthDropZoneBounds.w = layoutParameters.width;
			mouthDropZoneBounds.h = layoutParameters.height;

			// The mouth centre is taken before the bounds object is replaced below.
			mouthScenePositionX = mouthDropZoneBounds.x + mouthDropZoneBounds.w / 2f;
			mouthScenePositionY = mouthDropZoneBounds.y + mouthDropZoneBounds.h / 2f;


			RelativeLayout.LayoutParams touchZoneLayoutParameters1 = new RelativeLayout.LayoutParams(0, 0);
			
			TouchZone dropMouthZone1 = new TouchZone(main);
			dropMouthZone1.setLayoutParams(touchZoneLayoutParameters1);
			dropMouthZone1.setGeom(TouchZones.FOOD_ROLL_ZONE);
			RelativeLayout.LayoutParams layoutParameters1 = (RelativeLayout.LayoutParams) dropMouthZone1.getLayoutParams();
			mouthDropZoneBounds = new SnackFrameLayout.TouchZoneBounds();
			mouthDropZoneBounds.x = layoutParameters1.leftMargin;
			mouthDropZoneBounds.y = layoutParameters1.topMargin;
			mouthDropZoneBounds.w = layoutParameters1.width;
			mouthDropZoneBounds.h = layoutParameters1.height;
			
			// Example: a scene 800 high with the zone at y 600 and height 150 gives a margin of
			// 50.
			DEFAULT_BOTTOM_MARGIN = (int) (scene.getHeight() - (mouthDropZoneBounds.y+mouthDropZoneBounds.h));
		}
	}

	/**
	 * The negative right and bottom margins stop the frame from shrinking the view near its edges.
	 * TOP gravity makes topMargin count from the top, whereas the grab placed the food from the
	 * bottom.
	 */
	public void moveFood(int x, int y) {
		if (currentlyDraggedFood != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentlyDraggedFood.getLayoutParams();
			layoutParams.leftMargin = x - grabDX;
			layoutParams.topMargin = y - grabDY;
			layoutParams.bottomMargin = -currentlyDraggedFood.getHeight();
			layoutParams.rightMargin = -currentlyDraggedFood.getWidth();
			layoutParams.gravity = Gravity.TOP;
			currentlyDraggedFood.setLayoutParams(layoutParams);

		}

	}

	/**
	 * Must run only during a drag, since it puts the dragged food back into its plate. A refused
	 * snack first plays the reject reaction.
	 */
	public void snapFoodBackToPlate() {
		if (!willEatSnack) {
			rejectSnack();
		}

		frameScene.removeView(currentlyDraggedFood);
		currentlyDraggedFoodPlate.addFoodView(currentlyDraggedFood);
		currentlyDraggedFood = null;
		currentlyDraggedFoodPlate = null;
		stopFoodDragging();
		resumePlateScrolling();
	}

	/**
	 * There are three outcomes. During an eating reaction the food goes back to its plate.
	 * Accepted food heads for the mouth, and refused food is rejected and returned.
	 */
	public void dropFoodInMouth(boolean dropAboveMouth) {
		if(isBlockGignersReactions()) {
			snapFoodBackToPlate();
		} else if (willEatSnack) {
			animateFoodToMouth(dropAboveMouth);
		} else {
			snapFoodBackToPlate();
			resumePlateScrolling();
		}
	}

	/**
	 * Food above the mouth is eaten at once. Otherwise it slides so its centre reaches the mouth
	 * centre. Example: left margin 100, mouth x 400 and width 200 give a shift of -100 + 400 - 100
	 * = 200.
	 */
	private void animateFoodToMouth(boolean dropAboveMouth) {

		if (dropAboveMouth) {
			
			eatSnack();

		} else {

			toCenterAnimation = new AnimationSet(true);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentlyDraggedFood.getLayoutParams();

			float toXPosition = -layoutParams.leftMargin + mouthScenePositionX - currentlyDraggedFood.getWidth() / 2f;
			float toYPosition = -layoutParams.topMargin + mouthScenePositionY - currentlyDraggedFood.getHeight() / 2f;
			TranslateAnimation translateToCenterAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, toXPosition, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, toYPosition);

			toCenterAnimation.setDuration(SNAP_TO_MOUTH_DURATION);
			toCenterAnimation.setFillAfter(true);
			toCenterAnimation.setFillEnabled(true);
			toCenterAnimation.addAnimation(translateToCenterAnim);
			toCenterAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The end callback can arrive after the scene was left, so it acts only while
					// the scene is entered. The food is then removed 100 ms later in eatSnack2.
					if (isEntered()) {
						main.getStateManager().fireAction(22);
						main.getUiHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								eatSnack2();
							}
						}, 100);
					} // else ignore it
				}
			});
			// Uses the same snack-state index and action pair as openMouth.
			main.getSnackState().setMouthOpenIndex(ANIMATE_FOOD_TO_MOUTH);
			main.getStateManager().fireAction(27);
			currentlyDraggedFood.startAnimation(toCenterAnimation);
			
		}
	}

	/**
	 * The food view is removed without being returned, so its plate stays empty until onPlateCycle
	 * decides what to show when the plate wraps around.
	 */
	private void eatSnack() {
		if (isEntered()) {
			
			main.getSnackState().setDropAboveMouth(true);
			main.getStateManager().fireAction(22);
			
			frameScene.removeView(currentlyDraggedFood);
			currentlyDraggedFood = null;
			currentlyDraggedFoodPlate = null;
			stopFoodDragging();
			resumePlateScrolling();
		}
	}

	private void eatSnack2() {
		if (isEntered()) {
			
			toCenterAnimation = null;
			main.getStateManager().fireAction(39);

			frameScene.removeView(currentlyDraggedFood);
			currentlyDraggedFood = null;
			currentlyDraggedFoodPlate = null;
			stopFoodDragging();
			resumePlateScrolling();
		}
	}

	/**
	 * Only plates built with a SnackItem can be passed, because the item is read without a null
	 * check. The first grab of an item asks the snack state and stores the answer on the item.
	 * Later grabs reuse that answer until onPlateCycle resets the item.
	 */
	public void grabFoodPlate(FoodPlateView foodPlate, float grabDX, float grabDY) {

		if (isEntered()) {

			main.getSnackState().setLastSnackItem(foodPlate.getSnackItem());
			
			if(foodPlate.getSnackItem().getWillEatSnack() == null) {
				willEatSnack = main.getSnackState().willEatSnack();
				foodPlate.getSnackItem().setWillEatSnack(willEatSnack);
				willEatSnack = foodPlate.getSnackItem().getWillEatSnack();
			} else {
				if(foodPlate.getSnackItem().getWillEatSnack()) {
					main.getSnackState().setCanEatLastOfferedSnack(true);
					willEatSnack = true;
				} else {
					willEatSnack = false;
				}
			}
			
			frameScene.setAcceptSnack(willEatSnack);
			frameScene.resetMouthOpenIndex();
			
			
			this.grabDX = (int) grabDX;
			this.grabDY = (int) grabDY;
	
			currentlyDraggedFoodPlate = foodPlate;
			currentlyDraggedFood = foodPlate.removeFoodView();
	
			// The food moves from the plate into the frame at the plate's own position, using
			// BOTTOM gravity and the same bottom margin, so it shows where it was.
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) foodPlate.getLayoutParams();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(currentlyDraggedFood.getWidth(), currentlyDraggedFood.getHeight());
			layoutParams.leftMargin = l.leftMargin;
			layoutParams.topMargin = frameScene.getTop() + foodPlate.getTop();
			layoutParams.bottomMargin = DEFAULT_BOTTOM_MARGIN;
			layoutParams.rightMargin = l.rightMargin;
			layoutParams.gravity = Gravity.BOTTOM;
	
			currentlyDraggedFood.setLayoutParams(layoutParams);
			frameScene.addView(currentlyDraggedFood);
	
			startFoodDragging();
			pausePlateScrolling();
		}
	}

	/**
	 * Sets the stop flag, so the runner does not post itself again.
	 */
	private void pausePlateScrolling() {
		foodAnimator.stop();

	}

	/**
	 * Resets the clock so that time spent paused is not turned into movement. A new runner is
	 * needed because a stopped one stays stopped, and the old one is stopped first so only one
	 * keeps posting.
	 */
	public void resumePlateScrolling() {
		lastScrollTime = System.currentTimeMillis();
		startScrollTime = lastScrollTime;
		foodAnimator.stop();
		foodAnimator = new FoodPlateRunner();
		main.getUiHandler().postDelayed(foodAnimator, 0);
	}

	/**
	 * Each plate moves by speed times the seconds since the last frame, rounded. For example, 100
	 * px/s over 16 ms gives 1.6, which rounds to 2 px. A plate past the right edge re-enters at
	 * the start x plus its overshoot, minus spacing.
	 */
	private void scrollPlates() {
		if (currentlyDraggedFood == null) {
			
			if (startScrollTime == 0) {
				lastScrollTime = System.currentTimeMillis();
				startScrollTime = lastScrollTime;
			}
			
			float td = (float) (System.currentTimeMillis() - lastScrollTime) / (float)1000;
			
			FoodPlateView remove = null;
			
			for (FoodPlateView foodPlate : foodPlates) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) foodPlate.getLayoutParams();
				layoutParams.leftMargin += Math.round(PLATE_SPEED * td);
			
				if (layoutParams.leftMargin >= frameScene.getWidth()) {
					int d = layoutParams.leftMargin - frameScene.getWidth(); 					
					if(onPlateCycle(foodPlate)) {
						remove = foodPlate;
					}
					layoutParams.leftMargin = (int) (LEFT_START_LOCATION + d - spacing);
				}
				
				layoutParams.bottomMargin = DEFAULT_BOTTOM_MARGIN;
				layoutParams.rightMargin = -foodPlate.getWidth();
				layoutParams.gravity = Gravity.BOTTOM;

				
				foodPlate.setLayoutParams(layoutParams);
				
			}
			
			// Removing after the loop keeps the list unchanged while it is iterated; only the last
			// plate flagged in a frame is removed.
			if (remove != null) {
				foodPlates.remove(remove);
			}
			
			frameScene.invalidate();
			lastScrollTime = System.currentTimeMillis();
			
		}
	}

	/**
	 * Called when a plate wraps around. An emptied food plate is refilled if the player owns at
	 * least numOfShownFoodViews snacks. Otherwise it is removed while more than 4 remain, or
	 * turned into a cracked plate. Returns true only when the plate was removed.
	 */
	private boolean onPlateCycle(FoodPlateView foodPlate) {
		boolean remove = false;
		int numberOfAllSnacks = main.getFoodManager().getNumber();
		boolean realsVisible = numberOfAllSnacks >= numOfShownFoodViews;
		if (!foodPlate.isFoodPlateAdded()) {
			if (!foodPlate.isBrokenPlate() && !foodPlate.isNativeAd()) {
				if (realsVisible) {
					foodPlate.showFoodView();
				} else {
					if(numOfShownFoodViews > MIN_NUM_OF_PLATES) {
						// Shifting the start x by one plate slot closes the gap the removed plate
						// leaves in the row.
						LEFT_START_LOCATION +=foodPlate.getWidth() + spacing; 
						remove = true;
						frameScene.removeView(foodPlate);
						numOfShownFoodViews--;
					} else {
						Bitmap brokenPlate = plateImages.get(1);
						foodPlate.setBrokenPlate(brokenPlate);
						
						numOfShownFoodViews--;
					}
				}
			}
		}
		if(foodPlate.getSnackItem()!= null) {
			// Clears the stored answer, so the next grab of this item decides afresh whether
			// Ginger eats it.
			foodPlate.getSnackItem().resetSnack();
		}
		return remove;
	}

	public void setSnackingProgressVisible(boolean visible) {
		// Once all puzzles are unlocked the bar stays hidden and progress is no longer pushed to
		// it.
		if (main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			progressBar.hide(com.ixtenix.gingersbirthdayfree.R.drawable.pb_food);
		} else {
			if (visible) {
				progressBar.show(com.ixtenix.gingersbirthdayfree.R.drawable.pb_food, com.ixtenix.gingersbirthdayfree.R.drawable.pb_ending_line_food, userProgress.getSnackingProgress());
			} else {
				progressBar.hide(com.ixtenix.gingersbirthdayfree.R.drawable.pb_food);
			}
			onSnackingProgressChange();
		}
	}

	public void onSnackingProgressChange() {
		int snackingProgress = userProgress.getSnackingProgress();
		progressBar.setCompleted(snackingProgress);
		
		// On completion the progress goes up by one more before onSnackingComplete runs.
		if(userProgress.isSnackingComplete())
		{
			userProgress.increaseSnackingProgress(1);
			onSnackingComplete();
		}
	}
	
	/**
	 * Does nothing unless the base scene is entered and puzzles remain locked; otherwise it
	 * animates the snack button and opens the next puzzle part.
	 */
	private void onSnackingComplete() {
		if(!main.getSceneManager().getBaseScene().isEntered() || 
				main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			return;
		}
		
		snackButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.snack_button_animation);
		
		AnimationDrawable anim = (AnimationDrawable) snackButton.getDrawable();
		anim.start();
		
		
		main.getSceneManager().getBaseScene().openNextPuzzlePart(BaseScene.OpenCandlesFromType.SNACK_GAME);
		
		
	}

	/**
	 * Static, so it holds no reference to the scene; it looks the scene up through the application
	 * on every run. It reposts itself with no delay while the scene is entered and it is not
	 * stopped.
	 */
	private static class FoodPlateRunner implements Runnable {
		public boolean stopped = false;

		@Override
		public void run() {
			SnackScene scene = GingersBirthdayApplication.getMainActivity().getSceneManager().getSnackScene();
			if (scene.isEntered() && !stopped) {
				scene.scrollPlates();
				GingersBirthdayApplication.getMainActivity().getUiHandler().postDelayed(this, 0);
			}
		}

		public void stop() {
			stopped = true;

		}

	}

	/**
	 * Stores the index before firing the action, so the action sees the new mouth state.
	 */
	public void openMouth(int mouthOpenZoneIndex) {	
		if(isEntered()) {
			main.getSnackState().setMouthOpenIndex(mouthOpenZoneIndex);
			main.getStateManager().fireAction(27);
			
		}

	}

	public void rejectSnack() {
		if(isEntered()) {
			main.getSnackState().setRejectSnackIndex(REJECT_ZONE);
			main.getStateManager().fireAction(29);
		}
	}
	
	/**
	 * Same as rejectSnack() but with a specific zone such as REJECT_LEFT instead of REJECT_ZONE.
	 */
	public void rejectSnack(int zoneIndex) {
		if(isEntered()) {
			main.getSnackState().setRejectSnackIndex(zoneIndex);
			main.getStateManager().fireAction(29);
		}
	}

	public void openPurchaseScreenFromBrokenPlate() {
		if(isEntered()) { 
			main.getStateManager().fireAction(19);
		}
	}

	public void showRitchMediaAd() {
		if(isEntered()) {
			main.getStateManager().fireAction(35);
		}
	}

	public void showGift(boolean showGift) {
		this.showGift = showGift;
	}

	/**
	 * Touch handling is allowed only between grabFoodPlate and the end of the drag, as reported by
	 * canProcessTouches.
	 */
	public void startFoodDragging() {
		processTouches = true;
	}
	

	public void stopFoodDragging() {
		processTouches = false;
	}

	public boolean canProcessTouches() {
		return processTouches;
	}
	
	/**
	 * Runs only after a successful init. It removes the plates and the frame, clears the bitmap
	 * lists, cancels the to-mouth animation and stops the runner, so no frame reaches scrollPlates
	 * after exit. It then releases the music player.
	 */
	private void cleanup() {
		if(initialized) {
			frameScene.cleanup();
			
			processTouches = false;
			showGift = false;
			
			for (FoodPlateView foodPlate : foodPlates) {
				foodPlate.clean();
				frameScene.removeView(foodPlate);
			}
			
			foodPlates.clear();
			foodImages.clear();
			plateImages.clear();
			
			if(toCenterAnimation != null) {
				toCenterAnimation.cancel();
			}
			
			toCenterAnimation = null;
			
			if(currentlyDraggedFood != null) {
				scene.removeView(currentlyDraggedFood);
			}

			currentlyDraggedFoodPlate = null;
			currentlyDraggedFood = null;
				
			frameScene.setOnTouchListener(null);
			scene.removeView(frameScene);
			frameScene = null;
			
			foodAnimator.stop();
			snackItems = null;
			
			if(mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			initialized = false;
		}
	}

	public FoodView getCurrentlyDraggedFood() {
		return currentlyDraggedFood;
	}

	public AnimationSet getToCenterAnimation() {
		return toCenterAnimation;
	}

	public void finishedSnackEat() {
		blockGignersReactions  = false;
	}

	/**
	 * The frame is notified only while it exists, since startSnackEat can be called when no round
	 * is built.
	 */
	public void startSnackEat() {
		blockGignersReactions  = true;
		if(frameScene!=null) {
			frameScene.notifySnackMoveReaction();
		}
	}

	public boolean isBlockGignersReactions() {
		return blockGignersReactions;
	}
	
	public boolean isBlockedForPuzzleDisplay() {
        return blockedForPuzzleDisplay;
    }

    public void setBlockedForPuzzleDisplay(boolean blockedForPuzzleDisplay) {
        this.blockedForPuzzleDisplay = blockedForPuzzleDisplay;
    }
	
}
