/*
 * Declares an empty public final class with no fields or methods.
 */
package com.fenvidex.spinster;

public final class SpinsterPlaceholder {
}
