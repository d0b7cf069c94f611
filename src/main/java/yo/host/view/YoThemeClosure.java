/*
 * Declares an empty package-private class with no fields or methods.
 */
package yo.host.view;

class YoThemeClosure {}
