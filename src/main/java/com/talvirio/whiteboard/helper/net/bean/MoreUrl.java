/*
 * Holds a single link string in the field named Android; AdvIconBean's LearnMore uses it.
 */
package com.talvirio.whiteboard.helper.net.bean;

public class MoreUrl {

    public String Android;
}
