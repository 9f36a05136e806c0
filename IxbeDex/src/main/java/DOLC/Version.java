/*
 * Holds version strings; both translators print version3 in their start-up banner.
 */
package DOLC;

public class Version {
    public static final String version  = "@UNSPECIFIED@";
    public static final String version2  = "2.1";
    public static final String version3 = "3.0";
}
