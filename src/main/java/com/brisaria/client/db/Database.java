package com.brisaria.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MAIN DATABASE CLASS 
 * 
 * This is main entry class for local DB and responsible for all DB operations.
 */
public class Database extends CordovaActivity {
	public static Context context = null;
	public static SQLiteHelper dbHelper;
	public static SQLiteHelper readableHelper;
	public static String SUCCESS = "SUCCESS";
	public static String FAILURE = "FAILURE";
	
	public Database(Context con) {
		try {
			context = con;
			dbHelper = new SQLiteHelper(context);
		} catch (Exception e) {
			System.out.println("Error in constructor");
		}
	}

	/**
	 * Return Database on request
	 * 
	 * @param flag
	 *            : type of call, i.e. READ or WRITE
	 * @return the database, or null if it could not be opened
	 */
	public static SQLiteDatabase getDatabase(String flag) {
		SQLiteDatabase database = null;
		try {
			// Initialise dbHelper again if it is missing
			if(dbHelper == null){
				dbHelper = new SQLiteHelper(context);
			}
			if("READ".equals(flag)){
				database = dbHelper.getReadableDatabase();
			} else if ("WRITE".equals(flag)){
				database = dbHelper.getWritableDatabase();
			}
			database.enableWriteAheadLogging();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return database;
	}
	
	/**
	 * @desc open a WRITE instance of Database.
	 */
	public static SQLiteDatabase getWritableDatabase() {
		return Database.getDatabase("WRITE");
	}

	/**
	 * @desc open a READ instance of Database. Has to be a qualified call with the following - 
	 *  1. only for read operation from DB.
	 *  2. don't mix between read or write. 
	 */
	public static SQLiteDatabase openReadableDatabase() {
		return Database.getDatabase("READ");
	}

	/**
	 * Does nothing; the shared database instance stays open.
	 * 
	 * @param database
	 */
	public static void close(SQLiteDatabase database) {
	}

	/**
	 * Create compeletly new table which are not existing currently. If table is
	 * existing in the db, current method will not disrupt that
	 * 
	 * @param tableQuery
	 * @param enableIndex
	 * @param indexName
	 * @param refTableName
	 * @param IndexCols
	 * @return true if the table exists afterwards
	 */
	public static boolean createNewTables(String tableQuery, boolean enableIndex, String indexName, String refTableName, String IndexCols) {
		boolean result = false;
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) {
				database.execSQL(tableQuery);
				if (enableIndex) {// create index on cols
					String createIndex = "CREATE INDEX IF NOT EXISTS " + indexName + " on " + refTableName + "(" + IndexCols + ");";
					createTableIndex(refTableName, createIndex);
				}
				close(database);
				result = checkExistingTables(refTableName);
			}
		} catch (Exception ex) {
			System.out.println("Error while creating table " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Create index on table - tablename
	 * @param tableName
	 * @param indexQuery
	 */
	public static void createTableIndex(String tableName, String indexQuery) {
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) {
				database.execSQL(indexQuery);
				close(database);
			}
		} catch (Exception ex) {
			System.out.println("Error in createTableIndex method " + ex.getMessage());
		}
	}

	/******************************************************************************************************************
	 * FETCH QUERY FOR READING SQLITE DATABASE
	 **********************************************************************************************************************/

	/**
	 * read data from sqlite
	 * 
	 * @param tableName
	 *            : table from where data to be read
	 * @param condition
	 *            : filter condition
	 * @return rows as JSONArray
	 */
	public static JSONArray readRecords(String tableName, String condition) {
		String query = "SELECT * FROM " + tableName + " " + condition;
		return (JSONArray) executeRawQuery(query);
	}
	
	/***********************************************************************************************
	 * INSERTING DATA INTO DB
	 * @param tableName
	 * @param dataKVP -- rows as key/value objects
	 * @returns long --- row id of the last inserted row, or -1
	 */
	public static long insert(String tableName, JSONArray dataKVP) {
		long index = -1;
		SQLiteDatabase database = Database.getWritableDatabase();
		try {
			if (database != null) { 
				for (int i = 0; i < dataKVP.length(); i++) { 
					JSONObject jsonObj = dataKVP.getJSONObject(i); 
					Iterator<?> keys = jsonObj.keys();
					ContentValues values = new ContentValues(); 
					while (keys.hasNext()) {
						String key = (String) keys.next();
						values.put(key, jsonObj.isNull(key) ? null : jsonObj.getString(key)); 
					} 
					index = database.insert(tableName, null, values); 
				} 
				close(database);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("Error in inserting method " + e.getMessage());
		}
		return index;
	}

	/**
	 * execute DDL/DML command using execSQL
	 * 
	 * @param query
	 *            : Raw query
	 * @return SUCCESS/FAILURE
	 */
	public static String execSQL(String query) {
		String result = SUCCESS;
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) {
				database.execSQL(query);
				close(database);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = FAILURE;
			System.out.println("Error in executing query " + ex.getMessage());
		}
		return result;
	}

	/**
	 * delete() method to delete any old entries
	 * 
	 * @param tableName
	 * @param condition
	 * @return SUCCESS/FAILURE
	 */
	public static String delete(String tableName, String condition) {
		String query = "";
		if (condition == null || condition.equals("")) {
			query = "DELETE FROM " + tableName;
		} else {
			query = "DELETE FROM " + tableName + " " + condition;
		}
		return execSQL(query);
	}
	
	/**
	 * delete the rows whose column matches any of the given values
	 * 
	 * @param tableName
	 * @param columnName
	 * @param reqIdArr
	 */
	public static void deleteMultiple(String tableName, String columnName, JSONArray reqIdArr){
		try{ 
			SQLiteDatabase database = Database.getWritableDatabase();
			for(int i=0; i<reqIdArr.length();i++){
				String whereclause = columnName + " = ?" ;
				database.delete(tableName, whereclause, new String[] { reqIdArr.getString(i) });
			}
			close(database);
		} catch (Exception ex) {
			System.out.println("Error while geting count");
		}
	}

	/**
	 * update() method for update operation
	 * 
	 * @param tableName
	 * @param dataObj
	 * @param columName
	 * @param columValue
	 */
	public static void update(String tableName, JSONObject dataObj, String columName, String columValue) {
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) {
				String query = "UPDATE " + tableName + " SET ";
				ArrayList<Object> args = new ArrayList<Object>();
				int count = 0;
				Iterator<?> keys = dataObj.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					if (count == 0) {
						query += key + "=?";
						count++;
					} else {
						query += "," + key + "=?";
					}
					args.add(dataObj.isNull(key) ? null : String.valueOf(dataObj.get(key)));
				}
				if (columName != null && columValue != null) {
					query += " where " + columName + "=?";
					args.add(columValue);
				}
				database.execSQL(query, args.toArray());
				close(database);
			}
		} catch (JSONException e) {
			System.out.println("Error while deleteing record " + e.getMessage());
		}
	}
	
	/**
	 * update() method for update operation
	 * 
	 * @param tableName
	 * @param dataObj
	 *            : a JSONObject or a JSONArray of JSONObjects
	 * @param condition
	 */
	public static void update(String tableName, Object dataObj, String condition) {
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) {
				JSONArray dataArr = new JSONArray();
				if(dataObj instanceof JSONArray){
					dataArr = (JSONArray) dataObj;
				} else if(dataObj instanceof JSONObject){
					dataArr.put(dataObj);
				}
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject jsonObj = dataArr.getJSONObject(i); 
					String query = "UPDATE " + tableName + " SET ";
					ArrayList<Object> args = new ArrayList<Object>();
					int count = 0;
					Iterator<?> keys = jsonObj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						if (count == 0) {
							query += key + "=?";
							count++;
						} else {
							query += "," + key + "=?";
						}
						args.add(jsonObj.isNull(key) ? null : String.valueOf(jsonObj.get(key)));
					}
					if (condition != null) {
						query += " " + condition ;
					} 
					database.execSQL(query, args.toArray());
				}
				close(database);
			}
		} catch (JSONException e) {
			System.out.println("Error while deleteing record " + e.getMessage());
		}
	}
	
	public static void updateWithCondition(String tableName, Object data, String condition) {
		update(tableName, data, condition);
	}
	
	public static void singleUpdate(String tableName, Object data, String condition) {
		update(tableName, data, condition);
	}


	/**
	 * getCount() method to get total number of elements in table
	 * 
	 * @param tableName
	 * @param condition
	 * @return number of matching rows
	 */
	public static int getCount(String tableName, String condition) {
		int recCount = 0;
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) {
				String query = "SELECT COUNT (*) FROM " + tableName + " " + condition;
				Cursor cursor = database.rawQuery(query, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					recCount = cursor.getInt(0);
				}
				cursor.close();
				close(database);
			}
		} catch (Exception ex) {
			recCount = 0;
			System.out.println("Error while geting count " + ex.getMessage());
		}
		return recCount;
	}


	/******************************************************************************************************************
	 * CLEAR QUERY FOR SQLITE
	 ********************************************************************************************************************/

	/**
	 * dropTable() method to remove a database table
	 * 
	 * @param tableName
	 *            table name
	 */
	public static Object dropTable(String tableName) {
		String sqlQuery = "DROP TABLE IF EXISTS " + tableName;
		return execSQL(sqlQuery);
	}

	/**
	 * dropAllTable() method to remove all the datatables
	 */
	public static Object dropAllTable() {
		String fnlResult = SUCCESS;
		try {
			// sqlite_master contains the schema for the current database
			String query = "SELECT name FROM sqlite_master "+" WHERE type='table' ORDER BY name";
			JSONArray jsonArr = (JSONArray) executeRawQuery(query);
			for (int k = 0; k < jsonArr.length(); k++) { 
				JSONObject jsonObj = jsonArr.getJSONObject(k);
				String tblName = jsonObj.getString("name");
				boolean isTableExist = checkExistingTables(tblName);
				String result = SUCCESS;
				if(isTableExist && !tblName.startsWith("sqlite_")){ 
					result = (String) dropTable(tblName); 
				}
				if(!result.equals(SUCCESS)){ fnlResult = FAILURE; } 
			}
		} catch (Exception ex) {
			fnlResult = FAILURE;
			ex.printStackTrace();
		}
		return fnlResult;
	}
	
	/**
	 * @desc check if table exits in sqlite
	 * 
	 * @return : true if the table exists
	 */
	public static boolean checkExistingTables(String tblName) {
		boolean result = false;
		try {
			String query = "SELECT name FROM sqlite_master "+" WHERE type='table' ORDER BY name";
			JSONArray jsonArr = (JSONArray) executeRawQuery(query);
			if (tblName != null && !tblName.equalsIgnoreCase("")) {
				for (int k = 0; k < jsonArr.length(); k++) { 
					JSONObject c = jsonArr.getJSONObject(k);
					String tblNm = c.getString("name");
					if (tblNm.equals(tblName)) { 
						result = true;
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Error in checking existing table method " + ex.getMessage());
		}
		return result;
	}
	
	/**
	 * executeRawQuery() method runs a raw select query and returns the rows,
	 * each as a JSONObject of column name to value
	 * 
	 * @param query
	 *            : Raw query
	 * @return JSONArray
	 */
	public static Object executeRawQuery(String query) {
		JSONArray jsonArr = new JSONArray();
		try {
			SQLiteDatabase database = Database.openReadableDatabase();
			if (database != null) {
				Cursor cursor = database.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					do {
						JSONObject obj = new JSONObject();
						int cnt = cursor.getColumnCount();
						for (int i = 0; i < cnt; i++) {
							obj.put(cursor.getColumnName(i), cursor.getString(i));
						}
						jsonArr.put(obj);
					} while (cursor.moveToNext());
					cursor.close();
					return jsonArr;
				}
				cursor.close();
			}
			return jsonArr;
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Error in executeRawQuery " + ex.getMessage());
		}
		return jsonArr;
	}

	/******************************************************************************************************************
	 * INSERT, REPLACING ROWS ON CONFLICT
	 ****************************************************************************************************************/
	public static long insertOrUpdate(String tableName, JSONArray dataKVP) {
		long index = -1;
		try {
			SQLiteDatabase database = Database.getWritableDatabase();
			if (database != null) { 
				for (int i = 0; i < dataKVP.length(); i++) { 
					JSONObject jsonObj = dataKVP.getJSONObject(i); 
					Iterator<?> keys = jsonObj.keys();
					ContentValues values = new ContentValues(); 
					while (keys.hasNext()) {
						String key = (String) keys.next();
						values.put(key, jsonObj.isNull(key) ? null : jsonObj.getString(key));
					}
					index = database.insertWithOnConflict( tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE); 
				}
				close(database);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return index;
	}
	/**
	 * @desc replace data insert instead of conflicting update.
	 */
	public static String insertOrReplace(String tableName, JSONArray dataArr, String fieldNames) {
		String result = "";
		try {
			result = SUCCESS;
			for (int i = 0; i < dataArr.length(); i++) {
				String sqK = "(";
				String app = "";
				String sqV = "(";
				JSONObject dataObj = dataArr.getJSONObject(i);
				String[] paramArr = fieldNames.split(",");
				Object[] data = new Object[paramArr.length];
				for (int l = 0; l < paramArr.length; l++) {
					String temp = paramArr[l];
					sqK = sqK + app + temp;
					sqV = sqV + app + "?";
					app = ",";
					data[l] = dataObj.get(temp) == JSONObject.NULL ? null : dataObj.get(temp);
				}
				sqK = sqK + ") ";
				sqV = sqV + ") ;";
				SQLiteDatabase database = Database.getWritableDatabase();
				if (database != null) {
					String query = "INSERT OR REPLACE INTO " + tableName + sqK + " VALUES " + sqV;
					database.execSQL(query , data);
				}
			}
		} catch (Exception ex) {
			result = FAILURE;
			ex.printStackTrace();
		}
		return result;
	}
}
