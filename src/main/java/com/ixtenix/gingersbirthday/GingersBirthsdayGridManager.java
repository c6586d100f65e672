/*
 * Grid manager subclass that adds no behaviour, passing its activity, grid flow id and view helper
 * straight to GridManager.
 */
package com.ixtenix.gingersbirthday;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.grid.GridSoftViewHelper;

public class GingersBirthsdayGridManager extends GridManager {

	public GingersBirthsdayGridManager(Activity activity, int gridFlowId,
			GridSoftViewHelper viewHelper) {
		super(activity, gridFlowId, viewHelper);
	}
	

}
