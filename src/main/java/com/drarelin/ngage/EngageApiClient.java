/*
 * Builds GET request URLs for the engage backend, sends them, and turns the JSON replies into
 * AppInfo, AppAction and ConfigData arrays that the rest of the SDK reads straight from this
 * object's fields. A call first gathers device identifiers through buildDeviceQuery and passes
 * them to sendRequest. It then takes the "result" object and either records a server error through
 * handlePromptError or fills the fields in applyResponse. statusMessage doubles as the success
 * flag: it stays non-null until a response is applied without a prompt error. Requests block on
 * the network, and the SDK's callers invoke them from background threads.
 */
package com.drarelin.ngage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the HTTP talk with the engage backend: composing request URLs,
 * sending them, parsing the JSON responses into the model classes.
 */
public final class EngageApiClient
{
	/**
	 * One entry per reward tier. applyResponse sizes this array from the first app's action count
	 * and fills it.
	 */
	ConfigData[] rewards;

	/**
	 * Filled from the response's apps array, and appCount is overwritten with that array's length
	 * on each applied response, so the initial 4 only holds until then.
	 */
	AppInfo[] apps;
	int appCount = 4;

	String info;

	/** Back-reference to the facade. */
	nGage owner;
	/**
	 * Chosen once in the constructor from owner.useTestServer; changing that flag later does not
	 * change this URL.
	 */
	String baseUrl;

	int ringCreatorAppId;
	int showHighlight = 1; 
	int showActionDialog = 0;
	int showArrow = 1;
	int testing;
	int totalSeconds;
	int secondsLeft;

	int tierCount = 4 - 1;
	/**
	 * applyResponse uses these as display names and, lowercased, as keys into the response's
	 * rewards object, so reward 0 reads rewards.bronze, reward 1 rewards.silver, and so on in this
	 * order.
	 */
	String[] tierNames = new String[] {"Bronze","Silver","Gold","Platinum"};

	/** Error message of the last response, or null once data was loaded. */
	String statusMessage = "No data available.";

	int arrowType = 0;

	int navBarColorHex;


	/**
	 * Placed into every request path by sendRequest; the device strings are set in the constructor
	 * and bundleId by the owner's onCreate.
	 */
	String osVersion = "";
	String deviceName = "";
	String deviceModel = "";
	String deviceProduct = "";
	String bundleId = "";

	/**
	 * Compared against AppAction.completed. handleLoginResponse reports the launch action when the
	 * first action's value equals completedFlag.
	 */
	final int completedFlag = 0;
	final int pendingFlag = 1;

	String emptyText = "";


	public EngageApiClient(nGage owner)
	{
		this.owner = owner;

		if(owner.useTestServer)
		{
		baseUrl = "https://es-1.api.example";
		}
		else
		{
		baseUrl = "https://engage.api.example";
		}
		

		// A null Build field makes replace throw; the exception is printed and any device string
		// not yet assigned keeps its empty default.
		try
		{
		// Spaces are replaced with underscores so the values fit into the request path.
		osVersion = Build.VERSION.RELEASE.replace( " ", "_" );

		deviceName = Build.DEVICE.replace( " ", "_" );
		deviceModel = Build.MODEL.replace( " ", "_" );
		deviceProduct = Build.PRODUCT.replace( " ", "_" );
		}
		catch (Exception e)
		{
		e.printStackTrace();
		}

	}

	/**
	 * Returns the lowercase hex SHA-1 of the string's ISO-8859-1 bytes.
	 */
	public static String sha1Hex(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		// The length argument is str.length(), which matches the byte count because ISO-8859-1
		// encodes each char as a single byte.
		md.update(str.getBytes("iso-8859-1"), 0, str.length());
		byte[] sha1hash = md.digest();
		StringBuilder sb = new StringBuilder();

		for (byte b : sha1hash)
		{
			// Each byte yields two hex digits: the high nibble here, then the low nibble assigned
			// at the end of the first pass.
			int nibble = b >>> 4 & 0xf;
			int loopCount = 0;
			// The loop body runs exactly twice, because the test sees 0 (continue) and then 1
			// (stop). For byte 0xA7 the first pass appends 'a' (10) and the second '7', giving
			// "a7", so a 20-byte digest gives 40 characters.
			do
			{
				char c;
				if (nibble >= 0 && nibble <= 9)
				{
					c = (char)(nibble + '0');
				}
				else
				{
					c = (char)((nibble - 10) + 'a');
				}

				sb.append(c);
				nibble = b & 0xf;

			}
			while (loopCount++ <= 0);
		}
		return sb.toString();
	}

	@SuppressWarnings("unused")
	private static String locIP(boolean useIPv4)
	{
		// Any exception, including a null interface enumeration passed to Collections.list, is
		// swallowed and yields an empty string, which buildDeviceQuery then omits.
		try 
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) 
			{
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) 
				{
				    if ( ! addr.isLoopbackAddress() ) 
				    {
				        // Uppercasing only changes hex letters in IPv6 text. The family test below
				        // compares against useIPv4, so the same loop serves both families.
				        String sAddr = addr.getHostAddress().toUpperCase(Locale.ENGLISH);
				        // The first non-loopback address of the asked family is used.
				        if (InetAddressUtils.isIPv4Address(sAddr) == useIPv4)
				            return sAddr;
				    }
				}
			}
		} 
		catch (Exception ex) { }
		return "";
	}

	@SuppressLint("NewApi")
	private static String macAddressOf(String intfMac)
	{
		// Returns the hardware address of the first interface whose name matches intfMac
		// case-insensitively, or of the first interface of all when intfMac is null. No match or
		// an exception gives an empty string.
		try 
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) 
			{
				if(intfMac == null || intf.getName().equalsIgnoreCase(intfMac)) 
				{
					byte[] mac = intf.getHardwareAddress();
					// A matched interface without a hardware address ends the search with an empty
					// string instead of trying later interfaces.
					if (mac==null) 
					{
						return "";
					}
					StringBuilder buf = new StringBuilder();
					for (int idx=0; idx<mac.length; idx++)
					{
						// Each byte prints as two uppercase hex digits and a colon, negative bytes
						// included (0x1A gives "1A:", -1 gives "FF:"). The trailing colon is
						// removed below, so six bytes give 17 characters.
						buf.append(String.format("%02X:", mac[idx]));       
					}
					if (buf.length()>0) 
					{
						buf.deleteCharAt(buf.length()-1);
					}
					return buf.toString();
				}
			}
		} 
		catch (Exception ex) { }
		return "";
	}


	/**
	 * Returns true if the response carries a prompt error code, which is then
	 * stored as the status message; false otherwise.
	 */
	private boolean handlePromptError(JSONObject nResult)
	{
		// Each branch re-reads "prompt". A non-integer value makes getInt throw, which is caught,
		// so the method returns false and the caller treats the response as error-free.
		try 
		{
			if(nResult.has("prompt"))
			{
				if(nResult.getInt("prompt") == 404)
				{
					statusMessage = "App/API key not found.";
				}
				else if(nResult.getInt("prompt") == 400)
				{
					statusMessage = "App found, but no campaign Actions are setup.";
				}
				else if(nResult.getInt("prompt") == 401)
				{
					statusMessage = "Campaign is setup, but not on this testing device. Test devices can be specified in the nGage dashboard.";
				}
				else if(nResult.getInt("prompt") == 405)
				{
					statusMessage = "Publishing for your app is paused.";
				}
				else if(nResult.getInt("prompt") == 406)
				{
					statusMessage = "No apps available to show. Try again later.";
				}
				else
				{
					statusMessage = "Unspecified error code " + nResult.getInt("prompt") + ". Please upgrade your SDK version to get the latest server messages.";
				}
				
				Log.e(nGage.logTag, statusMessage);
				
				return true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Reads the campaign, apps, actions and rewards from a "result" object.
	 */
	private void applyResponse(JSONObject nResult)
	{
		// A missing key or wrong type aborts the rest of the parse through the catch below. Fields
		// already assigned keep their new values, statusMessage is not cleared and
		// owner.refreshData is not reset.
		try 
		{
			if(!handlePromptError(nResult))
			{
				testing = nResult.getInt("testing");
				totalSeconds = nResult.getInt("total_seconds");
				secondsLeft = nResult.getInt("seconds_left");
				info = nResult.getString("info");
				ringCreatorAppId = nResult.getInt("ring_creator_app_id");
				showHighlight = nResult.getInt("show_highlight"); 
				showActionDialog = nResult.getInt("show_action_dialog");
				showArrow = nResult.getInt("show_arrow");
				arrowType = nResult.getInt("arrow_type");
				navBarColorHex = nResult.getInt("nav_bar_color_hex");
				
				// The flag overrides whatever colour the server sent with a fixed constant.
				if(owner.useLegacyColor)
				{
				    navBarColorHex = 0xFFFF1764;
				}
				
				JSONArray rApps = nResult.getJSONArray("apps");
				appCount = rApps.length();
				// The arrays are replaced rather than merged, so each applied response fully
				// replaces the previous apps and actions.
				apps = new AppInfo[appCount];
	
				for (int x = 0; x < appCount; x++)
				{
					JSONObject iApp = rApps.getJSONObject(x).getJSONObject("info");
					JSONArray iActions = rApps.getJSONObject(x).getJSONArray("actions");
	
					apps[x] = new AppInfo( iActions.length() );
					apps[x].id = iApp.getInt("id");
					apps[x].accountId = iApp.getInt("account_id");
					apps[x].name = iApp.getString("name");
					apps[x].bundleId = iApp.getString("bundle_id");
					apps[x].appUrl = iApp.getString("app_url");
					apps[x].appIconUrl = iApp.getString("app_icon_url");
					apps[x].platform = iApp.getString("platform");
					apps[x].appOpenUrl = iApp.getString("app_open_url");
					apps[x].prestitial = iApp.getString("prestitial");
					apps[x].currencyName = iApp.getString("currency_name");
					apps[x].interstitialImageUrl = iApp.getString("interstitial_image_url");
					apps[x].campaignId = iApp.getInt("campaign_id");
	
					apps[x].actions = new AppAction[iActions.length()];
	
					for (int y = 0; y < iActions.length(); y++)
					{
						JSONObject iAction = iActions.getJSONObject(y);
	
						apps[x].actions[y] = new AppAction();
						apps[x].actions[y].type = iAction.getInt("type");
						apps[x].actions[y].customActionName = iAction.getString("custom_action_name");
						apps[x].actions[y].description = iAction.getString("description");
						apps[x].actions[y].iconImage = iAction.getString("icon_image");
						apps[x].actions[y].id = iAction.getInt("id");
						apps[x].actions[y].supersetId = iAction.getInt("superset_id");
						apps[x].actions[y].achievementSetActionId = iAction.getInt("achievement_set_action_id");
						apps[x].actions[y].actionTypeId = iAction.getInt("action_type_id");
						apps[x].actions[y].advertiserAppId = iAction.getInt("advertiser_app_id");
						apps[x].actions[y].tierId = iAction.getInt("tier_id");
						apps[x].actions[y].countRequired = iAction.getInt("count_required");
						apps[x].actions[y].countCurrent = iAction.getInt("count_current");
						apps[x].actions[y].completed = iAction.getInt("completed");
						apps[x].actions[y].usdAmount = iAction.getString("usd_amount");
						apps[x].actions[y].campaignId = iAction.getInt("campaign_id");
					}
				}
	
				// The reward count follows the first app's action count. An empty apps array, or
				// more actions than tierNames entries, throws, and the catch below takes it. With
				// three actions the loop reads rewards.bronze, rewards.silver and rewards.gold.
				rewards = new ConfigData[apps[0].actions.length];
	
				for(int n = 0; n < rewards.length; n++)
				{
					JSONObject iReward = nResult.getJSONObject("rewards").getJSONObject(tierNames[n].toLowerCase());
	
					rewards[n] = new ConfigData();
					rewards[n].name = tierNames[n];
					rewards[n].id = iReward.getInt("id");
					rewards[n].supersetId = iReward.getInt("superset_id");
					rewards[n].tierId = iReward.getInt("tier_id");
					rewards[n].imageUrl = iReward.getString("image_url");
					rewards[n].readyToClaim = iReward.getInt("ready_to_claim");
					rewards[n].claimed = iReward.getInt("claimed");
					rewards[n].usdAmount = iReward.getString("usd_amount");
					rewards[n].currencyAmount = iReward.getInt("currency_amount");	
					rewards[n].showCurrencyIcon = iReward.getInt("show_currency_icon");
				}
				
				// Clearing statusMessage marks the data as usable; the owner and the dialog
				// listener test it against null.
				statusMessage = null;
			}
			
			// Reached after either a prompt error or a full parse, so a server error also ends the
			// pending refresh.
			owner.refreshData = false;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/** Reads the MAC address from /sys/class/net/eth0/address. */
	@SuppressWarnings("resource")
	private static String readEth0Mac()
	{
		// Used only when SDK_INT is 8 or lower, since NetworkInterface.getHardwareAddress exists
		// from API level 9.
		try 
		{
			StringBuffer fileData = new StringBuffer(1000);
			BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
			char[] buf = new char[1024];
			int numRead=0;
			while((numRead=reader.read(buf)) != -1)
			{
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}

			reader.close();
			// The first 17 characters hold the "XX:XX:XX:XX:XX:XX" address, which drops the
			// trailing newline. Shorter content throws StringIndexOutOfBoundsException, which this
			// catch does not take, so it reaches buildDeviceQuery's catch.
			return fileData.toString().toUpperCase(Locale.ENGLISH).substring(0, 17);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	final String getAndroidId()
	{
		String androidId;
		// Failures, such as owner.activity still being null before onCreate, are caught and
		// reported as null, which buildDeviceQuery skips.
		try
		{
			androidId = Settings.Secure.getString(owner.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			androidId = null;
		}

		return androidId;
	}

	final String sendRequest(String methodName, String idquery)
	{
		StringBuilder sb = new StringBuilder();

		try
		{
			HttpClient hc = new DefaultHttpClient();

			// The path is the fixed segments followed by idquery, e.g.
			// ".../bundle_id/<package>/android_id/<id>/ip_address/<ip>". Values are concatenated
			// without URL encoding, which is why the constructor swaps spaces for underscores.
			String jsrequest 
			= baseUrl+"/engage/"+methodName+"/api_key/"+owner.apiKey+"/identifier/"+owner.openUdid+"/version/"+owner.sdkVersion+"/osversion/"+osVersion
			+"/devicetype/"

			+deviceName+"/devicemodel/"+deviceModel+"/deviceproduct/"+deviceProduct+"/bundle_id/"+bundleId+idquery;

			nGage.log(jsrequest);

			HttpGet hg = new HttpGet(jsrequest);
			HttpResponse hr = hc.execute(hg);

			int statusCode = hr.getStatusLine().getStatusCode();

			// Only a 200 body is returned. Every other status and any exception give an empty
			// string, which makes the callers' new JSONObject(...) throw a JSONException that they
			// catch.
			if(statusCode == 200)
			{
				InputStream content = hr.getEntity().getContent();

				BufferedReader rd = new BufferedReader(new InputStreamReader(content));

				String line_string;

				while((line_string = rd.readLine()) != null){
					sb.append(line_string);
				}

				nGage.log(sb.toString());
			}
			else if(statusCode == 500)
			{
				// The error body is only logged; the returned text stays empty.
				StringBuilder errorBody = new StringBuilder();
				InputStream content = hr.getEntity().getContent();

				BufferedReader rd = new BufferedReader(new InputStreamReader(content));

				String line_string;

				while((line_string = rd.readLine()) != null){
					errorBody.append(line_string);
				}

				nGage.log(errorBody.toString());
			}
			else
			{
				nGage.log("Failed to sent data. statusCode="+statusCode);
			}
			// Shutting down the connection manager releases the client created for this single
			// call.
			hc.getConnectionManager().shutdown();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Returns immediately; ClaimLoopTask runs on its own thread with this client and the given
	 * ids.
	 */
	final void startClaimThread(int rewardId, int superId, int tierId, int x, int y)
	{	
		Thread cl = new Thread(new ClaimLoopTask(this, rewardId, superId, tierId, x, y));
		cl.start();
	}


	/**
	 * Reports a completed action to the server and flags the achievement data for refresh.
	 */
	final void sendCompleteAction(String actionName, long value, boolean hasValue)
	{
		try
		{
			// The device query comes first, then action_name and, only when hasValue is set, the
			// value, e.g. "/action_name/score/value/42".
			String idquery = buildDeviceQuery();

			idquery += "/action_name/"+actionName;
			
			if(hasValue)
			{
				idquery +="/value/"+value;
			}

			// The reply is parsed only to confirm it holds a result object. A failed request
			// throws here, so refreshData is set only after a parseable reply.
			new JSONObject(sendRequest("completeaction", idquery)).getJSONObject("result");

			owner.refreshData = true;
		}
		catch (Exception  e)
		{
			e.printStackTrace();
		}
	}

	
	final void handleLoginResponse(JSONObject nResult)
	{
		    applyResponse(nResult);

			// The listener gets true only when applyResponse ran without a prompt error and
			// cleared statusMessage.
			if(owner.dialogListener != null)
				owner.dialogListener.willDialogShow(statusMessage == null);

			// If the first action is not completed yet, report the launch action.
			if(apps == null || apps[0].actions[0].completed == completedFlag)
			{
				// sendCompleteAction runs synchronously here, so the refetch below starts only
				// after the server has answered the launch report. When apps is null the launch is
				// still reported but nothing is fetched.
				sendCompleteAction( "launch", 0, false );				

				if(apps != null)
					fetchAchievements();
			}
	}

	
	/** Builds the device identifier part of the request path. */
	final String buildDeviceQuery()
	{
		// Segments are appended in the order android_id, imei, mac_address, ip_address, each only
		// when its value is non-null and not emptyText. Each lookup has its own try, so a failure
		// such as a missing permission for the IMEI drops only that segment.
		StringBuilder idquery = new StringBuilder(emptyText);
		// get android_id
		try
		{
			String id = getAndroidId();
			if(id != null && id.equals(emptyText) == false)
			{
			 idquery.append("/android_id/").append(id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// get IMEI
		try
		{
			TelephonyManager oTelephonyManager = (TelephonyManager)owner.activity.getSystemService(Activity.TELEPHONY_SERVICE);

			String id = oTelephonyManager.getDeviceId();
			if(id != null && id.equals(emptyText) == false)
			{
			 idquery.append("/imei/").append(id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// get MacAddr
		try
		{
			String id;
			// Devices below API level 9 read the eth0 sysfs file. Newer ones try wlan0 and fall
			// back to eth0 when that gives an empty string.
			if (android.os.Build.VERSION.SDK_INT>8)
			{
				id = macAddressOf("wlan0");
				if(id == null || id.equals(emptyText))
				{
					id = macAddressOf("eth0");
				}
			}
			else
			{
				id = readEth0Mac(); 
			}
			if(id != null && id.equals(emptyText) == false)
			{
			 idquery.append("/mac_address/").append(id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// get IP Address
		try
		{
			// Only the IPv4 address is sent.
			String id = locIP(true);
			if(id != null && id.equals(emptyText) == false)
			{
			 idquery.append("/ip_address/").append(id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return idquery.toString();
	}


	/** Reports a completed action on a background thread. */
	final void completeActionAsync(String actionName, long value, boolean hasValue)
	{
		// Returns without waiting; the task runs on a new thread.
		CompleteActionTask cta = new CompleteActionTask(this, actionName, value, hasValue);

		Thread t = new Thread(cta);
		t.start();
	}


	/** Fetches the pending rewards; returns null if the request failed or the server reported an error. */
	final JSONObject fetchPendingRewards()
	{
		String idquery = buildDeviceQuery();

		JSONObject nResult = null;
		try
		{
			// An empty body from sendRequest, or a reply without "result", throws and leaves
			// nResult null, the same outcome as a prompt error.
			nResult = new JSONObject(sendRequest("getpendingrewards", idquery)).getJSONObject("result");
			
			if(handlePromptError(nResult))
			{
				nResult = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return nResult;
	}


	/**
	 * Requests the achievement data from the server, using api key and device information.
	 */
	final void fetchAchievements()
	{
		try
		{
			// Blocks on the network; every caller in the SDK runs it on a background thread.
			String idquery = buildDeviceQuery();

			JSONObject nResult = new JSONObject(sendRequest("getachievements", idquery)).getJSONObject("result");
			applyResponse(nResult);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
