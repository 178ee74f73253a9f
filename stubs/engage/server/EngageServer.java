/*
 * Stand-in for the nGage engagement server that com.drarelin.ngage.EngageApiClient talks to.
 * A small HTTP server on 127.0.0.1 answering /engage/<method>/api_key/<key>/identifier/<id>/... for
 * create, login, getachievements, completeaction, getpendingrewards, claimreward and getinterstitial
 * with {"result":{...}}, and the interstitial's page under /ad/. It serves one campaign of its own and
 * keeps each identifier's progress from the calls it gets.
 */
package engage.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EngageServer
{
	/** The campaign's apps {name, bundle id, currency}; the first is the app the API key belongs to (its bundle id is the caller's). */
	static final String[][] APPS = { { "This game", "", "Coins" }, { "Corn Maze", "com.example.cornmaze", "Coins" } };

	/** Its actions {app index, name, description, tier, count required}. */
	static final Object[][] ACTIONS = {
		{ 0, "launch", "Start the game", 1, 1 },
		{ 0, "level_complete", "Finish 3 levels", 2, 3 },
		{ 0, "score", "Score 500 points", 3, 500 },
		{ 1, "launch", "Start Corn Maze", 3, 1 } };

	/** Its rewards by tier (tier n is REWARDS[n - 1], reward id 100 + n): {name, currency amount}. */
	static final Object[][] REWARDS = { { "bronze", 10 }, { "silver", 25 }, { "gold", 50 } };

	static final int CAMPAIGN_SECONDS = 7 * 24 * 3600;

	/** One identifier's progress: counts by action, claimed tiers, currency not handed out yet. */
	static final class User
	{
		final long[] counts = new long[ACTIONS.length];
		final boolean[] claimed = new boolean[REWARDS.length];
		int pending;
		int claims;
	}

	final String apiKey;
	final Map<String, User> users = new HashMap<String, User>();
	final long started = System.currentTimeMillis();
	HttpServer server;

	/** The prompt the campaign's owner set (0 none; 400 no actions, 401 test devices only, 405 paused, 406 no apps). */
	public volatile int prompt;

	/** The methods asked, in order. */
	public final List<String> calls = new CopyOnWriteArrayList<String>();

	public EngageServer(String apiKey)
	{
		this.apiKey = apiKey;
	}

	/** Starts listening on a free port of 127.0.0.1 and returns the base URL. */
	public String start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				String path = exchange.getRequestURI().getRawPath();
				String body = path.startsWith("/ad/") ? adPage(path) : answer(path);
				byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return url();
	}

	public void stop()
	{
		server.stop(0);
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The JSON answer to an /engage/ path, or null for an unknown method. */
	public synchronized String answer(String path)
	{
		String[] parts = path.split("/", -1);
		String method = parts.length > 2 ? parts[2] : "";
		Map<String, String> query = new HashMap<String, String>();
		for (int i = 3; i + 1 < parts.length; i += 2)
		{
			query.put(parts[i], parts[i + 1]);
		}
		calls.add(method);

		String identifier = query.get("identifier");
		User user = users.get(identifier);
		if (user == null)
		{
			user = new User();
			users.put(identifier, user);
		}

		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (!apiKey.equals(query.get("api_key")) || prompt != 0)
		{
			result.put("success", 0);
			result.put("prompt", apiKey.equals(query.get("api_key")) ? prompt : 404);
		}
		else if (method.equals("create") || method.equals("login") || method.equals("getachievements"))
		{
			result.put("success", 1);
			campaign(result, user, query.get("bundle_id"));
		}
		else if (method.equals("completeaction"))
		{
			result.put("success", complete(user, query.get("action_name"), query.get("value")) ? 1 : 0);
		}
		else if (method.equals("claimreward"))
		{
			result.put("success", claim(user, identifier, query.get("reward_id"), query.get("auth_hash")) ? 1 : 0);
		}
		else if (method.equals("getpendingrewards"))
		{
			// The currency is handed out once.
			result.put("currency_amount", user.pending);
			if (user.pending > 0)
			{
				result.put("currency_claim_token", identifier + "-" + (++user.claims));
				user.pending = 0;
			}
		}
		else if (method.equals("getinterstitial"))
		{
			// The partner app is advertised.
			result.put("web_view_url", url() + "/ad/2");
			result.put("tap_url", url() + "/ad/2/tap");
			result.put("google_play_url", "market://details?id=" + APPS[1][1]);
		}
		else
		{
			return null;
		}
		return new Gson().toJson(Collections.singletonMap("result", result));
	}

	private String adPage(String path)
	{
		return "<html><body><h1>" + APPS[Integer.parseInt(path.split("/")[2]) - 1][0] + "</h1><p>Tap to get it.</p></body></html>";
	}

	private static Map<String, Object> map(Object... pairs)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
		{
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static boolean done(User user, int action)
	{
		return user.counts[action] >= (Integer) ACTIONS[action][4];
	}

	/** A tier is ready once every action of it is done. */
	private static boolean ready(User user, int tier)
	{
		for (int i = 0; i < ACTIONS.length; i++)
		{
			if ((Integer) ACTIONS[i][3] == tier && !done(user, i))
			{
				return false;
			}
		}
		return true;
	}

	private void campaign(Map<String, Object> result, User user, String bundleId)
	{
		result.putAll(map("testing", 1, "total_seconds", CAMPAIGN_SECONDS,
				"seconds_left", (int) Math.max(0, CAMPAIGN_SECONDS - (System.currentTimeMillis() - started) / 1000),
				"info", "Play and earn Coins", "ring_creator_app_id", 1, "show_highlight", 1, "show_action_dialog", 0,
				"show_arrow", 1, "arrow_type", 0, "nav_bar_color_hex", 0x263238));

		List<Object> apps = new ArrayList<Object>();
		for (int a = 0; a < APPS.length; a++)
		{
			String bundle = a == 0 ? bundleId : APPS[a][1];
			List<Object> actions = new ArrayList<Object>();
			for (int i = 0; i < ACTIONS.length; i++)
			{
				if ((Integer) ACTIONS[i][0] == a)
				{
					int required = (Integer) ACTIONS[i][4];
					actions.add(map("type", 1, "custom_action_name", ACTIONS[i][1], "description", ACTIONS[i][2], "icon_image", "",
							"id", i + 1, "superset_id", 1, "achievement_set_action_id", i + 1, "action_type_id", 1,
							"advertiser_app_id", a + 1, "tier_id", ACTIONS[i][3], "count_required", required,
							"count_current", (int) Math.min(user.counts[i], required), "completed", done(user, i) ? 1 : 0,
							"usd_amount", "0.00", "campaign_id", 1));
				}
			}
			apps.add(map("info", map("id", a + 1, "account_id", 1, "name", APPS[a][0], "bundle_id", bundle,
					"app_url", "market://details?id=" + bundle, "app_icon_url", "", "platform", "android", "app_open_url", "",
					"prestitial", "", "currency_name", APPS[a][2], "interstitial_image_url", "", "campaign_id", 1), "actions", actions));
		}
		result.put("apps", apps);

		Map<String, Object> rewards = new LinkedHashMap<String, Object>();
		for (int t = 1; t <= REWARDS.length; t++)
		{
			rewards.put((String) REWARDS[t - 1][0], map("id", 100 + t, "superset_id", 1, "tier_id", t, "image_url", "",
					"ready_to_claim", ready(user, t) ? 1 : 0, "claimed", user.claimed[t - 1] ? 1 : 0, "usd_amount", "0.00",
					"currency_amount", REWARDS[t - 1][1], "show_currency_icon", 1));
		}
		result.put("rewards", rewards);
	}

	/** An action of the key's app: one more done, or with a value, the count reached. */
	private static boolean complete(User user, String name, String value)
	{
		for (int i = 0; i < ACTIONS.length; i++)
		{
			if ((Integer) ACTIONS[i][0] == 0 && ACTIONS[i][1].equals(name))
			{
				user.counts[i] = value == null ? user.counts[i] + 1 : Math.max(user.counts[i], Long.parseLong(value));
				return true;
			}
		}
		return false;
	}

	/** A ready, unclaimed reward with the right auth hash is claimed; its currency waits for getpendingrewards. */
	private boolean claim(User user, String identifier, String rewardId, String authHash)
	{
		int tier = Integer.parseInt(rewardId) - 100;
		if (tier < 1 || tier > REWARDS.length || user.claimed[tier - 1] || !ready(user, tier)
				|| !sha1(apiKey + identifier + rewardId + "AUTH_HASH_SALT").equals(authHash))
		{
			return false;
		}
		user.claimed[tier - 1] = true;
		user.pending += (Integer) REWARDS[tier - 1][1];
		return true;
	}

	private static String sha1(String text)
	{
		try
		{
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1)));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
