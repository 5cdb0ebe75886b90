// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.DatabaseError):
// the local replacement reports a failed read or write of its store file through it.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;
    private final Throwable cause;

    DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public DatabaseException toException() {
        return new DatabaseException(message, cause);
    }
}
