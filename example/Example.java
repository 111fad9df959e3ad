/*
 * Shows threads labelling themselves and a report of live threads: main and two workers each set a
 * name and purpose, then main prints each reported thread's id, name, purpose and top stack frame.
 * Two latches order this: workers count down labelled and then block on done, so main prints only
 * after both are labelled, then releases and joins them.
 */
import java.util.concurrent.CountDownLatch;
import rip.$0k.utils.ZThread;
import rip.$0k.utils.ZThreadInfo;

public class Example {

    public static void main(String[] args) throws Exception {
        ZThread.name("example-main");
        ZThread.purpose("Start the workers and print the report");

        CountDownLatch labelled = new CountDownLatch(2);
        CountDownLatch done = new CountDownLatch(1);
        ZThread[] workers = new ZThread[2];
        for (int i = 0; i < workers.length; i++) {
            int n = i;
            workers[i] = new ZThread(() -> {
                ZThread.name("example-worker-" + n);
                ZThread.purpose("Wait for the report to be printed");
                labelled.countDown();
                try {
                    done.await();
                } catch (InterruptedException ignored) {
                }
            });
            workers[i].start();
        }

        // Print once both workers have labelled themselves
        labelled.await();
        for (ZThreadInfo info : ZThread.report()) {
            // An empty stack prints a dash in place of the top frame.
            Object top = info.stackTrace.length > 0 ? info.stackTrace[0] : "-";
            System.out.println(info.id + " " + info.name + " (" + info.purpose + ") at " + top);
        }

        done.countDown();
        for (ZThread worker : workers) {
            worker.join();
        }
    }

}
