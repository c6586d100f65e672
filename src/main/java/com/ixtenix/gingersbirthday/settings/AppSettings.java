/*
 * Settings overrides for this app: each getGameCenter call returns a new GooglePlayGameCenter and
 * ignores the MainProxy argument, and allowPush always answers true.
 */
package com.ixtenix.gingersbirthday.settings;

import com.ixtenix.funnetworks.game.GameCenter;
import com.ixtenix.funnetworks.game.GooglePlayGameCenter;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.settings.BaseSettings;

public class AppSettings extends BaseSettings {

    @Override
    public GameCenter getGameCenter(MainProxy mainProxy) {
        return new GooglePlayGameCenter();
    }

    @Override
    public boolean allowPush() {
        return true;
    }

}
