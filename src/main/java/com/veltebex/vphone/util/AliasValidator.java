package com.veltebex.vphone.util;

/**
 * Checks a push alias before it is bound: 1 to 40 letters, digits or _ - . @ characters.
 */
public class AliasValidator {
    private static final String ALIAS_PATTERN = "[A-Za-z0-9_\\-.@]{1,40}";

    public static boolean isValidAlias(String alias) {
        return alias != null && alias.matches(ALIAS_PATTERN);
    }
}
