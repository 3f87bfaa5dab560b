package com.ixtevo.api;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads android.net.EthernetManager from the firmware stand-in (stubs/framework, before
 * android-all on the test classpath) instead of android-all. The configuration classes that its
 * members hand over are left out with it, or the JVM would see two IpConfiguration classes.
 */
public class EthernetRunner extends RobolectricTestRunner {

    public EthernetRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // This starts from Robolectric's own configuration, so only the classes named below
        // change.
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String name : new String[] {"EthernetManager", "IpConfiguration",
                "IpConfiguration$IpAssignment", "IpConfiguration$ProxySettings",
                "StaticIpConfiguration", "StaticIpConfiguration$Builder", "LinkAddress"}) {
            builder.doNotAcquireClass("android.net." + name);
        }
        return builder.build();
    }
}
