/*
 * Empty callback hooks for the stages of a request. Subclasses override only the events they need,
 * and ResponseHandler forwards to them.
 */
package com.soldevan.http;

public class LoadDatahandler {
    public void onStart() {
    }

    public void onLoadCaches(String responsestring) {
    }

    public void onSuccess(String responsestring) {
    }

    public void onFailure(String error, String hint) {
    }

    public void onFinish() {
    }
}
