package ua.solletec.olltv;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * Robolectric, with the stub servers kept outside the sandbox so that all test classes share them, and
 * `URL.getContent()` answering with the stream for every content type, as on Android (the desktop JVM
 * would make an image producer of an image).
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection c) throws IOException {
                return c.getInputStream();
            }
        });
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server").build();
    }
}
