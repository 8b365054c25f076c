/*
 * Empty class with no members; it holds no state.
 */
package com.galnodex.android.quake;

public final class EmptyHolder {
}
