/*
 * Checked exception type with no fields or extra constructors.
 */
package com.calralor.mobplate.ads.inner;

public final class AdException extends Exception {
}
