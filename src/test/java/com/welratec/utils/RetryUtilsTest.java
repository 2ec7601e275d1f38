/*
 * Tests RetryUtils.executeWithRetry with a supplier that counts its calls in a counter that is new
 * for each test. With 3 as the limit, a supplier failing twice returns ok after exactly 3 calls.
 * With 2, a supplier that always fails is called twice, and the RuntimeException thrown has the
 * last failure as its cause.
 */
package com.welratec.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welratec.exception.NetworkException;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class RetryUtilsTest {

    private final AtomicInteger calls = new AtomicInteger();

    @Test
    void succeedsOnALaterTry() {
        String result = RetryUtils.executeWithRetry(() -> {
            if (calls.incrementAndGet() < 3) {
                throw new NetworkException("fail " + calls.get());
            }
            return "ok";
        }, 3, 1L);

        assertEquals("ok", result);
        assertEquals(3, calls.get());
    }

    @Test
    void givesUpAfterTheLimitWithTheLastExceptionAsCause() {
        Supplier<String> failing = () -> {
            throw new IllegalStateException("fail " + calls.incrementAndGet());
        };

        RuntimeException e = assertThrows(RuntimeException.class,
                () -> RetryUtils.executeWithRetry(failing, 2, 1L));

        assertEquals(2, calls.get());
        assertEquals("fail 2", e.getCause().getMessage());
    }
}
