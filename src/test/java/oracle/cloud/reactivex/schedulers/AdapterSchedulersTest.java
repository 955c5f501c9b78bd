/*
 * Checks the process-wide AdapterSchedulers singleton. Before init both accessors throw, the first
 * init with two executors succeeds, and later inits return false. The inbound and outbound
 * schedulers run work on those executors' threads. The private static field "instance" is cleared
 * by reflection before and after each test, so every test starts uninitialised.
 */
package oracle.cloud.reactivex.schedulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Single;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdapterSchedulersTest {

    /**
     * Named threads let the test tell which executor ran each piece of work.
     */
    private final ExecutorService in = Executors.newSingleThreadExecutor(r -> new Thread(r, "inbound-test"));
    private final ExecutorService out = Executors.newSingleThreadExecutor(r -> new Thread(r, "outbound-test"));

    private static void reset() throws Exception {
        // Relies on the private static field being named "instance"; renaming it breaks every test
        // here.
        Field instance = AdapterSchedulers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        reset();
    }

    @AfterEach
    void shutdown() {
        in.shutdownNow();
        out.shutdownNow();
    }

    @Test
    void workRunsOnTheGivenExecutorsAfterASingleInit() {
        assertThrows(IllegalStateException.class, AdapterSchedulers::inbound);
        assertThrows(IllegalStateException.class, AdapterSchedulers::outbound);

        assertTrue(AdapterSchedulers.init(in, out));
        // Once initialised, init returns false and does not check its arguments, so nulls do not
        // throw here.
        assertFalse(AdapterSchedulers.init(null, null));

        String inbound = Single.fromCallable(() -> Thread.currentThread().getName())
            .subscribeOn(AdapterSchedulers.inbound()).blockingGet();
        // observeOn moves the map step onto the outbound executor's thread.
        String outbound = Single.just(1).observeOn(AdapterSchedulers.outbound())
            .map(i -> Thread.currentThread().getName()).blockingGet();
        assertEquals("inbound-test", inbound);
        assertEquals("outbound-test", outbound);
    }

    @Test
    void initRefusesNullExecutors() {
        // A null executor throws NullPointerException and leaves the singleton unset, so outbound
        // still throws.
        assertThrows(NullPointerException.class, () -> AdapterSchedulers.init(in, null));
        assertThrows(IllegalStateException.class, AdapterSchedulers::outbound);
    }
}
