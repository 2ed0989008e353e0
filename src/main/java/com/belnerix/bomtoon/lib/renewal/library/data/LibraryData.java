package com.belnerix.bomtoon.lib.renewal.library.data;

/**
 * The older library screen's data, that AppController keeps between screens. It holds the members that the
 * built older classes call.
 */
public class LibraryData {
}
