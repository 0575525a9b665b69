/*
 * Takes FileDownloadData jobs from a blocking queue given at construction and runs each download
 * on a fixed thread pool shared by all instances, so this thread only dequeues and dispatches.
 */
package com.brisaria.jockey.app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadProcessor implements Runnable {	
	private static int NUMBER_OF_CORES = 0;
	static ExecutorService threadExecutor = null;
	
	static	{
		
		try{
			// Pool size is the processor count plus one, so four cores give five threads; a
			// non-positive count or an exception uses the default constant.
			NUMBER_OF_CORES =	Runtime.getRuntime().availableProcessors();
			if (NUMBER_OF_CORES > 0)
				NUMBER_OF_CORES = 	NUMBER_OF_CORES + 1;
			else
				NUMBER_OF_CORES = Constants.DEFAULT_DOWNLOAD_THREAD_COUNT;
			
		}catch (Exception e) {
			NUMBER_OF_CORES = Constants.DEFAULT_DOWNLOAD_THREAD_COUNT;
			e.printStackTrace();
		}finally{
			// Runs in finally so the pool exists even if the size lookup failed.
			threadExecutor  = Executors.newFixedThreadPool(NUMBER_OF_CORES);
		}
	}
	
	protected BlockingQueue<FileDownloadData> DownloadQ	= null;
	Logger					log						= LoggerFactory.getLogger(DownloadProcessor.class);

	public DownloadProcessor(BlockingQueue<FileDownloadData> DownloadQ) { 
		this.DownloadQ = DownloadQ;
	}	

	public void run() {
		// Loops forever; a logged error is followed by the next take.
		while (true) {
			try {
				process();
			} catch (InterruptedException | JSONException e) {
				log.error("Error inside run of consumer " + e.getMessage());
			}
		}

	}
 

	private void process() throws InterruptedException, JSONException {
		try{ 
			final FileDownloadData fdd =	DownloadQ.take(); 
			
			// Each job gets its own FileDownloader, and its exceptions are printed on the pool
			// thread without stopping the consumer.
			threadExecutor.execute(new Runnable() {
				
				public void run() {
					try{
						log.info("<<<< Download Thread ID " + Thread.currentThread().getId());
						FileDownloader fd	= new FileDownloader();
						fd.downloadFile(fdd);
					}catch(Exception e){
						e.printStackTrace();
					}
					 
				}
			});  
		}catch(Exception e){
			log.error("Error while polling from queue "+e.getMessage());
		} 
	}	
	 
}
