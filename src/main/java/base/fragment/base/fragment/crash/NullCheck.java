/*
 * Wraps a plain null test so that callers can use it as a named check.
 */
package base.fragment.base.fragment.crash;

public final class NullCheck {

    public static <T> boolean isNotNull(final T object) {
        return object != null;
    }

}
