/*
 * On start the activity opens the database, then takes each table entry of the schema, creates the
 * table and any index, and inserts and deletes its dummy row. Only after every entry is done does
 * it load the Cordova start page.
 */
package com.brisaria.jockey.app;

import android.os.Bundle;

import com.brisaria.client.db.Database;
import com.brisaria.client.db.SQLiteTableSchema;

import java.util.Iterator;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new Database(this);
		// each table is created, and its dummy row inserted and deleted again
		JSONObject schema = new SQLiteTableSchema().tableSchema();
		Iterator<String> tables = schema.keys();
		while (tables.hasNext()) {
			try {
				JSONObject table = schema.getJSONObject(tables.next());
				String tableName = table.getString("tableName");
				Database.createNewTables(table.getString("query"), table.getBoolean("indexReq"), table.getString("indexName"), tableName, table.getString("indexCols"));
				Database.insert(tableName, new JSONArray().put(table.getJSONObject("dummyData")));
				Database.delete(tableName, table.getString("deleteQuery"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// CordovaActivity sets launchUrl from the app's config during super.onCreate.
		loadUrl(launchUrl);
	}
}
