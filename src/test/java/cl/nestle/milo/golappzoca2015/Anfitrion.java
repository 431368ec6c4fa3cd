package cl.nestle.milo.golappzoca2015;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with org.apache.http taken whole from the httpclient jar (declared before
 * android-all in the pom). android-all keeps a few of Android's own org.apache.http classes, its
 * SSLSocketFactory among them, which do not fit httpclient 4.5: an HTTPS request through them
 * fails.
 */
public class Anfitrion extends RobolectricTestRunner {

    public Anfitrion(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
