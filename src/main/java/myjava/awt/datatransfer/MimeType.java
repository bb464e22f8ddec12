/*
 * Holds a parsed MIME type: a primary type, a subtype and a table of named parameters.
 * MimeTypeParser.parse fills the package-private fields of an instance built by the no-argument
 * constructor, which leaves everything null; the two-argument constructor starts with empty tables
 * instead. Matching compares only the base type, primary/sub, and ignores parameters.
 */
package myjava.awt.datatransfer;

import java.io.Serializable;
import java.util.Hashtable;

final class MimeType implements Serializable, Cloneable {


	
	String primaryType;
	
	String subType;
	
	Hashtable parameters;

	Hashtable parameterCache;

	MimeType() {
		primaryType = null;
		subType = null;
		parameters = null;
		parameterCache = null;
	}

	MimeType(String primaryType, String subType) {
		this.primaryType = primaryType;
		this.subType = subType;
		parameters = new Hashtable();
		parameterCache = new Hashtable();
	}

	final String getPrimaryType() {
		return primaryType;
	}

	final String getParameter(String name) {
		return (String) parameters.get(name);
	}

	final void setParameter(String paramName, String paramValue) {
		if (paramValue != null) {
			// A value wrapped in quotes loses them, so "utf-8" is stored as utf-8; a value that is
			// empty after stripping is not stored.
			if (paramValue.charAt(0) == '"'
					&& paramValue.charAt(paramValue.length() - 1) == '"')
				paramValue = paramValue.substring(1, paramValue.length() - 1);
			if (paramValue.length() != 0)
				parameters.put(paramName, paramValue);
		}
	}

	final boolean matches(MimeType another) {
		if (another == null) {
			return false;
		} else {
			return getBaseType().equals(another.getBaseType());
		}
	}

	final String getSubType() {
		return subType;
	}

	final String getBaseType() {
		// String.valueOf makes a null primary type read as "null", e.g. null/plain.
		return (new StringBuilder(String.valueOf(primaryType)))
				.append("/").append(subType).toString();
	}

	public final Object clone() {
		MimeType mimetype = new MimeType(primaryType, subType);
		// Hashtable.clone is shallow, but the copy gets its own tables, so putting a parameter on
		// the clone leaves the original unchanged.
		mimetype.parameters = (Hashtable) parameters.clone();
		mimetype.parameterCache = (Hashtable) parameterCache.clone();
		return mimetype;
	}
}
