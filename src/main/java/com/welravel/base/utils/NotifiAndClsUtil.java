package com.welravel.base.utils;

/**
 * Whether a live class is on screen: 1 while it is, 0 otherwise. The push receiver drops
 * notifications while it is 1.
 */
public class NotifiAndClsUtil {

    public static int FLAG_IS_CLASSING = 0;
}
