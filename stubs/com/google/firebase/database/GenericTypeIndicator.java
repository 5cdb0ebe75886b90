// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.GenericTypeIndicator):
// an anonymous subclass names the generic type to read a value as.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
