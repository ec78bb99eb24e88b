/*
 * Decides whether a permission counts as granted for both requesters, and declares the callback
 * interfaces that the adapter classes wrap as Kotlin function types.
 */
package app.permissions

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Environment.isExternalStorageLegacy
import android.util.Log
import androidx.core.content.ContextCompat

object PermissionUtils {

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean {
        // Treated as granted above Android 10, and on Android 10 without legacy external storage
        if (permission == WRITE_EXTERNAL_STORAGE) {
            val version = VERSION.SDK_INT
            when {
                // For example, on API 30 this logs a warning and reports the permission as granted
                // without checking.
                version > VERSION_CODES.Q -> {
                    Log.w("PermissionUtils", "Do not request WRITE_EXTERNAL_STORAGE on Android $version")
                    return true
                }
                version == VERSION_CODES.Q && !isExternalStorageLegacy() -> {
                    return true
                }
            }
        }

        // All other permissions reach this system check. So does WRITE_EXTERNAL_STORAGE below Q,
        // or on Q with legacy external storage.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    interface PermissionResultCallback<T : PermissionRequester> {
        fun onResult(requester: T)
    }

    /**
     * R is the result value, such as the denied permission list or the first-denial flag.
     */
    interface ResultWithValueCallback<T : PermissionRequester, R> {
        fun onResult(requester: T, result: R)
    }
}
