/*
 * Runs the compliance preference collection end to end under Robolectric. It seeds stored
 * compliance data, marks the web bundle ready, initialises ComplianceProvider and attaches
 * navigation to a bare FragmentActivity. It then shows the collection and checks the current
 * destination and where the WebView is placed. A consent message posted through the web bridge
 * must take navigation back to the start destination. The main looper is idled after each step so
 * that posted work has run before the assertions.
 */
package com.ixtenix.compliance.core.renderer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.ixtenix.felis.core.FelisInitProvider;
import com.ixtenix.felis.navigation.Navigation;
import com.ixtenix.gingersbirthdayfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import navigation.NavigationUtils;
import provider.ComplianceProvider;
import storage.ComplianceSharedPreferences;
import webview.WebViewManager;

// Waits for felis core (helper feliscore): ConnectivityObserver and the core graph the screen's injector reads.
@RunWith(RobolectricTestRunner.class)
public class ComplianceWebViewFragmentTest {

    @Test
    public void collectionShowsTheWebViewOnTheComplianceScreenAndClosesItWhenAnswered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // FelisInitProvider is set up as a content provider before ComplianceProvider.init is
        // called.
        Robolectric.setupContentProvider(FelisInitProvider.class);
        ComplianceSharedPreferences storage = new ComplianceSharedPreferences(context);
        storage.setComplianceData("{\"cMC\":{\"sPC\":[{\"id\":\"consent\",\"v\":\"1\",\"s\":true}]}}");
        // The compliance data and the ready web bundle are both stored before init.
        new SharedPreferencesDataProvider(context, storage).setWebBundleReady(true);
        ComplianceProvider provider = ComplianceProvider.init(context, event -> { }, () -> null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Navigation navigation = NavigationUtils.findNavigation(activity);
        // Navigation is attached to the FrameLayout that serves as the activity's content.
        navigation.attachTo(root, null);
        shadowOf(Looper.getMainLooper()).idle();

        provider.showPreferenceCollection(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(R.id.fls_compliance_webview_destination), navigation.getCurrentDestinationId());
        // internal member: Kotlin names it with the module name
        WebViewManager manager = provider.getComponent$gingersbirthday().getWebViewManagerProvider().get();
        // The WebView must be placed in the layout whose id is container, on the compliance
        // screen.
        assertEquals(R.id.container, ((FrameLayout) manager.getWebView().getParent()).getId());

        manager.getWebBridge().setBackButtonHandled(true);
        // The message is posted the way the page would post it, with result type SUCCESS.
        manager.getWebBridge().postMessage("{\"t\":\"consent\",\"rT\":\"SUCCESS\",\"p\":{\"sP\":{}}}");
        shadowOf(Looper.getMainLooper()).idle();

        // Once the collection is answered, navigation is back at its start destination.
        assertEquals(Integer.valueOf(R.id.felis_navigation_start_destination), navigation.getCurrentDestinationId());
    }
}
