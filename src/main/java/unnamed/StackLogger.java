/*
 * Prints call-site information and stack traces to standard output through one shared
 * StackLoggerImpl. getInstance creates it on the first call and returns the same instance
 * afterwards.
 */
package unnamed;

public abstract class StackLogger {
    public static StackLoggerImpl instance;

    public static class StackLoggerImpl extends StackLogger {
        /**
         * The int argument is ignored, and the constructor only delegates to the private
         * no-argument one.
         */
        public StackLoggerImpl(int i) {
            this();
        }

        private StackLoggerImpl() {
        }

        @Override // unnamed.StackLogger
        public final void logCaller() {
            // Index 3 is a fixed offset into the current thread's trace, so the frame it names
            // depends on how many runtime frames come before this method. A trace with fewer than
            // four entries throws ArrayIndexOutOfBoundsException.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            System.out.println(stackTrace[3].toString());
        }

        @Override // unnamed.StackLogger
        public final void logCallerMessage(String str) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            System.out.println(stackTrace[3].toString() + " --- " + str);
        }

        @Override // unnamed.StackLogger
        public final void logStackTrace() {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            System.out.println("Stack Top --------------------------------------------------------------------------");
            // The loop starts at the same offset 3, so the first three entries of the trace are
            // left out of the printout.
            for (int i = 3; i < stackTrace.length; i++) {
                System.out.println(stackTrace[i].toString());
            }
            System.out.println("Stack Bottom ------------------------------------------------------------------------");
        }
    }

    public abstract void logCaller();

    public abstract void logCallerMessage(String str);

    public abstract void logStackTrace();

    public static StackLogger getInstance() {
        if (instance == null) {
            instance = new StackLoggerImpl(0);
        }
        return instance;
    }
}
