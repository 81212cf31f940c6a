/*
 * Holds the permission name string constant for the com.elveria package.
 */
package com.elveria;

public final class Manifest {
    public static final class permission {
        public static final String elveria="getui.permission.GetuiService.com.elveria";
    }
}
