package com.drarelin.ngage;

/**
 * One action of an app with the user's progress; completed is 1 once countCurrent reached countRequired.
 */
public final class AppAction {
    int type;
    String customActionName;
    String description;
    String iconImage;
    int id;
    int supersetId;
    int achievementSetActionId;
    int actionTypeId;
    int advertiserAppId;
    int tierId;
    int countRequired;
    int countCurrent;
    int completed;
    String usdAmount;
    int campaignId;
}
