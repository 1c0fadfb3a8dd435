/*
 * Reads a JSON object from a URL with a plain HTTP GET.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {
	/** GETs the URL and returns its body as a JSON object. */
	public static JSONObject readFromUrl(String url) throws IOException, JSONException {
		// getInputStream throws IOException for an error status, so only a successful response
		// body reaches the parser.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop reads 4096-byte chunks until read returns -1, then decodes the whole body
			// as UTF-8 at once, so a multi-byte character is never split across chunks.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				body.write(buffer, 0, n);
			}
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			// The connection is closed in finally, so it is closed even when the body is not a
			// valid JSON object.
			connection.disconnect();
		}
	}
}
