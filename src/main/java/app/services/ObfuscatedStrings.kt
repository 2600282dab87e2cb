/*
 * Groups two functions typed to turn a text and a few characters into a string; both throw
 * UnsupportedOperationException on every call, so a caller gets that exception instead of a
 * result.
 */
package app.services

/**
 * STAND-IN, DECODES NOTHING. The app hides the system-service names that ServiceLocator.kt asks
 * for; their decoder is not part of this project and is deliberately not written here. Both
 * functions only throw UnsupportedOperationException. Their one caller,
 * ServiceLocator.kt's private resolveService, is never called.
 */
object ObfuscatedStrings {
    fun decodeA(data: String, a: Char, b: Char, c: Char): String =
        throw UnsupportedOperationException("ObfuscatedStrings is a stand-in and decodes nothing")

    fun decodeB(data: String, a: Char, b: Char): String =
        throw UnsupportedOperationException("ObfuscatedStrings is a stand-in and decodes nothing")
}
