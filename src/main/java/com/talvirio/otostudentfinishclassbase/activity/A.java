/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.talvirio.otostudentfinishclassbase.activity;

public class A {

}
