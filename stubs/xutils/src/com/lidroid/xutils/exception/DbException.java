// Working replacement of xUtils' database exception, written for this app from its callers.
package com.lidroid.xutils.exception;

/** Thrown by DbUtils when an SQL statement or the mapping of a row fails. */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
