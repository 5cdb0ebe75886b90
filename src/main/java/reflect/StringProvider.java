package reflect;

import m4.i_2;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface StringProvider {
    i_2<String> provide();
}
