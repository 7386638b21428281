/*
 * Builds a Facebook Graph API request from settings gathered through chained setters. build()
 * turns them into a GraphRequest whose completion is passed to one listener along with the access
 * token. Builders come only from the package-level create(), since the constructor is private.
 * Setters may be called in any order before build(). The callback reads the listener and token
 * fields when the response arrives, so changing them after build() affects that callback.
 */
package es.fentavex.hydra.ext;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Map;

public class GraphRequestBuilder {
	private String mPath;
	private String mApiVersion;
	private HttpMethod mHttpMethod;
	private AccessToken mAccessToken;
	private Map<String, String> mParameters;
	private GraphRequestResponseListener mListener;
	
	/**
	 * Build
	 * @throws IllegalStateException if the listener or the access token is missing
	 */
	public GraphRequest build() {
		// Path, version, method and parameters may stay unset; each null one is skipped below
		// rather than rejected.
		if (mListener == null || mAccessToken == null) {
			throw new IllegalStateException("Invalid builder configuration");
		}

		// create request
		GraphRequest request = GraphRequest.newGraphPathRequest(mAccessToken, mPath, new ResponseCallback());
		
		if (mApiVersion != null) {
			request.setVersion(mApiVersion);
		}
		
		if (mHttpMethod != null ) {
			request.setHttpMethod(mHttpMethod);
		}
		
		// set parameters
		if (mParameters != null && !mParameters.isEmpty()) {
			Bundle parameters = new Bundle();
			for (Map.Entry<String, String> entry : mParameters.entrySet()) {
				parameters.putString(entry.getKey(), entry.getValue());
			}
			request.setParameters(parameters);
		}
		
		return request;
	}
	
	public GraphRequestBuilder setAccessToken(AccessToken accessToken) {
		mAccessToken = accessToken;
		return this;
	}
	
	public GraphRequestBuilder setApiVersion(String apiVersion) {
		mApiVersion = apiVersion;
		return this;
	}
	
	public GraphRequestBuilder setListener(GraphRequestResponseListener listener) {
		mListener = listener;
		return this;
	}
	
	/**
	 * Only the exact upper-case names GET, POST and DELETE are accepted: "get" or "PUT" throws
	 * IllegalArgumentException, and a null method throws NullPointerException from the string
	 * switch.
	 */
	public GraphRequestBuilder setMethod(String method) {
		switch(method) {
			case "GET":
				mHttpMethod = HttpMethod.GET;
				break;
			
			case "POST":
				mHttpMethod = HttpMethod.POST;
				break;
			
			case "DELETE":
				mHttpMethod = HttpMethod.DELETE;
				break;
			
			default:
				throw new IllegalArgumentException("Invalid HttpMethod '" + method + "'");
		}
		
		return this;
	}
	
	public GraphRequestBuilder setParameters(Map<String, String> parameters) {
		mParameters = parameters;
		return this;
	}
	
	public GraphRequestBuilder setPath(String path) {
		mPath = path;
		return this;
	}

	
	// Inner classes
	
	/**
	 * Wrapper for Facebook GraphRequest Callback interface calling listener
	 */
	private class ResponseCallback implements GraphRequest.Callback {
		@Override
		public void onCompleted(GraphResponse response) {
			mListener.onResponse(response, mAccessToken);
		}
	}

	// Auxiliary methods
	
	private GraphRequestBuilder() {}
	
	/**
	 * The only way to obtain a builder, since the constructor is private.
	 */
	static GraphRequestBuilder create() {
		return new GraphRequestBuilder();
	}
}
