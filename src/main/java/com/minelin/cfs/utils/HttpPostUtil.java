/*
 * Collects text fields and files in insertion order; uploadFile then writes them as one multipart
 * body, text parts first and file parts after, separated by a random boundary. The response is
 * read whole as UTF-8. The connection is closed in finally on every path.
 */
package com.minelin.cfs.utils;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads files with their text fields as one multipart/form-data POST. uploadFile reports to
 * the handler: what 1 with the KiB sent so far, then what 2 with the server's answer (the stored
 * file's name), or what 0 when the upload fails.
 */
public class HttpPostUtil {

	private final String url;

	/**
	 * Adding a name a second time replaces its value but keeps its original position in the body.
	 */
	private final Map<String, String> textParameters = new LinkedHashMap<String, String>();

	private final Map<String, File> fileParameters = new LinkedHashMap<String, File>();

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String name, String value) {
		// A null becomes an empty field, so "null" is never written.
		textParameters.put(name, value == null ? "" : value);
	}

	public void addFileParameter(String name, File file) {
		fileParameters.put(name, file);
	}

	/** Runs the upload on the calling thread (the callers use a worker thread). */
	public void uploadFile(Handler handler) {
		// The boundary is "----" plus 32 hex characters, random so it is unlikely to appear inside
		// file data.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// Chunked streaming sends the body as it is written, so large files are not buffered
			// in memory and no total length is needed in advance.
			connection.setChunkedStreamingMode(8192);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			for (Map.Entry<String, String> text : textParameters.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ text.getKey() + "\"\r\n\r\n" + text.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// The count runs across all files and is not reset for each file.
			long sent = 0;
			for (Map.Entry<String, File> file : fileParameters.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ file.getKey() + "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getValue());
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						sent += n;
						// Integer division reports whole KiB, e.g. three 8192-byte reads and one
						// of 500 bytes give 25076 bytes, reported as 24. One message is posted per
						// read, with a Long as obj.
						handler.obtainMessage(1, sent / 1024).sendToTarget();
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file's data before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any code other than 200, including other 2xx codes, is reported as a failure without
			// reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				handler.sendEmptyMessage(0);
				return;
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			handler.obtainMessage(2, answer.toString("UTF-8").trim()).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// An unreadable file, a connection error or a failed write all end in what 0, even
			// after progress messages were sent.
			handler.sendEmptyMessage(0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
