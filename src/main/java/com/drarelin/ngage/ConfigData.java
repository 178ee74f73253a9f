package com.drarelin.ngage;

/**
 * One reward tier as EngageApiClient reads it; unset fields stay zero or null.
 */
public final class ConfigData {
    String imageUrl;
    int tierId;
    int showCurrencyIcon;
    int id;
    String name;
    String usdAmount;
    int supersetId;
    int offsetX;
    int offsetY;
    int flags;
    /** Reward state and currency: 1 when ready to claim, 1 once claimed, the currency amount. */
    int readyToClaim;
    int claimed;
    int currencyAmount;
}
