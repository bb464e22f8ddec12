/*
 * Mutable read position shared by MimeTypeParser's helpers, each moving pos past what it consumes.
 */
package myjava.awt.datatransfer;

final class ParseCursor {

	int pos;

	ParseCursor() {
		pos = 0;
	}

}
