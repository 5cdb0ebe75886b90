package wrappers;

import android.content.Context;

/**
 * A context that wraps another one and hands out the context it wraps (a ContextWrapper subclass
 * implementing this needs no extra code).
 */
public interface BaseContextProvider {
    Context getBaseContext();
}
