/*
 * Declares an empty package-private class with no members.
 */
package com.talverio.frontiersurgery.module.my;

class UnusedPlaceholder {
}
