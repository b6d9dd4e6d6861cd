package com.dratatia.ralsavex.ui.activity.find;

import org.junit.After;
import org.junit.Before;

import server.ServerStandIn;

/**
 * The find tab's tests: a server stand-in and the UI helper, started and stopped around each test.
 */
public abstract class FindTestBase {
    ServerStandIn server;
    Ui ui;

    @Before
    public void start() throws Exception {
        server = ServerStandIn.startForTests();
        ui = new Ui();
    }

    @After
    public void stop() throws Exception {
        // ui is stopped in a try, so the server still stops if stopping ui throws.
        try {
            ui.stop();
        } finally {
            server.stop();
        }
    }
}
