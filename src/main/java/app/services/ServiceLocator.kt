/*
 * Resolves Android system-service managers by type, and starts work through a background task.
 * resolveService picks a service name for the reified manager class, passes it to a ServiceLookup
 * built on the application context, and casts the result back to the requested type. Types with no
 * mapping throw UnknownServiceException. runInBackground wraps a lambda in a BackgroundTask and
 * calls execute() on it.
 */
@file:JvmName("ServiceLocator")

package app.services

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * The function is inline with a reified T so that T::class can be compared at runtime; callers
 * write resolveService<PowerManager>() and pass no Class argument.
 */
@Suppress("UNUSED")
private inline fun <reified T : Any> Context.resolveService(): T {
    // The lookup is given applicationContext instead of the receiver, whatever kind of Context the
    // receiver is.
    val serviceLookup = ServiceLookup(applicationContext)
    // Maps the requested manager type to the name of its system service
    val service = when (T::class) {
        // Each branch gets its name from decodeA (three char arguments) or decodeB (two), with an
        // empty string first; only the manager class chooses the branch.
        PowerManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", '@', '\u00a4', '\u0003'))
        WindowManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", 'H', '\u00f7', '\u0001'))
        LayoutInflater::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u009d', '\u0003'))
        ActivityManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00af', '\u0001'))
        AlarmManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", '\u00d4', '\u0086', '\u0003'))
        NotificationManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", 'w', '\u0005'))
        KeyguardManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", '\b', '\u0094', '\u0002'))
        LocationManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", '\u00e1', 'o', '\u0001'))
        SearchManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", 'b', '\u0090', '\u0001'))
        Vibrator::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00ac', '\u0002'))
        ConnectivityManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '(', '\u0001'))
        WifiManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00ee', '\u0002'))
        AudioManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00fc', '\u0000'))
        MediaRouter::class -> serviceLookup(ObfuscatedStrings.decodeA("", '0', '\u00b4', '\u0002'))
        TelephonyManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\b', '\u0002'))
        InputMethodManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u0011', '\u0003'))
        UiModeManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00d6', '\u0002'))
        DownloadManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00c6', '\u0000'))
        BluetoothManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", '\r', '\u00bc', '\u0000'))
        BatteryManager::class -> serviceLookup(ObfuscatedStrings.decodeA("", '\u00c8', '\u0084', '\u0002'))
        JobScheduler::class -> serviceLookup(ObfuscatedStrings.decodeB("", '{', '\u0005'))
        SubscriptionManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u00d6', '\u0005'))
        // The when compares classes by equality, so a subclass of a listed manager falls to else;
        // there, simpleName!! throws NullPointerException for anonymous classes, whose simpleName
        // is null.
        NetworkStatsManager::class -> serviceLookup(ObfuscatedStrings.decodeB("", '\u0018', '\u0001'))
        else -> throw UnknownServiceException(T::class.simpleName!!)
    }
    // Because T is reified, this cast is checked at runtime and throws ClassCastException if the
    // lookup returns another type.
    return service as T
}

/**
 * This returns right after execute(), giving the caller no result or handle; each call builds a
 * new BackgroundTask.
 */
fun runInBackground(function: () -> Unit) {
    BackgroundTask(function).execute()
}
