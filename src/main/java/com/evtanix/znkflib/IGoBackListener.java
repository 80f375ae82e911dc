package com.evtanix.znkflib;

/**
 * Told when the customer service view asks to leave its page.
 */
public interface IGoBackListener {
    void gobackAction();
}
