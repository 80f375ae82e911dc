package com.evtanix.exception;

/**
 * The app's own unchecked exception: thrown to leave a block early (the next saved account in the
 * login) and caught around request registration and cache reads.
 */
public class Exception extends RuntimeException {

    public Exception() {
        super();
    }
}
