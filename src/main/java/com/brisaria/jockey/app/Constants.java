package com.brisaria.jockey.app;

public class Constants {
	public static String CLIENT_NAME = "Brisaria";
	public static String PACKAGE_NAME = "com.brisaria.jockey.app";
	public static int DEFAULT_DOWNLOAD_THREAD_COUNT = 4;
	// days of logs kept before they may be deleted
	public static int LOGS_KEEPING_DURATION = 7;
}
