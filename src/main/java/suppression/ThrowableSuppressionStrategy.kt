/*
 * Adds and reads suppressed exceptions with Throwable's own methods unless the Android SDK level,
 * read once by reflection, is known and below 19, in which case the base PlatformSupport handles
 * both.
 */
package suppression

import platform.PlatformSupport

public open class ThrowableSuppressionStrategy : PlatformSupport() {

    private object SdkVersionHolder {
        /**
         * Null when the Build class or field is absent or the value is not positive, which sends
         * both methods to Throwable's own calls.
         */
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildClass.getField("SDK_INT")
            (sdkIntField.get(null) as? Int)
        } catch (t: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (SdkVersionHolder.sdkInt != null && SdkVersionHolder.sdkInt < 19) {
            // below API 19 the base implementation is used
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    final override fun getSuppressed(exception: Throwable): List<Throwable> {
        return if (SdkVersionHolder.sdkInt != null && SdkVersionHolder.sdkInt < 19) {
            super.getSuppressed(exception)
        } else {
            exception.suppressed.asList()
        }
    }
}
