/*
 * Declares the sealed root type that main-thread dispatchers such as the one in MainThreadHandlers
 * are typed as.
 */
package app.mainthread

import app.dispatch.MainDispatcher

sealed class MainThreadDispatcherBase : MainDispatcher()
