/*
 * Static conversion helpers between annotations, Kotlin class types and Java classes, plus a float
 * resolver for animation properties and a map helper. Class conversions go through
 * kotlin.jvm.internal.d_2 one way and kotlin.jvm.internal.e0_2 the other. The wrapper and
 * primitive tables are inverses keyed by Class.getName. resolveFloat swaps two special magnitudes
 * of f for property values read from an AnimTarget.
 */
package app.interop

import app.anim.AnimTarget
import classes.ClassConstants
import constants.FloatConstants
import io.ktor.utils.io.f_2
import java.io.IOException
import java.lang.annotation.Annotation
import java.util.HashMap
import java.util.Objects
import kotlin.math.absoluteValue
import kotlin.math.sign
import property.AnimProperty
import property.ConstantProperty
import reflection.ClassType

object ReflectionHelpers : ReflectionMarker {
    @JvmStatic
    fun cancelChannel(channel: f_2) {
        channel.a(IOException("Channel was cancelled"))
    }

    @JvmStatic
    fun annotationKClass(annotation: Annotation): ClassType {
        // Takes the annotation's own interface type, not its runtime proxy class, and converts it
        // through toKClass.
        return toKClass(annotation.annotationType())
    }

    @JvmStatic
    fun toJavaClass(type: ClassType): Class<*> {
        // The cast fails with ClassCastException for any ClassType that is not a
        // kotlin.jvm.internal.d_2; the same holds in the two methods below.
        return (type as kotlin.jvm.internal.d_2).i()
    }

    @JvmStatic
    fun toWrapperClass(type: ClassType): Class<*> {
        val klass: Class<*> = (type as kotlin.jvm.internal.d_2).i()
        if (!klass.isPrimitive) return klass

        // Primitives map to their boxed class by JVM name, e.g. int to java.lang.Integer and void
        // to java.lang.Void.
        return when (klass.name) {
            "boolean" -> java.lang.Boolean::class.java
            "char" -> java.lang.Character::class.java
            "byte" -> java.lang.Byte::class.java
            "short" -> java.lang.Short::class.java
            "int" -> java.lang.Integer::class.java
            "long" -> java.lang.Long::class.java
            "float" -> java.lang.Float::class.java
            "double" -> java.lang.Double::class.java
            "void" -> java.lang.Void::class.java
            else -> klass
        }
    }

    @JvmStatic
    fun toPrimitiveClass(type: ClassType): Class<*>? {
        val klass: Class<*> = (type as kotlin.jvm.internal.d_2).i()
        if (klass.isPrimitive) return klass

        // This is the inverse of toWrapperClass: java.lang.Integer gives int, while a non-wrapper
        // type such as java.lang.String gives null rather than itself.
        return when (klass.name) {
            "java.lang.Boolean" -> Boolean::class.java
            "java.lang.Character" -> Char::class.java
            "java.lang.Byte" -> Byte::class.java
            "java.lang.Short" -> Short::class.java
            "java.lang.Integer" -> Int::class.java
            "java.lang.Long" -> Long::class.java
            "java.lang.Float" -> Float::class.java
            "java.lang.Double" -> Double::class.java
            "java.lang.Void" -> Void.TYPE
            else -> null
        }
    }

    @JvmStatic
    fun toKClass(c: Class<*>): ClassType {
        return kotlin.jvm.internal.e0_2.a.b(c)
    }

    @JvmStatic
    fun resolveFloat(target: AnimTarget, property: AnimProperty, f: Float): Float {
        // A ConstantProperty wins over f, so its value is returned even when f has a special
        // magnitude.
        if (property is ConstantProperty) return property.getValue()

        // The sign of f carries over to the resolved value
        val signum = f.sign

        // Matching uses the magnitude, so -1000000f also takes the first branch and negates its
        // result; any other f, NaN included, is returned unchanged.
        return when (f.absoluteValue) {
            1000000f -> {
                val types = ClassConstants.TYPES
                // Indices 0 and 1 map to 6 and 5; 5 and 6 stay; any other index has no counterpart
                val index = when (val i = target.indexOf(property)) {
                    0 -> 6
                    1 -> 5
                    5, 6 -> i
                    else -> -1
                }
                (if (index == -1) 0f else target.getPropertyValue(target.getProperty(index))) * signum
            }
            FloatConstants.PROPERTY_MARKER -> target.getPropertyValue(property) * signum
            else -> f
        }
    }

    // Evaluates the message parts without producing any output
    @JvmStatic
    fun logNumbers(property: AnimProperty, startValue: Number?, endValue: Number?, customMsg: String?) {
        property.getName()
        Objects.toString(startValue)
        Objects.toString(endValue)
        if (customMsg != null) {
            ", " + customMsg
        }
    }

    @JvmStatic
    fun putIfNotEmpty(map: HashMap<Any?, Any?>, key: Any?, value: String) {
        // An empty value leaves the map untouched, so an earlier entry under the same key
        // survives.
        if (value.isNotEmpty()) {
            map[key] = value
        }
    }
}
