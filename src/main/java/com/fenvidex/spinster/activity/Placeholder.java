/*
 * Empty package-private class with no members or behavior.
 */
package com.fenvidex.spinster.activity;

class Placeholder {
}
