/*
 * Tears down activities hosted in tabs and empties the tab view list; it also holds a fixed array
 * of signature hash strings.
 */
package app.core;

import android.app.LocalActivityManager;
import android.view.View;

import com.jallaren.antivirus.util.CollectionUtil;

import java.util.List;

public abstract class TabActivityUtil {
	
	public static String[] SIGNATURE_HASHES = new String[] {
	    "85E2A479173CE9929DE396DDE8B2098C08591F5B",
	    "DD5AE19CD5684C44AE3E38CF19C442A789BCED3B"
	};
	
	public static void destroyTabActivities(List tabViewList, LocalActivityManager tabActivityManager){
		// With no manager or an empty list there is nothing to destroy, but the list is still
		// cleared.
		if (tabActivityManager == null || CollectionUtil.isEmpty(tabViewList)) {
			CollectionUtil.clear(tabViewList);
			return;
		}
		
		for(int i=0; i<tabViewList.size(); i++){
			View view = (View) tabViewList.get(i);
			if (view != null) {
				// Clearing the tag drops whatever object the view held.
				view.setTag(null);
			}
			// Activity ids are taken to be the tab index as text, "0", "1" and so on, so views and
			// activities must be in the same order.
			tabActivityManager.destroyActivity("" + i, true);
		}

		tabActivityManager.removeAllActivities();
		CollectionUtil.clear(tabViewList);
	}
	
}
