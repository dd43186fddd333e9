/*
 * Base for the screen tests: installProviders runs before each test and endProcess after it, so
 * every test starts with fresh providers and singletons and leaves no process-lifecycle observer
 * behind.
 */
package com.alsavel.photoeffect.tinyplanet;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test is a run of the app: its host is installed first and its process ended last.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Before
    public void startHost() throws Exception {
        AppHost.installProviders();
    }

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }
}
