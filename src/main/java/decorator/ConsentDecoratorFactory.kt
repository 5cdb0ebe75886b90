/*
 * A one-method factory for consent decorators; DEFAULT passes the version and type straight to the
 * ConsentDecorator constructor.
 */
package decorator

import consent.ConsentDecorator
import consent.ConsentType

fun interface ConsentDecoratorFactory {

    fun create(version: Int, type: ConsentType): ConsentDecorator

    companion object {
        @JvmField
        val DEFAULT = ConsentDecoratorFactory { version, type -> ConsentDecorator(version, type) }
    }
}
