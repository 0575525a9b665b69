/*
 * Builds a description of each local SQLite table as a JSON object keyed by table name. Each entry
 * holds a CREATE TABLE IF NOT EXISTS statement, the table name, whether to index and on which
 * column, one dummy row, and a WHERE clause that matches only that dummy row. These fields line up
 * with the parameters of Database.createNewTables, and the WHERE clauses are in the form
 * Database.delete appends after the table name. The AppsJobs and latestUpdate entries are always
 * built, and two more are added only when Constants.CLIENT_NAME equals one specific client name.
 */
package com.brisaria.client.db;

import com.brisaria.jockey.app.Constants;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Class to create SQLite Schema
 */
public class SQLiteTableSchema {

    /**
     * Builds a new object on every call. On a JSONException the stack trace is printed and
     * whatever entries were added so far are returned, so callers may get fewer tables than
     * expected.
     */
    public JSONObject tableSchema() {
        JSONObject mainObj = new JSONObject();
        try {
            // Each table entry carries its create query, dummy data and the
            // query to delete that dummy data
        	
            //[START] APPS_JOB TABLE    
        	JSONObject dummyAppJobsObj = new JSONObject();
        	// Read once so the dummy row's reqId and the deleteQuery hold the same string; two
        	// separate clock reads could differ, and the delete would then miss the row.
        	String sysTime = System.currentTimeMillis()+"";
        	dummyAppJobsObj.put("reqId", sysTime);
        	dummyAppJobsObj.put("data", "");
        	dummyAppJobsObj.put("imageURIAttribute", "");
        	dummyAppJobsObj.put("date", "");
        	dummyAppJobsObj.put("targetUrl", "");
        	dummyAppJobsObj.put("dataParam", "");
        	dummyAppJobsObj.put("dateToCheck", "");
        	dummyAppJobsObj.put("categoryName", "");
        	dummyAppJobsObj.put("uploadChoice", "");
        	dummyAppJobsObj.put("status", "");
        	dummyAppJobsObj.put("isMultiUpload", "yes");
        	dummyAppJobsObj.put("attempts", "0");
        	dummyAppJobsObj.put("userName", "dummyUser");
        	dummyAppJobsObj.put("reason", "");
        	// A second clock read, separate from sysTime; it is not part of deleteQuery, so a
        	// different value here does no harm.
        	dummyAppJobsObj.put("dateInMilli", new Date().getTime()+"");
        	dummyAppJobsObj.put("blopUpload", "");
        	dummyAppJobsObj.put("blopUploadUrls", "");
        	dummyAppJobsObj.put("logCategory", "");
        	dummyAppJobsObj.put("isEngaged", "");
        	dummyAppJobsObj.put("engagedAt", "");
        	dummyAppJobsObj.put("pKey", "");
            dummyAppJobsObj.put("fKey", "");
    	        
            JSONObject appJobsObj = new JSONObject();
            // Each column here has a matching key in dummyAppJobsObj, so the dummy row fills every
            // column; a column added here needs a matching dummy key too.
            appJobsObj.put("query", "CREATE TABLE IF NOT EXISTS AppsJobs (reqId TEXT PRIMARY KEY,data TEXT,imageURIAttribute TEXT,date TEXT,targetUrl TEXT,dataParam TEXT,"
    				+ "dateToCheck TEXT,categoryName TEXT,uploadChoice TEXT,status TEXT,isMultiUpload TEXT,attempts TEXT,userName TEXT,reason TEXT,dateInMilli Number,"
    				+ "blopUpload TEXT,blopUploadUrls TEXT,logCategory TEXT,isEngaged TEXT,engagedAt Number,pKey TEXT,fKey TEXT)");
        	appJobsObj.put("tableName", "AppsJobs");
        	// indexReq, indexName and indexCols become the enableIndex, indexName and IndexCols
        	// arguments of createNewTables, giving CREATE INDEX IF NOT EXISTS REQID on
        	// AppsJobs(reqId).
        	appJobsObj.put("indexReq", true);
        	appJobsObj.put("indexName", "REQID");
        	appJobsObj.put("indexCols", "reqId");
        	appJobsObj.put("dummyData", dummyAppJobsObj);
        	// Example: if sysTime is "12345", this gives "WHERE reqId ='12345' AND userName
        	// ='dummyUser'", which matches only the row built above.
        	appJobsObj.put("deleteQuery", "WHERE reqId ='"+sysTime+"' AND userName ='dummyUser'");
        	//[END] APPS_JOB TABLE 
        	
        	//[START]LATEST UPDATE
        	// JSONObject to be inserted
        	JSONObject dummyLatestObj = new JSONObject();
        	dummyLatestObj.put("description", "");
        	dummyLatestObj.put("userName", "dummyUser");
        	dummyLatestObj.put("subcategory", "");
        	dummyLatestObj.put("notificationNumber", "");
        	dummyLatestObj.put("recipient", "");
        	dummyLatestObj.put("blobKey", "");
        	dummyLatestObj.put("category", "");
        	dummyLatestObj.put("fileName", "");
        	dummyLatestObj.put("thumbFileName", "");
        	dummyLatestObj.put("thumbBlobKey", "");
        	dummyLatestObj.put("sourceFileSize", "");
        	// Paired with userName in deleteQuery, because the primary key notificationNumber is
        	// left empty and cannot single out the dummy row.
        	dummyLatestObj.put("contactNo", "1234567890");
        	dummyLatestObj.put("email", "");
        	dummyLatestObj.put("_id", "");
        	dummyLatestObj.put("creationDateStr", "");
        	
        	JSONObject latestUpdateObj = new JSONObject();
        	// notificationNumber is the primary key but receives "" in the dummy row, so a second
        	// dummy insert with that value would clash with the first.
        	latestUpdateObj.put("query", "CREATE TABLE IF NOT EXISTS latestUpdate(description TEXT,userName TEXT,subcategory TEXT,"
        	        			+ "notificationNumber Number PRIMARY KEY,recipient TEXT,blobKey TEXT,category TEXT,"
        					    + "fileName TEXT,thumbFileName TEXT,thumbBlobKey TEXT,sourceFileSize TEXT,contactNo TEXT,email TEXT,_id TEXT,"
        	        			+ "creationDateStr TEXT)");
        	latestUpdateObj.put("tableName", "latestUpdate");
        	latestUpdateObj.put("indexReq", false);
        	latestUpdateObj.put("indexName", "");
        	latestUpdateObj.put("indexCols", "");
        	latestUpdateObj.put("dummyData", dummyLatestObj);
        	// Matches on the two fixed dummy values, userName and contactNo.
        	latestUpdateObj.put("deleteQuery", "WHERE userName ='dummyUser' AND contactNo ='1234567890'");
        	//[END] LATEST UPDATE
        	
        	// SPECIAL CASE FOR ONE CLIENT -- TWO MORE TABLES
        	if(Constants.CLIENT_NAME.equals("Whirlpool")){
            	//[START] CONSTANT_TABLE
            	JSONObject dummyConstantObj = new JSONObject();
            	// Identifier is this table's primary key, and deleteQuery below matches on both of
            	// these dummy values.
            	dummyConstantObj.put("Identifier", "dummyIdentifier");
            	dummyConstantObj.put("value", "dummyValue");
            	
            	JSONObject whirlConstObj = new JSONObject();
            	whirlConstObj.put("query", "CREATE TABLE IF NOT EXISTS constantTable(Identifier TEXT PRIMARY KEY, value TEXT)");
            	whirlConstObj.put("tableName", "constantTable");
            	whirlConstObj.put("indexReq", true);
            	whirlConstObj.put("indexName", "ID");
            	whirlConstObj.put("indexCols", "Identifier");
            	whirlConstObj.put("dummyData", dummyConstantObj);
            	whirlConstObj.put("deleteQuery", "WHERE Identifier ='dummyIdentifier' AND value ='dummyValue'");
            	//[END] CONSTANT_TABLE
            	mainObj.put("constantTable", whirlConstObj);
            	
            	//[START] GEOFENCE_TABLE
            	JSONObject dummyGeoFenceObj = new JSONObject();
            	dummyGeoFenceObj.put("Id", "dummyId");
            	dummyGeoFenceObj.put("userName", "dummyUser");
            	dummyGeoFenceObj.put("outletCode", "");
            	dummyGeoFenceObj.put("outletName", "");
            	dummyGeoFenceObj.put("enteredTime", "");
            	
            	JSONObject whirlGeoFenceObj = new JSONObject();
            	// Columns match the five keys of dummyGeoFenceObj; Id is the primary key and the
            	// indexed column.
            	whirlGeoFenceObj.put("query", "CREATE TABLE IF NOT EXISTS geofenceTable(Id TEXT PRIMARY KEY, userName TEXT,outletCode TEXT,outletName Text,enteredTime TEXT)");
            	whirlGeoFenceObj.put("tableName", "geofenceTable");
            	whirlGeoFenceObj.put("indexReq", true);
            	whirlGeoFenceObj.put("indexName", "ID");
            	whirlGeoFenceObj.put("indexCols", "Id");
            	whirlGeoFenceObj.put("dummyData", dummyGeoFenceObj);
            	whirlGeoFenceObj.put("deleteQuery", "WHERE Id ='dummyId' AND userName ='dummyUser'");
            	//[END] GEOFENCE_TABLE
            	mainObj.put("geofenceTable", whirlGeoFenceObj);
        	}
            
            // JSONObjects added to mainObject
        	mainObj.put("AppsJobs", appJobsObj);
        	// Keys in mainObj equal each entry's tableName, so a caller can look up an entry by
        	// table name.
        	mainObj.put("latestUpdate", latestUpdateObj);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainObj;
    }
}
