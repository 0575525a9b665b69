package com.brisaria.jockey.app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The one download queue. Its DownloadProcessor is started once, on its own thread, and takes
 * the jobs from it.
 */
public class DownloaderQueue {
	private static final BlockingQueue<FileDownloadData> DownloadQ = new LinkedBlockingQueue<FileDownloadData>();

	static {
		Thread processor = new Thread(new DownloadProcessor(DownloadQ));
		processor.setDaemon(true);
		processor.start();
	}

	public static void addJob(FileDownloadData fdd) {
		DownloadQ.add(fdd);
	}
}
