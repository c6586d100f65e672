package com.ixtenix.funnetworks.game;

/**
 * The game-services provider (leaderboards, achievements) an app's settings choose. The game
 * itself calls none of its operations; the settings only hand out the app's provider.
 */
public interface GameCenter {
}
