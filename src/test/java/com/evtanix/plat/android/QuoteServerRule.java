package com.evtanix.plat.android;

import org.junit.rules.ExternalResource;

import server.QuoteServer;

/** The quote server's stand-in around each test of a class: started before it where address.xml points, stopped after. */
final class QuoteServerRule extends ExternalResource {

    private QuoteServer server;

    QuoteServer get() {
        return server;
    }

    @Override
    protected void before() throws Exception {
        server = StartMain.startServer();
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
