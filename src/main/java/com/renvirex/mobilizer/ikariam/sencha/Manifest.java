/*
 * Declares the package-scoped permission name string used by the app manifest.
 */
package com.renvirex.mobilizer.ikariam.sencha;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.renvirex.mobilizer.ikariam.sencha.permission.C2D_MESSAGE";
    }
}
