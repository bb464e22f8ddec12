/*
 * Parses a MIME type string such as text/plain; charset="utf-8" into a MimeType, moving one
 * ParseCursor along the string. parse reads the primary type, requires a '/', reads the subtype,
 * then parseParameters reads any number of ;name=value pairs, where each value is a token or a
 * quoted string. Type, subtype and parameter names are lowercased, while values keep their case.
 * Malformed input throws IllegalArgumentException, and a null input gives a MimeType whose fields
 * are all null.
 */
package myjava.awt.datatransfer;

import java.util.Hashtable;

final class MimeTypeParser {
	private static MimeTypeParser instance;

	private MimeTypeParser() {
	}

	/**
	 * Returns the index of the first character in the range '!' to '~'. Spaces, control characters
	 * and non-ASCII characters are skipped, and the string length is returned if none is found.
	 */
	private static int skipWhitespace(String str, int startPos) {
		for (int i = startPos; i < str.length(); i++) {
			if (!isTokenChar(str.charAt(i))) {
				continue;
			}

			return i;
		}

		return str.length();
	}

	/**
	 * Cursor starts on the opening quote. While unescaped is false the previous char was a backslash,
	 * so the next char is kept literally and the backslash dropped: "a\"b" gives a"b. Throws if
	 * the string ends before the closing quote.
	 */
	private static String parseQuotedString(String str, ParseCursor cursor) {
		StringBuilder quotedStr = new StringBuilder();
		cursor.pos++;
		boolean unescaped = true;

		while (cursor.pos < str.length()) {
			if (str.charAt(cursor.pos) == '\"' && unescaped) {
				cursor.pos++;
				return quotedStr.toString();
			}

			char c = str.charAt(cursor.pos++);
			if (!unescaped) {
				unescaped = true;
			} else if (c == '\\') {
				unescaped = false;
			}

			if (unescaped) {
				quotedStr.append(c);
			}
		}

		throw new IllegalArgumentException();
	}

	static MimeType parse(String str) {
		if (instance == null) {
			instance = new MimeTypeParser();
		}

		MimeType mimeType = new MimeType();
		if (str != null) {
			ParseCursor cursor = new ParseCursor();

			mimeType.primaryType = parseToken(str, cursor).toLowerCase();
			cursor.pos = skipWhitespace(str, cursor.pos);
			// Whitespace is allowed around the slash, so "text / plain" parses like text/plain.
			if (cursor.pos >= str.length() || str.charAt(cursor.pos) != '/') {
				throw new IllegalArgumentException();
			}

			cursor.pos++;
			mimeType.subType = parseToken(str, cursor).toLowerCase();
			parseParameters(str, mimeType, cursor);
		}

		return mimeType;
	}

	private static void parseParameters(String str, MimeType mimeType,
			ParseCursor cursor) {
		mimeType.parameters = new Hashtable();
		mimeType.parameterCache = new Hashtable();

		while (true) {
			// Each pass skips to the next printable character, which must be ';'; the loop ends
			// only when nothing printable remains, e.g. "; a=1 ;b=2" yields a and b.
			cursor.pos = skipWhitespace(str, cursor.pos);
			if (cursor.pos < str.length()) {
				if (str.charAt(cursor.pos) != ';') {
					throw new IllegalArgumentException();
				}

				cursor.pos++;
				String parameter = parseToken(str, cursor).toLowerCase();

				cursor.pos = skipWhitespace(str, cursor.pos);
				if (cursor.pos >= str.length() || str.charAt(cursor.pos) != '=') {
					throw new IllegalArgumentException();
				}

				cursor.pos++;
				cursor.pos = skipWhitespace(str, cursor.pos);
				if (cursor.pos >= str.length()) {
					throw new IllegalArgumentException();
				}

				String value = str.charAt(cursor.pos) == '\"' ? parseQuotedString(str, cursor)
						: parseToken(str, cursor);
				// A repeated name overwrites the earlier value, since Hashtable.put replaces the
				// existing entry.
				mimeType.parameters.put(parameter, value);
				continue;
			}

			break;
		}
	}

	/**
	 * These characters end a token and may not start one.
	 */
	private static boolean isTSpecial(char c) {
		if (c == '(' || c == ')' || c == '[' || c == ']' || c == '<'
				|| c == '>' || c == '@' || c == ',' || c == ';' || c == ':'
				|| c == '\\' || c == '\"' || c == '/' || c == '?' || c == '=') {
			return true;
		} else {
			return false;
		}
	}

	private static String parseToken(String str, ParseCursor cursor) {
		StringBuilder token = new StringBuilder();
		cursor.pos = skipWhitespace(str, cursor.pos);
		// A missing token throws, e.g. "/plain" has no primary type before the slash.
		if (cursor.pos >= str.length() || isTSpecial(str.charAt(cursor.pos)))
			throw new IllegalArgumentException();

		// The first character is already known to be printable and not special; the token then
		// grows while characters stay that way, so "plain;x" stops at the ';'.
		do {
			token = token.append(str.charAt(cursor.pos++));
		} while (cursor.pos < str.length() && isTokenChar(str.charAt(cursor.pos)) && !isTSpecial(str.charAt(cursor.pos)));

		return token.toString();
	}

	private static boolean isTokenChar(char c) {
		if (c >= '!' && c <= '~')
			return true;
		else
			return false;
	}
}
