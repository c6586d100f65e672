/*
 * Returns the first annotation whose d()?.b() equals fqName, otherwise null.
 */
package kotlin.reflect.jvm.internal.impl.load.java.structure

import nu.c_2

interface ListBasedJavaAnnotationOwner : c_2 {
    fun findAnnotation(fqName: wu.c_2): JavaAnnotation? {
        return annotations.find { it.d()?.b() == fqName }
    }
}
