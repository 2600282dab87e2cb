package app.services

/**
 * Thrown when no system service is known for a requested manager type; the message is its class name.
 */
class UnknownServiceException(message: String) : RuntimeException(message)
