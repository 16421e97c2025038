/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talverio.frontiersurgery.module.appoint;

class EmptyMarker {
}
