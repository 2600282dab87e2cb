/*
 * Calling an instance with a service name returns Context.getSystemService's result, which is null
 * for an unknown name.
 */
package app.services

import android.content.Context

/**
 * Looks a system service up by its service name, e.g. ServiceLookup(context)(Context.AUDIO_SERVICE).
 */
class ServiceLookup(private val context: Context) {
    operator fun invoke(name: String): Any? = context.getSystemService(name)
}
