package com.drarelin.ngage;

/**
 * One app of the campaign with its actions, as EngageApiClient reads it.
 */
public final class AppInfo {
    int id;
    int accountId;
    String name;
    String bundleId;
    String appUrl;
    String appIconUrl;
    String platform;
    String appOpenUrl;
    String prestitial;
    String currencyName;
    String interstitialImageUrl;
    int campaignId;
    AppAction[] actions;

    AppInfo(int actionCount) {
        this.actions = new AppAction[actionCount];
    }
}
