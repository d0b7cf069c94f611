/*
 * Declares a class with no fields or methods, so it provides no behaviour.
 */
package rs.lib.util;

public class FileUtil {
}
