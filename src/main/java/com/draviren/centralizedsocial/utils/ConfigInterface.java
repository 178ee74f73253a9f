package com.draviren.centralizedsocial.utils;

/**
 * The game's details the social modules are given, implemented by the game's activity.
 */
public interface ConfigInterface {
	String getGameCode();

	float getAppVersion();

	String getGameId();

	String getFacebookAppId();

	String getFBAppName();

	String getFBAppTitle();

	String getFBAppUrl();
}
