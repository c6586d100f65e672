/*
 * Robolectric tests of ConsentInitialDialog against the ConsentTool singleton. Answering Yes in
 * MAIN mode stops the tool from asking, marks all six providers as consented and stores them as
 * JSON keyed by provider id. Answering No withdraws consent and leaves nothing to show. When a
 * decision is stored for one provider only, the tool asks again for new providers but not as a
 * first start.
 */
package com.ixtenix.talkingfriends.gui.view.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.consent.ConsentFromSceneType;
import com.ixtenix.funnetworks.consent.ConsentProvider;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.consent.ConsentToolShow;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.talkingfriends.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentInitialDialogTest {
    private Activity activity;
    private ConsentTool tool;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A BigQueryTracker is installed on GridManager before the consent tool is obtained.
        GridManager.setBigQueryTracker(new BigQueryTracker());
        tool = ConsentTool.getInstance(activity);
    }

    /**
     * Shows a dialog in MAIN mode, taps the given button, and requires that the tap closes the
     * dialog.
     */
    private void answer(int buttonId) {
        ConsentInitialDialog dialog = new ConsentInitialDialog(activity);
        dialog.setMode(ConsentFromSceneType.MAIN);
        dialog.show();
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstStartAsksAndYesConsentsToEveryProvider() throws Exception {
        EnumSet<ConsentToolShow> show = tool.getShowConsentTool();
        // With nothing stored, the tool asks to show the dialog, and for the first time.
        assertTrue(ConsentToolShow.isShow(show) && ConsentToolShow.isFirstTime(show));

        answer(R.id.btnYes);

        // Once answered, the tool no longer asks to show the dialog.
        assertFalse(ConsentToolShow.isShow(tool.getShowConsentTool()));
        List<ConsentProvider> providers = tool.getProviderListForConsent(ConsentFromSceneType.MAIN);
        // MAIN mode lists six providers here, and each must now hold consent.
        assertEquals(6, providers.size());
        for (ConsentProvider provider : providers) {
            assertTrue(provider.getConsentProvided());
        }
        // stored as the compliance module's migration reads it: an object keyed by provider id
        JSONObject stored = new JSONObject(activity.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE)
                .getString("consent_providers", null));
        JSONObject admob = stored.getJSONObject("admob");
        assertTrue(admob.getBoolean("consentProvided") && admob.getBoolean("alreadyShown"));
        // The timestamp is only required to be positive.
        assertTrue(admob.getLong("consentTimestamp") > 0);
    }

    @Test
    public void noWithdrawsConsentAndAProviderWithoutDecisionAsksAgain() {
        answer(R.id.btnNo);
        for (ConsentProvider provider : tool.getProviderListForConsent(ConsentFromSceneType.MAIN)) {
            assertFalse(provider.getConsentProvided());
        }
        // After No the show set is empty, not just missing the show flag.
        assertTrue(tool.getShowConsentTool().isEmpty());

        // a stored decision for one provider only: the others count as new
        activity.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the preferences and then storing only the first provider's decision leaves the
        // other providers without one.
        tool.setConsentProviders(Collections.singletonList(tool.getProviderListForConsent(ConsentFromSceneType.MAIN).get(0)));
        EnumSet<ConsentToolShow> show = tool.getShowConsentTool();
        // Those providers count as new without this being treated as a first start.
        assertTrue(ConsentToolShow.isNewProvider(show) && !ConsentToolShow.isFirstTime(show));
    }
}
