package com.rennovex;

import java.util.Map;

/**
 * Hears the app events Muneris takes, through EventsHelper.
 */
public interface EventDelegate {
	void onEvent(String event, Map<String, String> params);
}
