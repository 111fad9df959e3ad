/*
 * Tests that ZThread.report lists live threads with the id, name and purpose they set, and that a
 * cleanup thread labels itself and runs as a daemon. Workers stay blocked on done until the test
 * finishes reading the report.
 */
package rip.$0k.utils;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import org.junit.Test;

public class ZThreadTest {

    /**
     * JUnit makes a new instance per test, so each test gets fresh latches; labelled waits for
     * exactly two started threads.
     */
    private final CountDownLatch labelled = new CountDownLatch(2);
    private final CountDownLatch done = new CountDownLatch(1);

    // Starts a ZThread that labels itself, then waits for the test
    private ZThread start(Runnable label) {
        ZThread thread = new ZThread(() -> {
            label.run();
            labelled.countDown();
            try {
                done.await();
            } catch (InterruptedException ignored) {
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Returns the first reported entry with this name, or null if none matches.
     */
    private static ZThreadInfo find(String name) {
        for (ZThreadInfo info : ZThread.report()) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void reportsNameAndPurposeOfLiveThreads() throws Exception {
        ZThread worker = start(() -> {
            ZThread.name("test-worker");
            ZThread.purpose("Wait for the test");
        });
        start(() -> ZThread.name("test-plain"));
        labelled.await();

        ZThreadInfo info = find("test-worker");
        assertEquals(worker.getId(), info.id);
        assertEquals("Wait for the test", info.purpose);
        assertTrue(info.stackTrace.length > 0);
        // A thread that only sets a name reports a null purpose.
        assertNull(find("test-plain").purpose);
        done.countDown();
    }

    @Test
    public void cleanupThreadIsLabelledDaemon() throws Exception {
        // It labels itself just after the class loads
        ZThreadInfo info = find("zkr-zthread-cleanupdaemon");
        // Polls up to 50 times at 100 ms, about five seconds, until the entry appears with its
        // purpose set.
        for (int i = 0; i < 50 && (info == null || info.purpose == null); i++) {
            Thread.sleep(100);
            info = find("zkr-zthread-cleanupdaemon");
        }
        assertEquals("Periodically clean up dead thread information", info.purpose);

        // Looks up the live Thread with the reported id to check its daemon flag.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getId() == info.id) {
                assertTrue(thread.isDaemon());
                return;
            }
        }
        fail("cleanup thread not live");
    }

}
