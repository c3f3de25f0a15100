/*
 * Keeps one shared progress dialog. The start methods show it, building it through
 * DialogProgress.createDialog when none exists. stopProgressDialog dismisses it and drops it, so
 * the next start builds a fresh one. Any exception is printed and swallowed.
 */
package com.soldevan.Widget;

import android.content.Context;

public class LoadView {

	private static DialogProgress progressDialog = null;

	public static void startProgressDialog(Context mContext) {
		try {

			if (progressDialog != null && progressDialog.getWindow() != null) {
				progressDialog.show();
			} else {
				progressDialog = DialogProgress.createDialog(mContext);

				progressDialog.setMessage("");
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startProgressDialog(Context mContext, String str) {

		try {
			// When a dialog already exists it is shown again with its old text; str applies only
			// when a new dialog is built.
			if (progressDialog != null && progressDialog.getWindow() != null) {
				progressDialog.show();
			} else {
				progressDialog = DialogProgress.createDialog(mContext);

				progressDialog.setMessage(str);
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.getWindow() != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
