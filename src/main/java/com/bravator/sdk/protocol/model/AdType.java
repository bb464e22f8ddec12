package com.bravator.sdk.protocol.model;

/**
 * Which of an ad's files is being fetched: the image, or the resource over the protocol or HTTP.
 */
public enum AdType {
	enum_AD_IMAGE, enum_AD_RESOURCE, enum_AD_RESOURCE_HTTP
}
