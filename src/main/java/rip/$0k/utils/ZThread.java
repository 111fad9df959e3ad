/*
 * Keeps a shared map from each thread to a free-text purpose, which threads fill by calling
 * purpose() on themselves. report() joins that map with a fresh snapshot of every live thread's
 * stack. A daemon started when the class loads drops entries for dead threads every thirty
 * seconds.
 */
package rip.$0k.utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZThread extends Thread {

    private static ConcurrentHashMap<Thread, String> threadPurposes = new ConcurrentHashMap<>();

    // Start cleanup thread
    static {
        Thread cleanup = new Thread(() -> {
            // The cleanup thread registers itself through the same helpers, so its name and
            // purpose appear in reports.
            ZThread.name("zkr-zthread-cleanupdaemon");
            ZThread.purpose("Periodically clean up dead thread information");

            while (true) {
                try {
                    // First pass, find dead threads
                    ArrayList<Thread> deadThreads = new ArrayList<>();
                    for (Thread thread : threadPurposes.keySet()) {
                        if (!thread.isAlive()) {
                            deadThreads.add(thread);
                        }
                    }

                    // Second pass, remove dead threads
                    for (Thread thread : deadThreads) {
                        threadPurposes.remove(thread);
                    }

                    // Run every 30 seconds
                    Thread.sleep(30000);
                } catch (Exception ignored) {
                }
            }
        });
        // As a daemon, this endless loop does not keep the JVM from exiting.
        cleanup.setDaemon(true);
        cleanup.start();
    }

    public ZThread(Runnable target) {
        super(target);
    }

    public static void name(String name) {
        Thread.currentThread().setName(name);
    }

    public static void purpose(String purpose) {
        // Keyed by the Thread object, so a later call from the same thread replaces its earlier
        // purpose.
        threadPurposes.put(Thread.currentThread(), purpose);
    }

    public static ArrayList<ZThreadInfo> report() {
        ArrayList<ZThreadInfo> list = new ArrayList<>();
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();

        for (Thread thread : stacks.keySet()) {
            list.add(new ZThreadInfo(
                    thread.getId(),
                    thread.getName(),
                    ZThread.threadPurposes.get(thread),
                    stacks.get(thread)
            ));
        }

        return list;
    }

}
