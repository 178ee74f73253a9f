/*
 * Runs off the UI thread to ask the server for an interstitial using the device query. When the
 * result has no "prompt" key, it stores the web view, tap and Google Play URLs on the helper and
 * posts OpenAdTask to the activity's UI thread. Any failure is only printed.
 */
package com.drarelin.ngage;

import org.json.JSONObject;

final class InterstitialFetcher implements Runnable {
    final EngageApiClient owner;

    InterstitialFetcher(EngageApiClient client) {
        this.owner = client;
    }

    @Override
    public final void run() {
        try {
            String deviceQuery = this.owner.buildDeviceQuery();
            JSONObject jsonObject = new JSONObject(this.owner.sendRequest("getinterstitial", deviceQuery));
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            if (!jsonResult.has("prompt")) {
                this.owner.owner.helper.webViewUrl = jsonResult.getString("web_view_url");
                this.owner.owner.helper.tapUrl = jsonResult.getString("tap_url");
                this.owner.owner.helper.googlePlayUrl = jsonResult.getString("google_play_url");
                // The URLs are set before posting, so OpenAdTask reads the values from this
                // response.
                this.owner.owner.helper.host.activity.runOnUiThread(new OpenAdTask(this.owner.owner.helper));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
