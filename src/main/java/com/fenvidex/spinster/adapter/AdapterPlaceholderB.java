/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenvidex.spinster.adapter;

class AdapterPlaceholderB {
}
