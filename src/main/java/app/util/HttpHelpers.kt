/*
 * Holds two unrelated string helpers: one classifies HTTP method names, and the other joins a
 * class's internal name to a member descriptor.
 */
package app.util

import config.DefaultMappingConfig
import descriptors.ClassDecl
import jvm.JvmNames
import mapping.ClassNameMap
import naming.Names
import types.TypeNames

object HttpHelpers {
    @JvmStatic
    fun isUnsafeMethod(method: String): Boolean {
        // The comparison is exact and case-sensitive, so only "GET" and "HEAD" give false; "get"
        // and "POST" both give true.
        return !method.equals("GET") && !method.equals("HEAD")
    }

    @JvmStatic
    fun toInternalMemberName(classDescriptor: ClassDecl, jvmDescriptor: String): String {
        val mapName = ClassNameMap.NAME
        // Prefer the mapped class name; otherwise compute it from the descriptor
        val classRef = ClassNameMap.lookup(Names.nameOf(classDescriptor).value)
        val internalName = if (classRef != null) {
            JvmNames.internalNameOf(classRef)
        } else {
            TypeNames.computeInternalName(classDescriptor, DefaultMappingConfig.INSTANCE)
        }
        // For example, descriptor "run()V" yields the internal name, a dot, then "run()V".
        return "$internalName.$jvmDescriptor"
    }
}
