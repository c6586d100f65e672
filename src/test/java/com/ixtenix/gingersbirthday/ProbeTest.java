package com.ixtenix.gingersbirthday;

import com.ixtenix.engine.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Main main = GameHost.start();
        main.startEngine();
        main.getStateManager().changeState(main.getMainState());
        System.out.println("PROBE state " + main.getStateManager().getCurrentState());
        for (int i = 0; i < 3; i++) {
            main.getStateManager().fireAction(1);
            Thread.sleep(100);
            GameHost.idle(100);
            System.out.println("PROBE task " + Engine.getEngine().msgLooper.getMsgHandler().getCurrTask() + " state " + main.getStateManager().getCurrentState());
        }
        for (int i = 0; i < 6; i++) {
        Thread.sleep(500);
        GameHost.idle(500);
        System.out.println("PROBE task " + Engine.getEngine().msgLooper.getMsgHandler().getCurrTask() + " state " + main.getStateManager().getCurrentState());
        }
    }
}
