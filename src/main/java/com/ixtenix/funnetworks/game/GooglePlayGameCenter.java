package com.ixtenix.funnetworks.game;

/**
 * The Google Play Games provider of the {@link GameCenter} an app's settings hand out. Like the
 * interface, it offers no operation the game calls (no leaderboard or achievement is used).
 */
public class GooglePlayGameCenter implements GameCenter {
}
