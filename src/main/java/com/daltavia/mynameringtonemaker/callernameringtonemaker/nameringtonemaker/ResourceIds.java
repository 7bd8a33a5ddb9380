/*
 * Holds a fixed array of attribute resource ids for the RatioImageLayout styleable.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

public final class ResourceIds {
    public static final class StyleableIds {
        public static final int[] RatioImageLayout = { 2130968648, 2130968701, 2130968896, 2130968897, 2130968898 };
    }
}
