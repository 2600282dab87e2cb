/*
 * Checks that ServiceLocator.runInBackground executes its function on a thread other than the
 * caller's.
 */
package app.services;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Test
    public void runInBackgroundRunsItsFunctionOnAnotherThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda record its thread, since captured locals must be
        // effectively final.
        Thread[] ranOn = new Thread[1];

        ServiceLocator.runInBackground(() -> {
            ranOn[0] = Thread.currentThread();
            done.countDown();
            return Unit.INSTANCE;
        });

        // await returns false after 5 s if the function never ran, failing the test instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn[0]);
    }
}
