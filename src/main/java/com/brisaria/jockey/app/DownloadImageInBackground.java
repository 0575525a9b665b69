/*
 * Scans configured database tables for image file names and blob keys, queues a download job for
 * each file missing from the target directory, and writes the local path into the row's filepath
 * column whether or not the file already exists. The args object must be a JSONObject with
 * "dirName" and "downloadImgConfig", which maps each table name to an array of column suffixes.
 * Any exception outside a per-row update stops the remaining scan and is only printed.
 */
package com.brisaria.jockey.app;

import com.brisaria.client.db.Database;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadImageInBackground implements Runnable {
	private Object args = null;

	public DownloadImageInBackground(Object args) {
		this.args = args;
	}

	public void run() {

		try {
			JSONObject arrgsObj = (JSONObject) args;
			String location = arrgsObj.getString("dirName");
			String targetFilePath = arrgsObj.getString("dirName");

			if (location.contains("file://")) {
				location = location.replace("file://", "");
			}
			JSONObject jsonObj = arrgsObj.getJSONObject("downloadImgConfig");
			Iterator<String> keysArr = jsonObj.keys();
			while (keysArr.hasNext()) {
				String tableName = keysArr.next();
				JSONArray fileExtentions = jsonObj.getJSONArray(tableName);
				String select = "";

				// Suffixes "1" and "2" build "fileName1,blobKey1,fileName2,blobKey2,", and the
				// next step cuts the trailing comma; an empty suffix array makes substring throw,
				// which the outer catch handles.
				for (int i = 0; i < fileExtentions.length(); i++) {
					String fileExtn = fileExtentions.getString(i);
					select = select + "fileName" + fileExtn + ",";
					select = select + "blobKey" + fileExtn + ",";
				}

				select = select.substring(0, select.length() - 1);
				// Tables that do not exist are skipped without error.
				boolean isTableExist = Database.checkExistingTables(tableName);

				if (isTableExist) {

					String query = "SELECT " + select + " FROM " + tableName;
					JSONArray dataArr = (JSONArray) Database.executeRawQuery(query);

					for (int i = 0; i < dataArr.length(); i++) {

						JSONObject dataObj = dataArr.getJSONObject(i);

						for (int j = 0; j < fileExtentions.length(); j++) {
							String fileExt = fileExtentions.getString(j);
							String filePath_Ex = dataObj.optString("filepath" + fileExt, "");
							if (filePath_Ex.equals("")) {
								String fileName = dataObj.optString("fileName" + fileExt, "");
								String blobKey = dataObj.optString("blobKey" + fileExt, "");

								// Rows lacking a file name or blob key are skipped, as are names
								// that resolve outside the directory.
								if (!fileName.equals("") && !blobKey.equals("") && isInsideDirectory(location, fileName)) {

									String filePath = location + fileName;
									File file = new File(filePath);

									if (!file.exists()) {
										FileDownloadData fd = new FileDownloadData();
										fd.setFileName(fileName);
										fd.setTargetDirectory(targetFilePath);
										fd.setUrl(blobKey);
										DownloaderQueue.addJob(fd);
										JSONObject filePathObj = new JSONObject();
										filePathObj.put("filepath" + fileExt, filePath);

										// quotes in the file name are doubled for the SQL literal
										String condition = "where fileName" + fileExt + " = '" + fileName.replace("'", "''") + "'";
										// Update failures are printed per row, so the scan goes on
										// to the next file.
										try {
											Database.update(tableName, filePathObj, condition);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									} else {
										JSONObject filePathObj = new JSONObject();
										filePathObj.put("filepath" + fileExt, filePath);

										String condition = "where fileName" + fileExt + " = '" + fileName.replace("'", "''") + "'";
										try {
											Database.update(tableName, filePathObj, condition);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}

								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both paths are resolved canonically to collapse ".." and links; with base /data/img,
	 * "../x.png" becomes /data/x.png and fails, and the added separator keeps /data/imgs/a from
	 * matching.
	 */
	private static boolean isInsideDirectory(String baseDir, String fileName) {
		try {
			File base = new File(baseDir).getCanonicalFile();
			String basePath = base.getPath();
			String target = new File(base, fileName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.startsWith(prefix);
		} catch (IOException ex) {
			ex.printStackTrace();
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
}
