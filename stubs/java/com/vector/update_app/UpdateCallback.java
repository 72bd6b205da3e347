// Stand-in for the update library com.vector.update_app: UpdateCallback turns the update server's reply into an
// UpdateAppBean (parseJson) and is told whether there is a new version.
package com.vector.update_app;

public class UpdateCallback {
    protected UpdateAppBean parseJson(String json) {
        return new UpdateAppBean();
    }

    /** Offers the update (the manager's dialog). */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void noNewApp(String error) {
    }
}
