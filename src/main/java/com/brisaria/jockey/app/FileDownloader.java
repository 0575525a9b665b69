/*
 * Fetches the url with an HttpURLConnection and streams the response body into a file named by the
 * data's file name under its target directory. Missing directories are created first, and an
 * existing file is overwritten.
 */
package com.brisaria.jockey.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches one file over HTTP into its target directory.
 */
public class FileDownloader {

	public void downloadFile(FileDownloadData fdd) throws IOException {
		String location = fdd.getTargetDirectory();
		if (location.contains("file://")) {
			location = location.replace("file://", "");
		}
		File file = new File(location, fdd.getFileName());
		file.getParentFile().mkdirs();

		HttpURLConnection connection = (HttpURLConnection) new URL(fdd.getUrl()).openConnection();
		try (InputStream in = connection.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			connection.disconnect();
		}
	}
}
