package com.bravator.sdk.protocol.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad: the details the server sent (XML elements Image and Resource), then its image and
 * resource, each received chunk by chunk into a buffer or set whole from the cache.
 */
public final class AdInfo {
	private Map<String, List<String>> details = new HashMap<String, List<String>>();
	private AdType type = AdType.enum_AD_IMAGE;
	private byte[] buffer;
	private int position;
	/**
	 * Starts at 1, the number of the first chunk, as resetBuffer also sets it.
	 */
	private int sequence = 1;
	private byte[] image;
	private boolean loaded;
	private boolean reconnected;

	public final void setDetails(Map<String, List<String>> details) {
		this.details = details;
	}

	public final List<String> getImageUrls() {
		// Null when the details have no Image element.
		return this.details.get("Image");
	}

	public final String getResourceUrl() {
		List<String> urls = this.details.get("Resource");
		// Only the first Resource element is used; with none the url is empty.
		return urls == null ? "" : urls.get(0);
	}

	public final boolean hasResource() {
		return getResourceUrl().length() > 0;
	}

	public final boolean isHttpResource() {
		// A prefix check, so both http and https urls count.
		return getResourceUrl().startsWith("http");
	}

	public final String getHttpUrl() {
		return getResourceUrl();
	}

	/**
	 * The url of the file being fetched
	 */
	public final String getUrl() {
		return this.type == AdType.enum_AD_IMAGE ? getImageUrls().get(0) : getResourceUrl();
	}

	public final AdType getType() {
		return this.type;
	}

	public final void setType(AdType type) {
		this.type = type;
	}

	public final void setBuffer(byte[] buffer) {
		this.buffer = buffer;
		// A new buffer always restarts at position 0 and chunk 1.
		resetBuffer();
	}

	/**
	 * Starts the transfer into the buffer again from the first chunk
	 */
	public final void resetBuffer() {
		this.position = 0;
		this.sequence = 1;
	}

	/**
	 * The sequence number of the chunk expected next
	 */
	public final int getSequence() {
		return this.sequence;
	}

	public final void appendData(byte[] data) {
		// The buffer grows just enough when a chunk runs past it: 100 bytes held in a 120-byte
		// buffer plus a 50-byte chunk makes it 150.
		if (this.position + data.length > this.buffer.length) {
			this.buffer = Arrays.copyOf(this.buffer, this.position + data.length);
		}
		System.arraycopy(data, 0, this.buffer, this.position, data.length);
		this.position += data.length;
		this.sequence++;
	}

	/**
	 * The bytes received so far, or the whole buffer when it was set whole
	 */
	public final byte[] getContent() {
		// With nothing appended the whole buffer is returned, which is how a file set whole from
		// the cache is read; after appends only the filled part is copied.
		return this.position > 0 ? Arrays.copyOf(this.buffer, this.position) : this.buffer;
	}

	/**
	 * Keeps the image once it is complete; the buffer then serves the resource
	 */
	public final void advance() {
		if (this.type == AdType.enum_AD_IMAGE) {
			// Only an image is kept; once the type has changed this keeps nothing.
			this.image = getContent();
		}
	}

	public final byte[] getImage() {
		return this.image;
	}

	public final byte[] getResource() {
		// While the image is the file in progress there is no resource to give.
		return this.type == AdType.enum_AD_IMAGE ? null : getContent();
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public final boolean isReconnected() {
		return this.reconnected;
	}

	public final void setReconnected(boolean reconnected) {
		this.reconnected = reconnected;
	}

	/**
	 * An ad whose resource comes over HTTP is handed on by the download queue, not by its request
	 */
	public final boolean isDiscarded() {
		return this.type == AdType.enum_AD_RESOURCE_HTTP;
	}
}
