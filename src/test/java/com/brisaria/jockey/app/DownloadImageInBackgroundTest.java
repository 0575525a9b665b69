package com.brisaria.jockey.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brisaria.client.db.Database;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadImageInBackgroundTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// serves each path's own name as its bytes, and notes the paths asked for
	private final List<String> requested = new CopyOnWriteArrayList<String>();
	private HttpServer server;

	@After
	public void stopServer() {
		// stop(0) closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private String filepath(String fileName) {
		// optString with a null fallback returns null both for a missing key and for a JSON null,
		// so an unset filepath1 reads as null.
		JSONArray rows = (JSONArray) Database.executeRawQuery("SELECT filepath1 FROM files WHERE fileName1 = '" + fileName + "'");
		return rows.optJSONObject(0).optString("filepath1", null);
	}

	@Test
	public void missingFilesAreFetchedAndEveryRowInsideTheFolderGetsItsPath() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			// Each body is "bytes of " plus the path, so /a.png is served as "bytes of /a.png".
			byte[] body = ("bytes of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		File dir = folder.newFolder("img");
		String dirName = dir.getPath() + "/";
		// b.png already exists with other content, so it should not be downloaded but should still
		// get its path recorded.
		Files.write(new File(dir, "b.png").toPath(), "kept".getBytes(StandardCharsets.UTF_8));

		Bridge bridge = new Bridge();
		JSONObject create = new JSONObject().put("query", "CREATE TABLE files(fileName1 TEXT, blobKey1 TEXT, filepath1 TEXT)")
				.put("indexRequired", false).put("indexName", "").put("indexCols", "");
		bridge.sql("CREATE_TABLE", "files", create, "");
		JSONArray rows = new JSONArray();
		for (String name : new String[] { "a.png", "b.png", "../x.png" }) {
			// The ../ is dropped from the url, so only the file name itself points outside the
			// folder.
			rows.put(new JSONObject().put("fileName1", name).put("blobKey1", url + name.replace("../", "")));
		}
		bridge.sql("INSERT", "files", "", rows);

		// a table that is not there comes first: the tables after it are still done
		JSONObject config = new JSONObject().put("no_such_table", new JSONArray().put("1")).put("files", new JSONArray().put("1"));
		bridge.call("SQLiteOperations", "downloadImageInBackground", new JSONObject().put("dirName", "file://" + dirName).put("downloadImgConfig", config));

		File a = new File(dir, "a.png");
		// Polls up to 200 times at 50 ms, about 10 seconds, because the work runs on another
		// thread.
		for (int i = 0; i < 200 && !(a.exists() && read(a).equals("bytes of /a.png") && filepath("b.png") != null); i++) {
			Thread.sleep(50);
		}
		assertEquals("bytes of /a.png", read(a));
		assertEquals(dirName + "a.png", filepath("a.png"));
		assertEquals("kept", read(new File(dir, "b.png")));
		assertEquals(dirName + "b.png", filepath("b.png"));
		assertNull(filepath("../x.png"));
		assertFalse(new File(folder.getRoot(), "x.png").exists());
		// Only /a.png was requested: b.png already existed and ../x.png was never asked for.
		assertEquals("[/a.png]", requested.toString());
	}
}
