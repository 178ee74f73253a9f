/*
 * Checks that ApsalarHelper passes session control, user details and events to the Apsalar
 * library. This includes how event arguments are built from a key and value or from a JSON string.
 */
package com.draviren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.apsalar.sdk.Apsalar;
import com.norvario.hayridearabic.ScareCrow;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApsalarHelperTest {

	@Before
	public void startGame() {
		// Launches the game before each test, as the helper runs inside a started game.
		Robolectric.buildActivity(ScareCrow.class).setup();
	}

	@Test
	public void sessionStartsWithInitsContextRestartsAndEnds() {
		ApsalarHelper.startSession("api-key", "secret");
		String first = ApsalarHelper.getSessionId();
		assertNotNull(first);
		ApsalarHelper.restartSession();
		assertNotNull(ApsalarHelper.getSessionId());
		// A restart yields a new session id rather than the first one.
		assertNotEquals(first, ApsalarHelper.getSessionId());

		ApsalarHelper.setAge(31);
		ApsalarHelper.setGender("f");
		ApsalarHelper.setFBAppId("fb-app");
		assertEquals(31, Apsalar.getAge());
		assertEquals("f", Apsalar.getGender());
		assertEquals("fb-app", Apsalar.getFBAppId());

		ApsalarHelper.endSession();
		assertNull(ApsalarHelper.getSessionId());
	}

	@Test
	public void eventsCarryTheirArgsAndBadJsonSendsNone() throws JSONException {
		ApsalarHelper.startSession("api-key", "secret");
		ApsalarHelper.event("opened");
		ApsalarHelper.event("level", "number", "3");
		ApsalarHelper.event("score", "{\"points\":12}");
		ApsalarHelper.apsalarEventWithArgs("bonus", "{\"coins\":5}");
		ApsalarHelper.event("broken", "not json");
		ApsalarHelper.apsalarEventWithArgs("broken too", null);

		List<Apsalar.Event> all = Apsalar.getEvents();
		// The slice keeps only the six events sent here, so earlier recorded events cannot shift
		// the indexes.
		List<Apsalar.Event> sent = all.subList(all.size() - 6, all.size());
		// An event with no arguments sends null args, and a key and value become {"number":"3"}.
		// Invalid JSON or null args still send the named event, with null args.
		assertNull(sent.get(0).args);
		assertEquals("3", sent.get(1).args.getString("number"));
		assertEquals(12, sent.get(2).args.getInt("points"));
		assertEquals(5, sent.get(3).args.getInt("coins"));
		assertEquals("broken", sent.get(4).name);
		assertNull(sent.get(4).args);
		assertEquals("broken too", sent.get(5).name);
		assertNull(sent.get(5).args);
		assertEquals(ApsalarHelper.getSessionId(), sent.get(5).sessionId);
	}
}
