/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a constant string.
 */
package com.edu.pub.teacher;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.edu.pub.teacher.permission.JPUSH_MESSAGE";

        public permission()
        {
        }
    }
}
