package com.ixtenix.felis.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bugsnag.android.Breadcrumb;
import com.bugsnag.android.Bugsnag;
import component.ComponentHolder;
import di.CoreComponent;
import di.CoreComponentImpl;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import session.SessionManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FelisInitProviderTest {
    @After
    public void forgetCore() {
        // The provider reuses an existing core; the next test's app builds its own.
        CoreComponent.setInstance(null);
    }

    @Test
    public void appStartBuildsTheCoreWhoseSessionStartsWithTheFirstActivity() {
        // On a device the provider is created at app start; Robolectric creates it on request.
        Robolectric.setupContentProvider(FelisInitProvider.class);
        CoreComponentImpl core = (CoreComponentImpl) CoreComponent.getInstance();
        assertNotNull(core);
        assertSame(RuntimeEnvironment.getApplication(), core.getApplication());
        assertSame(core, ComponentHolder.getComponent());

        List<String> crumbs = new ArrayList<>();
        for (Breadcrumb crumb : Bugsnag.getClient().getBreadcrumbs()) crumbs.add(crumb.getMessage());
        assertTrue(crumbs.contains("[FelisInit] start"));
        assertTrue(crumbs.contains("[FelisInit] end"));

        SessionManagerImpl session = core.getSessionManagerProvider().get();
        assertEquals(0, session.getSessionCount());
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(core.getForegroundStateProvider().get().isForeground());
        assertEquals(1, session.getSessionCount());
    }
}
