/*
 * Cordova plugin that routes JavaScript calls to the shared Database helpers. execute handles two
 * actions. "executeSqliteOperations" passes the argument array to the static dispatcher and sends
 * its return value back through the callback. "downloadImageInBackground" starts a
 * DownloadImageInBackground thread. The dispatcher reads four positional arguments (method name,
 * table name, condition, data) and maps the name to an enum constant. It either calls Database
 * directly or hands the same array to SqliteAsyncExecutor on a new thread.
 */
package com.brisaria.jockey.app;

import com.brisaria.client.db.Database;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteOperations extends CordovaPlugin {

    /**
     * Constant names must match the method string sent from JavaScript exactly, because valueOf is
     * used; an unknown name throws IllegalArgumentException, which becomes Database.FAILURE below.
     */
    enum SQLiteOperation {
        INSERT_DATA_ASYNC, UPDATE_WITH_CONDITION_ASYNC, UPDATE_WITH_CONDITION,UPDATE,UPDATE_BASED_ON_COLUMNNAME_COLUMNVALUE, INSERT_OR_REPLACE_SPECIFIED_COLUMNS, INSERT, INSERT_OR_UPDATE, SINGLE_UPDATE, READ_RECORDS, RAW_QUERY, EXECUTE_SQL_QUERY, CREATE_TABLE, DROP_TABLE, DROP_ALL_TABLE, DELETE, CHECK_TABLE_EXIST_OR_NOT
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Any other action returns false, so Cordova reports it as not handled by this plugin.
        if (action.equals("executeSqliteOperations")) {
            Object result = executeSqliteOperations(args);
            // Array results go back as JSON arrays; any other value, including Database.FAILURE,
            // is sent as its string form, and a null result sends success with a null message.
            if (result instanceof JSONArray) {
                callbackContext.success((JSONArray) result);
            } else {
                callbackContext.success(result == null ? null : String.valueOf(result));
            }
        } else if (action.equals("downloadImageInBackground")) {
            // Success is reported as soon as the thread starts, so the caller gets no signal when
            // the download finishes.
            new Thread(new DownloadImageInBackground(args.getJSONObject(0))).start();
            callbackContext.success();
        } else {
            return false;
        }
        return true;
    }

    public static Object executeSqliteOperations(JSONArray args) {

        Object result = null;

        try {

            // All four indexes must exist even for operations that ignore some of them, since
            // JSONArray.get and getString throw JSONException when an index is missing.
            String method = args.getString(0);
            String tableName = args.getString(1);
            // Condition is a SQL fragment string for most operations and a JSONObject for the
            // column-based, specified-columns and create-table cases; a wrong type fails the cast
            // and yields FAILURE.
            Object condition = args.get(2);
            Object data = args.get(3);

            SQLiteOperation op = SQLiteOperation.valueOf(method);

            switch (op) {
                // Both async cases leave result null and return at once; errors inside the thread
                // never reach this method's result.
                case INSERT_DATA_ASYNC:
                    // execute insert query in a separate thread.
                    SqliteAsyncExecutor sqlAsyncInsert = new SqliteAsyncExecutor(args);
                    new Thread(sqlAsyncInsert).start();
                    break;
                case UPDATE_WITH_CONDITION_ASYNC:
                    // execute update query in a separate thread.
                    SqliteAsyncExecutor sqlAsyncUpdate = new SqliteAsyncExecutor(args);
                    new Thread(sqlAsyncUpdate).start();
                    break;
                case UPDATE_WITH_CONDITION:
                    Database.updateWithCondition(tableName, data, (String) condition);
                    break;
                case UPDATE:
                    Database.update(tableName, data, (String) condition);
                    break;

                case UPDATE_BASED_ON_COLUMNNAME_COLUMNVALUE:
                    // The condition object must hold both columnName and columnValue keys.
                    String columnName = ((JSONObject) condition).getString("columnName");
                    String columnValue = ((JSONObject) condition).getString("columnValue");

                    Database.update(tableName, (JSONObject) data, columnName, columnValue);
                    break;

                case INSERT_OR_REPLACE_SPECIFIED_COLUMNS:
                    String fieldNames = ((JSONObject) condition).getString("fieldNames");
                    result = Database.insertOrReplace(tableName, (JSONArray) data, fieldNames);
                    break;

                case INSERT:
                    result = Database.insert(tableName, (JSONArray) data);
                    break;

                case INSERT_OR_UPDATE:
                    result = Database.insertOrUpdate(tableName, (JSONArray) data);
                    break;

                case SINGLE_UPDATE:
                    Database.singleUpdate(tableName, data, (String) condition);

                    break;

                case READ_RECORDS:
                    result = Database.readRecords(tableName, (String) condition);
                    break;

                case RAW_QUERY:
                    result = Database.executeRawQuery((String) condition);
                    break;

                case EXECUTE_SQL_QUERY:
                    Database.execSQL((String) condition);
                    break;

                case CREATE_TABLE:

                    JSONObject conditionObj = (JSONObject) condition;

                    // All four keys are required even when indexRequired is false, because
                    // getString and getBoolean throw on a missing key.
                    String query = conditionObj.getString("query");
                    boolean indexRequired = conditionObj.getBoolean("indexRequired");

                    String indexName = conditionObj.getString("indexName");


                    String indexCols = conditionObj.getString("indexCols");
                    result = Database.createNewTables(query, indexRequired, indexName, tableName, indexCols);

                    break;

                case DROP_TABLE:
                    result = Database.dropTable(tableName);
                    break;

                case DROP_ALL_TABLE:
                    result = Database.dropAllTable();
                    break;

                case DELETE:
                    Database.delete(tableName, (String) condition);
                    break;
                case CHECK_TABLE_EXIST_OR_NOT:
                    result = Database.checkExistingTables(tableName);
                    break;


            }


        } catch (Exception ex) {
            // Any exception (bad JSON, bad cast, unknown method) is turned into Database.FAILURE,
            // so the JavaScript side receives a success callback carrying that value rather than
            // an error callback.
            ex.printStackTrace();
            result = Database.FAILURE;
        }
        return result;

    }

}
