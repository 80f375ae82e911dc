package com.evtanix.ums.middleware.base;

/**
 * A transaction handed to a worker thread: before runs when it is handed on; a priority one goes
 * ahead of the others.
 */
public interface TransactionProcesser {
    void before();

    boolean isPriorityTransaction();
}
