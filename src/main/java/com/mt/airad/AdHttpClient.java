/*
 * Sends form POSTs whose replies are parsed as JSON, and downloads named images as bitmaps. One
 * lazily created instance keeps a single Apache HttpClient, which postData reuses between calls
 * and replaces when called with first set; fetchBitmaps instead opens a separate HttpURLConnection
 * per image. Failures of the caught kinds come back as an empty map or null.
 */
package com.mt.airad;

import android.graphics.BitmapFactory;
import android.net.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class AdHttpClient
{
	private static AdHttpClient instance = null;
	private HttpClient client;
	private AdConfig config = AdConfig.getInstance();

	private AdHttpClient()
	{
	}

	/**
	 * Returns the shared instance, creating it on first call.
	 */
	protected static AdHttpClient getInstance()
	{
		if (instance == null)
			instance = new AdHttpClient();

		return instance;
	}

	/**
	 * Builds a client speaking HTTP/1.1 with ISO-8859-1 as default content charset, the fixed user
	 * agent and Expect: 100-continue on, routing http to port 80 and https to port 443 through a
	 * thread-safe pooled connection manager.
	 */
	private static HttpClient createClient()
	{
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUserAgent(params, "airad-1.2.7/java/android");
		HttpProtocolParams.setUseExpectContinue(params, true);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http",  PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}

	/**
	 * Result keys are names from config.imageNames that also appear in urls; names absent from
	 * urls and replies other than 200 are skipped. A value can be null when BitmapFactory cannot
	 * decode the body. Example: names {a, b} with urls holding only b make one GET; if it throws
	 * IOException the map returned is empty.
	 */
	protected final HashMap fetchBitmaps(HashMap urls)
	{
		HashMap bitmaps = new HashMap();

		try
		{
			String[] images = this.config.imageNames;
			URL url;
			HttpURLConnection connection;

			for (int i = 0; i < images.length; i++)
				if (urls.containsKey(images[i]))
				{
					url = new URL((String) urls.get(images[i]));
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					connection.setDoInput(true);
					connection.connect();
					
					if (connection.getResponseCode() == 200)
					{
						InputStream is = connection.getInputStream();
						bitmaps.put(images[i], BitmapFactory.decodeStream(is));
						is.close();
					}
				}
		}
		catch (MalformedURLException e)
		{
			// Any caught failure discards bitmaps already fetched, so a failure partway returns an
			// empty map, not a partial one.
			bitmaps.clear();
		}
		catch (IOException ex)
		{
			bitmaps.clear();
		}
		catch (NullPointerException exc)
		{
			bitmaps.clear();
		}

		return bitmaps;
	}

	/**
	 * With first true the old client's connection manager is shut down and a new client built;
	 * otherwise the existing client is reused or created if absent. conTimeout is this request's
	 * connect timeout in milliseconds. Returns JSON parsed from a 200 reply's decoded body, or
	 * null when data or its encoding is null, the status is not 200, or a caught exception occurs.
	 */
	protected final JSONObject postData(boolean first, int conTimeout, String url, String data)
	{
		JSONObject result = null;

		try
		{
			if (first)
			{
				// Shutting the old manager down closes its pooled connections before the reference
				// is dropped.
				if (this.client != null && this.client.getConnectionManager() != null)
					this.client.getConnectionManager().shutdown();

				this.client = null;
				this.client = createClient();
			}
			else
			{
				if (this.client == null)
					this.client = createClient();
			}

			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, conTimeout);
			String encoded = DataCodec.encode(data);

			if (data != null && encoded != null)
			{
				// The target URL itself goes through DataCodec.decode, and the encoded payload
				// travels as the single form field data, URL-encoded as UTF-8.
				HttpPost connection = new HttpPost(DataCodec.decode(url));
				UrlEncodedFormEntity entity;
				List<NameValuePair> formparams = new ArrayList();
				formparams.add(new BasicNameValuePair("data", encoded));
				entity = new UrlEncodedFormEntity(formparams, "UTF-8");

				connection.setEntity(entity);
				connection.setParams(params);
				HttpResponse response = client.execute(connection);

				if (response.getStatusLine().getStatusCode() == 200)
				{
					// The body is read with the entity's charset, or ISO-8859-1 when none is
					// given, and decoded before JSON parsing.
					String temp = EntityUtils.toString(response.getEntity());

					if (temp != null)
						return new JSONObject(DataCodec.decode(temp));
					else
						return null;
				}
				else
				{
					// The reply is read to its end so that its connection goes back to the pool.
					if (response.getEntity() != null)
						response.getEntity().consumeContent();
					return null;
				}
			}
		}
		catch (ClientProtocolException e)
		{
			// result is never assigned, so each catch returns null after logging its own marker.
			AdLogger.logException(".");
			return result;
		}
		catch (IOException ex)
		{
			AdLogger.logException("..");
			return result;
		}
		catch (JSONException exc)
		{
			AdLogger.logException("...");
			return result;
		}
		catch (NullPointerException exception)
		{
			AdLogger.logException("....");
			return result;
		}
		catch (ParseException ex)
		{
			AdLogger.logException(".....");
			return result;
		}
		catch (IllegalStateException exc)
		{
			AdLogger.logException("......");
			return result;
		}

		return result;
	}
}
