/*
 * Resets the tab colors of whichever product list screen opened a popup once that popup closes.
 */
package com.soldevan.Utils;

import android.app.Activity;
import android.widget.PopupWindow;

import com.soldevan.Ui.ActivityProductList;
import com.soldevan.Ui.ActivityProductList2;

// 当popmenu消失的时候事件
public  class MyOnDismissListener implements PopupWindow.OnDismissListener {
	private Activity activity;

	public MyOnDismissListener(Activity activit) {
		activity = activit;
	}

	@Override
	public void onDismiss() {
		// Matched by identity against each screen's static intence; any other activity gets no
		// action.
		if (activity == ActivityProductList2.intence) {
			ActivityProductList2.intence.setTabDefaultColor();
		} else if (activity == ActivityProductList.intence) {
			ActivityProductList.intence.setTabDefaultColor();
		}
	}

}
