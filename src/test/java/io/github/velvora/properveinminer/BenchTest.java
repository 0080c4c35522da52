/*
 * Starts a server with both the self-test and bench properties set, through SelfTestTest.run, and
 * checks that the log holds the bench's ore-vein line, its tree line and its closing line.
 */
package io.github.velvora.properveinminer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BenchTest {
    @Test
    void theBenchPlaysItsScriptLogsItsResultsAndHalts() throws Exception {
        String log = SelfTestTest.run("pvm.selftest", "pvm.bench");
        assertTrue(log.contains("[PVM bench] ore vein 125, mod: break tick: "), log);
        assertTrue(log.contains("[PVM bench] tree 256 logs: vein search alone (255 found): "), log);
        assertTrue(log.contains("[PVM bench] done"), log);
    }
}
