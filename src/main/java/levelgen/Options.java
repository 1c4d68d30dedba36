/*
 * Carries one public flag that callers read and set directly.
 */
package levelgen;

public class Options {

    public boolean enabled;
}
