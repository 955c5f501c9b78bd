/*
 * Process-wide holder for two RxJava schedulers, one over an inbound ExecutorService and one over
 * an outbound ExecutorService. init must run before inbound or outbound, which otherwise throw
 * IllegalStateException, and only the first init takes effect.
 */
package oracle.cloud.reactivex.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public final class AdapterSchedulers {
    private static final Logger logger = LoggerFactory.getLogger(AdapterSchedulers.class);
    private static AdapterSchedulers instance;

    private final Scheduler inboundSchedulers;
    private final Scheduler outboundSchedulers;
    @SuppressWarnings("unused")
    private final ExecutorService inboundExecutor;
    @SuppressWarnings("unused")
    private final ExecutorService outboundExecutor;

    private AdapterSchedulers(ExecutorService inboundExecutor, ExecutorService outboundExecutor) {
        this.inboundExecutor = inboundExecutor;
        this.outboundExecutor = outboundExecutor;

        // Schedulers.from runs the work scheduled on each scheduler on the given executor.
        this.inboundSchedulers = Schedulers.from(inboundExecutor);
        this.outboundSchedulers = Schedulers.from(outboundExecutor);
    }

    /**
     * A later call returns false and ignores its arguments, even nulls, because the null checks
     * run only while no instance exists.
     */
    public static synchronized boolean init(ExecutorService inboundExecutor, ExecutorService outboundExecutor) {
        if (instance == null) {
            Objects.requireNonNull(inboundExecutor, "Cannot initialize AdapterSchedulers. inboundExecutor is null");
            Objects.requireNonNull(outboundExecutor, "Cannot initialize AdapterSchedulers. outboundExecutor is null");

            instance = new AdapterSchedulers(inboundExecutor, outboundExecutor);
            return true;
        }

        return false;
    }

    public static Scheduler inbound() {
        checkInstance();
        return instance.inboundSchedulers;
    }

    public static Scheduler outbound() {
        checkInstance();
        return instance.outboundSchedulers;
    }

    private static void checkInstance() {
        if (instance == null)
            throw new IllegalStateException("AdapterScheduler not initialized.");
    }
}
