/*
 * Robolectric tests of EventsHelper and FacebookHelper after ScareCrow has started: Muneris events
 * and takeovers, the Google +1 button, and Facebook login, dialogs and API calls. Shadows replace
 * the helpers' native process callbacks, so each start, end or friends result the game receives
 * goes into game, while the delegates installed by start() record what they hear in heard. Login
 * is answered by typing a name into an alert dialog, other dialogs by clicking their buttons, and
 * idle() runs the main looper so posted callbacks land before the assertions. A reset before each
 * test clears the static Facebook, Takeovers and helper state.
 */
package com.rennovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.plus.PlusOneButton;
import com.norvario.hayridearabic.ScareCrow;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import muneris.android.facebook.Facebook;
import muneris.android.takeover.Takeovers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Events, takeovers, +1 button, Facebook and the social start, from ScareCrow's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SocialJobsTest.ShadowEventsHelper.class, SocialJobsTest.ShadowFacebookHelper.class })
public class SocialJobsTest {
	/** What reaches the game through the native methods. */
	static final List<String> game = new ArrayList<String>();
	/** What the delegates hear. */
	static final List<String> heard = new ArrayList<String>();

	// Both shadows write to the same list, so game shows a single sequence across events and
	// Facebook operations.
	@Implements(EventsHelper.class)
	public static class ShadowEventsHelper {
		@Implementation
		protected static void processStarted() { game.add("start"); }

		@Implementation
		protected static void processEnded() { game.add("end"); }
	}

	@Implements(FacebookHelper.class)
	public static class ShadowFacebookHelper {
		@Implementation
		protected static void processStarted() { game.add("start"); }

		@Implementation
		protected static void processEnded() { game.add("end"); }

		@Implementation
		protected static void getInstallGameFriendsSuccess(String message, String fbMeData) { game.add(message + " " + fbMeData); }
	}

	@Before
	public void reset() {
		// Clearing the static user id, the takeover events and the started flag gives each test a
		// signed-out user, no takeovers and no process marked as started.
		ReflectionHelpers.setStaticField(Facebook.class, "userId", null);
		ReflectionHelpers.<Set<?>>getStaticField(Takeovers.class, "events").clear();
		ReflectionHelpers.setStaticField(FacebookHelper.class, "isAlreadyProcessStarted", false);
		game.clear();
		heard.clear();
	}

	private static ActivityController<ScareCrow> start() {
		ActivityController<ScareCrow> controller = Robolectric.buildActivity(ScareCrow.class).setup();
		idle();
		// The events delegate records each event name followed by its parameters.
		EventsHelper.setDelegate((event, params) -> heard.add(event + params));
		// A proxy records only the name of whatever delegate method is called, so heard lists the
		// callbacks in order without the test implementing each one.
		FacebookHelper.setDelegate((FacebookDelegate) Proxy.newProxyInstance(FacebookDelegate.class.getClassLoader(),
				new Class<?>[] { FacebookDelegate.class }, (proxy, method, args) -> {
					heard.add(method.getName());
					return null;
				}));
		// Drops anything the launch sent the game, so tests see only their own calls.
		game.clear();
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		// Idling after the click lets callbacks posted by the button run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void signIn(String name) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static long progressDialogsShown() {
		// Counts every progress dialog shown so far; tests compare the counts before and after an
		// event.
		return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog).count();
	}

	@Test
	public void eventsReachMunerisAndTheDelegateHearsThem() {
		start();
		EventsHelper.reportEvent("level_up");
		EventsHelper.reportEventWithParams("bought", "{\"coins\":5}");
		// Parameters that are not JSON keep the event from reaching the delegate, and valid
		// parameters arrive as a map.
		EventsHelper.reportEventWithParams("broken", "not json");
		idle();
		assertEquals(Arrays.asList("level_up{}", "bought{coins=5}"), heard);
		// No takeover for these events: the game's process is left alone.
		assertTrue(game.isEmpty());
	}

	@Test
	public void takeoversShowTheirViewAndPairTheGameProcess() {
		start();
		assertFalse(EventsHelper.getIsTakeoversOffersAvailable());
		for (String name : new String[] { "customersupport", "moreapps", "offers", "featured" }) {
			Takeovers.add(name);
		}
		// Takeover offers count as available only once takeovers are registered.
		assertTrue(EventsHelper.getIsTakeoversOffersAvailable());
		for (String name : new String[] { "customersupport", "moreapps", "offers", "featured" }) {
			game.clear();
			long progressBefore = progressDialogsShown();
			EventsHelper.reportEvent(name);
			idle();
			// Every takeover except "featured" shows one progress dialog first; afterwards the
			// progress field is null, the takeover's view is titled with its name, and the game
			// gets one start and one end.
			assertEquals(name, name.equals("featured") ? 0 : 1, progressDialogsShown() - progressBefore);
			assertNull(EventsHelper.progress);
			AlertDialog view = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(name, shadowOf(view).getTitle().toString());
			assertTrue(view.isShowing());
			assertEquals(Arrays.asList("start", "end"), game);
			view.dismiss();
		}
	}

	@Test
	public void takeoverFailEndsTheProcessAndShowsNothing() {
		ActivityController<ScareCrow> controller = start();
		// Stopped: Muneris has no started activity to show the takeover in.
		controller.pause().stop();
		Takeovers.add("offers");
		EventsHelper.reportEvent("offers");
		idle();
		// The game still gets start then end, and any progress dialog that was shown has been
		// closed.
		assertEquals(Arrays.asList("start", "end"), game);
		assertNull(EventsHelper.progress);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog instanceof ProgressDialog);
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void plusOneButtonShownForTheUrlThenHidden() {
		ScareCrow activity = start().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		EventsHelper.loadGooglePlusEvent("https://games.example/hayride");
		// The button is added as the last child of the content view, carrying the URL in its
		// content description, and hideGooglePlus detaches it.
		View button = content.getChildAt(content.getChildCount() - 1);
		assertTrue(button instanceof PlusOneButton);
		assertTrue(button.isShown());
		assertEquals("+1 https://games.example/hayride", button.getContentDescription());
		EventsHelper.hideGooglePlus();
		assertNull(button.getParent());
	}

	@Test
	public void installedFriendsLogInFirstThenHandMeAndFriendsToTheGame() {
		start();
		FacebookHelper.getInstalledFriends();
		// While signed out, the call starts the process and waits for the login dialog.
		assertEquals(Arrays.asList("start"), game);
		signIn("Ann \"Lee\"");
		assertEquals(3, game.size());
		// The game gets the friends JSON (here an empty data list) and the user's JSON, with a
		// numeric id and the name's quotes escaped.
		assertTrue(game.get(1), game.get(1).matches("\\{\"data\":\\[\\]\\} \\{\"id\":\"\\d+\",\"name\":\"Ann \\\\\"Lee\\\\\"\"\\}"));
		assertEquals("end", game.get(2));
		// The delegate hears the login, then one API response for each of the two requests.
		assertEquals(Arrays.asList("onFacebookLogin", "onFacebookApiResponse", "onFacebookApiResponse"), heard);
	}

	@Test
	public void signedInOperationsRunAtOnceAndEachEndsTheProcess() {
		start();
		FacebookHelper.loginWithPermissions("email,user_friends");
		// The permission prompt lists exactly the requested permissions.
		assertEquals("Allow reading: email,user_friends", message());
		signIn("Ann");
		FacebookHelper.inviteFriends();
		assertEquals("Come and play ScareCrow with me!", message());
		answer(DialogInterface.BUTTON_POSITIVE);
		FacebookHelper.postMsgToFacebookWall("New record", "Hayride", "Play now", "https://games.example/p.png");
		assertTrue(message().contains("New record"));
		answer(DialogInterface.BUTTON_POSITIVE);
		FacebookHelper.getMe();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// getMe shows the "Getting User" progress dialog while its request runs, and the dialog
		// closes once the looper idles.
		assertEquals("Getting User", message());
		idle();
		assertFalse(progress.isShowing());
		FacebookHelper.logout();
		idle();
		assertFalse(Facebook.isLoggedIn());
		// The game sees four start and end pairs, and no start is ever followed by another start.
		assertEquals(Arrays.asList("start", "end", "start", "end", "start", "end", "start", "end"), game);
		assertEquals(Arrays.asList("onFacebookLogin", "onFacebookDialogResponse", "onFacebookDialogResponse",
				"onFacebookApiResponse", "onFacebookLogout"), heard);
	}

	@Test
	public void failuresToastTellTheDelegateAndEndTheProcess() {
		start();
		FacebookHelper.getMe();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Declining the login that getMe asked for shows "Failed to login".
		assertEquals("Failed to login", ShadowToast.getTextOfLatestToast());
		FacebookHelper.login();
		signIn("Ann");
		FacebookHelper.inviteFriends();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the invite dialog shows "Dialog cancelled".
		assertEquals("Dialog cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("start", "end", "start", "end", "start", "end"), game);
		// Signed out, the API refuses: toast and delegate, and no process was started to end.
		FacebookHelper.logout();
		idle();
		game.clear();
		FacebookHelper.getMeForInstalledFriends();
		idle();
		assertEquals("No open Facebook session", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isEmpty());
		// The delegate heard each failure in order: the declined session, the later login, the
		// cancelled dialog, the logout and the refused API call.
		assertEquals(Arrays.asList("onFacebookSessionFail", "onFacebookLogin", "onFacebookDialogFail", "onFacebookLogout",
				"onFacebookApiFail"), heard);
	}

	@Test
	public void socialStartGivesTheActivityAndHandsTheLifecycleOn() {
		ActivityController<ScareCrow> controller = start();
		// The social start gives EventsHelper the running activity as its context.
		assertSame(controller.get(), EventsHelper.context);
		FacebookHelper.login();
		signIn("Ann");
		Bundle saved = new Bundle();
		controller.pause().stop().saveInstanceState(saved);
		// The process dies with the session in memory; the activity comes back from its saved state.
		ReflectionHelpers.setStaticField(Facebook.class, "userId", null);
		// The restored activity brings the login back from the saved bundle, and EventsHelper now
		// points at the new activity, where the takeover is then shown.
		ScareCrow restored = Robolectric.buildActivity(ScareCrow.class).setup(saved).get();
		assertTrue(Facebook.isLoggedIn());
		assertSame(restored, EventsHelper.context);
		Takeovers.add("moreapps");
		EventsHelper.reportEvent("moreapps");
		idle();
		assertEquals("moreapps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
