package com.brisaria.jockey.app;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/**
 * Starts MainActivity and calls its plugins as Cordova's bridge does: the registered plugin's
 * execute with the raw JSON arguments, keeping the result it sends back.
 */
class Bridge {
	final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	// CordovaActivity gives its web view the id 100
	final PluginManager plugins = ((SystemWebView) activity.findViewById(100)).getCordovaWebView().getPluginManager();

	PluginResult call(String service, String action, Object... args) throws JSONException {
		final PluginResult[] result = new PluginResult[1];
		CallbackContext callback = new CallbackContext("callback", null) {
			@Override
			public void sendPluginResult(PluginResult pluginResult) {
				result[0] = pluginResult;
			}
		};
		plugins.getPlugin(service).execute(action, new JSONArray(args).toString(), callback);
		return result[0];
	}

	/** SQLiteOperations / executeSqliteOperations; the message as JSON text. */
	String sql(String method, String tableName, Object condition, Object data) throws JSONException {
		return call("SQLiteOperations", "executeSqliteOperations", method, tableName, condition, data).getMessage();
	}
}
