package com.drarelin.ngage;

/**
 * The interstitial InterstitialFetcher got, handed to OpenAdTask.
 */
final class AdState {
    final nGage host;
    String webViewUrl;
    String tapUrl;
    String googlePlayUrl;

    AdState(nGage host) {
        this.host = host;
    }
}
