/*
 * Lets ad code pause the game engine while a full-page ad is shown and resume it afterwards.
 */
package com.ixtenix.inventory.bridge;

public interface GameEngineLifecycleController {
    void pauseGameEngine();

    void resumeGameEngine();
}
