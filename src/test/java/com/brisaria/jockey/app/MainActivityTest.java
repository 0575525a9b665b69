/*
 * Launches MainActivity through Bridge and checks what start-up leaves behind. The schema's tables
 * exist and are empty after their dummy rows are inserted and deleted, the REQID index sits on
 * AppsJobs, and both plugins are registered. Setting CLIENT_NAME to another client before the
 * launch adds two more tables. The old name is restored in finally so that other tests see the
 * default.
 */
package com.brisaria.jockey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisaria.client.db.Database;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: `mvn test -Dtest=MainActivityTest` launches the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static void assertEmptyTable(String table) {
		assertTrue(table, Database.checkExistingTables(table));
		assertEquals(table, 0, Database.getCount(table, ""));
	}

	@Test
	public void startCreatesEmptyTablesAndRegistersPlugins() {
		Bridge bridge = new Bridge();
		assertEmptyTable("AppsJobs");
		assertEmptyTable("latestUpdate");
		JSONArray index = (JSONArray) Database.executeRawQuery("SELECT tbl_name FROM sqlite_master WHERE type='index' AND name='REQID'");
		assertEquals("AppsJobs", index.optJSONObject(0).optString("tbl_name"));
		// Under the default client name this table is not created.
		assertFalse(Database.checkExistingTables("constantTable"));
		assertTrue(bridge.plugins.getPlugin("Settings") instanceof Settings);
		assertTrue(bridge.plugins.getPlugin("SQLiteOperations") instanceof SQLiteOperations);
	}

	@Test
	public void startForWhirlpoolCreatesItsTwoTablesToo() {
		String client = Constants.CLIENT_NAME;
		Constants.CLIENT_NAME = "Whirlpool";
		try {
			new Bridge();
		} finally {
			Constants.CLIENT_NAME = client;
		}
		assertEmptyTable("AppsJobs");
		assertEmptyTable("latestUpdate");
		assertEmptyTable("constantTable");
		assertEmptyTable("geofenceTable");
	}
}
