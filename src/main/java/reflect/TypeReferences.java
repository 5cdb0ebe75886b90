/*
 * Returns d_2.i's result for a new anonymous ComponentMarker subclass and ComponentMarker.class.
 */
package reflect;

import s5.d_2;

public class TypeReferences {
    public static d_2<?> createTypeReference() {
        return d_2.i(new ComponentMarker() {
        }, ComponentMarker.class);
    }
}
