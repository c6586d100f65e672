/*
 * Robolectric tests of GameOptionsView. showOptions builds one child of gameOptionsList per
 * GameOption, with the option's first argument as its view id and its checked flag applied. Rows
 * are ordered by their sorting value, and a tap runs the option's listener. The title-bar back and
 * close buttons fire Back and Close through the UiStateManager to whatever state it holds.
 */
package com.ixtenix.talkingfriends.gui.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOptionsViewTest {

    private final List<String> clicks = new ArrayList<>();

    /**
     * Each listener appends its name, so clicks holds the taps in the order they happened.
     */
    private GameOption.OnClickListener click(final String name) {
        return () -> clicks.add(name);
    }

    @Test
    public void rowsFollowTheirSortingOrderAndTapsReachTheirListeners() {
        GameOptionsView view = new GameOptionsView(RuntimeEnvironment.getApplication());
        // The list is out of order, and the rows are shown by the fourth argument ascending (1000,
        // 2000, 3000); the first argument becomes each row's view id.
        view.showOptions(Arrays.asList(
                new GameOption.Checkbox(12000, "Listen longer", click("listen"), 2000, true),
                new GameOption.LinkButton(13000, "Country", click("country"), 3000, true),
                new GameOption.Checkbox(11000, "Notifications", click("push"), 1000, false)));

        LinearLayout list = view.findViewById(R.id.gameOptionsList);
        assertEquals(3, list.getChildCount());
        // Row 0 is the Notifications checkbox, which is itself a TextView.
        assertEquals("Notifications", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(12000, list.getChildAt(1).getId());
        // The last argument true leaves this checkbox checked.
        assertTrue(((CheckBox) view.findViewById(12000)).isChecked());

        view.findViewById(11000).performClick();
        view.findViewById(13000).performClick();
        assertEquals(Arrays.asList("push", "country"), clicks);

        // a single-choice list marks the selected row
        view.showOptions(Arrays.asList(
                new GameOption.Selectable(24000, "Austria", click("AT"), 0, false),
                new GameOption.Selectable(24001, "Slovenia", click("SI"), 1, true)), 1);
        // The new list replaces the old rows instead of being appended, leaving two.
        assertTrue(((RadioButton) view.findViewById(24001)).isChecked());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void titleBarButtonsFireBackAndCloseAtTheCurrentState() {
        final List<UiAction> received = new ArrayList<>();
        UiStateManager manager = new UiStateManager();
        // fireAction makes this anonymous UiState the manager's current state, which then receives
        // the buttons' actions.
        manager.fireAction(new UiState() {
            @Override
            public void onAction(UiAction action, Object actionObject, UiState callerState) {
                received.add(action);
            }
        }, null);

        GameOptionsView view = new GameOptionsView(RuntimeEnvironment.getApplication());
        view.setUiStateManager(manager);
        View back = view.findViewById(R.id.gameOptionsBack);
        // The back button stays hidden until setBackButtonVisible(true).
        assertEquals(View.GONE, back.getVisibility());
        view.setBackButtonVisible(true);

        back.performClick();
        view.findViewById(R.id.gameOptionsClose).performClick();

        // Exactly one action per tap, in tap order.
        assertEquals(2, received.size());
        assertTrue(received.get(0) instanceof GameOptionAction.Back);
        assertTrue(received.get(1) instanceof GameOptionAction.Close);
    }
}
