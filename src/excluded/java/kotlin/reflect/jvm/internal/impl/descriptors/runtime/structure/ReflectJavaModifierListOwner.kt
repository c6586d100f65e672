/*
 * Maps a JVM modifier bit mask to the visibility and to the abstract, final and static flags of a
 * reflected element, using the java.lang.reflect.Modifier tests.
 */
package kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure

import bu.a_2
import bu.b_2
import bu.c_2
import java.lang.reflect.Modifier
import nu.p_2
import xt.b1_2
import xt.c1_2

interface ReflectJavaModifierListOwner : p_2 {
    val modifiers: Int

    /**
     * Any member with none of the public, private or protected bits (Java package access) falls
     * through to a_2.c.
     */
    override val visibility: c1_2
        get() =
            when {
                Modifier.isPublic(modifiers) -> b1_2.h_2.c
                Modifier.isPrivate(modifiers) -> b1_2.e_2.c
                // A protected member maps by its static bit, so protected static gives c_2.c and
                // protected instance gives b_2.c.
                Modifier.isProtected(modifiers) ->
                    if (Modifier.isStatic(modifiers)) {
                        c_2.c
                    } else {
                        b_2.c
                    }
                else -> a_2.c
            }

    override val isAbstract: Boolean
        get() = Modifier.isAbstract(modifiers)

    override val isFinal: Boolean
        get() = Modifier.isFinal(modifiers)

    override val isStatic: Boolean
        get() = Modifier.isStatic(modifiers)
}
