// Stand-in for the xUtils ORM (not served): the checked exception every DbUtils call throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
