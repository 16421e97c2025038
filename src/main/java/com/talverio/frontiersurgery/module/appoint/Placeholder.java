/*
 * Empty package-private class with only a no-argument constructor and no state.
 */
package com.talverio.frontiersurgery.module.appoint;

class Placeholder {
    Placeholder() {
    }
}
