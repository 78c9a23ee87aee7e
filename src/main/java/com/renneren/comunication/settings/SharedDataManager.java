package com.renneren.comunication.settings;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps which renneren app holds the current session. It lives in a small file on the external
 * storage, so every renneren app can read it and it outlives restarts.
 */
public class SharedDataManager {

	public static enum AppType {
		RENNEREN_USER, CITYTAXI_USER, CITYTAXI_TAXI, RENNEREN_TAXI
	}

	private static File getAppTypeFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), "renneren"), "app_type");
	}

	public static void setCurrentAppType(AppType appType) {
		File file = getAppTypeFile();
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file);
			try {
				writer.write(appType.name());
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no app has saved its type yet or the file holds no known type.
	 */
	public static AppType getCurrentAppType() {
		File file = getAppTypeFile();
		if (!file.exists()) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				return AppType.valueOf(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
