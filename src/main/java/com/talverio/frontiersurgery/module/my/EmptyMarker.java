/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talverio.frontiersurgery.module.my;

class EmptyMarker {
}
