package com.ixtenix.gingersbirthday.gamelogic;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.gingersbirthday.GameHost;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.PartyWhistleAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadFallAnimation;
import com.ixtenix.gingersbirthdayfree.R;
import com.ixtenix.talkingfriends.animations.TalkAnimation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStateTest {

    @Rule
    public final GameHost game = new GameHost();

    /** A touch on the head plays the poke; the third quick poke knocks Ginger down into the fall state. */
    @Test
    public void quickHeadPokesPlayThePokeThenKnockGingerDown() throws Exception {
        Main main = game.startInMainState();
        StateManager states = main.getStateManager();

        states.fireAction(1); // the head zone's poke
        assertTrue(GameHost.awaitEngineTask(PokeHeadAnimation.class));
        // three quick pokes knock him down, however long the first poke took to show
        states.fireAction(1);
        states.fireAction(1);
        states.fireAction(1);
        assertTrue(GameHost.awaitEngineTask(PokeHeadFallAnimation.class));
        for (int i = 0; i < 20 && states.getCurrentState() != main.getFallDownState(); i++) {
            GameHost.engineTask(100);
        }
        assertSame(main.getFallDownState(), states.getCurrentState());
    }

    /** While a finger holds the whistle button Ginger whistles; the time counts towards the whistle's progress. */
    @Test
    public void holdingTheWhistleButtonWhistlesAndFillsItsProgress() throws Exception {
        Main main = game.startInMainState();
        View whistle = main.findViewById(R.id.whistleButton);

        long down = SystemClock.uptimeMillis();
        GameHost.touch(whistle, down, MotionEvent.ACTION_DOWN);
        assertTrue(GameHost.awaitEngineTask(PartyWhistleAnimation.class));
        GameHost.engineTask(1000);
        GameHost.touch(whistle, down, MotionEvent.ACTION_UP);
        for (int i = 0; i < 30 && !main.getUserProgress().isWhistlingStopped(); i++) {
            GameHost.engineTask(100);
        }
        assertTrue(main.getUserProgress().isWhistlingStopped());
        assertTrue(main.getUserProgress().getWhistlingProgress() > 0);
    }

    /** The player says something into the microphone: Ginger listens, then repeats all of it. */
    @Test
    public void gingerRepeatsWhatThePlayerSays() throws Exception {
        GameHost.microphone(0, 400, 1600); // a loud 0.4 s tone every 1.6 s
        game.startInMainState();

        // he repeats it through the talk animation's last frame (on a loaded machine the next
        // words may cut a repetition short: one whole repetition is enough)
        boolean repeated = false;
        for (int i = 0; i < 100 && !repeated; i++) {
            Object task = GameHost.engineTask(100);
            if (task instanceof TalkAnimation) {
                TalkAnimation talk = (TalkAnimation) task;
                for (int j = 0; j < 50 && talk.isAnimationExecuting(); j++) {
                    GameHost.engineTask(100);
                }
                repeated = talk.getLastCycle() == talk.getAnimationElts().size() - 1;
            }
        }
        assertTrue(repeated);
    }
}
