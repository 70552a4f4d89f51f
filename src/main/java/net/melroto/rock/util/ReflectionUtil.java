package net.melroto.rock.util;

import java.lang.reflect.Method;

/**
 * <p>Utility for Java reflection</p>
 *
 */
public class ReflectionUtil {

    /**
     * Invoke a method on an instance
     *
     * @param objectInstance An instance of the target object
     * @param methodName Name of the method to be invoked
     * @param paramTypes Types of the parameters to be passed to the method.
     * @param paramValues Values of the parameters to be passed to the method.
     * @return Return value of the method
     */
    public static Object invokeMethod(Object objectInstance, String methodName,
            Class[] paramTypes, Object[] paramValues) throws Exception {
        // getMethod finds only public methods, inherited ones included, and paramTypes must match
        // the declared types exactly, e.g. int.class and not Integer.class. An exception thrown by
        // the method arrives wrapped in InvocationTargetException.
        Method method = objectInstance.getClass().getMethod(methodName, paramTypes);
        Object returnValue = method.invoke(objectInstance, paramValues);
        return returnValue;
    }


}
