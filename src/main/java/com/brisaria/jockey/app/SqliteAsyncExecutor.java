/*
 * Runnable that performs the two asynchronous database writes off the calling thread. It reads the
 * same four-position argument array as SQLiteOperations: method name, table name, condition and
 * data.
 */
package com.brisaria.jockey.app;

import com.brisaria.client.db.Database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteAsyncExecutor implements Runnable {

	private JSONArray args;

	public SqliteAsyncExecutor (JSONArray argsArr){
		System.out.println("SqliteAsyncInsert");
		args = argsArr;
	}

	enum SQLiteAsyncOperation {
		INSERT_DATA_ASYNC, UPDATE_WITH_CONDITION_ASYNC
	}

	@Override
	public void run() {
		
		try {

			String method = args.getString(0);
			String tableName = args.getString(1);
			Object condition = args.get(2);
			Object data = args.get(3);

			// Only the two async names are accepted; any other name throws
			// IllegalArgumentException, which the JSONException handler below does not catch.
			SQLiteAsyncOperation op = SQLiteAsyncOperation.valueOf(method);

			switch (op) {

				case INSERT_DATA_ASYNC :
					JSONArray dataArr = new JSONArray();
					
					// A single JSONObject is wrapped in a one-element array so Database.insert
					// always receives an array; any other data type leaves the array empty.
					if(data instanceof JSONArray){
						dataArr = (JSONArray) data;
					}else if(data instanceof JSONObject){
						dataArr.put(data);
					}
					
					Database.insert(tableName, dataArr);
					
					break;
				case UPDATE_WITH_CONDITION_ASYNC :
					
					Database.updateWithCondition(tableName, data, (String) condition);
					
					break ;		
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
