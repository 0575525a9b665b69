/*
 * Drives the executeSqliteOperations methods of the SQLiteOperations plugin through Bridge,
 * reading each answer back as the JSON text the plugin sends. Before every test a fresh items
 * table is made with three rows. Answers are quoted strings such as "true", a row count, SUCCESS
 * or FAILURE, while reads give arrays of row objects. Async methods are checked by polling a count
 * every 50 ms, up to 100 times.
 */
package com.brisaria.jockey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisaria.client.db.Database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class SQLiteOperationsTest {
	private Bridge bridge;

	private static JSONObject row(String id, String name, String status) throws Exception {
		return new JSONObject().put("id", id).put("name", name).put("status", status);
	}

	/**
	 * Joins each row's name with commas, using - for a row without one, so a whole result compares
	 * as one string; no rows give the empty string.
	 */
	private String names(String condition) throws Exception {
		JSONArray rows = new JSONArray(bridge.sql("READ_RECORDS", "items", condition, ""));
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			names.append(rows.getJSONObject(i).optString("name", "-")).append(i + 1 < rows.length() ? "," : "");
		}
		return names.toString();
	}

	@Before
	public void startWithThreeItems() throws Exception {
		bridge = new Bridge();
		// indexRequired true asks for the index ITEM_STATUS on status, which the next test finds
		// in sqlite_master.
		JSONObject create = new JSONObject().put("query", "CREATE TABLE IF NOT EXISTS items(id TEXT PRIMARY KEY, name TEXT, status TEXT)")
				.put("indexRequired", true).put("indexName", "ITEM_STATUS").put("indexCols", "status");
		assertEquals("\"true\"", bridge.sql("CREATE_TABLE", "items", create, ""));
		JSONArray rows = new JSONArray().put(row("1", "a", "new")).put(row("2", "b", "new")).put(row("3", "c", "done"));
		// INSERT answers with the number of rows written, here 3.
		assertEquals("\"3\"", bridge.sql("INSERT", "items", "", rows));
	}

	@Test
	public void tablesAreCheckedIndexedAndDropped() throws Exception {
		// RAW_QUERY ignores the table name and runs the condition as a whole SELECT.
		assertEquals("[{\"tbl_name\":\"items\"}]", bridge.sql("RAW_QUERY", "", "SELECT tbl_name FROM sqlite_master WHERE name='ITEM_STATUS'", ""));
		assertEquals("\"true\"", bridge.sql("CHECK_TABLE_EXIST_OR_NOT", "items", "", ""));
		assertEquals("\"SUCCESS\"", bridge.sql("DROP_TABLE", "items", "", ""));
		assertEquals("\"false\"", bridge.sql("CHECK_TABLE_EXIST_OR_NOT", "items", "", ""));
		// DROP_ALL_TABLE also removes the start-up tables, as AppsJobs shows.
		assertEquals("\"SUCCESS\"", bridge.sql("DROP_ALL_TABLE", "", "", ""));
		assertEquals("\"false\"", bridge.sql("CHECK_TABLE_EXIST_OR_NOT", "AppsJobs", "", ""));
	}

	@Test
	public void rowsAreWrittenReplacedAndWrittenAsync() throws Exception {
		// Row 1 already exists and is replaced with name a2; row 4 is new and stores SQL NULL for
		// the JSONObject.NULL status.
		bridge.sql("INSERT_OR_UPDATE", "items", "", new JSONArray().put(row("1", "a2", "new")).put(row("4", "d", "new").put("status", JSONObject.NULL)));
		assertEquals("a2,b,c,d", names("ORDER BY id"));
		assertEquals("d", names("WHERE status IS NULL"));

		JSONObject fields = new JSONObject().put("fieldNames", "id,name");
		// Only id and name are written, so the replaced row's status comes back NULL and is left
		// out of the row object the next RAW_QUERY returns.
		assertEquals("\"SUCCESS\"", bridge.sql("INSERT_OR_REPLACE_SPECIFIED_COLUMNS", "items", fields, new JSONArray().put(row("2", "b2", "done"))));
		assertEquals("[{\"name\":\"b2\"}]", bridge.sql("RAW_QUERY", "", "SELECT name, status FROM items WHERE id='2'", ""));
		// A row that lacks the named field name answers FAILURE.
		assertEquals("\"FAILURE\"", bridge.sql("INSERT_OR_REPLACE_SPECIFIED_COLUMNS", "items", fields, new JSONArray().put(new JSONObject().put("id", "5"))));

		// A single object is accepted as well as an array.
		bridge.sql("INSERT_DATA_ASYNC", "items", "", row("6", "f", "new").put("status", JSONObject.NULL));
		bridge.sql("INSERT_DATA_ASYNC", "items", "", new JSONArray().put(row("7", "g", "new")).put(row("8", "h", "new")));
		// Seven rows are expected: ids 1 to 4 plus 6, 7 and 8, since id 5 was refused.
		for (int i = 0; i < 100 && Database.getCount("items", "") < 7; i++) {
			Thread.sleep(50);
		}
		assertEquals("a2,b2,c,d,f,g,h", names("ORDER BY id"));
		// b2 has a NULL status from the column-limited replace, and d and f from JSONObject.NULL.
		assertEquals("b2,d,f", names("WHERE status IS NULL ORDER BY id"));
	}

	@Test
	public void recordsAreReadAsArraysOfRowObjectsAndTheirCursorsClosed() throws Exception {
		// ShadowCloseGuard gathers errors for resources left unclosed, so an unchanged count after
		// the reads is taken to mean the cursors were closed.
		int openBeforeReading = ShadowCloseGuard.getErrors().size();
		JSONArray rows = new JSONArray(bridge.sql("READ_RECORDS", "items", "WHERE status='new' ORDER BY id", ""));
		assertEquals(2, rows.length());
		assertEquals("b", rows.getJSONObject(1).getString("name"));
		assertEquals("new", rows.getJSONObject(1).getString("status"));
		// COUNT(*) comes back as the text "3", so column values are read as strings.
		assertEquals("[{\"n\":\"3\"}]", bridge.sql("RAW_QUERY", "", "SELECT COUNT(*) AS n FROM items", ""));
		assertEquals(openBeforeReading, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void eachUpdateChangesOnlyTheRowsItsConditionNames() throws Exception {
		JSONObject seen = new JSONObject().put("status", "seen");
		bridge.sql("UPDATE", "items", "WHERE id='1'", seen);
		assertEquals("a", names("WHERE status='seen'"));

		// Only name and status of row 2 change, with status stored as SQL NULL.
		bridge.sql("UPDATE_WITH_CONDITION", "items", "WHERE id='2'", new JSONObject().put("name", "b2").put("status", JSONObject.NULL));
		assertEquals("a,b2,c", names("ORDER BY id"));
		assertEquals("b2", names("WHERE status IS NULL"));

		bridge.sql("SINGLE_UPDATE", "items", "WHERE id='3'", seen);
		// SINGLE_UPDATE also takes an array of objects; row 2 gets status seen from one object and
		// name b3 from the other.
		bridge.sql("SINGLE_UPDATE", "items", "WHERE id='2'", new JSONArray().put(seen).put(new JSONObject().put("name", "b3")));
		assertEquals("a,b3,c", names("WHERE status='seen' ORDER BY id"));

		JSONObject byColumn = new JSONObject().put("columnName", "id").put("columnValue", "1");
		// The columnName and columnValue pair selects the rows whose id is 1.
		bridge.sql("UPDATE_BASED_ON_COLUMNNAME_COLUMNVALUE", "items", byColumn, new JSONObject().put("name", "a2").put("status", JSONObject.NULL));
		assertEquals("a2,b3,c", names("ORDER BY id"));
		assertEquals("a2", names("WHERE status IS NULL"));

		bridge.sql("UPDATE_WITH_CONDITION_ASYNC", "items", "WHERE id='3'", new JSONObject().put("status", "closed"));
		for (int i = 0; i < 100 && Database.getCount("items", "WHERE status='closed'") == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals("c", names("WHERE status='closed'"));
	}

	@Test
	public void rowsAreDeletedByConditionSqlOrAll() throws Exception {
		bridge.sql("DELETE", "items", "WHERE status='done'", "");
		assertEquals("a,b", names("ORDER BY id"));
		// EXECUTE_SQL_QUERY runs the condition as the statement and ignores the table name.
		bridge.sql("EXECUTE_SQL_QUERY", "", "DELETE FROM items WHERE id='1'", "");
		assertEquals("b", names(""));
		// An empty condition deletes every row.
		bridge.sql("DELETE", "items", "", "");
		assertEquals("", names(""));
	}

	@Test
	public void nativeCodeCountsAndDeletesByColumnValues() throws Exception {
		assertEquals(2, Database.getCount("items", "WHERE status='new'"));
		// Deletes the rows whose id is 1 or 3, leaving b.
		Database.deleteMultiple("items", "id", new JSONArray().put("1").put("3"));
		assertEquals("b", names(""));
	}

	@Test
	public void mistakesAnswerFailureAndThePluginGoesOnAnswering() throws Exception {
		// An unknown method answers FAILURE, reading a missing table gives an empty array, and the
		// read after them shows the plugin still works and the data is unchanged.
		assertEquals("\"FAILURE\"", bridge.sql("NO_SUCH_METHOD", "items", "", ""));
		assertEquals("[]", bridge.sql("READ_RECORDS", "no_such_table", "", ""));
		assertEquals("a,b,c", names("ORDER BY id"));
	}
}
