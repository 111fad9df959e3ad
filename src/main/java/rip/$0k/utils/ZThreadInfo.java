/*
 * Holds one entry of a thread report: the thread's id and name, its registered purpose or null,
 * and its captured stack.
 */
package rip.$0k.utils;

public class ZThreadInfo {

    public final long id;
    public final String name;
    public final String purpose;
    public final StackTraceElement[] stackTrace;

    public ZThreadInfo(long id, String name, String purpose, StackTraceElement[] stackTrace) {
        this.id = id;
        this.name = name;
        this.purpose = purpose;
        this.stackTrace = stackTrace;
    }

}
