/*
 * Each execute() call starts a fresh thread; no result or failure comes back.
 */
package app.services

/**
 * Runs a function once on a new background thread.
 */
class BackgroundTask(private val function: () -> Unit) {
    fun execute() {
        Thread { function() }.start()
    }
}
