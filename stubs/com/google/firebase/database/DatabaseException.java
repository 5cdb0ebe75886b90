// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.DatabaseException).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
