/*
 * Sends a URL-encoded form POST to a path under a base URL and returns the response body as a
 * string. The constructor seeds the parameter list with the token, addParam appends more pairs in
 * call order, and post joins baseUrl and the path with a slash, attaches headers and the form
 * body, then passes the request to execute. execute builds a new client for each call, reads the
 * whole body through readStream and shuts the client down after success or an I/O failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class FormPost {
	private String baseUrl;
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;

	public FormPost(String baseUrl, String token) {
		this.baseUrl = baseUrl;
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
		// Every request therefore carries the token as its first form field.
		addParam("token", token);
	}

	public final void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public final String post(String url) {
		// A slash is always inserted, so a baseUrl ending in "/" produces "//" in the request
		// path.
		HttpPost request = new HttpPost(baseUrl + "/" + url);

		for (NameValuePair h : headers)
			request.addHeader(h.getName(), h.getValue());

		// Never empty here, since the constructor adds the token.
		if (!params.isEmpty()) {
			try {
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}

		return execute(request);
	}

	private static String execute(HttpUriRequest request) {

		HttpClient client = new DefaultHttpClient();

		HttpResponse httpResponse;
		// Stays null when the request fails or the response has no entity, so callers get null
		// rather than an exception.
		String response = null;

		try {
			httpResponse = client.execute(request);
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				response = readStream(instream);
				instream.close();
			}
			// Releases this client's connections. Each call builds and discards its own client, so
			// nothing is pooled between posts.
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			client.getConnectionManager().shutdown();
			e.printStackTrace();
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
			e.printStackTrace();
		}

		return response;
	}

	private static String readStream(InputStream is) {

		// No charset is given, so bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder result = new StringBuilder();

		try {
			// Lines are rejoined with "\n", so "\r\n" endings and any final newline are dropped.
			// An empty body gives "".
			line = reader.readLine();
			if (line != null)
				result.append(line);
			while ((line = reader.readLine()) != null)
				result.append("\n" + line);
		} catch (IOException e) {
			// On a read failure, whatever was read so far is returned.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result.toString();
	}
}
