/*
 * Declares a package-private class that has no members or behaviour.
 */
package unnamed;

class EmptyMarker {
}
