/*
 * Sends name/value pairs as one URL-encoded form body in an HTTP POST and returns the whole reply
 * body as UTF-8 text.
 */
package reboot.tech.viraltube;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Posts form parameters to a server and returns the body of its reply. Callers run it off the
 * main thread and catch what it throws when the request fails.
 */
public class SimpleHttpClient {

	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters)
			throws Exception {
		// Pairs are joined with '&' and both sides encoded as UTF-8; for example (a, "x y") and
		// (b, "1") give a=x+y&b=1, and an empty list gives an empty body.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// With output enabled and no method set, HttpURLConnection sends the request as POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for an error status, so only a good reply is returned.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs even when writing or reading throws; the exception still reaches the caller.
			connection.disconnect();
		}
	}
}
