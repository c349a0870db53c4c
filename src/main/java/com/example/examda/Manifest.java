/*
 * Declares one custom permission name as a compile-time string constant.
 */
package com.example.examda;

public final class Manifest {
    public static final class permission {
        public static final String examda = "getui.permission.GetuiService.com.example.examda";
    }
}
