/*
 * Exposes the app's C2D_MESSAGE permission name as the constant Manifest.permission.C2D_MESSAGE.
 */
package com.caltetia.learndrawingserver;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.caltetia.learndrawingserver.permission.C2D_MESSAGE";
    }
}
