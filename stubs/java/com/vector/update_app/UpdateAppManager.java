// Stand-in for the update library com.vector.update_app: UpdateAppManager asks the update URL (GET with the
// params) through the app's HttpManager; for a newer version it offers it in a dialog, and "立即更新" downloads
// the APK into the app's cache folder. Installing it is not part of this stand-in.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The offer is a plain AlertDialog rather than the library's dialog fragment. The download's
 * progress, result and error are all dropped, so no progress is shown and the finished file is
 * left in the cache folder.
 */
public class UpdateAppManager {
    private final Builder builder;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public void checkNewApp(final UpdateCallback callback) {
        builder.httpManager.asyncGet(builder.updateUrl, builder.params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                updateApp = callback.parseJson(result);
                if (updateApp.isUpdate()) {
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        });
    }

    public void showDialogFragment() {
        final Activity activity = builder.activity;
        if (activity.isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.getNewVersion() + "版本？")
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = updateApp.getApkFileUrl();
                        builder.httpManager.download(url, activity.getCacheDir().getPath(), url.substring(url.lastIndexOf('/') + 1),
                                new HttpManager.FileCallback() {
                                    @Override
                                    public void onProgress(float progress, long total) {
                                    }

                                    @Override
                                    public void onResponse(File file) {
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }
                                });
                    }
                });
        if (!updateApp.isConstraint()) dialog.setNegativeButton("以后再说", null);
        dialog.show();
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params = new HashMap<>();

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
