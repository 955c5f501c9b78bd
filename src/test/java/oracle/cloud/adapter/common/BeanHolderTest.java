/*
 * Checks BeanHolder as a registry keyed by exact class. The first registration for a class stays
 * in place until it is deregistered. getBean throws a RuntimeException for a class with no
 * registration, while getBeanOrNull returns null instead. The holder is static, so deregister
 * clears both keys after each test.
 */
package oracle.cloud.adapter.common;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BeanHolderTest {

    static class Service {
    }

    static class Special extends Service {
    }

    @AfterEach
    void deregister() {
        BeanHolder.deregisterBean(Service.class);
        BeanHolder.deregisterBean(Special.class);
    }

    @Test
    void firstRegistrationWinsUntilDeregistered() {
        Service first = new Service();
        Service second = new Service();
        BeanHolder.registerBean(Service.class, first);
        BeanHolder.registerBean(Service.class, second);
        assertSame(first, BeanHolder.getBean(Service.class));
        // Special extends Service, yet the bean registered for Service is not returned for
        // Special: lookup uses the exact class.
        assertThrows(RuntimeException.class, () -> BeanHolder.getBean(Special.class));
        assertNull(BeanHolder.getBeanOrNull(Special.class));

        BeanHolder.deregisterBean(Service.class);
        assertThrows(RuntimeException.class, () -> BeanHolder.getBean(Service.class));
        BeanHolder.registerBean(Service.class, second);
        assertSame(second, BeanHolder.getBean(Service.class));

        // Registering null still counts as a registration. getBean then returns null instead of
        // throwing, and the later Special instance is ignored because the first registration wins.
        BeanHolder.registerBean(Special.class, null);
        assertNull(BeanHolder.getBean(Special.class));
        BeanHolder.registerBean(Special.class, new Special());
        assertNull(BeanHolder.getBean(Special.class));
    }
}
