package net.melroto.mcms.util;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Extension of Spring's HttpInvokerProxyFactoryBean
 * whose isSingleton() returns false, so the factory
 * is treated as producing prototypes.
 */
public class HttpInvokerProxyPrototypeFactoryBean
    extends HttpInvokerProxyFactoryBean
{
    /**
     * Always return false.
     */
    public boolean isSingleton()
    {
        // Returning false stops the container caching this factory's product, so getObject is
        // called on every lookup.
        return false;
    }
}
