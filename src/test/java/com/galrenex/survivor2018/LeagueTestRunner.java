package com.galrenex.survivor2018;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

/**
 * Robolectric, with one league server for the test JVM: started on a free port before any app class loads, and
 * named to MyApplication.HOST through the survivor.host setting.
 */
public class LeagueTestRunner extends RobolectricTestRunner {
    static {
        try {
            leagueserver.LeagueServer server = leagueserver.LeagueServer.start(0, Path.of("stubs/server/season2023.json"), 1);
            System.getProperties().put("survivor.server", server);
            System.setProperty("survivor.host", "http://127.0.0.1:" + server.port());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public LeagueTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
