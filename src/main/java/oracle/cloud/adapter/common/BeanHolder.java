/*
 * Keeps a static registry that maps each class to one shared object, so code can fetch that object
 * by type. The first registration for a class wins until the class is deregistered, which frees
 * the slot for a new registration.
 */
package oracle.cloud.adapter.common;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanHolder {

    private static final Logger log = LoggerFactory.getLogger(BeanHolder.class);

    private static final Map<Class<?>, Object> beanContainer = new HashMap<>();

    /**
     * Throws a RuntimeException when nothing is registered for the class, while getBeanOrNull
     * returns null instead.
     */
    public static <T> T getBean(Class<T> clazz) {
        if (!beanContainer.containsKey(clazz)) {
            throw new RuntimeException("Bean "+clazz+" not found for security");
        }
        return (T) beanContainer.get(clazz);
    }

    public static <T> T getBeanOrNull(Class<T> clazz) {
        if (!beanContainer.containsKey(clazz)) {
            return null;
        }
        return (T) beanContainer.get(clazz);
    }

    public static <T> void registerBean(Class<T> key, T value) {
        if (!beanContainer.containsKey(key)) {
            // the first registration wins; later ones are ignored
            beanContainer.put(key, value);
        }
    }

    public static <T> void deregisterBean(Class<T> key) {
        if (beanContainer.containsKey(key)) {
            beanContainer.remove(key);
        }
    }
}
