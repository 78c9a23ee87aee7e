/*
 * Keeps app-wide session state in static fields and saves it to SharedPreferences as XML strings
 * made by ObjectSerializer: currentValues under "currentValues", the entertainment metrics map
 * under "entertainmentMetricsMap", and chat lists under "conversation". Package names are mapped
 * to SharedDataManager app types to decide whether the stored session belongs to the running app.
 * Stored metrics are uploaded one at a time: sendEntertainmentMetrics picks an entry other than
 * the current one and sets senderLocked, and metricsHandler removes the acknowledged entry and
 * clears the lock. checkVersion asks the server for a version code, and checkerHandler opens an
 * update dialog when it is newer. loadSavedEntertainmentMetricsMap must run before the metrics
 * methods, which dereference the map.
 */
package com.renneren.comunication.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renneren.chat.Message;
import com.renneren.comunication.R;
import com.renneren.comunication.Sender;
import com.renneren.comunication.dialogs.UpdateDialog;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.metrics.EntertainmentMetrics;
import com.renneren.util.DigiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {

	/**
	 * Preference file names; saveValues and getSavedValues take the file name as a parameter,
	 * while the metrics map always uses ENTERTAINMENT_PREFS_NAME.
	 */
	public static final String TAXI_PREFS_NAME = "renneren_taxi",
			USER_PREFS_NAME = "renneren_user",
			ENTERTAINMENT_PREFS_NAME = "renneren_entertainment";
	public static CurrentValues currentValues;

	public static enum AppType {
		taxi, client, entertainment
	}

	/**
	 * Typed with SharedDataManager's AppType, not the nested enum above; CurrentValues.appType is
	 * the field that uses the nested enum.
	 */
	public static SharedDataManager.AppType appType;
	public static boolean availableForLocations;
	/**
	 * Keys are metric ids, since getCurrentEntertainmentMetrics stores each entry under its
	 * metricId; the field is null until loadSavedEntertainmentMetricsMap assigns it.
	 */
	public static Map<String, EntertainmentMetrics> entertainmentMetricsMap;
	/**
	 * True while one metric upload awaits its answer, so sendEntertainmentMetrics starts no second
	 * upload until metricsHandler resets it.
	 */
	private static boolean senderLocked;
	/**
	 * The server answers with an XML map whose "METRICS_SAVED" entry holds the key of the stored
	 * metric, and that key is removed so the metric is not sent again.
	 */
	private static DigiHandler metricsHandler = new DigiHandler() {
		@Override
		public void handle(Context context, String answer) {
			if (answer != null) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, String> metricsSaved = (Map<String, String>) ObjectSerializer
															.fromXML(answer, Map.class);
					System.out
							.println(";;;;;;;;;;;;;entertainmentMetricsMap.size() before "
									+ entertainmentMetricsMap.size());
					if (metricsSaved != null) {
						System.out
								.println("metricsHandler: "
										+ metricsSaved
												.get("METRICS_SAVED"));
						System.out
								.println("metricsHandler: metric id of entertainmentMetricsMap"
										+ entertainmentMetricsMap
												.get(metricsSaved
														.get("METRICS_SAVED")).metricId);
						entertainmentMetricsMap.remove(metricsSaved
								.get("METRICS_SAVED"));
					}
					System.out
							.println(";;;;;;;;;;;;;entertainmentMetricsMap.size() after "
									+ entertainmentMetricsMap.size());
				} catch (Exception e) {
					System.out
							.println("metricsHandler received response: "
									+ answer);
					e.printStackTrace();
				}
			}
			// Sits outside the try and the null check, so a null or unparsable answer also
			// releases the lock.
			senderLocked = false;
		}
	};
	private static List<String> taxiPackages = new ArrayList<String>();
	static {
		taxiPackages.add("com.renneren.taxi");
		taxiPackages.add("com.renneren.taxi2");
	}

	/**
	 * Does nothing while currentValues is null; a null or "null" serialization leaves the earlier
	 * stored string in place, and apply() writes to disk in the background.
	 */
	public static void saveValues(Context context, String prefsName) {
		if (currentValues != null) {
			SharedPreferences currentPrefs = context.getSharedPreferences(
					prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = currentPrefs.edit();
			String currentValuesXml = ObjectSerializer.toXML(currentValues);
			Log.e("saveValues", "saving currentValues");
			if (currentValuesXml != null
					&& !currentValuesXml.equalsIgnoreCase("null")) {
				prefsEditor.putString("currentValues", currentValuesXml);
			}
			prefsEditor.apply();
		}
	}

	/**
	 * Always leaves currentValues non-null: an empty or "null" stored string gives a fresh object,
	 * and so does a failed parse.
	 */
	public static void getSavedValues(Context context, String prefsName) {
		try {
			SharedPreferences currentPrefs = context.getSharedPreferences(
					prefsName, Context.MODE_PRIVATE);
			String currentValuesXml = currentPrefs.getString("currentValues",
					"");
			Log.e("getSavedValues", "getSavedValues : loading currentValues");
			if (currentValuesXml.equals("")
					|| currentValuesXml.equalsIgnoreCase("null")
					|| currentValuesXml == null) {
				currentValues = new CurrentValues();
			} else {
				currentValues = (CurrentValues) ObjectSerializer.fromXML(
						currentValuesXml, CurrentValues.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			currentValues = new CurrentValues();
			// Writes the fresh default back over the unreadable XML, so the next load finds a
			// valid string.
			saveValues(context, prefsName);
		}
	}

	/**
	 * Example: "com.renneren.taxi2" stores RENNEREN_TAXI in SharedDataManager, while a package
	 * missing from getAppType's table throws NullPointerException instead of storing anything.
	 */
	public static void saveSessionValue(String packageName) {
		SharedDataManager.AppType newAppType = getAppType(packageName);
		if (newAppType == null) {
			throw new NullPointerException("AppType == null | saveSessionValue");
		} else {
			SharedDataManager.setCurrentAppType(newAppType);
		}
	}

	/**
	 * Returns null for any package not listed; packageName must be non-null, since a switch on a
	 * null String throws NullPointerException.
	 */
	private static SharedDataManager.AppType getAppType(String packageName) {
		SharedDataManager.AppType newAppType = null;
		switch (packageName) {
		case "com.renneren.user":
			newAppType = SharedDataManager.AppType.RENNEREN_USER;
			break;
		case "com.renneren.city.user":
			newAppType = SharedDataManager.AppType.CITYTAXI_USER;
			break;
		case "com.renneren.taxi":
			newAppType = SharedDataManager.AppType.CITYTAXI_TAXI;
			break;
		case "com.renneren.taxi2":
			newAppType = SharedDataManager.AppType.RENNEREN_TAXI;
			break;
		}
		return newAppType;
	}

	/**
	 * Ignores ctx and always returns false.
	 */
	public static boolean getTaxiSavedValues(Activity ctx) {
		return false;
	}

	/**
	 * Returns false only when the running package maps to an app type equal to the one
	 * SharedDataManager holds. Example: package "com.renneren.user" with RENNEREN_USER stored
	 * gives false, while CITYTAXI_USER stored or an unlisted package gives true.
	 */
	public static boolean toRestart(final Context context) {
		String targetPackage = context.getApplicationContext().getPackageName();
		SharedDataManager.AppType newAppType = getAppType(targetPackage);
		System.out.println("IIIIIIIIIII newAppType: " + newAppType);
		if (newAppType != null) {
			SharedDataManager.AppType currentAppType = SharedDataManager.getCurrentAppType();
			System.out.println("IIIIIIIIIII currentAppType: " + currentAppType);
			if (newAppType.equals(currentAppType)) {
				System.out.println("IIIIIIIIIII false: " + false);
				return false;
			}
		}
		System.out.println("IIIIIIIIIII true: " + true);
		return true;
	}

	/**
	 * Reads the "renneren_user" preferences of the "com.renneren.user" package through
	 * createPackageContext. Returns a fresh CurrentValues when that package is absent, nothing is
	 * stored, or reading fails; the local variable shadows the static field, which stays
	 * untouched.
	 */
	public static CurrentValues getUserSavedValues(Activity ctx) {
		CurrentValues currentValues = null;
		String targetPackage = "com.renneren.user";
		Context customContext;
		try {
			customContext = ctx.createPackageContext(targetPackage, 0);
			SharedPreferences currentPrefs = customContext.getSharedPreferences(
					"renneren_user", Context.MODE_PRIVATE);
			String currentValuesXml = currentPrefs.getString("currentValues",
					"");
			if (currentValuesXml.equals("")
					|| currentValuesXml.equalsIgnoreCase("null")
					|| currentValuesXml == null) {
				currentValues = new CurrentValues();
			} else {
				return (CurrentValues) ObjectSerializer.fromXML(
						currentValuesXml, CurrentValues.class);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentValues != null ? currentValues : new CurrentValues();
	}

	/**
	 * Same pattern as saveValues: nothing is written while the map is null, and a null or "null"
	 * serialization keeps the old stored string.
	 */
	public static void saveEntertainmentMetricsMap(Context context) {
		Log.e("GUARDANDOOOOO", "GUARDANDOOOOO + " + entertainmentMetricsMap);
		if (entertainmentMetricsMap != null) {
			SharedPreferences currentPrefs = context
					.getSharedPreferences(ENTERTAINMENT_PREFS_NAME,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = currentPrefs.edit();
			String entertainmentMetricsMapXml = ObjectSerializer
					.toXML(entertainmentMetricsMap);
			Log.e("GUARDANDOOOOO", "GUARDANDOOOOO + "
					+ entertainmentMetricsMapXml);
			entertainmentMetricsMap.get("16021613");
			if (entertainmentMetricsMapXml != null
					&& !entertainmentMetricsMapXml.equalsIgnoreCase("null")) {
				prefsEditor.putString("entertainmentMetricsMap",
						entertainmentMetricsMapXml);
			}
			prefsEditor.apply();
		}
	}

	/**
	 * Writes to the preferences file named by namePrefs; a null list writes nothing.
	 */
	public static void saveConversation(Context context,
			List<Message> conversation, String namePrefs) {
		if (conversation != null) {
			SharedPreferences currentPrefs = context.getSharedPreferences(namePrefs,Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = currentPrefs.edit();
			String currentValuesXml = ObjectSerializer.toXML(conversation);
			System.out.println("loadinglist saving : " + currentValuesXml);
			if (currentValuesXml != null
					&& !currentValuesXml.equalsIgnoreCase("null")) {
				prefsEditor.putString("conversation", currentValuesXml);
			}
			prefsEditor.apply();
		}
	}

	/**
	 * Returns an empty list when no conversation is stored, otherwise the list parsed from XML
	 * through an unchecked cast.
	 */
	public static List<Message> getSavedConversation(Context context, String namePrefs) {
		Log.e("context", "sdfadsf " + context);
		SharedPreferences currentPrefs = context.getSharedPreferences(namePrefs,
				Context.MODE_PRIVATE);
		String currentValuesXml = currentPrefs.getString("conversation", "");
		System.out.println("loadinglist getting : " + currentValuesXml);
		if (currentValuesXml.equals("")
				|| currentValuesXml.equalsIgnoreCase("null")
				|| currentValuesXml == null) {
			return new ArrayList<Message>();
		} else {
			return (List<Message>) ObjectSerializer.fromXML(currentValuesXml,
					List.class);
		}
	}

	/**
	 * Replaces the static map with the stored one, or with an empty HashMap when nothing is
	 * stored.
	 */
	public static void loadSavedEntertainmentMetricsMap(Context context) {
		SharedPreferences currentPrefs = context.getSharedPreferences(
				ENTERTAINMENT_PREFS_NAME, Context.MODE_PRIVATE);
		String entertainmentMetricsMapXml = currentPrefs.getString(
				"entertainmentMetricsMap", "");
		Log.e("CARGANDOOOOO", "CARGANDOOOOO + " + entertainmentMetricsMapXml);
		if (entertainmentMetricsMapXml.equals("")
				|| entertainmentMetricsMapXml.equalsIgnoreCase("null")
				|| entertainmentMetricsMapXml == null) {
			Log.e("CARGANDOOOOO", "NOOO CARGADO :( ");
			entertainmentMetricsMap = new HashMap<String, EntertainmentMetrics>();
		} else {
			entertainmentMetricsMap = (Map<String, EntertainmentMetrics>) ObjectSerializer
					.fromXML(entertainmentMetricsMapXml, Map.class);
			Log.e("CARGANDOOOOO", "CARGADO + " + entertainmentMetricsMap);
		}
		System.err.println(entertainmentMetricsMapXml);
	}

	/**
	 * Looks up the metric for the id from EntertainmentMetrics.generateId(); when none exists it
	 * builds one from the current entertainment's taxi plate, so currentValues.entertainment must
	 * be set. Each call then tries to upload an older entry.
	 */
	public static EntertainmentMetrics getCurrentEntertainmentMetrics(
			Context context) {
		String metricsId = EntertainmentMetrics.generateId();
		EntertainmentMetrics result = entertainmentMetricsMap.get(metricsId);
		if (result == null) {
			result = new EntertainmentMetrics(
					currentValues.entertainment.getTaxiPlate());
			entertainmentMetricsMap.put(result.metricId, result);
		}
		sendEntertainmentMetrics(context, result);
		return result;
	}

	public static void sendEntertainmentMetrics(Context context,
			EntertainmentMetrics currentMetrics) {
		// At least two entries are needed so that one besides the current metric exists. Example:
		// map {A current, B}, unlocked, sends B and locks; map {A} alone sends nothing.
		if (entertainmentMetricsMap.size() > 1 && !senderLocked) {
			// send the first stored metric that is not the current one
			String keyToUse = null;
			for (String metricsKey : entertainmentMetricsMap.keySet()) {
				if (!entertainmentMetricsMap.get(metricsKey).metricId
						.equals(currentMetrics.metricId)) {
					keyToUse = metricsKey;
					break;
				}
			}
			if (keyToUse != null) {
				sendEntertainmentMetric(context,
						entertainmentMetricsMap.get(keyToUse));
				// Set only when a request was actually sent, so a map holding only the current
				// metric never locks.
				senderLocked = true;
			}
		}
	}

	/**
	 * A new Sender per upload, with metricsHandler receiving the answer; the body is the metric's
	 * XML.
	 */
	private static void sendEntertainmentMetric(Context context,
			EntertainmentMetrics entertainmentMetrics) {
		Sender sender = new Sender(context, metricsHandler, 0);
		System.out.println("entertainmentMetrics to send: "
				+ entertainmentMetrics.metricId + " size : "
				+ entertainmentMetricsMap.size());
		sender.sendRequestNoProgressDialog(
				Properties.SERVER_SAVE_ENTERTAINMENT_METRIC,
				ObjectSerializer.toXML(entertainmentMetrics));
	}

	/**
	 * Parses the answer as an integer version code. Example: installed versionCode 12 with answer
	 * "13" opens UpdateDialog, "12" does nothing, and a non-numeric answer throws
	 * NumberFormatException, which is caught and printed.
	 */
	private static DigiHandler checkerHandler = new DigiHandler() {
		@Override
		public void handle(Context context, String answer) {
			System.out.println("MMMMMMMMMMM " + answer);
			if (answer != null) {
				try {
					PackageInfo pInfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					int currentVersion = pInfo.versionCode;
					int answerVersion = Integer.parseInt(answer);
					System.out.println("PPPPPPPPPPPversion " + currentVersion
							+ " - " + answerVersion);
					if (answerVersion > currentVersion) {
						Intent intent = new Intent(context,
								UpdateDialog.class);
						// Needed because context may not be an Activity, and Android requires this
						// flag to start an activity from a non-Activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(
								"title",
								context.getString(R.string.new_version_dialog_title));
						intent.putExtra(
								"message",
								context.getString(R.string.new_version_dialog_msg));
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sends the application's package name as the request body; checkerHandler receives the reply.
	 */
	public static void checkVersion(final Context context) {
		System.out.println("ENVIANDO");
		new Sender(context, checkerHandler, 0).sendRequestNoProgressDialog(
				Properties.SERVER_VERSION_CHECKER, context.getApplicationContext()
						.getPackageName());
	}
}
