package com.brisaria.jockey.app;

/**
 * One file to fetch: its url, and the directory and name it is saved under.
 */
public class FileDownloadData {
	private String fileName;
	private String targetDirectory;
	private String url;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTargetDirectory() {
		return targetDirectory;
	}

	public void setTargetDirectory(String targetDirectory) {
		this.targetDirectory = targetDirectory;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
