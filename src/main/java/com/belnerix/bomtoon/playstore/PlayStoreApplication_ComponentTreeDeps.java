/*
 * Declares an empty final class with no members or behaviour.
 */
package com.belnerix.bomtoon.playstore;

public final class PlayStoreApplication_ComponentTreeDeps {
}
