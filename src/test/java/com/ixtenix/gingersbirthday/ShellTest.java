package com.ixtenix.gingersbirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtenix.engine.Engine;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthday.food.FoodPurchaseHelperTest;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.options.GameOptionsView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The game's shell as a player meets it: the options, the shop, child mode and its gate, back, the start. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Rule
    public final GameHost game = new GameHost();

    /**
     * The info button opens the options; Settings lists its rows; back steps out of Settings, then
     * out of the options, back to the game, which takes a tap on Ginger's head again.
     */
    @Test
    public void infoOpensTheOptionsWhereSettingsListsItsRowsAndBackLeadsBackToTheGame() throws Exception {
        Main main = game.startInMainState();

        GameHost.tap(main.findViewById(R.id.buttonInfo));
        GameOptionsView options = options(main);
        assertEquals(main.getString(R.string.game_options), title(options));

        GameHost.tap(options.findViewById(2000));
        for (int i = 0; i < 50 && options.findViewById(12000) == null; i++) {
            GameHost.engineTask(100); // the settings are read off the main thread
        }
        assertEquals(main.getString(R.string.settings), title(options));
        assertNotNull(options.findViewById(12000));

        pressBack(main);
        assertEquals(main.getString(R.string.game_options), title(options));
        pressBack(main);
        assertNull(options.getParent());
        assertFalse(main.isFinishing());
        assertFalse(main.isAppSoftPaused());
        GameHost.tap(main.getSceneManager().getMainScene().getHeadZone());
        assertTrue(GameHost.awaitEngineTask(PokeHeadAnimation.class));
    }

    /**
     * The food shop opened by its button lists the grid's paid pack with its amount and price apart;
     * closed by its own back button, it leaves the game on the screen.
     */
    @Test
    public void theShopOpenedAndClosedLeavesTheGameVisible() throws Exception {
        Main main = startWithShopPacks();

        GameHost.tap(main.findViewById(R.id.buyFoodButton));
        View shopBack = main.findViewById(R.id.wardrobeHeaderBackButton);
        assertTrue(shopBack.isShown());
        View row = ((ViewGroup) main.findViewById(R.id.foodBuyList)).getChildAt(1); // the paid pack, after the free one
        TextView amount = row.findViewById(R.id.foodBuyItemNumber);
        TextView price = row.findViewById(R.id.foodBuyItemPrice);
        assertEquals("20 0.99", amount.getText() + " " + price.getText());
        assertTrue(amount.getRight() < price.getLeft());

        GameHost.tap(shopBack);
        assertNull(main.findViewById(R.id.foodBuyList));
        assertTrue(main.findViewById(R.id.surface).isShown());
        assertTrue(main.findViewById(R.id.buttonInfo).isShown());
        assertFalse(main.isAppSoftPaused());
    }

    /** In child mode, with no food, the snack button asks the parental gate: a wrong answer keeps the shop shut, a right one opens it. */
    @Test
    public void inChildModeTheSnackButtonsGateOpensTheShopOnARightAnswerAfterAWrongOne() throws Exception {
        Main main = startWithShopPacks();
        main.getSharedPreferences(main.getPreferencesName(), 0).edit().putBoolean("childMode", true).commit();
        main.getFoodManager().consumedFood(-main.getFoodManager().getNumber(), true); // all eaten

        GameHost.tap(main.findViewById(R.id.snackButton));
        answerGate(main, "999");
        assertNull(main.findViewById(R.id.foodBuyList));

        GameHost.tap(main.findViewById(R.id.snackButton));
        answerGate(main, null);
        assertTrue(main.findViewById(R.id.foodBuyList).isShown());
    }

    /** In child mode the info button shows the child mode panel, which turns child mode off behind the gate. */
    @Test
    public void inChildModeInfoShowsThePanelThatTurnsChildModeOffBehindTheGate() throws Exception {
        Main main = game.startInMainState();
        main.getSharedPreferences(main.getPreferencesName(), 0).edit().putBoolean("childMode", true).commit();

        GameHost.tap(main.findViewById(R.id.buttonInfo));
        View turnOff = main.findViewById(R.id.childModeOffButton);
        assertTrue(turnOff.isShown());
        assertTrue(main.isAppSoftPaused());

        GameHost.tap(turnOff);
        answerGate(main, null);
        assertFalse(TalkingFriendsApplication.isChildMode());
        assertFalse(turnOff.isShown());
        assertFalse(main.isAppSoftPaused());
    }

    /** A first start's child mode question, answered yes and then past the gate, turns child mode on and is not asked again. */
    @Test
    public void theFirstStartsChildModeYesPastTheGateTurnsChildModeOnOnce() throws Exception {
        game.childModeAnswered = false;
        Main main = game.start();
        for (int i = 0; i < 50 && main.getShownDialogs().get(-16) == null; i++) {
            GameHost.engineTask(100);
        }
        Dialog question = main.getShownDialogs().get(-16);
        GameHost.tap(question.findViewById(R.id.yesNoDialogYes));
        answerGate(main, null);
        for (int i = 0; i < 50 && !main.getSceneManager().getBaseScene().isEntered(); i++) {
            GameHost.engineTask(100); // back from the gate, the game goes on past its start questions
        }
        assertTrue(TalkingFriendsApplication.isChildMode());
        assertNull(main.getShownDialogs().get(-16));
    }

    /** Progress saved as done counts on the next start (a puzzle piece), in a process whose engine has not run yet. */
    @Test
    public void aSavedProgressDoneCountsOnTheNextStart() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userProgress", 0).edit()
                .putLong("totalShoweringTimeMs", 7000).putInt("candleGameProgress", 100)
                .putInt("snackingGameProgress", 100).commit();
        Engine.getEngine().recorder = null;

        Main main = game.start();

        assertEquals(1, main.getUserProgress().getGameProgress());
        assertFalse(main.getUserProgress().isProgressDone());
        assertSame(main.getMainState(), main.getStateManager().getCurrentState());
    }

    /**
     * The first start asks for the microphone (GameHost's player refuses it); once the player
     * allows it in the settings, the return to the game starts the listener.
     */
    @Test
    public void theFirstStartAsksForTheMicrophoneAndTheListenerStartsOnceAllowed() throws Exception {
        Main main = game.start();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        assertNull(Engine.getEngine().listener);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game.leaveAndReturn();
        assertNotNull(Engine.getEngine().listener);
        main.stopEngine(); // releases the microphone, which the next test's process does not have
    }

    /** The game in its main state, with the shop's packs as the grid stored them. */
    private Main startWithShopPacks() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
                .putString("iapuPacks", FoodPurchaseHelperTest.PACKS).commit();
        return game.startInMainState();
    }

    private static GameOptionsView options(Main main) {
        ViewGroup placeholder = main.getSoftViewPlaceholder();
        return (GameOptionsView) placeholder.getChildAt(placeholder.getChildCount() - 1);
    }

    private static String title(GameOptionsView options) {
        return ((TextView) options.findViewById(com.ixtenix.talkingfriends.R.id.gameOptionsTitle)).getText().toString();
    }

    /** The back key, as the window hands it to the activity. */
    private static void pressBack(Main main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameHost.idle(100);
    }

    /**
     * Types answer into the open parental gate (null: the digits of the number words it asks) and
     * taps OK.
     */
    private static void answerGate(Main main, String answer) {
        Dialog gate = main.getShownDialogs().get(-23);
        assertTrue(gate.isShowing());
        ViewGroup column = (ViewGroup) ((ViewGroup) gate.findViewById(android.R.id.content)).getChildAt(0);
        column = (ViewGroup) column.getChildAt(0);
        if (answer == null) {
            List<String> words = Arrays.asList(main.getResources().getStringArray(com.ixtenix.funnetworks.R.array.parental_gate_numbers));
            StringBuilder digits = new StringBuilder();
            for (String word : ((TextView) column.getChildAt(1)).getText().toString().split(", ")) {
                digits.append(words.indexOf(word));
            }
            answer = digits.toString();
        }
        ((EditText) column.getChildAt(2)).setText(answer);
        GameHost.tap((Button) column.getChildAt(3));
        assertFalse(gate.isShowing());
    }
}
