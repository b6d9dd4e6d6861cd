/*
 * Holds one process-wide mutable switch, false until some code sets it.
 */
package base.fragment.base.fragment;

public class GlobalFlags {
    public static boolean enabled = false;

}
