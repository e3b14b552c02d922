/*
 * Declares an empty singleton object with no members or state.
 */
package com.talvirio.artmedialibcomponent.util

object MediaUtils {}
