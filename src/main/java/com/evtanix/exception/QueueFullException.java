package com.evtanix.exception;

/**
 * Thrown when a request id is asked for while every id of the request queue is taken.
 */
public class QueueFullException extends RuntimeException {

    public QueueFullException() {
        super("request queue is full");
    }

    public QueueFullException(String message) {
        super(message);
    }
}
