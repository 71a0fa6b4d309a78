/*
 * Exception that carries only a message string and adds no fields or behavior.
 */
package com.lannoro.android.exceptions

class AuthException(msg: String) : Exception(msg)
