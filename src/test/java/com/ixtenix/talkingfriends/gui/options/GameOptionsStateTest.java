/*
 * Robolectric tests of GameOptionsState, obtained from a GameOptionsHelper set up with defaults on
 * a TestMainProxy. Actions passed to onAction change stored preferences, push registration, the
 * listener loop's silence limit, the country, the grid-check count and a stack of screens whose
 * top getLastAction returns. GameOptions reads that state to build the country and legal-terms
 * rows.
 */
package com.ixtenix.talkingfriends.gui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtenix.engine.sound.Listener;
import com.ixtenix.felis.core.FelisInitProvider;
import com.ixtenix.funnetworks.util.CountryManager;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TestMainProxy;
import com.ixtenix.talkingfriends.gui.BannerLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.List;

import di.CoreComponent;
import eg.PushRegistry;

@RunWith(RobolectricTestRunner.class)
public class GameOptionsStateTest {
    private TestMainProxy main;
    private GameOptionsHelper helper;
    private GameOptionsState state;

    @Before
    public void setUp() {
        // The placeholder needs the created activity, so withPlaceholder is chained after get().
        main = Robolectric.buildActivity(TestMainProxy.class).get().withPlaceholder();
        helper = new GameOptionsHelper(main, BannerLocation.TOP);
        helper.initWithDefaults();
        state = helper.getState();
    }

    @Test
    public void pushAndListenLongerTogglesAreStoredAndApplied() {
        // These toggles need no action object or caller state, so both are passed as null.
        state.onAction(new GameOptionAction.ClickPushNotifications(true), null, null);
        state.onAction(new GameOptionAction.ClickListenLonger(true), null, null);

        assertTrue(main.getSharedPreferences().getBoolean(GameOptionPreferenceKey.Notifications.getKey(), false));
        assertTrue(PushRegistry.INSTANCE.isEnabled(main));
        // Listen longer doubles the loop's silence limit from its default.
        assertEquals(2 * Listener.ListenerLoop.DEFAULT_SILENCE_COUNT_MAX, main.loop.getSilenceCountMax());

        // a new options screen starts from the stored choice
        main.loop.setSilenceCountMax(Listener.ListenerLoop.DEFAULT_SILENCE_COUNT_MAX);
        // A fresh helper applies the stored choice again, doubling the limit that was just reset.
        new GameOptionsHelper(main, BannerLocation.TOP).initWithDefaults();
        assertEquals(2 * Listener.ListenerLoop.DEFAULT_SILENCE_COUNT_MAX, main.loop.getSilenceCountMax());

        state.onAction(new GameOptionAction.ClickPushNotifications(false), null, null);
        assertFalse(PushRegistry.INSTANCE.isEnabled(main));
    }

    @Test
    public void pickingACountryStoresItChecksTheGridAndGoesBack() {
        // Start pushes the root screen, so the country pick has a screen to return to.
        state.onAction(new GameOptionAction.Start(), null, null);
        state.onAction(new GameOptionAction.ClickCountries(), null, null);
        state.onAction(new GameOptionAction.ClickCountry("DE"), null, null);

        assertEquals("DE", CountryManager.getCountryCode(main));
        // Picking a country requests exactly one grid check.
        assertEquals(1, main.gridChecks);
        // After the pick, the top of the stack is the root screen's Start again.
        assertTrue(state.getLastAction() instanceof GameOptionAction.Start);

        // Rebuilt rows reflect the stored country.
        List<GameOption> rows = new GameOptions(main, state, helper.getUiStateManager()).getCountriesOptions();
        GameOption.Selectable previous = null;
        int selected = 0;
        // Every country row must be Selectable, titles must come in non-decreasing order, and
        // exactly one row may be selected.
        for (GameOption row : rows) {
            GameOption.Selectable country = (GameOption.Selectable) row;
            if (previous != null) {
                assertTrue(previous.getTitle().compareTo(country.getTitle()) <= 0);
            }
            if (country.isSelected()) {
                selected++;
                assertEquals("Germany", country.getTitle());
            }
            previous = country;
        }
        assertEquals(1, selected);
    }

    @After
    public void forgetCore() {
        // Resets the CoreComponent singleton after each test, so its instance doesn't carry into
        // the next one.
        CoreComponent.setInstance(null);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void legalTermsAddEPrivacyUnderGdprAndChildSafeInTheUs() {
        // The FelisInitProvider content provider is started before the rows are built. Under
        // de-rDE the legal terms are the EULA and ePrivacy only.
        Robolectric.setupContentProvider(FelisInitProvider.class);
        GameOptions options = new GameOptions(main, state, helper.getUiStateManager());

        assertEquals(Arrays.asList(main.getString(R.string.eula), main.getString(R.string.eprivacy)),
                titles(options.getLegalTermsOptions()));

        // With the user country overridden to US, child-safe is added between the EULA and
        // ePrivacy.
        CountryManager.setUserCountryCodeOverride(main, "US");
        assertEquals(Arrays.asList(main.getString(R.string.eula), main.getString(R.string.child_safe),
                main.getString(R.string.eprivacy)), titles(options.getLegalTermsOptions()));
    }

    @Test
    public void developmentMenuOpensTheTestingToolsLink() {
        state.onAction(new GameOptionAction.ClickDevelopmentMenu(), null, null);

        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        // The link uses the package name as its scheme, and the intent is restricted to this
        // package.
        assertEquals(main.getPackageName() + "://testing-tools", intent.getDataString());
        assertEquals(main.getPackageName(), intent.getPackage());
    }

    private static List<String> titles(List<GameOption> rows) {
        List<String> titles = new ArrayList<>();
        for (GameOption row : rows) titles.add(row.getTitle());
        return titles;
    }

    @Test(expected = EmptyStackException.class)
    public void backFromTheRootScreenClosesTheOptions() {
        state.onAction(new GameOptionAction.Start(), null, null);
        // Back from the root pops the only screen, leaving the stack empty, so getLastAction
        // throws EmptyStackException.
        state.onAction(new GameOptionAction.Back(), null, null);

        state.getLastAction();
    }
}
