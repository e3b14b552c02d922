/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvirio.classroom.utils;

public class MatrixPool {
}
