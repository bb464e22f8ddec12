package com.bravator.sdk.ads;

/**
 * The ads service that uses the protocol; ProtocolManager.getInstance takes one from its caller.
 */
public class AdsService {
}
